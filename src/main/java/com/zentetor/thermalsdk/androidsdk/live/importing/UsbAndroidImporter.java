/*
 * Lists JPEG images and folders on a USB mass storage device attached to an Android device, and
 * copies files either into a local folder or into memory. Every public entry point first calls
 * ensureStorageReady. On first success, it opens the first suitable mass storage interface, takes
 * that device's first partition and keeps its DCIM-named root folder. A failed setup leaves its
 * cause in mLastException, which the listing methods throw and the import methods report as
 * MASS_STORAGE_NOT_READY. References are resolved below that root by locateFile, and imports read
 * in 4096-byte chunks, checking the volatile cancelled flag between chunks.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.zentetor.thermalsdk.live.importing.CollisionOption;
import com.zentetor.thermalsdk.live.importing.FileInfo;
import com.zentetor.thermalsdk.live.importing.FileReference;
import com.zentetor.thermalsdk.live.importing.FolderInfo;
import com.zentetor.thermalsdk.live.importing.FolderReference;
import com.zentetor.thermalsdk.live.importing.Importer;
import com.zentetor.thermalsdk.live.importing.ListFlag;
import com.zentetor.thermalsdk.live.importing.Location;
import com.zentetor.thermalsdk.live.importing.OnCompletion;
import com.zentetor.thermalsdk.live.importing.OnError;
import com.zentetor.thermalsdk.live.importing.OnFileCompletion;
import com.zentetor.thermalsdk.live.importing.OnFileError;
import com.zentetor.thermalsdk.live.importing.OnReceived;
import com.zentetor.thermalsdk.live.importing.ProgressCallback;
import com.zentetor.thermalsdk.live.remote.LocalDateTime;
import com.zentetor.thermalsdk.log.ThermalLog;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An Importer which works over USB cable and can be used from an Android device
 */
public class UsbAndroidImporter implements Importer {

    private static final String TAG = UsbAndroidImporter.class.getSimpleName();

    /**
     * Matched without regard to case against the partition's root entries; every reference path is
     * then taken relative to the folder found.
     */
    private static final String USB_IMAGES_ROOT_DIR_NAME = "DCIM";
    /**
     * Chunk size for both import paths; the ByteBuffer's limit is lowered below this only for the
     * final partial chunk.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Used only to reach USB_SERVICE when storage is prepared.
     */
    private Context mContext;

    // Images root directory, looked up once on first setup and reused afterwards.
    private UsbFile mMassStorageImagesRoot;
    /**
     * Null after a successful prepareMassStorage, otherwise the failure that listing methods
     * rethrow to their callers.
     */
    private IOException mLastException;
    /**
     * Set by cancelAll and cleared when an import starts, so cancelAll stops only the imports in
     * progress.
     */
    private volatile boolean cancelled;

    /**
     * No USB work happens here; the device is opened on the first listing or import call.
     */
    public UsbAndroidImporter(Context context)
    {
        mContext = context;
    }

    /**
     * Prepares the mass storage lazily, on first use.
     *
     * @return true if storage ready successfully, false otherwise
     */
    private boolean ensureStorageReady()
    {
        // Once the root is found, later calls skip device discovery entirely.
        if ( mMassStorageImagesRoot != null )
        {
            return true;
        }

        prepareMassStorage( mContext );
        // prepareMassStorage records an exception on every path that leaves no images root.
        return mLastException == null && mMassStorageImagesRoot != null;
    }

    /**
     * Locates the images root itself, because locateFile turns "/" into an empty relative path and
     * returns mMassStorageImagesRoot for it.
     */
    private static FolderReference getDefaultFolder()
    {
        return new FolderReference( Location.IMAGE_BASE, "/" );
    }

    @Deprecated
    @Override
    public List<FileInfo> listImages(FolderReference startFrom, ListFlag... flags) throws IOException
    {
        // Rethrowing the recorded exception gives callers the specific cause, e.g. "USB permission
        // not obtained."
        if ( !ensureStorageReady() )
        {
            throw mLastException;
        }
        // Called with no flags, the varargs array is empty rather than null, so ListFlag still
        // decides recursion and hidden-file handling in getFiles.
        return getFiles( null, startFrom, flags );
    }

