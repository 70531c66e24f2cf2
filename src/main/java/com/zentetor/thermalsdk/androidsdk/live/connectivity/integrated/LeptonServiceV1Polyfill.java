/*
 * Talks to a thermal camera system service over raw Binder transactions, standing in for a typed
 * service interface. tryGetService looks the service up by name through the hidden ServiceManager
 * class and returns an instance bound to that binder and its matching interface token. Every call
 * then writes the token, sends one numbered transaction and reads the reply, recycling both
 * parcels in finally. Lifecycle calls switch streaming on and off, frame and register calls pass
 * data through, and calibration moves through a temporary file in the app's external files
 * directory.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class LeptonServiceV1Polyfill {
    private final String interfaceToken;
    private final IBinder binder;
    private final Context context;

    /**
     * Local selectors for setPower; only the transaction codes below are sent to the service.
     */
    private static final int LEPTON_POWER_OFF = 0;
    private static final int LEPTON_POWER_ON = 1;
    /**
     * Transaction codes passed to binder.transact; the service side gives them their meaning.
     */
    private static final int IOCTL_READ_FRAME = 7;
    private static final int IOCTL_GET_FRAME_STATUS = 8;
    private static final int WRITE_I2C_CMD = 3;
    private static final int READ_I2C_CMD = 4;
    private static final int WRITE_CALIBRATION = 5;
    private static final int READ_CALIBRATION = 6;
    private static final int IOCTL_START_SPI = 9;
    private static final int IOCTL_STOP_SPI = 10;

    /**
     * Reused across readFrame calls and allocated from the first reply.
     */
    private byte[] frameBuffer;

    public LeptonServiceV1Polyfill(Context context, IBinder binder, String interfaceToken) {
        this.context = context;
        this.binder = binder;
        this.interfaceToken = interfaceToken;
    }

    /**
     * Asks the service to write its stored calibration to path; the path goes as default-charset
     * bytes followed by a separate zero byte, and readException rethrows any exception the service
     * reported.
     */
    private void copyCalibration(String path) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeByteArray(path.getBytes());
            data.writeByte((byte) 0);
            binder.transact(READ_CALIBRATION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Returns the app's external files directory with a trailing slash, or null when there is no
     * context or no such directory, which the calibration methods treat as no storage available.
     */
    private static String getCameraFilesPath(Context context) {
        if (context == null) return null;
        if (context.getExternalFilesDir(null) == null) return null;
        return context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /**
     * Mirror of copyCalibration: the service reads calibration from path and stores it.
     */
    private void saveCalibration(String path) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeByteArray(path.getBytes());
            data.writeByte((byte) 0);
            binder.transact(WRITE_CALIBRATION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private int setPower(int power) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            // ON starts SPI and OFF stops it; any other value sends no transaction. The result is
            // 0 whenever no exception is thrown.
            if (power == LEPTON_POWER_ON) {
                binder.transact(IOCTL_START_SPI, data, reply, 0);
            }
            if (power == LEPTON_POWER_OFF) {
                binder.transact(IOCTL_STOP_SPI, data, reply, 0);
            }
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return 0;
    }

    // Gets the appropriate thermal camera service. Returns null if not present
    @SuppressLint("PrivateApi")
    public static LeptonServiceV1Polyfill tryGetService(Context context) {
        String interfaceToken = "ThermalCameraService";
        IBinder binder = null;
        try {
            // getService may or may not throw if the service is not present.
            // Figure out which one exists (if any)
            Method getServiceMethod;
            // Prefers getServiceOrThrow where it exists and falls back to getService; either is
            // invoked statically with the service name.
            try {
                getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getServiceOrThrow", String.class);
            } catch (NoSuchMethodException e) {
                getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            }
            binder = (IBinder) getServiceMethod.invoke(null, "ThermalCameraService");
            // If the first name is not registered, the second is tried; the interface token is set
            // to the name looked up so transactions carry the matching descriptor.
            if (binder == null) {
                interfaceToken = "LeptonCameraService";
                binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);
            }
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException ignored) {
        }

        // Any reflection failure leaves binder null, so the caller gets null rather than an
        // exception.
        if (binder == null) return null;

        return new LeptonServiceV1Polyfill(context, binder, interfaceToken);
    }

    public int getFrameStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            binder.transact(IOCTL_GET_FRAME_STATUS, data, reply, 0);
            // Status is read directly as an int; unlike the calibration calls, no exception header
            // is read first.
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public String getModelId() {
        return Build.MODEL;
    }

    public int getVisCamId() {
        String model = Build.MODEL;
        // Returns visual camera id 2 when the model or manufacturer matches one of these patterns,
        // otherwise 0.
        boolean validCam = model.contains("BV9") || (model.startsWith("Armor") && model.endsWith("9")) || Build.MANUFACTURER.equals("alps");
        return validCam ? 2 : 0;
    }

    public byte[] i2cRead(int registerAddr, int dataLen) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            // The register address is sent as a single 16-bit char plus a terminating NUL.
            data.writeString(Character.toString((char) registerAddr) + '\0');
            data.writeInt(dataLen);
            binder.transact(READ_I2C_CMD, data, reply, 0);
            // The reply starts with the number of 16-bit words read; a count other than dataLen
            // returns null.
            int wordCount = reply.readInt();
            if (wordCount != dataLen) return null;
            byte[] registerData = new byte[dataLen << 1];
            // Each reply int carries two words, low byte first. For dataLen 3 the array has 6
            // bytes: i=0 fills bytes 0-3, i=4 fills bytes 4-5, and the guard skips the upper half
            // because 6 is not below 6.
            for (int i = 0; i < wordCount << 1; i += 4) {
                int word = reply.readInt();
                registerData[i] = (byte) (word & 0xFF);
                registerData[i + 1] = (byte) ((word >> 8) & 0xFF);
                if (i + 2 < (dataLen << 1)) {
                    registerData[i + 2] = (byte) ((word >> 16) & 0xFF);
                    registerData[i + 3] = (byte) ((word >> 24) & 0xFF);
                }
            }
            return registerData;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int i2cWrite(int writeAddr, byte[] dataBuf) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeString(Character.toString((char) writeAddr) + '\0');
            StringBuilder buffer = new StringBuilder();
            // Packs byte pairs little-endian into chars, so bytes 0x34,0x12 become 0x1234; an odd
            // trailing byte is left out and the sent word count is length/2.
            for (int i = 0; i < dataBuf.length / 2; i++) {
                buffer.append((char) ((dataBuf[i * 2] & 0xFF) | ((dataBuf[i * 2 + 1]) << 8)));
            }
            data.writeString(buffer.toString());
            data.writeInt(dataBuf.length/2);
            binder.transact(WRITE_I2C_CMD, data, reply, 0);
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * callback and tag are not used; opening only powers on streaming.
     */
    public int open(IBinder callback, String tag) throws RemoteException {
        return setPower(LEPTON_POWER_ON);
    }

    public byte[] readCalibrationData() throws RemoteException, IOException {
        String filesPath = getCameraFilesPath(context);
        if (filesPath == null) return null;

        // The service writes the file, it is read back in full, and it is deleted in finally even
        // when reading fails.
        String calibrationFilePath = filesPath + "cf.zip";
        copyCalibration(calibrationFilePath);
        try {
            return Files.readAllBytes(Paths.get(calibrationFilePath));
        } finally {
            new File(calibrationFilePath).delete();
        }
    }

    public byte[] readFrame() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            binder.transact(IOCTL_READ_FRAME, data, reply, 0);
            // The first frame allocates the array from the reply and later frames are read into
            // it, so they must have the same length; callers receive the same array each time,
            // overwritten by the next call.
            if (frameBuffer == null) {
                frameBuffer = reply.createByteArray();
            } else {
                reply.readByteArray(frameBuffer);
            }
            return frameBuffer;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public void release() throws RemoteException {
        int result = setPower(LEPTON_POWER_OFF);
        if (result != 0) {
            throw new RemoteException("Power off lepton failed");
        }
    }

    public int writeCalibrationData(byte[] calibrationData) throws RemoteException, IOException {
        String filesPath = getCameraFilesPath(context);
        if (filesPath == null) return -1;

        // Writes the data to a temporary file for the service to read, then deletes it whether or
        // not the transaction succeeds; -1 means there is no external files directory.
        String calibrationFilePath = filesPath + "cf.zip";
        Files.write(Paths.get(calibrationFilePath), calibrationData);
        try {
            saveCalibration(calibrationFilePath);
        } finally {
            new File(calibrationFilePath).delete();
        }
        return 0;
    }
}
