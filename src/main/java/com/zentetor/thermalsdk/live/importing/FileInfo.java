/*
 * Immutable value holding a file's name, reference, time, size and directory flag. equals and
 * hashCode both use all five fields, so two instances whose fields match are interchangeable as
 * map or set keys.
 */
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.Objects;

/**
 * Simple class containing information about a file.
 */
public class FileInfo {
    public final String name;
    public final FileReference reference;
    public final LocalDateTime time;
    public final long size;
    public final boolean isDirectory;

    /**
     * @hide
     */
    private FileInfo() {
        name = null;
        reference = null;
        time = null;
        size = 0;
        isDirectory = false;
    }

    /**
     * Creates members for a file info.
     */
    public FileInfo(String name, FileReference reference, LocalDateTime time, long size) {
        // Entries built with this constructor are never directories.
        this(name, reference, time, size, false);
    }

    /**
     * Creates members for a file info.
     */
    public FileInfo(String name, FileReference reference, LocalDateTime time, long size, boolean isDirectory) {
        this.name = name;
        this.reference = reference;
        this.time = time;
        this.size = size;
        this.isDirectory = isDirectory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileInfo fileInfo = (FileInfo) o;
        // The reference field is compared through FileReference.equals().
        return Objects.equals(time, fileInfo.time) &&
                size == fileInfo.size &&
                isDirectory == fileInfo.isDirectory &&
                Objects.equals(name, fileInfo.name) &&
                Objects.equals(reference, fileInfo.reference);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares. The reference contributes through
        // FileReference.hashCode, which is computed natively.
        return Objects.hash(name, reference, time, size, isDirectory);
    }

    @Override
    public String toString() {
        // Formatting the reference calls its toString, which reads the location and path from
        // native code.
        return "FileInfo{" +
                "name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", time=" + time +
                ", size=" + size +
                ", isDirectory=" + isDirectory +
                '}';
    }
}
