/*
 * Finds cameras that advertise a DNS-SD service on the local network, using Android's NsdManager,
 * and reports each resolved IPv4 address as an Identity to a DiscoveryEventListener.
 * discoverDevices takes a multicast lock and starts discovery, and onDiscoveryStarted then
 * launches a resolver thread. onServiceFound queues services, and the thread hands them one at a
 * time to NsdManager for resolution. The resolve listener clears resolveInProgress when each
 * answer arrives, which lets the thread take the next item. Found identities are kept in a map
 * keyed by IP address, used to skip repeated addresses and to report lost cameras. stopDiscovery,
 * or a stop or failure callback, interrupts the thread, ends discovery and releases the lock.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A Service discovery class for use on Android. Detects all accessible cameras on the
 * local network. This service in based on Android's NsdManager.
 */
public final class WifiScannerNsd implements WifiScannerWorkerInterface {

    private final static String TAG = "WifiScannerNsd";
    private final static CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;
    /**
     * Receives found, lost, finished and error events, from the NsdManager callbacks and from
     * stopDiscovery's callers.
     */
    private final DiscoveryEventListener mDiscoveryCallback;
    // Constant for the service type that
    // is used for discovering:
    private static final String SERVICE_TYPE = "_flir-ircam._tcp";
    // Holding NsdManager reference
    private NsdManager mNsdManager;
    // Holding found camera Identities, key will be IP address
    private HashMap<String, Identity> foundDevices;
    // We hold a multi-cast lock to allow NsdManager to
    // work over WiFi
    private WifiManager.MulticastLock multicastLock;
    private WifiManager wifiManager;

    /**
     * Filled by onServiceFound and by retries in onResolveFailed, and drained only by the resolver
     * thread, so a service found twice is queued twice; duplicates are dropped by IP only after
     * resolution.
     */
    private final BlockingQueue<NsdServiceInfo> requestsQueue = new LinkedBlockingDeque<>();
    /**
     * Counts FAILURE_ALREADY_ACTIVE results since discovery last started. It is reset only in
     * onDiscoveryStarted, so failures on different services and resolver restarts add up.
     */
    private int serviceResolveRetryCount;

    /**
     * Volatile because the resolver loop reads it on its own thread while discoverDevices and
     * stopDiscovery set it on the caller's thread.
     */
    private volatile boolean discoveryActive = false;
    /**
     * Set true by the resolver thread just before resolveService and set false on every exit path
     * of the resolve listener; while it stays true the loop only sleeps, so any new listener path
     * must clear it or the queue stops draining.
     */
    private volatile boolean resolveInProgress = false;
    /**
     * Read by the resolver thread at each resolve; startServiceResolver replaces it and
     * stopServiceResolver sets it to null.
     */
    private NsdManager.ResolveListener nsdManagerResolveListener;
    private Thread resolverThread;

    /**
     * Runs until discoveryActive is false or the thread is interrupted. take blocks while the queue
     * is empty. Items are only taken when no resolution is pending, because NsdManager answers an
     * overlapping resolve with FAILURE_ALREADY_ACTIVE.
     */
    private Runnable resolverRunnable = () -> {
        ThermalLog.d(TAG, "resolverRunnable: started");
        while (discoveryActive) {
            try {

                ThermalLog.d(TAG, "resolverRunnable: resolveInProgress=" + resolveInProgress);
                // While a resolution is pending the loop skips the take and only sleeps, so it
                // polls this flag every 100 ms.
                if (mNsdManager != null && !resolveInProgress) {
                    ThermalLog.d(TAG, "resolverRunnable: try to take QUEUE item");
                    // An interrupt from stopServiceResolver while blocked here throws
                    // InterruptedException and ends the loop.
                    NsdServiceInfo serviceInfo = requestsQueue.take();
                    // take hands out a queued service even after an interrupt, so a stop that came
                    // meanwhile is checked under the lock that stopServiceResolver holds.
                    synchronized (this) {
                        // On this break the taken service is discarded, and resolveInProgress
                        // stays false.
                        if (Thread.currentThread().isInterrupted()) break;
                        // Set before the request so the next loop pass doesn't take another item
                        // before the listener answers.
                        resolveInProgress = true;
                        ThermalLog.d(TAG, "resolverRunnable: request NSD service resolution");
                        mNsdManager.resolveService(serviceInfo, nsdManagerResolveListener);
                    }
                }
                // Runs on every pass, so at most one item is taken per 100 ms.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                ThermalLog.d(TAG, "resolverRunnable: interrupted");
                break;
            }
        }
        ThermalLog.d(TAG, "resolverRunnable: stopped");
    };

