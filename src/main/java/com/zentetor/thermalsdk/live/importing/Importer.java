package com.zentetor.thermalsdk.live.importing;

import java.io.IOException;
import java.util.List;

/**
 * Lists and imports the files stored on a camera.
 */
public interface Importer {

    /**
     * Cancels every import in progress.
     */
    void cancelAll();

    /**
     * Copies a file into a local folder.
     */
    void importFile(FileReference src, String dstFolder, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback);

    /**
     * Copies files into a local folder; the callbacks are called per file.
     */
    void importFiles(List<FileReference> srcFiles, String dstFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback);

    /**
     * Reads a file into memory.
     */
    void importFile(FileReference src, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback progressCallback);

    /**
     * @deprecated Use {@link #listImages(FolderReference)}.
     */
    @Deprecated
    List<FileInfo> listImages(FolderReference folderReference, ListFlag... flags) throws IOException;

    /**
     * @deprecated Use {@link #listWorkfolders()}.
     */
    @Deprecated
    List<FolderInfo> listWorkfolders(FolderReference parentFolder, ListFlag... flags) throws IOException;

    List<FolderInfo> listWorkfolders() throws IOException;

    List<FileInfo> listImages(FolderReference folderReference) throws IOException;
}
