/*
 * Static helpers used by the Android SDK to copy and list files in a directory and to make images
 * visible to the media store. copyFiles gets file names from listFilesUnderDir, which filters them
 * through Filters.NAME_FILTER, then copies each file byte for byte with copyFile. getThumbnail
 * looks an image up by its path in MediaStore. scanMedia hands paths to the media scanner together
 * with a shared completion listener.
 */
package com.zentetor.thermalsdk.androidsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.zentetor.thermalsdk.androidsdk.internal.Filters;
import com.zentetor.thermalsdk.androidsdk.internal.ScanListeners;
import com.zentetor.thermalsdk.androidsdk.internal.LastModifiedComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AndroidFilesUtil
{

    private static final String THERMAL_IMAGE_EXTENSION = ".jpg";

    /**
     * Sets the order used by listFilesUnderDir; passing null keeps whatever order File.list
     * returns.
     */
    public enum ListSortFlag
    {
        SORT_BY_LAST_MODIFIED,
        SORT_BY_NAME
    }

    /**
     * Returns true only when the whole file was read and written. Any exception is printed and
     * becomes false, and try-with-resources closes both streams either way. FileOutputStream
     * truncates an existing target.
     */
    private static boolean copyFile(final String fromPath, final String fileName, final String toPath)
    {
        try (InputStream in = new FileInputStream(fromPath + File.separator + fileName);
             OutputStream out = new FileOutputStream(toPath + File.separator + fileName))
        {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }

            // write the output file
            out.flush();

            return true;

        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    // copy all files from in_dir into out_dir
    public static int copyFiles(final String in_dir, final String out_dir, final boolean overWrite)
    {
        // -1 means in_dir is missing or is not a directory, which keeps it distinct from 0 files
        // copied.
        int files_number = -1;
        final File dir = new File(in_dir);
        final File dest_dir = new File(out_dir);

        if (dir.exists() && dir.isDirectory())
        {
            // The result of mkdirs is not checked; if the destination cannot be created, each copy
            // fails and the count stays 0.
            dest_dir.mkdirs();

            final String[] files = listFilesUnderDir(in_dir);

            files_number = 0;
            if (files != null)
            {
                for (final String fileName : files)
                {
                    // Failed copies are skipped, not retried; for example, 5 files with one
                    // unreadable gives 4.
                    final boolean success = copyFile(in_dir, fileName, out_dir);
                    if (success)
                    {
                        files_number++;
                    }
                }
            }
        }
        return files_number;
    }

    public static Bitmap getThumbnail(final ContentResolver cr, final String path)
    {
        // Queries external images for the row whose DATA column equals the path, fetching only the
        // _ID column.
        final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst())
        {
            // Only the first matching row is used.
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // Returns a MICRO_KIND thumbnail; the cursor is closed before this call.
            return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        // Returns null when no row matches or the query returns no cursor.
        return null;
    }

    public static String[] listFilesUnderDir(final String folderPath)
    {
        return listFilesUnderDir(folderPath, null);
    }

    // scan a single file path so that it shows up in the media store
    public static void scanMedia(final Context context, final String path)
    {
        // Wraps the single path in a set so both overloads share one scanner call.
        final Set<String> paths = new HashSet<String>(1);
        paths.add(path);
        scanMedia(context, paths);
    }

    public static String[] listFilesUnderDir(final String folderPath, final ListSortFlag sortFlag)
    {
        final File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory())
        {
            // Returns bare names accepted by NAME_FILTER, not full paths.
            final String[] files = folder.list(Filters.NAME_FILTER);
            if (sortFlag != null)
            {
                if (sortFlag == ListSortFlag.SORT_BY_NAME)
                {
                    Arrays.sort(files);
                }
                else if (sortFlag == ListSortFlag.SORT_BY_LAST_MODIFIED)
                {
                    // The comparator receives the folder so it can resolve the bare names to
                    // files.
                    Arrays.sort(files, new LastModifiedComparator(folder));
                }
            }
            return files;
        }
        // Returns null when the path is missing or is not a directory; copyFiles checks for this.
        return null;
    }

    public static void scanMedia(final Context context, final Set<String> paths)
    {
        // pass a completion listener to the media scanner
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, ScanListeners.LISTENER);
    }
}
