/*
 * Checks that FileInfo and FolderInfo compare by value. Two instances built from the same name, a
 * null second argument and the same timestamp, and for files the same size, collapse to one
 * HashSet entry, which needs matching equals and hashCode.
 */
package com.zentetor.thermalsdk.live.importing;

import static org.junit.Assert.assertEquals;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ImportingTest {
    private static final long TIME = 1700000000000L;

    @Test
    public void fileInfosOfTheSameFileFromTwoListingsAreEqual() {
        Set<FileInfo> files = new HashSet<>();
        files.add(new FileInfo("ir1.jpg", null, LocalDateTime.of(TIME), 1024));
        files.add(new FileInfo("ir1.jpg", null, LocalDateTime.of(TIME), 1024));
        assertEquals(1, files.size());
    }

    @Test
    public void folderInfosOfTheSameFolderFromTwoListingsAreEqual() {
        Set<FolderInfo> folders = new HashSet<>();
        folders.add(new FolderInfo("DCIM", null, LocalDateTime.of(TIME)));
        folders.add(new FolderInfo("DCIM", null, LocalDateTime.of(TIME)));
        assertEquals(1, folders.size());
    }
}
