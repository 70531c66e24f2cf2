/*
 * Receives live frames from a thermal camera and fans them out to the app. Discovered identities
 * are collected in a list and picked by markers in their device id, and discovery scans the
 * emulator and USB interfaces. ConnectTask stores a connected Camera, then ConnectedUiTask sets
 * listener and subscribes imageStreamListener. From then on each frame runs onImageReceived, then
 * camera.withImage, then imageConsumer.accept. accept renders thermal and visual bitmaps, reads
 * per-pixel values, saves a JPEG when a capture is pending, and queues both the bitmap pair for
 * display and the values for the pipe detector.
 */
package app.welrera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.FusionMode;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory;
import com.zentetor.thermalsdk.live.streaming.ThermalImageStreamListener;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;
import com.drarivan.pipetracker.ui.welrera.ActivityCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import app.storage.StorageDirs;
import app.detection.FrameData;
import app.detection.PipeDetector;

public class CameraHandler {

// ------------------------------ FIELDS ------------------------------

    public Camera camera;
    /**
     * Must be an ActivityCallback once frames arrive, because accept casts it; ConnectedUiTask
     * assigns it before subscribing the stream.
     */
    public PictureCallback listener;
    /**
     * Discovered identities in arrival order; each getter below returns the first match, so
     * insertion order decides which camera is chosen.
     */
    public LinkedList<Identity> identities;

// -------------------------- OTHER METHODS --------------------------

    public void add(Identity identity) {
        // Appends without checking for duplicates; a rediscovered identity appears twice, but the
        // getters still return its first entry.
        identities.add(identity);
    }

    /**
     * Scans only the emulator and USB interfaces and reports what it finds to listener.
     */
    public void startDiscovery(DiscoveryEventListener listener, DiscoveryCallback discoveryCallback) {
        DiscoveryFactory.getInstance().scan(listener, CommunicationInterface.EMULATOR,
                CommunicationInterface.USB);
    }

    /**
     * Stops the same two interfaces that startDiscovery scans. discoveryCallback must be a
     * WelreRaActivity.DiscoveryCallbackImpl, because it is cast to reach the activity's status
     * text, which is set to show that discovery is no longer running.
     */
    public void stopDiscovery(DiscoveryCallback discoveryCallback) {
        DiscoveryFactory.getInstance().stop(CommunicationInterface.EMULATOR,
                CommunicationInterface.USB);
        ((WelreRaActivity.DiscoveryCallbackImpl) discoveryCallback).activity.discoveryStatusText.setText(((WelreRaActivity.DiscoveryCallbackImpl)discoveryCallback).activity.getString(R.string.connection_status_text, "not discovering"));
    }

    /**
     * Returns the first identity whose device id contains the emulator marker, or null when none
     * has been added.
     */
    public Identity getEmulatorIdentity() {
        for (Identity identity : this.identities) {
            if (identity.deviceId.contains("C++ Emulator")) {
                return identity;
            }
        }
        return null;
    }

    /**
     * An identity counts as real only if its device id contains neither the emulated-device marker
     * nor the emulator marker; the first such identity wins, otherwise null.
     */
    public Identity getRealIdentity() {
        for (Identity identity : this.identities) {
            boolean emulatedWelreRa = identity.deviceId.contains("EMULATED FLIR ONE");
            boolean emulator = identity.deviceId.contains("C++ Emulator");
            if (!emulatedWelreRa && !emulator) {
                return identity;
            }
        }
        return null;
    }

    /**
     * First identity carrying the emulated-device marker, or null when there is none.
     */
    public Identity getEmulatedWelreRaIdentity() {
        for (Identity identity : this.identities) {
            if (identity.deviceId.contains("EMULATED FLIR ONE")) {
                return identity;
            }
        }
        return null;
    }

// -------------------------- INNER CLASSES --------------------------

    public interface DiscoveryCallback {
    }

    public interface PictureCallback {
    }

// --------------------------- CONSTRUCTORS ---------------------------

    public CameraHandler() {
        Log.d("CameraHandler", "CameraHandler constr");
        this.identities = new LinkedList<>();
    }

// --------------------- Interface ThermalImageStreamListener ---------------------

    public final ThermalImageStreamListener imageStreamListener = new ThermalImageStreamListener() {

        // Called for each new frame; withImage passes the current ThermalImage to imageConsumer.
        // This relies on camera being set, which ConnectTask does before the stream is subscribed.
        @Override
        public void onImageReceived() {
            Log.d("CameraHandler", "onImageReceived(), we got another ThermalImage");
            camera.withImage(this, imageConsumer); //it is Consumer<ThermalImage>
        }
    };

