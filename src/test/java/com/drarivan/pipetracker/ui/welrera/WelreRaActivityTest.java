/*
 * Robolectric tests of the live camera screen, driven through MainActivity. Each test writes a
 * frame file and sets the system property "thermal.emulator.frames" to its folder, where the
 * emulated cameras read their frames. showPipe replaces that file during a test to change what is
 * streamed. Every screen opened is kept in a list so that tearDown can destroy it and then wait
 * for the thread named "emulated camera frames" to end. Camera, discovery and connection work runs
 * on other threads, so the tests wait with until, which checks a condition between 50 ms idles for
 * up to 20 s. idle alternates 25 ms of main-looper time with 25 ms of real sleep.
 */
package com.drarivan.pipetracker.ui.welrera;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.drarivan.pipetracker.MainActivity;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.drarivan.pipetracker.ui.sampleimages.SampleImagesActivity;
import com.google.android.material.navigation.NavigationView;
import com.zentetor.thermalsdk.image.ThermalImageFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.tracker.core.util.permission.PermissionHelper;
import app.storage.StorageDirs;
import atlasnative.ThermalFrame;

/**
 * The live camera screen, opened from MainActivity as a user would, with the emulated cameras streaming the
 * frame file that each test writes (a floor with a pipe, or a uniform one).
 */
