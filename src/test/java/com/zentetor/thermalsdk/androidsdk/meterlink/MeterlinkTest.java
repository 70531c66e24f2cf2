/*
 * Covers the meter link layer. It checks parcelling of the classic and BLE device wrappers, set
 * equality by address, and that each MeterlinkManager discovery mode reports one start and one
 * finish. It also checks that a classic Bluetooth connection delivers the raw bytes read from its
 * socket. Device implements the library's Bluetooth device interface with a fixed name and class,
 * plus an optional platform BluetoothDevice. setUp initialises StoreManagerAndroid with the
 * application before each test. Connection callbacks and packets are collected in blocking queues
 * and awaited with a five-second timeout, so the checks hold whichever thread the callbacks arrive
 * on.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkBleTransferType;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkTransferEventListener;
import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class MeterlinkTest {
    /**
     * One address is used for every wrapper, so parcelling and equality are both checked against
     * it.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /** A meter seen by discovery: its address, and the platform device when there is one. */
    public static class Device implements FlirBluetoothDevice {
        final String address;
        /**
         * Null in the parcelling and equality tests; only the socket test passes a real platform
         * device.
         */
        final BluetoothDevice device;

        Device(String address, BluetoothDevice device) {
            this.address = address;
            this.device = device;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getName() {
            return "meter";
        }

        @Override
        public int getMajorDeviceClass() {
            return 0;
        }

        @Override
        public int getDeviceClass() {
            return 0;
        }

        @Override
        public Object getDevice() {
            return device;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the address is written, so the platform device is lost in a parcel round trip.
            dest.writeString(address);
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel source) {
                // A copy read back always has a null platform device.
                return new Device(source.readString(), null);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };
    }

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        StoreManagerAndroid.init(application);
    }

    /**
     * Calls writeToParcel directly rather than writeParcelable, so no class name is written. The
     * matching CREATOR can therefore read from position 0 after the rewind; the caller recycles
     * the parcel.
     */
    private static Parcel parcelled(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void classicDeviceIsParcelledWithItsAddress() {
        Parcel parcel = parcelled(new MeterlinkDeviceClassicBluetooth(new Device(ADDRESS, null)));
        AbstractMeterlinkDevice copy = (AbstractMeterlinkDevice) MeterlinkDeviceClassicBluetooth.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The address is the one value Device puts in the parcel, so it is what the copy must
        // keep.
        assertEquals(ADDRESS, copy.getAddress());
    }

    @Test
    public void bleDeviceIsParcelledWithItsAddress() {
        Parcel parcel = parcelled(new MeterlinkDeviceBluetoothLe(new Device(ADDRESS, null), application));
        AbstractMeterlinkDevice copy = (AbstractMeterlinkDevice) MeterlinkDeviceBluetoothLe.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(ADDRESS, copy.getAddress());
    }

    @Test
    public void devicesWithTheSameAddressAreOneSetEntry() {
        Set<AbstractMeterlinkDevice> devices = new HashSet<>();
        devices.add(new MeterlinkDeviceClassicBluetooth(new Device(ADDRESS, null)));
        devices.add(new MeterlinkDeviceClassicBluetooth(new Device(ADDRESS, null)));
        assertEquals(1, devices.size());
        // A BLE wrapper with the same address is found in a set of classic wrappers, so equals and
        // hashCode depend on the address and not on the wrapper class.
        assertTrue(devices.contains(new MeterlinkDeviceBluetoothLe(new Device(ADDRESS, null), application)));
    }

    /** Runs one discovery in the given mode and returns the events the caller heard. */
    private static List<String> run(MeterlinkManager manager, List<String> events, MeterlinkManager.DiscoveryMode mode) {
        // Clearing first gives each call only its own events, and the copy returned is unaffected
        // by the next clear.
        events.clear();
        manager.setDiscoveryMode(mode);
        manager.startDiscovery();
        // The events are copied as soon as stopDiscovery returns, so both callbacks must already
        // have run by then.
        manager.stopDiscovery();
        return new ArrayList<>(events);
    }

    @Test
    public void eachModeGivesOneStartAndOneFinishWhateverRanBefore() {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> events = new ArrayList<>();
        MeterlinkManager manager = new MeterlinkManager(application, new OnMeterlinkDiscoveryEventListener() {
            @Override
            public void onMeterlinkDiscoveryStarted() {
                events.add("started");
            }

            @Override
            public void onMeterlinkDeviceFound(AbstractMeterlinkDevice device) {
            }

            @Override
            public void onMeterlinkDiscoveryError(MeterlinkException e) {
                events.add("error");
            }

            @Override
            public void onMeterlinkDiscoveryFinished() {
                events.add("finished");
            }
        }, () -> true);
        // Each mode must report exactly "started" then "finished" with no "error"; list equality
        // checks order and count.
        List<String> once = Arrays.asList("started", "finished");
        assertEquals("AUTO", once, run(manager, events, MeterlinkManager.DiscoveryMode.AUTO));
        assertEquals("BLE after AUTO", once, run(manager, events, MeterlinkManager.DiscoveryMode.BLE));
        assertEquals("CLASSIC after AUTO", once, run(manager, events, MeterlinkManager.DiscoveryMode.CLASSIC));
        // The run order makes each mode follow a different earlier mode, so a listener or state
        // left by a previous run would show up as an extra or missing event.
        assertEquals("AUTO after CLASSIC", once, run(manager, events, MeterlinkManager.DiscoveryMode.AUTO));
    }

    @Test
    public void classicRawPacketHoldsOnlyTheBytesRead() throws Exception {
        // The default adapter is enabled, and getRemoteDevice gives a platform device for the
        // address that the meter wraps and connects to.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        MeterlinkDeviceClassicBluetooth meter = new MeterlinkDeviceClassicBluetooth(new Device(ADDRESS, bluetoothDevice));
        BlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
        BlockingQueue<String> states = new LinkedBlockingQueue<>();
        meter.setRawPacketListener(packets::add);
        meter.connect(new OnMeterlinkTransferEventListener() {
            @Override
            public void onMeterlinkConnected(AbstractMeterlinkDevice device) {
                states.add("connected");
            }

            @Override
            public void onMeterlinkDisconnected(AbstractMeterlinkDevice device) {
                states.add("disconnected");
            }

            @Override
            public void onConnectionError(MeterlinkException e) {
                states.add("error " + e.getMessage());
            }

            @Override
            public void onBleTransferInProgress(MeterlinkBleTransferType type) {
            }

            @Override
            public void onJpegImageReceived(byte[] image) {
            }

            @Override
            public void onDataReceived(SensorPoll sensorPoll) {
            }

            @Override
            public void onLogReadingReceived(DataReading dataReading) {
            }

            @Override
            public void onProgress(MeterFileType type, int current, int total) {
            }
        });
        // Waits up to five seconds for the connect callback; an error message or a timeout (null)
        // fails here.
        assertEquals("connected", states.poll(5, TimeUnit.SECONDS));
        // The socket the meter opened is read by reflection so its shadow can supply the feeder
        // that writes into the socket's input stream.
        Field socketField = MeterlinkDeviceClassicBluetooth.class.getDeclaredField("mSocket");
        socketField.setAccessible(true);
        ShadowBluetoothSocket socket = Shadow.extract((BluetoothSocket) socketField.get(meter));
        socket.getInputStreamFeeder().write(new byte[]{1, 2, 3});
        socket.getInputStreamFeeder().flush();
        // assertArrayEquals also compares length, so a packet padded out to a larger read buffer
        // fails even if it starts with 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, packets.poll(5, TimeUnit.SECONDS));
        meter.disconnect();
        // The stand-in socket's stream does not end when the socket closes, so one more byte lets a
        // read in progress return; the pipe refuses it when the reader has already stopped.
        try {
            socket.getInputStreamFeeder().write(4);
            socket.getInputStreamFeeder().flush();
        } catch (IOException readerStopped) {
        }
        // "disconnected" is awaited only after the extra byte, which lets a blocked read return.
        assertEquals("disconnected", states.poll(5, TimeUnit.SECONDS));
    }
}
