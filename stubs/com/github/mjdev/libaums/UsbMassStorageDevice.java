// Stand-in for the USB mass-storage library's device class (no registry serves the library):
// only the members UsbAndroidImporter calls. It opens the device and claims its interface; it
// reads no partition table, so it reports no partitions.
package com.github.mjdev.libaums;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.partition.Partition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UsbMassStorageDevice {

    public static final String TAG = UsbMassStorageDevice.class.getSimpleName();

    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private final UsbInterface usbInterface;
    private final List<Partition> partitions = new ArrayList<>();

    public UsbMassStorageDevice(UsbManager usbManager, UsbDevice usbDevice, UsbInterface usbInterface,
                                UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        this.usbInterface = usbInterface;
    }

    /**
     * Opens the device and claims its mass-storage interface.
     */
    public void init() throws IOException {
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            throw new IOException("Cannot open " + usbDevice.getDeviceName());
        }
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            throw new IOException("Cannot claim the interface of " + usbDevice.getDeviceName());
        }
    }

    public List<Partition> getPartitions() {
        return partitions;
    }
}
