/*
 * Implements Importer on top of a native importer whose pointer is handed to the private
 * constructor, so no other Java class can create one. Each public method throws
 * NullPointerException when the pointer is zero and otherwise forwards its arguments to a matching
 * native call. importFiles first cuts the source list into arrays of at most 100 references with
 * splitListIntoMultipleArrays. It then makes one nativeImportFiles call per array, in list order,
 * with the same folder, collision option and callbacks. The listing methods wrap the native result
 * arrays in lists.
 */
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CppImporter implements Importer {
    private static final String TAG = CppImporter.class.getSimpleName();
    /**
     * Zero is treated as no native importer, and every public method checks it first.
     */
    private long mNativeInstance; // Will only hold a native pointer

    /**
     * @hide
     */
    private CppImporter(final long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    /**
     * Splits the list into consecutive arrays of at most arrayItemsMaxCount references, keeping
     * the original order. A null list throws NullPointerException at the first log call, before
     * the count check runs.
     */
    private List<FileReference[]> splitListIntoMultipleArrays(final List<FileReference> filePathsList, int arrayItemsMaxCount) {
        ThermalLog.d(TAG, "splitListIntoMultipleArrays() input list size=" + filePathsList.size() + ", chunk size=" + arrayItemsMaxCount);
        if (arrayItemsMaxCount <= 0) {
            throw new IllegalArgumentException("Parameter arrayItemsMaxCount must be greater than 0");
        }

        List<FileReference[]> arrays;
        // Zero-length typed array handed to toArray so the results are FileReference[]. toArray
        // returns this same array when the source is empty and allocates a new one otherwise.
        final FileReference[] fileReferenceArray = new FileReference[]{};
        // An empty list also takes this branch and yields one empty array, so importFiles still
        // makes one native call for it.
        if (filePathsList.size() <= arrayItemsMaxCount) {
            ThermalLog.d(TAG, "Input list size=" + filePathsList.size() + " - returning whole list, no need to split it");
            arrays = new ArrayList<>(1);
            arrays.add(filePathsList.toArray(fileReferenceArray));
        } else {
            // For 250 items and a maximum of 100, this gives 2 full chunks and a lastChunkSize of
            // 50, so totalChunksCount becomes 3.
            int fullChunksCount = filePathsList.size() / arrayItemsMaxCount;
            int lastChunkSize = filePathsList.size() % arrayItemsMaxCount;
            int totalChunksCount = fullChunksCount;
            if (lastChunkSize != 0) {
                totalChunksCount++;
            }
            ThermalLog.d(TAG, "Input " + filePathsList.size() + " items divided into " + totalChunksCount + " chunks");
            ThermalLog.d(TAG, "Full chunks (size=" + arrayItemsMaxCount + "): " + fullChunksCount + ", lastChunkSize=" + lastChunkSize);

            arrays = new ArrayList<>(totalChunksCount);

            for (int currentChunkIndex = 0; currentChunkIndex < totalChunksCount; currentChunkIndex++) {
                int fromIndex = currentChunkIndex * arrayItemsMaxCount;
                // Math.min clamps the final chunk: with 250 items, the third chunk runs from 200
                // to 250 instead of 300.
                int toIndex = Math.min(fromIndex + arrayItemsMaxCount, filePathsList.size());

                ThermalLog.d(TAG, "Populate chunk #" + currentChunkIndex +
                        ", LargeList-fromIndex (inclusive):" + fromIndex +
                        ", LargeList-toIndex (exclusive):" + toIndex);

                // subList is a view of the input list, and toArray copies its references into a
                // new array for each chunk.
                arrays.add(filePathsList.subList(fromIndex, toIndex).toArray(fileReferenceArray));
            }
        }

        return arrays;
    }

    @Override
    public void cancelAll() {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling cancelAll()");
        }
        nativeCancelAll(mNativeInstance);
    }

    @Override
    public void importFile(final FileReference src, final String dstFolder, final CollisionOption collisionOption, final OnCompletion onCompletion, final OnError onError, final ProgressCallback progressCallback) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling importFile()");
        }
        nativeImportFile(mNativeInstance, src, dstFolder, collisionOption, onCompletion, onError, progressCallback);
    }

    @Override
    public void importFiles(List<FileReference> srcFiles, String dstFolder, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling importFile()");
        }
        // Caps the number of references passed to a single nativeImportFiles call.
        final int chunkSize = 100;
        List<FileReference[]> fileReferenceArrays = splitListIntoMultipleArrays(srcFiles, chunkSize);
        int currentChunk = 0;
        for (FileReference[] fileReferenceArray : fileReferenceArrays) {
            ThermalLog.d(TAG, "nativeImportFiles() chunk=" + currentChunk + ", size=" + fileReferenceArray.length);
            nativeImportFiles(mNativeInstance, fileReferenceArray, dstFolder, collisionOption, onCompletion, onError, progressCallback);
            currentChunk++;
        }
    }

    @Override
    @Deprecated
    public List<FileInfo> listImages(final FolderReference folderReference, final ListFlag... flags) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listImages()");
        }
        // The flags varargs are reduced to two booleans through the ListFlag helpers before
        // crossing to native code.
        boolean recursive = ListFlag.isRecursive(flags);
        boolean showHidden = ListFlag.isShowHidden(flags);
        // Arrays.asList returns a fixed-size list backed by the native result array, so add and
        // remove throw UnsupportedOperationException.
        return Arrays.asList(nativeListImages(mNativeInstance, folderReference, recursive, showHidden));
    }

    @Override
    @Deprecated
    public List<FolderInfo> listWorkfolders(final FolderReference parentFolder, final ListFlag... flags) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listWorkfolders()");
        }
        return Arrays.asList(nativeListWorkfolders(mNativeInstance));
    }

    private static native void nativeCancelAll(final long instance);
    private static native FolderInfo[] nativeListWorkfolders(final long instance);
    private static native FileInfo[] nativeListImages(final long instance, final FolderReference target, final boolean recursive, final boolean showHidden);
    private static native void nativeImportFile(final long instance, FileReference src, String dstFolder, final CollisionOption collisionOption, final OnCompletion onCompletion, final OnError onError, final ProgressCallback progressCallback);
    private static native void nativeImportFiles(final long instance, FileReference[] srcFiles, String dstFolder, final CollisionOption collisionOption, final OnFileCompletion onCompletion, final OnFileError onError, final ProgressCallback progressCallback);

    /**
     * Imports into memory: the result is delivered through onReceived rather than written to a
     * folder.
     */
    @Override
    public void importFile(FileReference src, OnReceived onReceived, OnError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling importFileToMemory()");
        }
        nativeImportFileToMemory(mNativeInstance, src, onReceived, onError, progressCallback);
    }

    private static native void nativeImportFileToMemory(final long instance, FileReference src, OnReceived onReceived, OnError onError, ProgressCallback progressCallback);

    @Override
    public List<FolderInfo> listWorkfolders() {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listWorkfolders()");
        }
        return Arrays.asList(nativeListWorkfolders(mNativeInstance));
    }

    @Override
    public List<FileInfo> listImages(FolderReference folderReference) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listImages()");
        }
        // Both options are fixed to false here, and this overload has no flags parameter to change
        // them.
        boolean recursive = false;
        boolean showHidden = false;
        return Arrays.asList(nativeListImages(mNativeInstance, folderReference, recursive, showHidden));
    }
}