    public final Camera.Consumer<ThermalImage> imageConsumer = new Camera.Consumer<ThermalImage>() {

    // Processes one frame. It reads everything it needs from thermalImage first. Unless the
    // activity is paused, it then saves the frame if a capture is pending, queues the bitmap pair
    // and schedules a UI poll. Finally it hands the temperature values to the detector when one
    // exists.
    @Override
    public void accept(ThermalImage thermalImage) {
        Log.d("CameraHandler", "accept() called with: thermalImage = [" + thermalImage.getDescription() + "]");
        // Unit and fusion mode are set before any rendering or reading, so the bitmaps and values
        // below are produced under these settings.
        thermalImage.setTemperatureUnit(TemperatureUnit.CELSIUS);
        thermalImage.getFusion().setFusionMode(FusionMode.THERMAL_ONLY);
        Bitmap thermal = BitmapAndroid.createBitmap(thermalImage.getImage()).getBitMap();
        Bitmap visual = BitmapAndroid.createBitmap(thermalImage.getFusion().getPhoto()).getBitMap();
        // The rectangle spans the whole frame, so getValues returns one value per pixel, e.g.
        // 19,200 values for a 160 by 120 frame.
        Rectangle rectangle = new Rectangle(0, 0, thermalImage.getWidth(), thermalImage.getHeight());
        double[]  thermalData = thermalImage.getValues(rectangle);
        Log.d("CameraHandler", "adding images to cache");
        FramePair framePair = new FramePair(thermal, visual);
        ActivityCallback callback = (ActivityCallback) listener;
        if (!callback.activity.paused) {
            Activity activity = callback.activity;
            if (activity != null && !activity.isFinishing()) {
                // The flag is cleared before saving, so one request saves at most one frame even
                // when the save fails or storage permission is missing.
                if (callback.activity.captureRequested) {
                    callback.activity.captureRequested = false;
                    WelreRaActivity capturingActivity = callback.activity;
                    Log.d("WelreRaActivity", "start capturing image");
                    String path;
                    if (!capturingActivity.isFinishing()) {
                        // Without write permission a permission request with code 707 is started
                        // and this frame is not saved; the empty path marks that outcome.
                        if (!capturingActivity.permissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            capturingActivity.permissionHelper.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                                    new StoragePermissionCallback(capturingActivity, capturingActivity), 707);
                            path = "";
                        } else {
                            File dir = StorageDirs.imagesDir;
                            // The directory is created on first use; if it is missing and mkdirs
                            // fails, the user is told and the capture is abandoned.
                            if (!dir.exists() && !dir.mkdirs()) {
                                Log.w("WelreRaActivity", "Unable to create file dir!");
                                capturingActivity.messenger.showMessage("error in image capture");
                                Log.e("WelreRaActivity", "error in image capture");
                                path = "";
                            } else {
                                // Name is timestamped to the second with a zone offset, so
                                // captures taken in different seconds get distinct files.
                                String fileName = "pipe-tracker-"
                                        + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ssZ", Locale.getDefault()).format(new Date())
                                        + ".jpg";
                                path = dir.getPath() + File.separator + fileName;
                                Log.d("WelreRaActivity", "in saveAs: " + path);
                                boolean saved = false;
                                try {
                                    thermalImage.saveAs(path);
                                    Log.d("WelreRaActivity", "saved: " + path);
                                    saved = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (saved) {
                                    Log.d("WelreRaActivity", "filePath: " + path);
                                } else {
                                    capturingActivity.messenger.showMessage("error in image capture");
                                    Log.e("WelreRaActivity", "error in image capture");
                                    path = "";
                                }
                            }
                        }
                    } else {
                        path = "";
                    }
                    // An empty path is the one sentinel every failure branch sets; only a
                    // successfully saved file reaches the UI updates below.
                    if (!path.isEmpty()) {
                        WelreRaActivity owner = callback.activity;
                        owner.thumbnailPath = path;
                        Log.d("WelreRaActivity", "in onPictureTaken(), fullPath: " + path);
                        owner.runOnUiThread(new ImageSavedUiTask(owner, path));
                        File file = new File(path);
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            if (uri != null) {
                                // The button animation and thumbnail are updated only while the
                                // connected fragment is attached under this tag.
                                Fragment fragment = owner.getSupportFragmentManager().findFragmentByTag("WELRERAConnectedFragment");
                                if (fragment != null) {
                                    WelreRaConnectedFragment connectedFragment = (WelreRaConnectedFragment) fragment;
                                    Log.w("WELRERAConnectedFragment", "will animate");
                                    View captureButton = connectedFragment.captureButton;
                                    if (captureButton != null) {
                                        captureButton.post(new ScaleAnimateTask(connectedFragment));
                                    }
                                    ImageView thumbnail = connectedFragment.detectionResultImage;
                                    // post queues work onto the view's UI thread. API 23 and above
                                    // loads through Glide in GalleryThumbnailTask, while older
                                    // versions decode the file directly in ThumbnailLoadTask.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        Activity fragmentActivity = connectedFragment.activityRef.get();
                                        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                                            thumbnail.post(new GalleryThumbnailTask(connectedFragment, thumbnail, fragmentActivity, uri));
                                        }
                                    } else {
                                        Activity fragmentActivity = connectedFragment.activityRef.get();
                                        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                                            thumbnail.post(new ThumbnailLoadTask(connectedFragment, fragmentActivity, uri, thumbnail));
                                        }
                                    }
                                }
                            }
                        }
                        Log.d("WelreRaActivity", "onPictureTaken - jpeg");
                    }
                }
                try {
                    // Every frame of a non-paused activity is queued here, whether or not it was
                    // captured; put can block while the queue is full.
                    callback.activity.frameQueue.put(framePair);
                } catch (InterruptedException e) {
                    Log.e("WelreRaActivity",
                            "images(), unable to add incoming images to frames buffer, exception:" + e);
                }
                // One poll task is posted to the UI thread for each queued pair.
                activity.runOnUiThread(new PollFramePairRunnable(callback));
                if (callback.activity.detector != null) {
                    FrameData frameData = new FrameData(thermalData, thermalImage.getWidth(), thermalImage.getHeight());
                    PipeDetector detector = callback.activity.detector;
                    // Frames arriving while the detector is paused are dropped. A full queue has
                    // its whole backlog cleared rather than just the oldest entry, so detection
                    // resumes from the newest frame; a failed add clears it too.
                    if (detector.paused.get()) {
                        Log.w("Detector", "detect called in pause(), ignoring...");
                    } else {
                        if (detector.frameQueue.remainingCapacity() == 0) {
                            Log.e("Detector", "frameDataHolders is full, clearing...");
                            detector.frameQueue.clear();
                        }
                        try {
                            detector.frameQueue.add(frameData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            detector.frameQueue.clear();
                        }
                    }
                }
            }
        }
        }
    };
}
