/*
 * Drives one thermal camera connection from an activity and shows its state in fragments and
 * status text. onCreate checks the layout, builds the CameraHandler and PermissionHelper, then
 * calls initThermalSdk, which either initializes the SDK and shows the disconnected fragment or
 * asks for permissions and runs again when request 1017 is granted. startScan feeds
 * DiscoveryEventListener, which adds each found identity to cameraHandler and connects once a real
 * identity exists. connectToCamera keeps connectedIdentity as a one-connection guard and starts
 * ConnectTask on a new thread, asking for USB permission first when needed; disconnect, onStop and
 * ConnectionStatusListener clear the guard. onResume reconnects and builds a fresh PipeDetector,
 * onPause pauses it, and all user messages go through messenger.
 */
package com.drarivan.pipetracker.ui.welrera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbPermissionHandler;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.google.android.material.snackbar.Snackbar;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.drarivan.pipetracker.ui.sampleimages.SampleImagesActivity;

import app.vision.loader.NativeLoader;
import app.detection.PipeDetector;
import app.layout.EditorLayoutBinding;
import app.welrera.CameraHandler;
import app.welrera.ConnectTask;
import app.welrera.ConnectionViewModel;
import app.welrera.DisconnectTask;
import app.welrera.DisconnectUiTask;
import app.welrera.WelreRaConnectedFragment;
import app.welrera.WelreRaDisconnectedFragment;
import app.welrera.FramePair;
import app.welrera.PreviewViewModel;
import app.tracker.core.util.permission.MessageCallback;
import app.tracker.core.util.permission.PermissionHelper;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as the detector callback and as the listener for both connection fragments;
 * registerFragment, unregisterFragment and disconnectAny have empty bodies, so those calls change
 * nothing here.
 */
