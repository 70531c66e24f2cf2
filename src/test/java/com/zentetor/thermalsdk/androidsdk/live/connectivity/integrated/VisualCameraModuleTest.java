/*
 * Exercises VisualCameraModule against Robolectric's camera manager. Each test grants the camera
 * permission, uses a module built with a no-op frame callback at 640 by 480 and 30 fps, and closes
 * it afterwards. One test starts streaming with no camera registered, then adds a back camera and
 * starts again, to show a failed start leaves the module able to open a camera later. The other
 * opens a camera, reports a device error through the module's own state callback, and checks that
 * the camera it had opened now refuses requests.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Range;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class VisualCameraModuleTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so every test gets its own module.
     */
    private final VisualCameraModule module = new VisualCameraModule((image, timestamp) -> { }, context, 640, 480, 30);

    @Before
    public void setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Closing after each test releases whatever camera the module opened.
        module.close();
    }

    private void addBackCamera() {
        final CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30)});
        // Registered under id "0"; until this call the camera manager lists no cameras.
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    private CameraDevice startAndOpen() {
        module.startStreaming();
        // Idling the main looper runs the queued camera callbacks, so the open finishes and
        // mOpenCamera is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return module.mOpenCamera;
    }

    @Test
    public void aStartWithNoCameraLetsALaterStartOpenOne() {
        module.startStreaming();
        // With no camera registered, the start leaves the module not streaming.
        assertFalse(module.mStreaming);
        addBackCamera();
        assertNotNull(startAndOpen());
    }

    @Test
    public void aCameraErrorClosesTheFailedCamera() {
        addBackCamera();
        final CameraDevice failed = startAndOpen();
        module.mStateCallback.onError(failed, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        // A closed camera refuses new requests.
        assertThrows(IllegalStateException.class, () -> failed.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }
}