    @Override
    public List<FileInfo> listImages(FolderReference startFrom) throws IOException
    {
        if ( !ensureStorageReady() )
        {
            throw mLastException;
        }
        // The cast passes a one-element array holding null, not a null array, so getFiles takes
        // its settings from ListFlag on that array instead of its own defaults.
        return getFiles( null, startFrom, (ListFlag) null );
    }

    @Deprecated
    @Override
    public List<FolderInfo> listWorkfolders(FolderReference startFrom, ListFlag... flags) throws IOException
    {
        if ( !ensureStorageReady() )
        {
            throw mLastException;
        }
        return getWorkfolders( null, startFrom, flags );
    }

    @Override
    public List<FolderInfo> listWorkfolders() throws IOException
    {
        if ( !ensureStorageReady() )
        {
            throw mLastException;
        }
        // As in listImages, the cast yields an array holding null, so ListFlag decides the
        // settings.
        return getWorkfolders( null, getDefaultFolder(), (ListFlag) null );
    }

    /**
     * Walks a folder depth-first and returns JPEG files found by name, descending into subfolders
     * when recursive. Each FileInfo path is built from baseImagePath, not read back from the
     * device. Only the top call passes a null inputDir and resolves the start folder; recursive
     * calls hand over the child UsbFile directly.
     */
    private List<FileInfo> getFiles(UsbFile inputDir, FolderReference baseImagePath, ListFlag... flags)
    {
        FolderReference lastWorkingDir = baseImagePath != null ? baseImagePath : getDefaultFolder();
        // getStartingDir falls back to the images root when the path cannot be resolved, so asking
        // for a missing folder lists the root instead.
        UsbFile dir = inputDir != null ? inputDir : getStartingDir( lastWorkingDir );
        ThermalLog.d( TAG, new StringBuilder( ">> getFiles() for dir: " ).append( dir.getName() ).toString() );
        ArrayList<FileInfo> foundImages = new ArrayList<>();
        // These defaults apply only when flags is a null array: recurse, and skip names starting
        // with '.'.
        boolean recursive = true;
        boolean hidden = false;
        if ( flags != null )
        {
            recursive = ListFlag.isRecursive( flags );
            hidden = ListFlag.isShowHidden( flags );
        }
        try
        {
            // An IOException ends this folder's walk but keeps entries already collected; a
            // failing subfolder loses only its own remaining entries, since the recursive call
            // catches its own errors.
            for ( UsbFile childFs : dir.listFiles() )
            {
                printFileInfo( childFs );
                String fileName = childFs.getName();
                // E.g. base "/" and "IR_0001.jpg" give "/IR_0001.jpg", and base "/100" gives
                // "/100/IR_0001.jpg".
                String filePath = joinPaths( lastWorkingDir.getPath(), fileName );
                // With recursion off, directories reach the else branch and are filtered by name
                // like files. Hidden folders are still entered when recursing, since the hidden
                // test is applied only to files.
                if ( childFs.isDirectory() && recursive )
                {
                    FolderReference childPath = new FolderReference( lastWorkingDir.getLocation(), filePath );
                    List<FileInfo> subFileList = getFiles( childFs, childPath, flags );
                    foundImages.addAll( subFileList );
                }
                else
                {
                    boolean isJpg = FileChecker.isJpegType( fileName );
                    boolean isHidden = FileChecker.isHiddenType( fileName );
                    // Hidden images, named with a leading '.', are kept only when the hidden flag
                    // is on.
                    if ( isJpg && ( hidden || !isHidden ) )
                    {
                        FileReference fileRef = new FileReference( lastWorkingDir.getLocation(), filePath );
                        LocalDateTime lastModified = LocalDateTime.of( childFs.lastModified() );
                        long fileLen = childFs.getLength();
                        foundImages.add( new FileInfo( fileName, fileRef, lastModified, fileLen ) );
                    }
                }
            }
        }
        catch ( IOException e )
        {
            // ignore exceptions while listing files
        }

        ThermalLog.d( TAG, new StringBuilder( "<< getFiles() for dir: " ).append( dir.getName() ).toString() );
        return foundImages;
    }

