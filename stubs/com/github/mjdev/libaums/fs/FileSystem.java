// Stand-in for the USB mass-storage library's file system (no registry serves the library):
// only the member UsbAndroidImporter calls.
package com.github.mjdev.libaums.fs;

public interface FileSystem {

    UsbFile getRootDirectory();
}
