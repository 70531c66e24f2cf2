/*
 * Java handle owning a native file reference. The public constructor builds it from a location and
 * path, the getters, comparison and hash read through the stored pointer, and finalize deletes it.
 * Equality is defined as compareTo returning zero, so equals, ordering and hashCode are all
 * decided by native code.
 */
package com.zentetor.thermalsdk.live.importing;

/**
 * Reference to a single file.
 */
public class FileReference implements Comparable<FileReference> {
    private long nativeReference;

    /**
     * A reference to a file on a camera based on its location and path on its filesystem
     */
    public FileReference(Location location, String path) {
        this.nativeReference = createNative(location, path);
    }

    public Location getLocation() {
        return getLocationNative(this.nativeReference);
    }

    public String getPath() {
        return getPathNative(this.nativeReference);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileReference other = (FileReference) o;
        // compareNative and hashNative must agree on which references are equal for this type to
        // work as a hash key.
        return this.compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        return hashNative(this.nativeReference);
    }

    @Override
    public String toString() {
        return "FileReference{" +
                "location=" + getLocation() +
                ", path='" + getPath() + '\'' +
                '}';
    }

    @Override
    public int compareTo(FileReference other) {
        // A null argument throws NullPointerException when its field is read.
        return compareNative(this.nativeReference, other.nativeReference);
    }

    @Override
    public void finalize() {
        if (this.nativeReference != 0) {
            deleteNative(this.nativeReference);
            this.nativeReference = 0; // Ensure that there is no dangling pointer
        }
    }

    /**
     * Wraps an existing native pointer without creating one, and this object still deletes it in
     * finalize.
     */
    private FileReference(long nativeReference) {
        this.nativeReference = nativeReference;
    }

    private static native long createNative(Location location, String path);

    private static native void deleteNative(long nativeReference);

    private static native Location getLocationNative(long nativeReference);

    private static native String getPathNative(long nativeReference);

    private static native int compareNative(long nativeReferenceA, long nativeReferenceB);

    private static native int hashNative(long nativeReference);
}