    /**
     * Collects folders instead of files. Each visible subfolder is added before its own
     * descendants, so a parent always precedes its subfolders in the result. Unlike getFiles,
     * startPath is used without a null default.
     */
    private List<FolderInfo> getWorkfolders(UsbFile inputDir, FolderReference startPath, ListFlag... flags)
    {
        UsbFile dir = inputDir != null ? inputDir : getStartingDir( startPath );
        ThermalLog.d( TAG, new StringBuilder( ">> getWorkfolders() for dir: " ).append( dir.getName() ).toString() );
        ArrayList<FolderInfo> foundWorkfolders = new ArrayList<>();
        boolean recursive = true;
        boolean hidden = false;
        if ( flags != null )
        {
            recursive = ListFlag.isRecursive( flags );
            hidden = ListFlag.isShowHidden( flags );
        }
        try
        {
            for ( UsbFile childFs : dir.listFiles() )
            {
                printFileInfo( childFs );
                boolean isDir = childFs.isDirectory();
                boolean isHidden = FileChecker.isHiddenType( childFs.getName() );
                // A hidden folder is skipped together with everything under it, because recursion
                // happens only inside this branch.
                if ( isDir && ( hidden || !isHidden ) )
                {
                    String dirName = childFs.getName();
                    FolderReference pathToChild = new FolderReference( startPath.getLocation(),
                            joinPaths( startPath.getPath(), dirName ) );
                    LocalDateTime lastModified = LocalDateTime.of( childFs.lastModified() );
                    foundWorkfolders.add( new FolderInfo( dirName, pathToChild, lastModified ) );
                    if ( recursive )
                    {
                        List<FolderInfo> subFolders = getWorkfolders( childFs, pathToChild, flags );
                        foundWorkfolders.addAll( subFolders );
                    }
                }
            }
        }
        catch ( IOException e )
        {
            // ignore exceptions while listing files
        }
        ThermalLog.d( TAG, new StringBuilder( "<< getWorkfolders() for dir: " ).append( dir.getName() ).toString() );
        return foundWorkfolders;
    }

    /**
     * Resolves a folder reference to a UsbFile, returning the images root when locateFile throws
     * or returns null, e.g. for a location other than IMAGE_BASE.
     */
    private UsbFile getStartingDir(FolderReference path)
    {
        UsbFile startDir = null;
        try
        {
            startDir = locateFile( path.getLocation(), path.getPath() );
        }
        catch ( IOException e )
        {
            // fall back to the images root
            e.printStackTrace();
        }
        return startDir != null ? startDir : mMassStorageImagesRoot;
    }

    /**
     * Joins two parts with one '/' by dropping at most one trailing slash from the first and one
     * leading slash from the second; e.g. "/100/" and "/a.jpg" give "/100/a.jpg", and "" and
     * "a.jpg" give "/a.jpg".
     */
    private static String joinPaths(String path1, String path2)
    {
        String p1 = path1;
        if ( p1.endsWith( "/" ) )
        {
            p1 = p1.substring( 0, p1.length() - 1 ); // remove trailing file separator
        }
        String p2 = path2;
        if ( p2.startsWith( "/" ) )
        {
            p2 = p2.substring( 1 ); // remove leading file separator
        }

        return p1 + "/" + p2;
    }

    /**
     * Paths are relative to the images root found during setup, not the partition root, so
     * "/100/a.jpg" names a file inside that folder. Storage must already be prepared, because
     * mMassStorageImagesRoot is used directly.
     */
    private UsbFile locateFile(Location location, String path) throws IOException
    {
        // only IMAGE_BASE locations supported
        if ( location != Location.IMAGE_BASE )
        {
            // This exception makes the import methods report FILE_NOT_FOUND and makes
            // getStartingDir fall back to the images root.
            throw new FileNotFoundException();
        }

        // paths are looked up relative to the images root, without a leading '/'
        String expectedPath = path.startsWith( "/" ) ? path.substring( 1 ) : path;
        // An empty relative path means the root itself; any other path is resolved below it by
        // search.
        return expectedPath.isEmpty() ? mMassStorageImagesRoot : mMassStorageImagesRoot.search( expectedPath );
    }

