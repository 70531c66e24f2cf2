// Stand-in for the USB mass-storage library's file (no registry serves the library): only the
// members UsbAndroidImporter calls.
package com.github.mjdev.libaums.fs;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface UsbFile {

    String getName();

    UsbFile getParent();

    boolean isDirectory();

    boolean isRoot();

    long getLength();

    long createdAt();

    long lastModified();

    long lastAccessed();

    UsbFile[] listFiles() throws IOException;

    /**
     * @return The file at the relative path below this directory, or null.
     */
    UsbFile search(String path) throws IOException;

    /**
     * Reads from the offset until the buffer has no room left.
     */
    void read(long offset, ByteBuffer destination) throws IOException;
}