@RunWith(RobolectricTestRunner.class)
public class WelreRaActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application whose permissions, package manager and USB manager the tests change through
     * Robolectric shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each screen opened by open is kept here so that tearDown can end it.
     */
    private final List<ActivityController<WelreRaActivity>> screens = new ArrayList<>();
    /**
     * The file the emulated cameras stream. Its parent folder is the value of the property.
     */
    private File frame;

    @Before
    public void setUp() throws Exception {
        // The frame is written before the property points at its folder, so a frame already exists
        // when the emulator first reads.
        frame = new File(folder.newFolder("frames"), "frame.jpg");
        showPipe(true);
        System.setProperty("thermal.emulator.frames", frame.getParent());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Screens that a test has already destroyed are skipped. The rest are paused, stopped and
        // destroyed in order.
        for (ActivityController<WelreRaActivity> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // Waiting for the frame thread to end keeps it from streaming into the next test. The
        // check fails with "timed out" after 20 s.
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("emulated camera frames")));
        System.clearProperty("thermal.emulator.frames");
    }

    @Test
    public void asksForTheStoragePermissionsFirstAndClosesWhenTheyAreDenied() {
        // Both permissions are denied and a rationale is due, so the screen shows a snackbar
        // instead of the connect layout.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        WelreRaActivity a = open(true);
        assertNull(a.findViewById(R.id.pleaseConnect));
        // Ten seconds of looper time let any queued snackbar slide out before this one's text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView rationale = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.cannot_run_flir_one_wo_storage_permission), rationale.getText().toString());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar's action requests the permissions with request code 1017.
        assertEquals(1017, shadowOf(a).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand after granting, with the helper's list of required
        // permissions and one grant for each.
        a.onRequestPermissionsResult(1017, PermissionHelper.REQUIRED_PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // After the grant, the connect layout appears and the emulator is discovered.
        until(() -> a.findViewById(R.id.pleaseConnect) != null && a.cameraHandler.getEmulatorIdentity() != null);

        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        WelreRaActivity denied = open(true);
        // A second screen gets a denial for both permissions, and it shows a "finishing" toast and
        // finishes.
        denied.onRequestPermissionsResult(1017, PermissionHelper.REQUIRED_PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        idle(100);
        assertTrue(ShadowToast.showedToast("finishing"));
        assertTrue(denied.isFinishing());
    }

    @Test
    public void theDisconnectedScreenAnimatesOffersTheSampleImagesAndDiscoversWhileShown() {
        WelreRaActivity a = open(false);
        // The disconnected screen's picture carries an animation that repeats without end.
        assertEquals(Animation.INFINITE, a.findViewById(R.id.imageviewWelreRa).getAnimation().getRepeatCount());
        a.findViewById(R.id.buttonSampleImageGallery).performClick();
        assertEquals(SampleImagesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The options menu is built into a fresh MenuBuilder so that item visibility can be read
        // while no camera is connected.
        Menu menu = new MenuBuilder(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.connect_s1).isVisible());
        assertFalse(menu.findItem(R.id.start_discovery).isVisible());

        // Both emulated identities are found while the screen is shown, and stopping the screen
        // switches the status to "not discovering".
        until(() -> a.cameraHandler.getEmulatorIdentity() != null && a.cameraHandler.getEmulatedWelreRaIdentity() != null);
        assertEquals(status(a, "discovering"), a.discoveryStatusText.getText().toString());
        screens.get(0).pause().stop();
        assertEquals(status(a, "not discovering"), a.discoveryStatusText.getText().toString());
    }

    @Test
    public void theMenuConnectsTheChosenEmulatedCamera() {
        WelreRaActivity a = open(false);
        until(() -> a.cameraHandler.getEmulatedWelreRaIdentity() != null);
        shadowOf(a).clickMenuItem(R.id.connect_s2);
        // The status reads CONNECTING right after the click, and CONNECTED once the capture button
        // of the connected layout appears.
        assertEquals(status(a, "EMULATED FLIR ONE CONNECTING"), a.connectionStatusText.getText().toString());
        until(() -> a.findViewById(R.id.captureImageButton) != null);
        assertEquals(status(a, "EMULATED FLIR ONE CONNECTED"), a.connectionStatusText.getText().toString());
        // A clean connection shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aRealUsbCameraIsConnectedAtOnceOnceItsUsbPermissionIsGranted() {
        // The USB device builder needs a serial reader. A dynamic proxy answers every call with
        // null.
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 2507, 6550, 0, 0, 0, "FLIR", "FLIR ONE Edge", "1",
                new UsbConfiguration[0], "1", false, false, false, false, false).build((IUsbSerialReader) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IUsbSerialReader.class}, (proxy, method, args) -> null));
        ShadowUsbManager usb = shadowOf(app.getSystemService(UsbManager.class));
        // The device is present but its USB permission is not granted, so connecting must first
        // ask for it.
        usb.addOrUpdateUsbDevice(camera, false);
        WelreRaActivity a = open(false);
        until(() -> status(a, "FLIR ONE Edge CONNECTING").contentEquals(a.connectionStatusText.getText()));
        // The real camera's identity uses the device's product name as its deviceId.
        assertEquals("FLIR ONE Edge", a.cameraHandler.getRealIdentity().deviceId);
        // The broadcast answers the permission request with a denial, restricted to this package.
        app.sendBroadcast(new Intent("com.zentetor.thermalsdk.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        until(() -> ShadowToast.showedToast("Permission was denied for identity "));

        // coming back: granted, it connects through the USB connector, which finds no camera endpoints here
        usb.addOrUpdateUsbDevice(camera, true);
        // Cycling the lifecycle makes the screen try the now-permitted device again when it
        // resumes.
        screens.get(0).pause().stop().restart().resume();
        until(() -> status(a, "FLIR ONE Edge DISCONNECTED").contentEquals(a.connectionStatusText.getText()));
        assertTrue(ShadowLog.getLogsForTag("WelreRaActivity").stream().anyMatch(log -> log.msg.startsWith("Could not connect")
                && log.msg.contains("Unable to claim the USB interface")));

        // Once the device is removed, the next resume fails to find it and shows the identity in
        // the error toast.
        usb.removeUsbDevice(camera);
        screens.get(0).pause().stop().restart().resume();
        until(() -> ShadowToast.showedToast("Error when asking for permission for FLIR ONE, error:DEVICE_NOT_FOUND identity:"
                + a.cameraHandler.getRealIdentity()));
    }

    @Test
    public void theConnectedScreenShowsBothPicturesAndDrawsThePipesFound() throws Exception {
        WelreRaActivity a = connect();
        ImageView ir = a.findViewById(R.id.ir_image), visual = a.findViewById(R.id.visual_image);
        ImageView onIr = a.findViewById(R.id.imageviewOverlayOnIR), onVisual = a.findViewById(R.id.imageviewOverlayOnVisual);
        // The wait needs both overlays and the visual picture to be present, because they arrive
        // from the frame thread separately.
        until(() -> bitmap(onIr) != null && bitmap(onVisual) != null && bitmap(visual) != null);
        assertEquals(View.VISIBLE, visual.getVisibility());
        assertFalse(bitmap(ir).sameAs(bitmap(visual)));

        // A uniform frame contains no pipe, so both overlays are cleared and the visual picture is
        // hidden.
        showPipe(false);
        until(() -> bitmap(onIr) == null && bitmap(onVisual) == null);
        assertEquals(View.GONE, visual.getVisibility());
    }

    @Test
    public void captureSavesTheNextFrameOnceShowsItAndOpensItInTheEditor() {
        WelreRaActivity a = connect();
        View button = a.findViewById(R.id.captureImageButton);
        ImageView thumbnail = a.findViewById(R.id.imageViewDetectionResultOK);
        List<String> before = captures();

        // write permission taken away after the click: the next frame asks for it (707) and saves nothing
        screens.get(0).pause();
        // The click is made while paused, and write permission is removed before resuming, so the
        // frame that serves the capture arrives without write permission.
        button.performClick();
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        screens.get(0).resume();
        until(() -> shadowOf(a).getLastRequestedPermission() != null);
        // The permission is requested with code 707, and the list of saved images is unchanged.
        assertEquals(707, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(before, captures());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);

        int toasts = ShadowToast.shownToastCount();
        // least tracks the smallest vertical scale the button reaches during its animation. It
        // starts at 1, the resting scale.
        float[] least = {1};
        button.animate().setUpdateListener(update -> least[0] = Math.min(least[0], button.getScaleY()));
        button.performClick();
        // The condition is met once the button has shrunk to 0, grown back to 1, and the thumbnail
        // shows the capture.
        until(() -> least[0] == 0 && button.getScaleY() == 1 && thumbnail.getDrawable() != null);
        // One more second gives a second save time to appear, so the single new file proves that
        // only one frame was saved.
        idle(1000);
        List<String> saved = captures();
        // removeAll leaves only the names that were added since the first check.
        saved.removeAll(before);
        assertEquals(1, saved.size());
        File file = new File(StorageDirs.imagesDir, saved.get(0));
        // The file name must match the capture pattern, and the SDK must recognise the file as a
        // thermal image.
        assertTrue(file.getName().matches("pipe-tracker-.+\\.jpg") && ThermalImageFile.isThermalImage(file.getPath()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        // Clicking the thumbnail starts the editor on the saved file through the "uri_string"
        // extra.
        thumbnail.performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(file).toString(), editor.getStringExtra("uri_string"));
    }

    @Test
    public void disconnectingStopsTheStreamAndLeavingTheScreenDisconnects() {
        WelreRaActivity a = connect();
        shadowOf(a).clickMenuItem(R.id.menu_item_disconnect);
        until(() -> a.cameraHandler.camera == null && a.findViewById(R.id.pleaseConnect) != null);
        // The status has an empty camera name before " DISCONNECTED".
        assertEquals(status(a, " DISCONNECTED"), a.connectionStatusText.getText().toString());
        // The same value object stays in bitmapData over 500 ms, which shows that no frame was
        // posted after the disconnect.
        Object last = a.frameViewModel.bitmapData.getValue();
        idle(500);
        assertSame(last, a.frameViewModel.bitmapData.getValue());

        shadowOf(a).clickMenuItem(R.id.connect_s1);
        until(() -> a.findViewById(R.id.captureImageButton) != null);
        a.finish();
        // Finishing and then destroying a connected screen also releases its camera.
        screens.get(0).pause().stop().destroy();
        until(() -> a.cameraHandler.camera == null);
    }

    @Test
    public void onlyOneCameraConnectsAtATime() {
        WelreRaActivity a = open(false);
        until(() -> a.cameraHandler.getEmulatedWelreRaIdentity() != null);
        shadowOf(a).clickMenuItem(R.id.connect_s1);
        // The second connect comes while the first is still in progress, so it is refused with a
        // toast and the first camera connects.
        shadowOf(a).clickMenuItem(R.id.connect_s2);
        assertTrue(ShadowToast.showedToast("connect(), in *this* code sample we only support one camera connection at the time"));
        until(() -> a.findViewById(R.id.captureImageButton) != null);
        assertEquals(status(a, "C++ Emulator CONNECTED"), a.connectionStatusText.getText().toString());

        // the camera goes away by itself: the SDK reports it, and another camera may connect
        a.cameraHandler.camera.disconnect();
        a.connectionStatusListener.onDisconnected(null);
        until(() -> status(a, "C++ Emulator DISCONNECTED").contentEquals(a.connectionStatusText.getText()));
        int toasts = ShadowToast.shownToastCount();
        shadowOf(a).clickMenuItem(R.id.connect_s2);
        assertEquals(status(a, "EMULATED FLIR ONE CONNECTING"), a.connectionStatusText.getText().toString());
        // After that, connect_s2 starts connecting at once without another refusal toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theDetectorTakesFramesOnlyWhileTheScreenIsResumed() throws Exception {
        WelreRaActivity a = connect();
        ImageView onIr = a.findViewById(R.id.imageviewOverlayOnIR);
        until(() -> bitmap(onIr) != null);
        screens.get(0).pause();
        // The frame changes while the screen is paused, and the overlay keeps its pipe drawing
        // until the screen resumes.
        showPipe(false);
        idle(1000);
        assertNotNull(bitmap(onIr));
        screens.get(0).resume();
        until(() -> bitmap(onIr) == null);
    }

    /** Opens the screen from MainActivity's drawer entry or its FAB. */
    private WelreRaActivity open(boolean fromDrawer) {
        // Both routes start the screen from MainActivity. The intent that MainActivity started is
        // then built into a controller, so the screen receives exactly that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (fromDrawer) {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_item_welrera, 0);
        } else {
            main.findViewById(R.id.fab).performClick();
        }
        ActivityController<WelreRaActivity> screen = Robolectric.buildActivity(WelreRaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        screens.add(screen);
        idle(100);
        return screen.get();
    }

    private WelreRaActivity connect() {
        WelreRaActivity a = open(false);
        // The emulator has to be discovered before its menu item is clicked. The capture button
        // marks the connected layout.
        until(() -> a.cameraHandler.getEmulatorIdentity() != null);
        shadowOf(a).clickMenuItem(R.id.connect_s1);
        until(() -> a.findViewById(R.id.captureImageButton) != null);
        return a;
    }

    /** The emulated cameras' frame: a sample floor with warm pipes, or a uniform floor at 20 C. */
    private void showPipe(boolean pipe) throws Exception {
        File next = new File(folder.getRoot(), "next.jpg");
        if (pipe) {
            try (InputStream in = app.getResources().openRawResource(R.raw.ir1)) {
                Files.copy(in, next.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            char[] kelvin = new char[160 * 120];
            int[] photo = new int[160 * 120];
            Arrays.fill(kelvin, (char) 29315);
            Arrays.fill(photo, 0x808080);
            new ThermalFrame(160, 120, kelvin, 160, 120, photo).save(next.getPath());
        }
        // The frame is written to a separate file and then moved atomically over the streamed one,
        // so a reader never sees a half-written file.
        Files.move(next.toPath(), frame.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static List<String> captures() {
        // list returns null when the folder does not exist. A mutable copy allows removeAll.
        String[] names = StorageDirs.imagesDir.list();
        return new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
    }

    private static String status(WelreRaActivity a, String text) {
        // The status is the app's connection status string formatted with the given text.
        return a.getString(R.string.connection_status_text, text);
    }

    private static Bitmap bitmap(ImageView view) {
        // Returns null when there is no drawable, or when the drawable is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Runs the main looper while the frame, discovery and connect threads work, for at most 20 seconds. */
    private static void until(BooleanSupplier condition) {
        // The deadline is checked only after a failed check, so a condition that already holds
        // returns without any idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    private static void idle(long millis) {
        // Each round gives the looper 25 ms and sleeps 25 ms until the wall clock passes the end,
        // so idle(100) runs about four or five rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() <= end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, because the conditions passed to until
                // cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        }
    }
}
