package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.FileUtils;

import java.io.File;

/**
 * This class is a helper class responsible for saving Meterlink JPEG to a file located at outputDirectory/outputFilename.
 */
public final class MeterlinkImageProcessor {

    private static final String TAG = MeterlinkImageProcessor.class.getSimpleName();

    private static final String METERLINK_IMAGE_FILE_NAME_PREFIX = "Img_";
    private static final String METERLINK_IMAGE_FILE_NAME_EXTENSION = ".jpg";

    /**
     * The immutable result of image processing.
     */
    public static final class ProcessingResult {

        public final boolean success;
        public final String absoluteFilePath;

        /**
         * Only processImageData creates results; a result with success false still carries the
         * path that was attempted.
         */
        private ProcessingResult(boolean success, String absoluteFilePath) {
            this.success = success;
            this.absoluteFilePath = absoluteFilePath;
        }

    }

    /**
     * Processing the image is saving it's data to file. The file will automatically be named.
     * @param data the JPEG raw data.
     * @param outputDirectory the absolute path to the directory into which the data will be stored.
     * @return The {@link ProcessingResult}
     * @throws IllegalArgumentException on invalid outputDirectory or imageData parameters.
     */
    public ProcessingResult processImageData(byte[] data, String outputDirectory) {
        return processImageData(data, outputDirectory, null);
    }

    /**
     * Process the image by saving it's data to file.
     * @param data         the JPEG raw data.
     * @param outputDirectory the absolute path to the directory into which the data will be stored.
     * @param filename        Name of the output file. If <code>null</code> then the filename will
     *                        be automatically assigned. Can be a relative path within directory structure, e.g. "some/name.jpg".
     * @return The {@link ProcessingResult}
     * @throws IllegalArgumentException on invalid outputDirectory or imageData parameters.
     */
    public ProcessingResult processImageData(byte[] data, String outputDirectory, String filename) {
        // The cast to Object lets the ternary mix the int length with the "null" string.
        ThermalLog.d(TAG, new StringBuilder("processImageData() imageData length:")
                                        .append(data != null ? (Object) data.length : "null").append(" bytes, outputDir=").append(outputDirectory).append(", outputFile=").append(filename).toString());
        if (data == null) {
            throw new IllegalArgumentException("processImageData, Can't process image data when data is null");
        }

        // Checked before a file name is chosen, so no name is generated for an unusable directory.
        throwIfInvalidDirectory(outputDirectory);

        String absoluteFilePath;
        if (filename == null) {
            // Uses the "Img_" prefix and ".jpg" extension; choosing a unique name is left to
            // FileUtils.
            absoluteFilePath = FileUtils.prepareUniqueFileName(outputDirectory, METERLINK_IMAGE_FILE_NAME_PREFIX, METERLINK_IMAGE_FILE_NAME_EXTENSION);
        } else {
            // A caller-supplied name is appended unchecked and may contain subdirectories, as the
            // javadoc allows.
            absoluteFilePath = outputDirectory + File.separator + filename;
        }

        // A failed write is reported through success, not by an exception.
        boolean isSaved = FileUtils.saveToFile(absoluteFilePath, data);
        return new ProcessingResult(isSaved, absoluteFilePath);
    }

    private void throwIfInvalidDirectory(String outputDirectory) {
        // A null directory makes File throw NullPointerException rather than
        // IllegalArgumentException.
        File file = new File(outputDirectory);
        boolean exists = file.exists();
        boolean isDirectory = file.isDirectory();
        boolean canWrite = file.canWrite();
        // All three flags go into the message so the failing condition can be seen.
        if (!exists || !isDirectory || !canWrite) {
            String exceptionMessage = "processImageData, Can't process image, outputDirectory:" + outputDirectory;
            exceptionMessage += " exist:" + exists;
            exceptionMessage += " is a Directory:" + isDirectory;
            exceptionMessage += " canWrite:" + canWrite;
            throw new IllegalArgumentException(exceptionMessage);
        }
    }
}
