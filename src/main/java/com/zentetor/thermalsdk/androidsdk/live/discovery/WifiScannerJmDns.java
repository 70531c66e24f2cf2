/*
 * Discovers network cameras on Wi-Fi by browsing one mDNS (Bonjour) service type with JmDNS.
 * discoverDevices takes a Wi-Fi multicast lock, turns the WifiInfo integer address into an
 * InetAddress, starts JmDNS on it and registers the listener. That listener turns each resolved
 * service into an Identity named "service@ip", keeps it in foundDevices and reports it found; a
 * removed service gets the same Identity rebuilt, dropped from the list and reported lost. A
 * private ping pass can also report listed devices lost when they stop answering. The volatile
 * discoveryActive flag gates pinging, and stopDiscovery clears it before releasing JmDNS and the
 * lock.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.annotation.SuppressLint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of WifiScanner based on the JmDNS library.
 */
@Deprecated
@SuppressLint("MissingPermission")
public final class WifiScannerJmDns implements WifiScannerWorkerInterface {

    private static final String TAG = WifiScannerJmDns.class.getSimpleName();

    /**
     * Browsed service type; cleanupJmDns removes the listener under this same key, so both must
     * match.
     */
    private static final String TYPE = "_flir-ircam._tcp.local.";
    /**
     * Host name JmDNS announces for this device.
     */
    private static final String ANDROID_DEVICE_TAG = "Android";
    /**
     * Poll interval in ms while waiting for ping; with the 50 tries in ping this caps one wait at
     * about 5 s.
     */
    private static final int PING_PROCESS_SLEEP_TIME = 100;
    private static final String COMMAND_PING = "ping -c ";
    /**
     * Used for every Identity built here and every error reported.
     */
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;
    @NonNull
    private final DiscoveryEventListener mDiscoveryCallback;

    private final WifiManager mWifiManager;
    /**
     * Set by handleBonjour and nulled by cleanupJmDns after release.
     */
    private WifiManager.MulticastLock mMulticastLock;
    @NonNull
    private List<Identity> foundDevices;
    /**
     * Null until handleBonjour creates it and again after cleanup.
     */
    private JmDNS mJmdns;


    /**
     * Class Constructor
     *
     * @param deviceDiscoveryCallback - A reference to the discovery callback.
     * @param wifiManager             - WifiManager used to obtain the local address and the multicast lock
     *
     */
    public WifiScannerJmDns(@NonNull DiscoveryEventListener deviceDiscoveryCallback, WifiManager wifiManager) {
        mDiscoveryCallback = deviceDiscoveryCallback;
        mWifiManager = wifiManager;
        // stopDiscovery never clears this list, so entries survive a stop and restart.
        foundDevices = new ArrayList<>();
    }

    /**
     * Cleans internal variable of JmDNS
     */
    private void cleanupJmDns() {
        // Each resource is nulled after release, so repeated calls, or a call when discovery never
        // started, do nothing further.
        if (mJmdns != null) {
            // The listener is detached first so no more resolved or removed events arrive during
            // shutdown.
            mJmdns.removeServiceListener(TYPE, mNetworkServiceListener);
            mJmdns.unregisterAllServices();
            try {
                // A close failure is ignored so the multicast lock below is still released.
                mJmdns.close();
            } catch (IOException ignored) {
            }

            mJmdns = null;
        }
        // Checked separately because handleBonjour can acquire the lock and then fail before JmDNS
        // exists.
        if (mMulticastLock != null) {
            mMulticastLock.release();
            mMulticastLock = null;
        }
    }

    @SuppressLint("DefaultLocale")
    private InetAddress getLocalIpAddress() throws UnknownHostException {
        final WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
        // The int holds the IPv4 address with its first octet in the low byte: 0x0500A8C0 gives
        // bytes 0xC0, 0xA8, 0x00, 0x05, i.e. 192.168.0.5. Without a connection it is 0, giving
        // 0.0.0.0.
        final int ipAddr = connectionInfo.getIpAddress();
        final byte[] byteaddr = new byte[]{
                (byte) (ipAddr & 0xff),
                (byte) (ipAddr >> 8 & 0xff),
                (byte) (ipAddr >> 16 & 0xff),
                (byte) (ipAddr >> 24 & 0xff)};
        InetAddress addr = InetAddress.getByAddress(byteaddr);
        // getHostName may do a reverse DNS lookup, so this log line can take time.
        ThermalLog.d(TAG, String.format("getLocalIpAddress: found intaddr=%d, addr=%s, hostname = %s", ipAddr, addr.toString(), addr.getHostName()));
        return addr;
    }