    /**
     * Initialize mMassStorageImagesRoot directory-root where images backup lies
     */
    private void prepareMassStorage(Context context)
    {
        ThermalLog.d( TAG, ">> prepareMassStorage()" );

        // A failure of an earlier attempt is cleared; each failure below records its own.
        mLastException = null;
        // The service is fetched again further down for the device scan; both calls use this same
        // context.
        UsbManager usbManager = (UsbManager) context.getSystemService( Context.USB_SERVICE );
        Map<String, UsbDevice> devList = usbManager.getDeviceList();
        // With nothing plugged in, the root stays unset and ensureStorageReady returns false.
        if ( devList == null || devList.isEmpty() )
        {
            mLastException = new IOException( "Unable to communicate with USB device. No device attached." );
            ThermalLog.e( TAG, mLastException.getMessage() );
            return;
        }

        // use the first attached USB device
        UsbDevice device = devList.values().iterator().next();

        if ( device == null )
        {
            mLastException = new IOException( "Unable to communicate with USB device" );
            ThermalLog.e( TAG, mLastException.getMessage() );
            return;
        }

        // Permission is checked only on that first map entry. The scan below walks every listed
        // device and opens the first one with a suitable interface.
        boolean hasPermission = usbManager.hasPermission( device );

        if ( !hasPermission )
        {
            mLastException = new IOException( "USB permission not obtained." );
            ThermalLog.e( TAG, new StringBuilder( "Exception while preparing mass storage: " )
                    .append( mLastException.getMessage() ).toString() );
            return;
        }

        // collect all attached USB mass storage devices
        UsbManager storageManager = (UsbManager) context.getSystemService( Context.USB_SERVICE );
        // One entry per matching interface, so a device exposing two suitable interfaces is added
        // twice.
        ArrayList<UsbMassStorageDevice> foundDevices = new ArrayList<>();
        for ( UsbDevice usbDevice : storageManager.getDeviceList().values() )
        {
            Log.i( UsbMassStorageDevice.TAG, "found usb device: " + usbDevice );
            int interfaceCount = usbDevice.getInterfaceCount();
            for ( int i = 0; i < interfaceCount; i++ )
            {
                UsbInterface usbInterface = usbDevice.getInterface( i );
                Log.i( UsbMassStorageDevice.TAG, "found usb interface: " + usbInterface );
                // mass storage class, SCSI transparent command set, bulk-only transport
                if ( usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE && usbInterface.getInterfaceSubclass() == 6
                        && usbInterface.getInterfaceProtocol() == 80 )
                {
                    int endpointCount = usbInterface.getEndpointCount();
                    // A count other than two is only logged; the loop below still searches all
                    // endpoints for one bulk in and one bulk out.
                    if ( endpointCount != 2 )
                    {
                        Log.w( UsbMassStorageDevice.TAG, "inteface endpoint count != 2" );
                    }
                    UsbEndpoint inEndpoint = null;
                    UsbEndpoint outEndpoint = null;
                    // If several bulk endpoints share a direction, the last one seen is kept.
                    for ( int j = 0; j < endpointCount; j++ )
                    {
                        UsbEndpoint endpoint = usbInterface.getEndpoint( j );
                        Log.i( UsbMassStorageDevice.TAG, "found usb endpoint: " + endpoint );
                        // bulk endpoints only
                        if ( endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK )
                        {
                            // any other direction is taken as in
                            if ( endpoint.getDirection() == UsbConstants.USB_DIR_OUT )
                            {
                                outEndpoint = endpoint;
                            }
                            else
                            {
                                inEndpoint = endpoint;
                            }
                        }
                    }
                    // An interface lacking either direction, e.g. one with only a bulk in
                    // endpoint, is logged and skipped.
                    if ( outEndpoint != null && inEndpoint != null )
                    {
                        foundDevices.add( new UsbMassStorageDevice( storageManager, usbDevice, usbInterface, inEndpoint, outEndpoint ) );
                    }
                    else
                    {
                        Log.e( UsbMassStorageDevice.TAG, "Not all needed endpoints found!" );
                    }
                }
                else
                {
                    Log.i( UsbMassStorageDevice.TAG, "device interface not suitable!" );
                }
            }
        }
        UsbMassStorageDevice[] devices = foundDevices.toArray( new UsbMassStorageDevice[0] );

        if ( devices != null && devices.length > 0 )
        {
            // Only the first entry, in the order the device list gave, is opened; the rest are
            // ignored.
            UsbMassStorageDevice massDevice = devices[0];

            // before interacting with a device it has to be initialized
            try
            {
                massDevice.init();
            }
            catch ( IOException e )
            {
                mLastException = e;
                ThermalLog.e( TAG, new StringBuilder( "Exception while preparing mass storage: " )
                        .append( mLastException.getMessage() ).toString() );
                e.printStackTrace();
                return;
            }

            // Only uses the first partition on the device
            if ( massDevice.getPartitions().size() == 0 )
            {
                mLastException = new IOException( "No supported file system." );
                ThermalLog.e( TAG, new StringBuilder( "Exception while preparing mass storage: " )
                        .append( mLastException.getMessage() ).toString() );
                return;
            }

            // A null file system is reported below as unreadable.
            FileSystem fileSystem = massDevice.getPartitions().get( 0 ).getFileSystem();

            if ( fileSystem != null )
            {
                UsbFile rootDirectory = fileSystem.getRootDirectory();

                // list the root directory entries
                UsbFile[] rootEntries;

                try
                {
                    // On failure, the library's exception is replaced by a fixed message; its
                    // details are only printed.
                    rootEntries = rootDirectory.listFiles();
                }
                catch ( IOException e )
                {
                    mLastException = new IOException( "Unable to list files on ROOT." );
                    ThermalLog.e( TAG, new StringBuilder( "Exception while preparing mass storage: " )
                            .append( mLastException.getMessage() ).toString() );
                    e.printStackTrace();
                    return;
                }

                // The first case-insensitive match wins. If none matches, an exception is recorded.
                for ( UsbFile rootEntry : rootEntries )
                {
                    ThermalLog.d( TAG, new StringBuilder( "Check for root: " ).append( rootEntry.getName() ).toString() );
                    if ( USB_IMAGES_ROOT_DIR_NAME.equalsIgnoreCase( rootEntry.getName() ) )
                    {
                        // This is the only path that sets the root, and it leaves mLastException
                        // null, so ensureStorageReady returns true.
                        mMassStorageImagesRoot = rootEntry;
                        ThermalLog.d( TAG, new StringBuilder( "Found mass storage images root: " )
                                .append( mMassStorageImagesRoot.getName() ).toString() );
                        return;
                    }
                }
                // Reached when no root entry matches, e.g. when the images sit in a folder with
                // another name.
                mLastException = new IOException( "Unable to find the " + USB_IMAGES_ROOT_DIR_NAME + " folder." );
            }
            else
            {
                mLastException = new IOException( "Unable to read the camera file system." );
                ThermalLog.e( TAG, new StringBuilder( "Exception while preparing mass storage: " )
                        .append( mLastException.getMessage() ).toString() );
            }
        }
        else
        {
            // Reached when a permitted device is attached but no interface matched the class,
            // subclass and protocol test or had both bulk endpoints.
            mLastException = new IOException( "Unable to find any UsbMassStorageDevice." );
            ThermalLog.e( TAG, new StringBuilder( "Exception while preparing mass storage: " )
                    .append( mLastException.getMessage() ).toString() );
        }
    }