public class WelreRaActivity extends AppCompatActivity implements PipeDetector.DetectorCallback, WelreRaDisconnectedFragment.DisconnectedFragmentListener,
        WelreRaConnectedFragment.ConnectedFragmentListener
{
    /**
     * A non-null value means a connection was started; connectToCamera refuses another until
     * disconnect clears it.
     */
    public Identity connectedIdentity = null;

    public static final int NO_FLAGS = 0;

    static {
        // Runs once when the class is loaded, before any instance's field initializers,
        // constructor or onCreate.
        NativeLoader.initialize();
    }

    public PreviewViewModel detectionViewModel;
    public PermissionHelper permissionHelper;
    public TextView connectionStatusText;
    public TextView discoveryStatusText;
    /**
     * Bounded to 21 elements: put blocks and offer returns false once 21 FramePair objects are
     * waiting.
     */
    public LinkedBlockingQueue<FramePair> frameQueue = new LinkedBlockingQueue<>(21);

    public UsbPermissionHandler usbPermissionHandler = new UsbPermissionHandler();
    /**
     * The USB permission result arrives here after connectToCamera has already set
     * connectedIdentity; on denial or error only a toast is shown, so the guard stays set and
     * later connects are refused until disconnect.
     */
    public UsbPermissionHandler.UsbPermissionListener usbPermissionListener = new UsbPermissionHandler.UsbPermissionListener() {
        @Override
        public void permissionGranted(Identity identity) {
            // No connection is started for an activity that is already being closed.
            if (!WelreRaActivity.this.isFinishing()) {
                new Thread(new ConnectTask(WelreRaActivity.this, identity)).start();
            }
        }

        @Override
        public void permissionDenied(Identity identity) {
            WelreRaActivity.this.messenger.showMessage("Permission was denied for identity ");
        }

        @Override
        public void error(UsbPermissionHandler.UsbPermissionListener.ErrorType errorType, Identity identity) {
            WelreRaActivity.this.messenger.showMessage("Error when asking for permission for FLIR ONE, error:" + errorType + " identity:" + identity);
        }
    };
    public View snackbarView;

    public WelreRaActivity() {
        new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                Log.w(TAG, "handleMessage" + inputMessage);

            }
        };
    }

    /**
     * Discovery is stopped before any check, so even a refused call ends a running scan. Example:
     * identity null and connectedIdentity null gives stopped discovery, the "no camera available"
     * toast and connectedIdentity still null.
     */
    public final void connectToCamera(Identity identity) {
        cameraHandler.stopDiscovery(cameraListener);
        if (connectedIdentity != null) {
            Log.d(TAG, "connect(), in *this* code sample we only support one camera connection at the time");
            messenger.showMessage("connect(), in *this* code sample we only support one camera connection at the time");
            return;
        }

        if (identity == null) {
            Log.d(TAG, "connect(), can't connect, no camera available");
            messenger.showMessage("connect(), can't connect, no camera available");
            return;
        }

        // This is set before the permission request, so a second call during the request is
        // refused. An early return below leaves it set until disconnect.
        connectedIdentity = identity;

        // Shows the identity's deviceId followed by CONNECTING in the connection status text.
        updateConnectionStatus(identity,"CONNECTING");

        // Identities that UsbPermissionHandler.isWelreRa accepts go through the USB permission
        // request; any other identity connects directly on a background thread.
        if (UsbPermissionHandler.isWelreRa(identity)) {
            if (isFinishing()) return;
            // The outcome comes back through usbPermissionListener, whose permissionGranted starts
            // the ConnectTask.
            usbPermissionHandler.requestWelreRaPermisson(identity, this, usbPermissionListener);
        } else {
            if (isFinishing()) return;
            // Camera doesn't use USB permissions, just connect.
            new Thread(new ConnectTask(this, identity)).start();
        }
    }



    /**
     * The status is written before the identity is cleared because updateConnectionStatus reads
     * it. Clearing it before the threads start lets connectToCamera accept a new camera at once.
     * While finishing, the camera still disconnects but DisconnectUiTask does not run.
     */
    public final void disconnect() {
        updateConnectionStatus(connectedIdentity,"DISCONNECTING");

        connectedIdentity = null;

        Log.d(TAG, "disconnect() called with: connectedIdentity = [" + connectedIdentity + "]");

        // The disconnect work runs on its own thread, so this method returns without waiting for
        // the camera.
        new Thread(new DisconnectTask(this)).start();
        if (isFinishing()) return;

        // Called on the UI thread, runOnUiThread runs the task at once; from any other thread it
        // posts it.
        runOnUiThread(new DisconnectUiTask(this));
    }



    /**
     * Passed to cameraHandler.startDiscovery in startScan; its callbacks switch to the UI thread
     * before touching state.
     */
    public com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener discoveryListener = new DiscoveryEventListener();

    private final String TAG = "WelreRaActivity";


    /**
     * ConnectedUiTask calls this before it posts ShowConnectedFragmentRunnable, which does the
     * fragment replace.
     */
    public void launchConnectedFragment() {
        Log.d(TAG, "launchConnectedFragment()");
    }

    /**
     * The replace is posted to the UI thread and committed with commitAllowingStateLoss, so it
     * does not throw if the state was already saved, though the change can then be lost when the
     * activity is restored.
     */
    public void showDisconnectedFragment() {
        Log.d(TAG, "launchWELRERADisconnectedFragment()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = WelreRaActivity.this.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.container, new WelreRaDisconnectedFragment());
                transaction.commitAllowingStateLoss();
            }
        });
    }
    /**
     * Volatile so a write on one thread is seen by other threads that read the flag without
     * locking.
     */
    public volatile boolean paused;
    /**
     * Within this class it is only ever set to true, in captureImage.
     */
    public volatile boolean captureRequested;

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");

        // detector is created only in onResume, so it is null if no onResume has run yet.
        if (detector != null) {
            detector.pauseRequested = true;
            detector.pause();
        }
        paused = true;
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // After onStop the guard is clear, so this reconnect proceeds; after a pause without a
        // stop, connectedIdentity may still be set and connectToCamera only shows the one-camera
        // message.
        if (cameraHandler.getRealIdentity() != null) {
            connectToCamera(cameraHandler.getRealIdentity());
        }


        paused = false;
        // A new detector replaces the one paused in onPause on every resume; the activity is
        // passed as its DetectorCallback.
        detector = new PipeDetector(this);
        detector.resume();
    }


    public PipeDetector detector;
    public String thumbnailPath;

    @Override
    public void onThumbnailClicked() {
        Log.d(TAG, "imageViewThumbnail clicked");
        // thumbnailPath must be set before a click, because new File with a null path throws
        // NullPointerException.
        if (permissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(WelreRaActivity.this, EditorActivity.class);
            intent.putExtra("uri_string",
                    Uri.fromFile(new File(thumbnailPath)).toString());
            startActivity(intent);
        } else {
            // The grant action asks with request code 707; onRequestPermissionsResult acts itself
            // only on 1017, so a 707 result reaches only
            // permissionHelper.onRequestPermissionsResult.
            Snackbar snackbar = Snackbar.make(snackbarView,
                    getString(R.string.permission_rationale_read_storage), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.grant, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, null,
                            707);
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void unregisterFragment(WelreRaConnectedFragment frag) {

    }

    @Override
    public void registerFragment(Fragment fragment) {

    }

    @Override
    public void connectEmulatorOne() {
        // Connects to the identity cameraHandler.getEmulatorIdentity returns.
        connectSimulatorOne(null);
    }

    @Override
    public void connectEmulatorTwo() {
        Log.w(TAG, "connectedIdentity: " + connectedIdentity);
        Log.w(TAG, "cameraHandler.getWelreRa(): " + cameraHandler.getRealIdentity());
        // Connects the emulated identity only while cameraHandler reports no real identity.
        if (cameraHandler.getRealIdentity() == null) {
            connectSimulatorTwo(null);
        }
    }

    @Override
    public void disconnectAny() {

    }

    @Override
    public void startDiscovery() {
        startScan();
    }

    @Override
    public void stopDiscovery() {
        stopScan();
    }

    @Override
    public void connectWelreRa() {
        // The View parameter of the overload is not read, so null is passed.
        connectWelreRa(null);
    }

    /**
     * These View overloads ignore the view and do the same as the listener methods without
     * arguments.
     */
    public void startDiscovery(View view) {
        startScan();
    }

    public void stopDiscovery(View view) {
        stopScan();
    }

    public void connectWelreRa(View view) { connectToCamera(cameraHandler.getRealIdentity()); }
    public void connectSimulatorOne(View view) { connectToCamera(cameraHandler.getEmulatorIdentity()); }
    public void connectSimulatorTwo(View view) { connectToCamera(cameraHandler.getEmulatedWelreRaIdentity()); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_flir_one, menu);
        Log.w(TAG, "onCreateOptionsMenu: " + menu);

        // The development item is disabled and hidden whenever the inflated menu contains it.
        MenuItem developmentItem = menu.findItem(R.id.menu_item_development);
        if (developmentItem != null) {
            developmentItem.setEnabled(false);
            developmentItem.setVisible(false);
        }

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_item_flir_recorded_images) {
            Intent intent = new Intent(this, SampleImagesActivity.class);
            startActivity(intent);
            return true;
        }

        // The connect cases return true, so the fragment's menu handler does not connect a second
        // time; the other cases break and still reach super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case R.id.start_discovery:
                startScan();
                break;
            case R.id.stop_discovery:
                stopScan();
                break;
            case R.id.connect_flir_one:
                connectToCamera(cameraHandler.getRealIdentity());
                return true;
            case R.id.connect_s1:
                connectToCamera(cameraHandler.getEmulatorIdentity());
                return true;
            case R.id.connect_s2:
                connectToCamera(cameraHandler.getEmulatedWelreRaIdentity());
                return true;
            // Same steps as menu_item_disconnect below, but this case breaks, so
            // super.onOptionsItemSelected also runs.
            case R.id.disconnect_any:
                disconnect();
                showDisconnectedFragment();
                break;
            default:
                break;
        }

        // Checked after the switch; it disconnects, shows the disconnected fragment and returns
        // true without calling super.
        if (item.getItemId() == R.id.menu_item_disconnect) {
            Log.d(TAG, "item: " + item);
            disconnect();
            showDisconnectedFragment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created in onCreate; onResume, startScan, stopScan and the connect methods dereference it,
     * so they depend on onCreate having finished.
     */
    public CameraHandler cameraHandler;

    /**
     * Updates the connection status when the camera disconnects
     */
    private class ConnectionStatusListener implements com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener {

        @Override
        public void onDisconnected(ErrorCode errorCode) {
            Log.d(TAG, "onDisconnected errorCode:" + errorCode);

            // runOnUiThread keeps the status text and connectedIdentity changes on the UI thread.
            if (WelreRaActivity.this != null && !WelreRaActivity.this.isFinishing()) {
                WelreRaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The identity is passed before it is cleared, so the text still shows its
                        // deviceId; after clearing it would read as an empty id followed by
                        // DISCONNECTED.
                        updateConnectionStatus(connectedIdentity,"DISCONNECTED");
                        // The camera is gone, so the next connect is not refused as a second one.
                        connectedIdentity = null;
                    }
                });
            }
        }
    }

    public com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener connectionStatusListener = new ConnectionStatusListener();

    /**
     * Callback passed to CameraHandler when starting and stopping discovery
     */
    public CameraHandler.DiscoveryCallback cameraListener = new DiscoveryCallbackImpl(this);

    /**
     * Holds only the activity; the one instance in cameraListener is what both startScan and
     * stopScan hand to cameraHandler.
     */
    public static class DiscoveryCallbackImpl implements CameraHandler.DiscoveryCallback {
        public final WelreRaActivity activity;

        DiscoveryCallbackImpl(WelreRaActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Created with the activity during construction and never replaced, being final.
     */
    public final CameraHandler.PictureCallback pictureCallback = new ActivityCallback(this);

    private class DiscoveryEventListener implements com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener {

        @Override
        public void onCameraFound(Identity identity) {
            Log.d(TAG, "onCameraFound identity:" + identity);

            if (WelreRaActivity.this != null && !WelreRaActivity.this.isFinishing()) {
                WelreRaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every found identity is added to cameraHandler, but only a real identity
                        // leads to a connect. Example: an emulator is found first, it is added,
                        // and no connect happens until getRealIdentity returns non-null.
                        cameraHandler.add(identity);

                        if (cameraHandler.getRealIdentity() != null) {
                            // connectToCamera stops discovery first, so the first real camera
                            // found ends the scan; if a connection already exists it only shows
                            // the one-camera message.
                            connectToCamera(cameraHandler.getRealIdentity());
                        }
                    }
                });
            }
        }

        @Override
        public void onDiscoveryError(CommunicationInterface communicationInterface,
                                     ErrorCode errorCode) {
            Log.d(TAG, "onDiscoveryError communicationInterface:" + communicationInterface
                    + " errorCode:" + errorCode);

            if (WelreRaActivity.this != null && !WelreRaActivity.this.isFinishing()) {
                WelreRaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A discovery error ends the scan before the error is shown as a toast.
                        WelreRaActivity.this.stopScan();
                        WelreRaActivity.this.messenger.showMessage("onDiscoveryError communicationInterface:" + communicationInterface + " errorCode:" + errorCode);
                    }
                });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    public final void startScan() {
        cameraHandler.startDiscovery(discoveryListener, cameraListener);
        // The text goes through the connection_status_text format resource with "discovering" as
        // its argument.
        discoveryStatusText.setText(getString(R.string.connection_status_text, "discovering"));
    }

    public final void stopScan() {
        // Passes the same cameraListener instance that startScan gave to startDiscovery.
        cameraHandler.stopDiscovery(cameraListener);
    }


    public MessageCallback messenger = new MessageCallback()
    {
        @Override
        public void showMessage(final String message)
        {
            // Nothing is shown once the activity is finishing; the toast is posted to the UI
            // thread, so callers on other threads may use this.
            if (WelreRaActivity.this != null && !WelreRaActivity.this.isFinishing())
            {
                WelreRaActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(WelreRaActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    public ConnectionViewModel frameViewModel;
    public EditorLayoutBinding layoutBinding;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // disconnect runs before super.onStop; isFinishing is false during an ordinary stop, so
        // DisconnectUiTask is also posted.
        Log.w(TAG, "onStop()" );
        // The connection never outlives visibility.
        disconnect();
        super.onStop();
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.w(TAG, "onCreate" );
        // Views are looked up one after another; on the first missing one, id is left as that
        // view's ID and the exception at the end names it. Example: a missing coordinatorLayout
        // sets id to R.id.coordinatorLayout before the throw.
        View root = getLayoutInflater().inflate(R.layout.activity_flir_one, null, false);
        int id;
        id = R.id.connection_status_text;
        TextView connectionStatus = root.findViewById(R.id.connection_status_text);
        if (connectionStatus != null) {
            // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
            FrameLayout container = (FrameLayout) root;
            CoordinatorLayout coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout != null) {
                TextView discoveryStatus = root.findViewById(R.id.discovery_status);
                if (discoveryStatus != null) {
                    layoutBinding = new EditorLayoutBinding(container, connectionStatus, container, coordinatorLayout, discoveryStatus);
                    setContentView(container);



        cameraHandler = new CameraHandler();

        // messenger is a field initializer, so it already exists when onCreate builds the helper.
        permissionHelper = new PermissionHelper(messenger, this);

                    // ViewModelProvider scoped to this activity returns the same instances when
                    // the activity is recreated after a configuration change.
                    frameViewModel = new ViewModelProvider(this).get(ConnectionViewModel.class);
                    detectionViewModel = new ViewModelProvider(this).get(PreviewViewModel.class);

                    connectionStatusText = layoutBinding.connectionStatusText;
                    discoveryStatusText = layoutBinding.discoveryStatusText;
                    snackbarView = layoutBinding.coordinator;

        // Both status views start invisible.
        discoveryStatusText.setVisibility(View.INVISIBLE);
        connectionStatusText.setVisibility(View.INVISIBLE);

        // Called last, because it reads permissionHelper and may replace the fragment in
        // R.id.container, which only exists after setContentView.
        initThermalSdk();

        return;
                }
                id = R.id.discovery_status;
            } else {
                id = R.id.coordinatorLayout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    public final void initThermalSdk() {
        // With all required permissions the SDK is initialized with logging off; an init exception
        // is only logged, and the disconnected fragment is shown anyway.
        if (permissionHelper.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
            ThermalLog.LogLevel logLevel = ThermalLog.LogLevel.NONE;
            try {
                ThermalSdkAndroid.init(getApplicationContext(),logLevel);
            } catch (Exception e) {
                Log.e(TAG, "Exception e: " + e);
                e.printStackTrace();
            }
            Log.i(TAG, "ThermalSdkAndroid.getVersion(): " + ThermalSdkAndroid.getVersion());
            showDisconnectedFragment();
        } else {
            // Without permissions every current fragment is removed, each in its own commit,
            // before permissions are requested.
            for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                final FragmentManager fragmentManager = this.getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
            // The lambda runs when a rationale should be shown and offers an indefinite snackbar
            // whose action asks again with request code 1017.
            permissionHelper.requestPermissions(
                    reason -> {
                        Log.d(TAG, "IShowPermissionRationale::show: " + reason);
                        Snackbar snackbar = Snackbar.make(snackbarView,
                                getString(R.string.cannot_run_flir_one_wo_storage_permission),
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(R.string.grant,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        permissionHelper.requestPermissions(null,
                                                1017);
                                    }
                                });
                        snackbar.show();
                    },
                    1017);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (String permission : permissions) {
            Log.d(TAG, "permission: " + permission);
        }

        for (int grantResult : grantResults) {
            Log.d(TAG, "grantResult: " + grantResult);
        }

        Log.d(TAG, "onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");

        // The helper is told about every result before this method's own handling of code 1017.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
        if (requestCode == 1017) {
            // Only the first grant result is checked. Example: first granted, second denied gives
            // initThermalSdk again, which finds permissions missing and asks once more; an empty
            // result array, as on a cancelled request, finishes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, now we can initialize ThermalSdkAndroid
                initThermalSdk();
            } else {
                // Permission denied: close the activity
                messenger.showMessage("finishing");
                finish();
            }
        }
    }

    @Override
    public void captureImage() {
        // Only raises captureRequested when all required permissions are held; this method takes
        // no picture itself.
        if (!permissionHelper.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
            ThermalLog.d(TAG, "captureImage(), some permission was not granted, can't start capture");
            messenger.showMessage("Please grant all needed permissions");
            return;
        }

        captureRequested = true;
    }

    @Override
    public void openRecordedImages() {
        // Opens the same screen as the recorded images menu item.
        Intent intent = new Intent(this, SampleImagesActivity.class);
        startActivity(intent);

    }

    public final void updateConnectionStatus(Identity identity, String deviceStatus) {
        // While finishing the status text is left unchanged.
        if (this.isFinishing()) {
            return;
        }

        // A null identity gives an empty id. Example: null with DISCONNECTING formats "
        // DISCONNECTING" into connection_status_text.
        String id = identity != null ? identity.deviceId : "";
        connectionStatusText.setText(getString(R.string.connection_status_text, id + " " + deviceStatus));
    }

}