    private void handleBonjour() throws IOException {
        ThermalLog.d(TAG, "handleBonjour()");
        // Multicast packets must reach the app for mDNS replies; the lock is reference-counted, so
        // each acquire needs a matching release.
        mMulticastLock = mWifiManager.createMulticastLock(WifiScannerJmDns.class.getName());
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();
        // The lock is held before this step; if the address lookup or JmDNS creation throws, it
        // stays held until stopDiscovery runs cleanupJmDns.
        final InetAddress networkAddress = getLocalIpAddress();
        mJmdns = JmDNS.create(networkAddress, ANDROID_DEVICE_TAG);
        // Services that match TYPE now reach mNetworkServiceListener.
        mJmdns.addServiceListener(TYPE, mNetworkServiceListener);
    }

    /**
     * Implements the execution of ping os command
     *
     * @param address - flir camera network address
     * @param count   the number of pings for the given address
     * @return the exit code for the given command
     * -1 - discovery is not active, the process cannot be created or it did not finish in time
     * 0 - server is up and running
     */
    private int ping(String address, int count) {
        // Stopped discovery short-circuits to -1 without starting a process.
        if (!discoveryActive) {
            return -1;
        }
        int exitCode = -1;
        Process process = null;
        // Decremented once per poll; with 100 ms sleeps the loop gives up after about 4.9 s.
        int maxTries = 50;


        final Runtime runtime = Runtime.getRuntime();
        try {
            process = runtime.exec(COMMAND_PING + count + " " + address);
            while (exitCode == -1) {
                try {
                    // exitValue throws while ping still runs; the exception is ignored and the
                    // loop polls again. Any real exit code other than -1 ends the loop.
                    exitCode = process.exitValue();
                } catch (Exception ignored) {
                }
                if (!discoveryActive || --maxTries <= 0) {
                    break;
                }
                sleep(PING_PROCESS_SLEEP_TIME);
            }
        } catch (final Exception e) {
            ThermalLog.w(TAG, "Cannot create PING process");
        } finally {
            if (process != null) {
                // Destroying the process also kills a ping still running after a timeout or stop.
                process.destroy();
            }
        }
        // Carries ping's own exit code when it finished (0 when a reply came); -1 means stopped,
        // timed out or not started.
        return exitCode;
    }

    /**
     * Executes ping command on all available devices
     * after the ping finished for devices
     * which doesn't response:
     * removes them from list
     * reports them as lost
     */
    private void pingAvailableDevices() {

        // Nothing to check, so no callbacks fire.
        if (foundDevices.isEmpty()) {
            return;
        }
        ArrayList<Identity> lostDevices = new ArrayList<>();

        for (Identity device : foundDevices) {
            // Once discovery stops mid-loop, the remaining devices are skipped and none of them
            // are reported lost.
            if(discoveryActive) {
                // A device without an address cannot be pinged and is counted lost right away.
                if(device.ipSettings != null && device.ipSettings.ipAddress != null) {
                    String address = device.ipSettings.ipAddress;
                        int pingStatusCode = ping(address, 1);
                        // A negative result gets one retry after 300 ms before the device counts
                        // as lost.
                        if (pingStatusCode < 0) {
                            ThermalLog.d(TAG, "device doesn't response for ping (1): "+ device.ipSettings.ipAddress);
                            sleep(300);
                            pingStatusCode = ping( device.ipSettings.ipAddress, 1);
                            ThermalLog.d(TAG, "device doesn't response for ping (2): "+ device.ipSettings.ipAddress);
                        }
                        if(pingStatusCode < 0) {
                            lostDevices.add(device);
                        }
                } else {
                    lostDevices.add(device);
                }
            }
        }

        // Lost devices are collected first and removed after the loop, since removing from
        // foundDevices inside its for-each would throw ConcurrentModificationException.
        if (!lostDevices.isEmpty()) {
            for (Identity device : lostDevices) {
                mDiscoveryCallback.onCameraLost(device);
            }

            foundDevices.removeAll(lostDevices);
        }
    }