    /**
     * Debug logging for each listed entry. For a root directory only the ROOT line is written,
     * skipping parent and timestamps.
     */
    private void printFileInfo(UsbFile file)
    {
        ThermalLog.d( TAG, ">> printFileInfo()" );
        if ( file == null )
        {
            ThermalLog.d( TAG, "file is null" );
        }
        else
        {
            if ( file.isDirectory() )
            {
                if ( file.isRoot() )
                {
                    ThermalLog.d( TAG, "file is ROOT" );
                    return;
                }
                else
                {
                    ThermalLog.d( TAG, new StringBuilder( "name=" ).append( file.getName() ).toString() );
                    ThermalLog.d( TAG, "IS directory" );
                }
            }
            else
            {
                ThermalLog.d( TAG, new StringBuilder( "name=" ).append( file.getName() ).toString() );
                ThermalLog.d( TAG, "IS file" );
                ThermalLog.d( TAG, "len=" + file.getLength() );
            }
            ThermalLog.d( TAG, "parent=" + file.getParent() );
            ThermalLog.d( TAG, "created=" + file.createdAt() );
            ThermalLog.d( TAG, "accessed=" + file.lastAccessed() );
            ThermalLog.d( TAG, "modif=" + file.lastModified() );
        }
        ThermalLog.d( TAG, "<< printFileInfo()" );
    }


