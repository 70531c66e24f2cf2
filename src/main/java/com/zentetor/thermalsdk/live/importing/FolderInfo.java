/*
 * Immutable value holding a folder's name, reference and time, with equals and hashCode over all
 * three fields.
 */
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.Objects;

/**
 * Simple class containing information about a folder.
 */
public class FolderInfo {
    public final String name;
    public final FolderReference reference;
    public final LocalDateTime time;

    /**
     * @hide
     */
    private FolderInfo() {
        name = null;
        reference = null;
        time = null;
    }

    /**
     * Creates members for a folder info.
     */
    public FolderInfo(String name, FolderReference reference, LocalDateTime time) {
        this.name = name;
        this.reference = reference;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderInfo that = (FolderInfo) o;
        // The reference comparison goes through FolderReference.equals, which compares natively.
        return Objects.equals(time, that.time) &&
                Objects.equals(name, that.name) &&
                Objects.equals(reference, that.reference);
    }

    @Override
    public int hashCode() {
        // The hash covers the same three fields as equals, which keeps the two consistent.
        return Objects.hash(name, reference, time);
    }

    @Override
    public String toString() {
        // Printing the reference reads its location and path from native code.
        return "FolderInfo{" +
                "name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", time=" + time +
                '}';
    }
}