    private void sleep(int sleepTime) {
        // An interrupt is swallowed and clears the thread's interrupted status, so callers keep
        // going as if the sleep finished.
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ignored) {
        }
    }

    private final ServiceListener mNetworkServiceListener = new ServiceListener() {
        /**
         * Inbound message telling us a service of the type we are looking for exists on some address.
         * Now we just need to retrieve its details.
         */
        @Override
        public void serviceAdded(ServiceEvent event) {
            // Only asks for details; the address arrives later through serviceResolved. The true
            // argument makes the request persistent.
            mJmdns.requestServiceInfo(event.getType(), event.getName(), true);

        }

        /**
         * Called when a service has been removed (camera has disappeared).
         */
        @Override
        public void serviceRemoved(ServiceEvent event) {
            ServiceInfo serviceInfo = event.getInfo();
            // Both arrays must be non-empty; only the first entry of getInetAddresses() supplies the address.
            boolean validAddress = serviceInfo.getHostAddresses() != null && serviceInfo.getHostAddresses().length > 0 && serviceInfo.getInetAddresses() != null && serviceInfo.getInetAddresses().length > 0;
            if (validAddress) {
                String ipAddress = serviceInfo.getInetAddresses()[0].getHostAddress();

                ThermalLog.d(TAG, "serviceRemoved() -> Read CameraInformation for device at IP=" + ipAddress);
                final AdapterInfo androidAdapter = new AdapterInfo.Builder()
                        .isWireless(true)
                        .build();

                IpSettings ipSettings = new IpSettings.Builder()
                        .ipAddress(ipAddress)
                        .adapterInfo(androidAdapter)
                        .build();
                String identifier = serviceInfo.getName() + "@" + ipAddress;
                final Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, identifier, ipSettings);

                ThermalLog.d(TAG, "serviceRemoved() Bonjour device -> Identity:" + identity);
                foundDevices.remove(identity);
                // Fired even if the list held no matching entry.
                mDiscoveryCallback.onCameraLost(identity);
            }
        }

        /**
         * Called when a service was resolved, that means we have some correct service details available.
         */
        @Override
        public void serviceResolved(ServiceEvent event) {
            ThermalLog.d(TAG, "serviceResolved, found a Bonjour device with name:" + event.getName());
            ServiceInfo serviceInfo = event.getInfo();
            boolean validAddress = serviceInfo.getHostAddresses() != null && serviceInfo.getHostAddresses().length > 0 && serviceInfo.getInetAddresses() != null && serviceInfo.getInetAddresses().length > 0;
            if (validAddress) {
                String ipAddress = serviceInfo.getInetAddresses()[0].getHostAddress();

                final AdapterInfo androidAdapter = new AdapterInfo.Builder()
                        .isWireless(true)
                        .build();

                IpSettings ipSettings = new IpSettings.Builder()
                        .ipAddress(ipAddress)
                        .adapterInfo(androidAdapter)
                        .build();
                String identifier = serviceInfo.getName() + "@" + ipAddress;
                final Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, identifier, ipSettings);

                ThermalLog.d(TAG, "serviceResolved() Bonjour device -> Identity:" + identity);
                // Resolving the same service twice adds it twice; ArrayList.remove in
                // serviceRemoved drops only the first copy.
                foundDevices.add(identity);
                mDiscoveryCallback.onCameraFound(identity);
            } else {
                // No callback fires for such a device.
                ThermalLog.w(TAG, "Found a device with bad IP settings:" + event.getDNS());
            }
        }
    };

    @Override
    public void discoverDevices() {
        ThermalLog.d(TAG, ">> discoverDevices()");

        try {
            handleBonjour();
            // Set only after setup succeeds; each catch below reports the error and leaves it
            // false.
            discoveryActive = true;
        } catch (UnsupportedOperationException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.INVALID_NETWORK));
            discoveryActive = false;
            ThermalLog.d(TAG, "Exception: " + e.getMessage());

        } catch (UnknownHostException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
            discoveryActive = false;
            ThermalLog.d(TAG, "Exception: " + e.getMessage());

        } catch (IOException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
            discoveryActive = false;
            ThermalLog.d(TAG, "Exception: " + e.getMessage());

        }
        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    private volatile boolean discoveryActive;

    @Override
    public void poll() {
        if (discoveryActive) {
            ThermalLog.d(TAG, ">> poll()");
            ThermalLog.d(TAG, "<< poll()");
        }
    }

    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");
        // Cleared before cleanup so any running ping loop stops at its next check.
        discoveryActive = false;
        // Clean internal variables of the Bonjour framework
        cleanupJmDns();
        ThermalLog.d(TAG, "<< stop()");
    }
}