    /**
     * Copies one device file into destFolder under the device file's own name. Success goes to
     * onCompletion and failures to onError, while an import cancelled before its last chunk
     * reports to neither.
     */
    @Override
    public void importFile(FileReference file, String destFolder, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback)
    {
        // Because the flag is cleared before storage setup, a cancel that arrives during setup is
        // still seen at the first chunk check.
        cancelled = false;
        if ( !ensureStorageReady() )
        {
            onError.onError( ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY ) );
            return;
        }

        try
        {
            UsbFile usbFile = locateFile( file.getLocation(), file.getPath() );
            // FileOutputStream creates or truncates this file. If it cannot be opened, e.g.
            // because destFolder does not exist, the FileNotFoundException is reported as
            // FILE_NOT_FOUND.
            File outFile = new File( destFolder, usbFile.getName() );

            ByteBuffer buffer = ByteBuffer.allocate( BUFFER_SIZE );
            FileOutputStream outFileStream = new FileOutputStream( outFile );
            boolean complete = false;
            try
            {
                long read = 0;
                long fileLen = usbFile.getLength();
                while ( read < fileLen )
                {
                    if ( cancelled )
                    {
                        return;
                    }
                    // The limit shrinks for the final chunk, e.g. a 10000-byte file is read as
                    // 4096, 4096, then 1808 bytes.
                    buffer.limit( (int) Math.min( buffer.capacity(), fileLen - read ) );
                    // The read fills the buffer up to its limit starting at offset read, so the
                    // write below uses the limit as its byte count.
                    usbFile.read( read, buffer );
                    outFileStream.write( buffer.array(), 0, buffer.limit() );
                    buffer.clear();
                    // clear has already reset the limit to 4096, so read always advances by the
                    // full capacity. On the last chunk it passes fileLen, e.g. reaching 12288 for
                    // 10000 bytes, which only ends the loop.
                    read += buffer.limit();
                }
                complete = true;
            }
            finally
            {
                // Closed on every path; a cancelled or failed import leaves no partial file.
                outFileStream.close();
                if ( !complete )
                {
                    outFile.delete();
                }
            }

            // Reached only after the copy finished, so a cancelAll arriving after the last chunk
            // still gets a completion.
            onCompletion.onCompletion();
        }
        catch ( FileNotFoundException e )
        {
            // Errors raised after a cancel are not reported.
            if ( !cancelled )
            {
                onError.onError( ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.FILE_NOT_FOUND ) );
            }
        }
        catch ( IOException e )
        {
            if ( !cancelled )
            {
                onError.onError( ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.GENERAL_IO_ERROR ) );
            }
        }
    }

    /**
     * Imports each reference in list order through importFile. The callbacks are wrapped so each
     * completion or error carries its own reference. One file's failure does not stop the files
     * after it.
     */
    @Override
    public void importFiles(List<FileReference> fileList, String destFolder, CollisionOption collisionOption, OnFileCompletion onFileCompletion, OnFileError onFileError, ProgressCallback progressCallback)
    {
        cancelled = false;
        if ( !ensureStorageReady() )
        {
            onFileError.onFileError( null, ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY ) );
        }
        for ( FileReference fileRef : fileList )
        {
            // Checked before each file because every importFile call clears the flag again. A
            // cancel during one file leaves the flag set until this check ends the batch.
            if ( cancelled )
            {
                return;
            }
            importFile( fileRef, destFolder, collisionOption, () -> onFileCompletion.onFileCompletion( fileRef ),
                    (error) -> onFileError.onFileError( fileRef, error ), progressCallback );
        }
    }

    /**
     * Takes effect at the next chunk boundary of a running import, or before the next file in
     * importFiles; a chunk read already under way completes first.
     */
    @Override
    public void cancelAll()
    {
        cancelled = true;
    }

    /**
     * Reads a whole device file into one byte array passed to received. Cancelling only stops
     * reading and delivery, since nothing is written to disk.
     */
    @Override
    public void importFile(FileReference file, OnReceived<byte[]> received, OnError onError, ProgressCallback progressCallback)
    {
        cancelled = false;
        if ( !ensureStorageReady() )
        {
            onError.onError( ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY ) );
            return;
        }

        try
        {
            UsbFile usbFile = locateFile( file.getLocation(), file.getPath() );
            ByteBuffer buffer = ByteBuffer.allocate( BUFFER_SIZE );

            long read = 0;
            long fileLen = usbFile.getLength();
            // ByteArrayOutputStream takes an int size, so negative lengths or lengths above
            // Integer.MAX_VALUE are rejected. The catch below reports them as GENERAL_IO_ERROR.
            if ( fileLen < 0 || fileLen > Integer.MAX_VALUE )
            {
                throw new IOException( "File too large to be imported into memory: " + fileLen );
            }
            // Sized to the whole file up front, so the stream's array never has to grow while
            // chunks are appended.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream( (int) fileLen );

            while ( read < fileLen )
            {
                if ( cancelled )
                {
                    return;
                }
                buffer.limit( (int) Math.min( buffer.capacity(), fileLen - read ) );
                usbFile.read( read, buffer );
                outputStream.write( buffer.array(), 0, buffer.limit() );
                buffer.clear();
                read += buffer.limit();
            }
            outputStream.close();

            // Checked again here, so a cancel that comes after the last chunk still suppresses
            // delivery, unlike the file-copy variant.
            if ( !cancelled )
            {
                received.onReceived( outputStream.toByteArray() );
            }
        }
        catch ( FileNotFoundException e )
        {
            if ( !cancelled )
            {
                onError.onError( ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.FILE_NOT_FOUND ) );
            }
        }
        catch ( IOException e )
        {
            if ( !cancelled )
            {
                onError.onError( ImportErrorCategory.createErrorCode( ImportErrorCategory.Errc.GENERAL_IO_ERROR ) );
            }
        }
    }

    /**
     * Name-only tests used by the listing walks. Neither looks at file contents, and a null name
     * counts as neither hidden nor JPEG.
     */
    public static class FileChecker
    {
        private static final String FILE_EXTENSION_IMAGE_IR = ".jpg";
        private static final String FILE_EXTENSION_IMAGE_IR_ALT = ".jpeg";
        private static final String HIDDEN_FILE_PREFIX = ".";

        private FileChecker()
        {
        }

        private static boolean isHiddenType(String fileName)
        {
            if ( fileName != null )
            {
                String fileNameLC = fileName.toLowerCase();
                return fileNameLC.startsWith( HIDDEN_FILE_PREFIX );
            }
            return false;
        }

        /**
         * Matches ".jpg" or ".jpeg" in any case, e.g. "IR_0001.JPG" matches but "IR_0001.jpe" does
         * not.
         */
        private static boolean isJpegType(String fileName)
        {
            if ( fileName != null )
            {
                String fileNameLC = fileName.toLowerCase();
                return fileNameLC.endsWith( FILE_EXTENSION_IMAGE_IR ) ||
                        fileNameLC.endsWith( FILE_EXTENSION_IMAGE_IR_ALT );
            }
            return false;
        }
    }
}
