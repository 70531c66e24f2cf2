/*
 * A process-wide scanner for cameras on the network. scan checks permissions, stops any running
 * worker and checks that Wi-Fi is on and joined to a network. It then starts a WifiScannerNsd
 * worker that reports to the listener. poll and stop act only on the current worker, and stop
 * drops it, so polling does nothing until the next scan.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

/**
 * Scans the Wi-Fi network for cameras through {@link WifiScannerNsd}. All network lookups share
 * one instance.
 */
@SuppressLint("MissingPermission")
public final class WifiScanner implements CameraScanner {

    /**
     * Made by the first getInstance call. Later calls return it and ignore their context.
     */
    private static WifiScanner mInstance;

    private final Context mContext;
    private WifiScannerWorkerInterface mWorker;

    private WifiScanner(Context context) {
        // The application context is kept, so the static instance does not hold on to the calling
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized WifiScanner getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WifiScanner(context);
        }
        return mInstance;
    }

    /**
     * Throws SecurityException without the network permissions; reports an error when Wi-Fi is
     * not connected. A scan in progress is stopped first.
     */
    @Override
    public void scan(DiscoveryEventListener listener) {
        PermissionHandler.checkWifiPermissions(mContext);
        // Ends any earlier pass so at most one worker runs. If the Wi-Fi check below fails, no
        // worker remains.
        stop();
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // A network id of -1 means Wi-Fi is on but joined to no network. In that case the listener
        // gets NO_NETWORK_CONNECTION_AVAILABLE and NSD discovery is not started.
        if (wifiManager == null || !wifiManager.isWifiEnabled() || wifiManager.getConnectionInfo().getNetworkId() == -1) {
            listener.onDiscoveryError(CommunicationInterface.NETWORK, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.NO_NETWORK_CONNECTION_AVAILABLE));
            return;
        }
        NsdManager nsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);
        mWorker = new WifiScannerNsd(listener, nsdManager, wifiManager);
        mWorker.discoverDevices();
    }

    @Override
    public void poll() {
        if (mWorker != null) {
            mWorker.poll();
        }
    }

    @Override
    public void stop() {
        if (mWorker != null) {
            mWorker.stopDiscovery();
            // Clearing the worker makes a repeated stop, or a poll after stop, do nothing.
            mWorker = null;
        }
    }

    @Override
    public void close() {
        // Does no more than stop; the singleton remains and can scan again.
        stop();
    }
}
