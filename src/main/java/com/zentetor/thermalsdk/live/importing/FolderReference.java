/*
 * Java handle owning a native folder reference, built the same way as FileReference. The public
 * constructor creates it from a location and path, every getter, comparison and hash goes through
 * the stored pointer, and finalize deletes it once.
 */
package com.zentetor.thermalsdk.live.importing;

public class FolderReference implements Comparable<FolderReference> {
    /**
     * Nonzero while a native object is owned; finalize resets it to zero after deleting it.
     */
    private long nativeReference;

    public FolderReference(Location location, String path) {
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
        FolderReference other = (FolderReference) o;
        // Two folder references are equal exactly when compareNative returns zero.
        return this.compareTo(other) == 0;
    }

    @Override
    public int hashCode() {
        return hashNative(this.nativeReference);
    }

    @Override
    public String toString() {
        return "FolderReference{" +
                "location=" + getLocation() +
                ", path='" + getPath() + '\'' +
                '}';
    }

    @Override
    public int compareTo(FolderReference other) {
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
     * Wraps an existing native pointer without creating one, and finalize still deletes it.
     */
    private FolderReference(long nativeReference) {
        this.nativeReference = nativeReference;
    }

    private static native long createNative(Location location, String path);

    private static native void deleteNative(long nativeReference);

    private static native Location getLocationNative(long nativeReference);

    private static native String getPathNative(long nativeReference);

    private static native int compareNative(long nativeReferenceA, long nativeReferenceB);

    private static native int hashNative(long nativeReference);
}
