package com.zentetor.thermalsdk.utils;

import com.zentetor.thermalsdk.log.ThermalLog;

import app.sdk.io.filter.ExtensionFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import static app.util.Helpers.appendTwo;
import static app.util.Helpers.concatInt;
import static app.util.Helpers.concatStrings;
import static app.util.Helpers.newBuilder;

/*
utility for file operations
*/
final public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Returns prefix unchanged when nothing clashes. On a clash it appends "-1", then rewrites the
     * trailing digits. With prefix "p": "p" → "p-1" → "p-2" … "p-9" → "p-10" (one digit replaced).
     * From offset 11 two digits are replaced, giving "p-11".
     */
    private static String findUniqueName(String[] filenames, String prefix, String extension) {
        if (filenames == null || filenames.length == 0) {
            return prefix;
        }

        int offset = 1;

        // i only advances on a mismatch; a new prefix starts the scan again from the first entry.
        // Every name must be at least as long as extension, or substring throws.
        for (int i = 0; i < filenames.length; ) {

            if (filenames[i].substring(0, filenames[i].length() - extension.length()).equals(prefix)) {

                if (offset == 1) {
                    prefix = prefix + "-" + offset;
                } else if (offset > 10) {
                    prefix = prefix.substring(0, prefix.length() - 2) + offset;
                } else {
                    prefix = prefix.substring(0, prefix.length() - 1) + offset;
                }
                offset++;
                i = 0;
            } else {
                i++;
            }
        }
        return prefix;
    }

    /**
     * dirObj must be an existing, listable directory, because listFiles() returns null otherwise.
     * Names must match exactly, including case.
     */
    private static boolean containsFile(File dirObj, String filename) {
        for (File file : dirObj.listFiles()) {
            if (file.getName().equals(filename))
                return true;
        }
        return false;
    }

    /**
     * Pads to two digits: 5 gives "05" and 12 gives "12".
     */
    private static String timePadding(int time) {
        if (time > 9) {
            return String.valueOf(time);
        } else {
            return concatInt("0", time);
        }
    }

    /**
     * Produces year_month_day_hour-minute-second, with every part after the year padded to two
     * digits.
     */
    private static String getDateString() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String month = timePadding(Calendar.getInstance().get(Calendar.MONTH) + 1);
        String day = timePadding(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        String hours = timePadding(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        String minutes = timePadding(Calendar.getInstance().get(Calendar.MINUTE));
        String seconds = timePadding(Calendar.getInstance().get(Calendar.SECOND));
        String datePrefix = newBuilder(year).append("_").append(month).append("_").append(day).append
                ("_").append(hours).append("-").append(minutes).toString();

        return appendTwo(newBuilder(datePrefix), "-", seconds);
    }

    /**
     * Prepare unique file name with given directory, prefix and extension.
     * After the file names are produced in regards to the {@code prefix}, file names are scanned for
     * duplicates which are then used to postfix current unique file name.
     *
     * @param parentDirPath The filename will be appended to this directory path
     * @param prefix a uniquifying string literal to start the file name with.
     * @param extension file extension
     * @return String path of unique file name
     */
    public static String prepareUniqueFileName(String parentDirPath, String prefix, String extension) {
        if (parentDirPath == null) {
            throw new IllegalArgumentException("Parent directory path cannot be null!");
        }
        File dirObj = new File(parentDirPath);

        // dirObj is existing when dirObj.exists() == true
        if (dirObj.exists() && !dirObj.isDirectory()) {
            throw new IllegalArgumentException(concatStrings("Given path does not point to a directory: ", parentDirPath));
        }
        if (prefix == null) {
            throw new IllegalArgumentException("File prefix cannot be null! It may be empty instead.");
        }
        // An empty prefix is allowed but an empty extension is not. A missing leading dot is
        // added, so "jpg" and ".jpg" behave the same.
        if (extension == null || extension.isEmpty()) {
            throw new IllegalArgumentException("File extension cannot be null or empty.");
        } else if (!extension.startsWith(".")) {
            extension = concatStrings(".", extension);
        }
        // Only a missing directory is created here, since a non-directory at the path was already
        // rejected above.
        if (!dirObj.exists()) {
            dirObj.mkdirs();
        }
        // The timestamp goes after the caller's prefix, so clashes only occur among files made in
        // the same second. Prefix "img" with ".jpg" gives parent/img<date>.jpg, or
        // parent/img<date>-1.jpg when that name is taken.
        prefix = newBuilder(prefix).append(getDateString()).toString();
        // filter existing filenames by given extension
        String[] files = dirObj.list(new ExtensionFilter(extension));
        String file = findUniqueName(files, prefix, extension);
        return newBuilder(parentDirPath).append(File.separator).append(file).append(extension).toString();
    }

    /**
     * Makes a valid file name for a new copy of a original file
     *
     * @param filePath filePath to the original file.
     * @param extension file extension
     * @return file name that is unique and is generated based on the original file name
     */
    public static String prepareFileNameCopy(String filePath, String extension) {
        // filePath needs a directory part, because getParentFile() is null for a bare name.
        File dirObj = new File(filePath).getParentFile();
        String prefix = plainName(absolutePathToName(filePath));
        String newFilename;
        int i = 1;
        // Numbering starts at 1 and the original name is never reused. /d/a.jpg gives /d/a_1.jpg,
        // or /d/a_2.jpg when a_1.jpg exists.
        do {
            // extension is expected without a dot; one is inserted here.
            newFilename = prefix + "_" + i + "." + extension;
            i++;
        } while (containsFile(dirObj, newFilename));

        return newBuilder(dirObj.getAbsolutePath()).append(File.separator).append(newFilename).toString();
    }

    /**
     * Makes a valid file name for a new copy of a original file
     *
     * @param filePath filePath to the original file.
     * @return file name that is unique and is generated based on the original file name
     */
    public static String prepareFileNameCopy(String filePath) {
        // Takes the text after the last dot of the file name, without the dot.
        String extension = plainExt(absolutePathToName(filePath));
        return prepareFileNameCopy(filePath, extension);
    }

    /**
     * Saves data to {@code path}.
     *
     * @param path file destination including the filename util.
     * @param data string data which will be saved to file
     * @return returns true if successful
     */
    public static boolean saveToFile(String path, String data) {
        // Only IOException becomes false. A null path makes new File throw NullPointerException,
        // which propagates.
        try {
            File file = new File(path);
            // FileOutputStream below truncates an existing file, so old content is replaced, not
            // appended.
            file.createNewFile(); // if file already exists will do nothing
            // Encodes with the platform default charset.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file))) {
                outputStreamWriter.write(data);
                outputStreamWriter.flush();
            }
        } catch (IOException e) {
            ThermalLog.e(TAG, newBuilder("IOException: saveToFile() failed: ").append(e.toString()).toString());
            return false;
        }
        return true;
    }

    /**
     * Saves data to {@code path}.
     *
     * @param path file destination including the filename util.
     * @param data byte data which will be saved to file
     * @return returns true if successful
     */
    public static boolean saveToFile(String path, byte[] data) {
        try {
            File file = new File(path);
            file.createNewFile(); // if file already exists will do nothing
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
                fos.flush();
            }
        } catch (IOException e) {
            ThermalLog.e(TAG, newBuilder("IOException: saveToFile() failed: ").append(e.toString()).toString());
            return false;
        }
        return true;
    }

    /**
     * Get only the name of file from absolutePath.
     *
     * @param string the absolute path of a file.
     * @return the last name of path ( filename with extension).
     */
    public static String absolutePathToName(String string) {
        return new File(string).getName();
    }

    /**
     * i > 0 keeps a name whose only dot is its first character: ".cfg" stays ".cfg", while
     * "a.b.jpg" gives "a.b".
     */
    private static String plainName(String string) {
        int i = string.lastIndexOf(".");
        if (i > 0) {
            return string.substring(0, i);
        }
        return string;
    }

    /**
     * Follows the same dot rule as plainName: "a.b.jpg" gives "jpg", and ".cfg" or "a" give an
     * empty string.
     */
    private static String plainExt(String string) {
        int i = string.lastIndexOf(".");
        if (i > 0) {
            return string.substring(i + 1); // dot excluded
        }
        return "";
    }

    /**
     * Get the last name of a path.
     *
     * @param path path e.g. /files/a.jpg
     * @return last name e.g. a.jpg
     */
    public static String remotePathToName(String path) {
        // Only one trailing separator is dropped. Both / and \ count, so "/x/a.jpg\" and
        // "C:\x\a.jpg" both give "a.jpg". With no separator pos is -1 and the whole string comes
        // back.
        if (path.endsWith("/") || path.endsWith("\\")) { // remove / \ sign in the end of path
            path = path.substring(0, path.length() - 1);
        }
        int pos = Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"));
        return path.substring(pos + 1); // exclude the / \ sign
    }

    /**
     * Splits on / only, so "a/b/c.pdf/" gives "c.pdf" and a backslash stays part of the name.
     */
    public static String urlToName(String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int pos = path.lastIndexOf("/");
        return path.substring(pos + 1); // exclude the /
    }
}