    /**
     * Starts nothing; both managers are used later without null checks, so they must be non-null
     * before discoverDevices.
     */
    public WifiScannerNsd(DiscoveryEventListener discoveryCallback, NsdManager nsdManager, WifiManager wifiManager) {
        super();

        mDiscoveryCallback = discoveryCallback;
        mNsdManager = nsdManager;
        foundDevices = new HashMap<>();

        this.wifiManager = wifiManager;
    }

    //<editor-fold desc="NsdManager's Discovery Listener">
    private final NsdManager.DiscoveryListener mNsdDiscoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onDiscoveryStarted(String regType) {
            ThermalLog.d(TAG, "onDiscoveryStarted()");

            // Reset per discovery session, so the retry limit in onResolveFailed counts failures
            // from this start only.
            serviceResolveRetryCount = 0;
            // The resolver starts only after NsdManager confirms discovery, not in
            // discoverDevices.
            startServiceResolver();
        }

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            // A service was found, queue it for resolution.
            if (service == null) return;
            ThermalLog.d(TAG, "onServiceFound(), serviceInfo=" + service);

            // The id is used only for logging here.
            String serviceId = generateServiceId(service);
            ThermalLog.d(TAG, "onServiceFound(), serviceId=" + serviceId);
            ThermalLog.d(TAG, "onServiceFound(), putting item to QUEUE (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
            // The deque has the default capacity of Integer.MAX_VALUE, so this offer doesn't fail
            // in practice.
            requestsQueue.offer(service);
        }

        @Override
        public void onServiceLost(NsdServiceInfo service) {
            // When the network service is no longer available.
            if (service == null) return;
            ThermalLog.d(TAG, "onServiceLost(), serviceInfo=" + service);

            String serviceId = generateServiceId(service);
            ThermalLog.d(TAG, "onServiceLost(), serviceId=" + serviceId);

            // Lost services are matched by host address, the same key onServiceResolved stores
            // under; without a host there is nothing to match.
            if (service.getHost() == null || service.getHost().getHostAddress() == null) {
                ThermalLog.e(TAG, "onServiceLost(), host or hostAddress are null, unable to continue");
                return;
            }

            String foundIP = service.getHost().getHostAddress();
            if (foundDevices.containsKey(foundIP)) {
                Identity identity = foundDevices.get(foundIP);
                ThermalLog.d(TAG, "calling onCameraLost: " + identity);
                // The listener gets the same Identity object it received in onCameraFound, and the
                // entry is removed afterwards.
                mDiscoveryCallback.onCameraLost(identity);

                foundDevices.remove(foundIP);
                printFoundDevices();
            }
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            ThermalLog.d(TAG, "onDiscoveryStopped(), serviceType: " + serviceType);

            // The resolver thread is stopped before the finished event, and the lock is released
            // last.
            stopServiceResolver();
            mDiscoveryCallback.onDiscoveryFinished(INTERFACE_TYPE);
            freeMulticastLock();
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            ThermalLog.e(TAG, "onStartDiscoveryFailed(), serviceType:" + serviceType + ", error:" + errorCode);
            // discoveryActive is still true here, so stopDiscovery runs in full and already
            // releases the lock; the freeMulticastLock below then finds null and does nothing.
            stopDiscovery();
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode("onStartDiscoveryFailed(), error:" + errorCode));
            freeMulticastLock();
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            ThermalLog.e(TAG, "onStopDiscoveryFailed(), serviceType:" + serviceType + ", error:" + errorCode);
            // When the failed stop came from stopDiscovery, discoveryActive is already false, so
            // this call returns at once.
            stopDiscovery();
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode("onStopDiscoveryFailed(), error:" + errorCode));
            freeMulticastLock();
        }
    };
    //</editor-fold>

    //<editor-fold desc="NsdManager's Resolve Listener">

    private NsdManager.ResolveListener createNsdResolveListener() {
        // A fresh instance per resolver start, created in startServiceResolver; its callbacks
        // share the outer fields.
        return new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // Even with no service info the flag is cleared, so the resolver thread can
                // continue.
                if (serviceInfo == null) {
                    resolveInProgress = false;
                    return;
                }
                String serviceId = generateServiceId(serviceInfo);
                ThermalLog.w(TAG, "onResolveFailed(), serviceId=" + serviceId + ", error=" + errorCode);

                // Only FAILURE_ALREADY_ACTIVE gets special handling; any other code is logged, the
                // service is dropped, and the flag is cleared below.
                switch (errorCode) {
                    case NsdManager.FAILURE_ALREADY_ACTIVE:
                        ThermalLog.d(TAG, "onResolveFailed(), FAILURE_ALREADY_ACTIVE retry=" + serviceResolveRetryCount);
                        // Example: first failure makes it 1, so sleep and requeue; second makes it
                        // 2, so restart the resolver; third makes it 3, so report an error and
                        // stop. Failures on different services count together.
                        serviceResolveRetryCount += 1;
                        if (serviceResolveRetryCount == 1) {
                            ThermalLog.d(TAG, "Failure for the first time, retrying...");
                            // Blocks the calling thread for half a second before requeueing; the
                            // item goes to the tail, behind other pending services.
                            internalSleep(500);
                            ThermalLog.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);
                        } else if (serviceResolveRetryCount == 2) {
                            // We received 'Failure already active', on the first retry as well.
                            // Restart the service resolver with small sleeps in between, then queue the item again.
                            ThermalLog.d(TAG, "Failure for the second time, restart service resolver...");
                            internalSleep(200);
                            // Interrupts the old thread, which is sleeping because
                            // resolveInProgress is still true, and drops the old listener.
                            stopServiceResolver();
                            internalSleep(400);
                            // Builds a new listener and thread; the new thread waits until the
                            // flag is cleared below before taking the requeued item.
                            startServiceResolver();
                            internalSleep(400);

                            ThermalLog.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);
                        } else {
                            ThermalLog.d(TAG, "Failure for too many times, can't do anything more...");
                            // The error is reported before stopping; stopDiscovery then ends the
                            // resolver and discovery and releases the lock.
                            mDiscoveryCallback.onDiscoveryError(CommunicationInterface.NETWORK, DiscoveryErrorCode.INTERNAL_ERROR.toErrorCode());
                            stopDiscovery();
                        }
                        break;
                }
                // Every branch, including the restart, reaches this, so the resolver thread can
                // move on.
                resolveInProgress = false;
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                if (serviceInfo == null) {
                    resolveInProgress = false;
                    return;
                }

                String serviceId = generateServiceId(serviceInfo);
                ThermalLog.d(TAG, "onServiceResolved(), serviceId=" + serviceId);

                // Logs the map as it was before this service is handled.
                printFoundDevices();

                if (serviceInfo.getHost() == null || serviceInfo.getHost().getHostAddress() == null) {
                    ThermalLog.e(TAG, "onServiceResolved(), host or hostAddress are null, unable to continue");
                    resolveInProgress = false;
                    return;
                }

                String ipAddress = serviceInfo.getHost().getHostAddress();
                ThermalLog.d(TAG, "onServiceResolved(), IP=" + ipAddress);
                if (!verifyIp(ipAddress)) {
                    ThermalLog.d(TAG, "onServiceResolved(), IPv6 (not supported) or invalid IP, skipping it," + ipAddress);
                    resolveInProgress = false;
                    return;
                }
                // A second service at an address already in the map keeps the first Identity; no
                // new event is sent.
                if (foundDevices.containsKey(ipAddress)) {
                    ThermalLog.d(TAG, "onServiceResolved(), same IP already exists in found devices list. Ignoring.");
                    resolveInProgress = false;
                    return;
                }
                AdapterInfo adapterInfo = new AdapterInfo.Builder().isWireless(true).build();
                IpSettings ipSettings = new IpSettings.Builder().ipAddress(ipAddress).adapterInfo(adapterInfo).isValid(true).build();
                String cameraName = serviceInfo.getServiceName() + "@" + ipAddress;
                Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, cameraName, ipSettings);

                ThermalLog.d(TAG, "onServiceResolved(), adding found Identity:" + identity);
                // Stored before the callback, so onServiceLost can find this address.
                foundDevices.put(ipAddress, identity);
                mDiscoveryCallback.onCameraFound(identity);

                printFoundDevices();
                resolveInProgress = false;
            }

            private boolean verifyIp(String ipAddressStr) {
                InetAddress ipv6Address = null;
                InetAddress ipv4Address = null;

                try {
                    ipv6Address = Inet6Address.getByName(ipAddressStr);
                } catch (UnknownHostException e) {
                }

                try {
                    ipv4Address = Inet4Address.getByName(ipAddressStr);
                } catch (UnknownHostException e) {
                }

                if (ipv6Address instanceof Inet6Address) {
                    ThermalLog.d(TAG, "found a IPv6 during Bonjour scan, we don't support IPv6, ignoring ip:" + ipAddressStr);
                    return false;
                }
                if (ipv4Address instanceof Inet4Address) {
                    ThermalLog.d(TAG, "found a IPv4 during Bonjour scan:" + ipAddressStr);
                    return true;
                }

                ThermalLog.e(TAG, "failed to parse either a IPv4 or IPv6 for address:" + ipAddressStr);
                return false;
            }
        };
    }


    //</editor-fold>

    //<editor-fold desc="Internal helpers">

    private synchronized void acquireMulticastLock() {
        // A reference-counted lock needs one release per acquire; freeMulticastLock releases once
        // and then drops the reference.
        multicastLock = wifiManager.createMulticastLock("WifiScannerNsd_multicastLock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    private synchronized void freeMulticastLock() {
        if (multicastLock != null) {
            // Both stopDiscovery and onDiscoveryStopped can reach here; the null check makes the
            // later call do nothing.
            multicastLock.release();
            // let's get rid of it.
            multicastLock = null;
        }
    }

    private String generateServiceId(NsdServiceInfo serviceInfo) {
        // Service name and type joined by "_"; used only in log messages.
        return serviceInfo.getServiceName() + "_" + serviceInfo.getServiceType();
    }

    private void internalSleep(final long milliSec) {
        try {
            // An interrupt ends the sleep early and is not passed on; the thread's interrupt
            // status stays cleared.
            Thread.sleep(milliSec);
        } catch (InterruptedException e) {
        }
    }

    private void printFoundDevices() {
        ThermalLog.d(TAG, "FOUND DEVICES: " + foundDevices.size());
        int i = 0;
        for (Identity identity : foundDevices.values()) {
            // Indexes start at 0 and follow HashMap iteration order, which can change between
            // prints.
            ThermalLog.d(TAG, i++ + ": " + identity);
        }
    }

    private void startServiceResolver() {
        ThermalLog.d(TAG, ">> startServiceResolver()");

        // Each start gets a fresh listener.
        nsdManagerResolveListener = createNsdResolveListener();

        // The listener is assigned before the thread starts, so its first resolve uses the new
        // listener.
        resolverThread = new Thread(resolverRunnable);
        resolverThread.start();

        ThermalLog.d(TAG, "<< startServiceResolver()");
    }

    private synchronized void stopServiceResolver() {
        ThermalLog.d(TAG, ">> stopServiceResolver()");

        // Interrupting ends the thread from take or sleep, or before its next resolve. The listener
        // reference is dropped with the thread.
        if (resolverThread != null) {
            ThermalLog.d(TAG, "stopServiceResolver(): call resolverThread.interrupt()");
            // The thread exits from take or sleep, or at the check under this lock before its next
            // resolve.
            resolverThread.interrupt();
            resolverThread = null;

            nsdManagerResolveListener = null;
        }

        ThermalLog.d(TAG, "<< stopServiceResolver()");
    }
    //</editor-fold>

    //<editor-fold desc="Zeroconf Scanner">
    @Override
    public void discoverDevices() {
        ThermalLog.d(TAG, ">> discoverDevices()");
        acquireMulticastLock();

        // Set before discoverServices so the resolver thread started from onDiscoveryStarted sees
        // it true and keeps running.
        discoveryActive = true;

        // Cleared so cameras from an earlier run are reported as found again.
        foundDevices.clear();
        // method continues in 'onDiscoveryStarted' callback from NsdManager
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);
        ThermalLog.d(TAG, "<< discoverDevices()");
    }


    /**
     * Discovery is driven by NsdManager callbacks, so there is nothing to poll.
     */
    @Override
    public void poll() {

    }

    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");
        if (!discoveryActive) {
            ThermalLog.d(TAG, "Ignore stop() while discoveryActive == false");
            return;
        }
        // Cleared first, so a repeated stop returns at the guard above.
        discoveryActive = false;

        stopServiceResolver();

        try {
            // NsdManager throws IllegalArgumentException for a listener it doesn't hold as
            // registered; the error is printed and the lock is still released below.
            mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        freeMulticastLock();
        ThermalLog.d(TAG, "<< stop()");
    }
    //</editor-fold>
}
