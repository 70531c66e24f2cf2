/*
 * Runs the SDK's live camera API against the emulator interface under Robolectric, with the SDK
 * initialised before each test. One test scans EMULATOR and expects exactly the two emulated
 * device ids. The other connects to one emulated camera and counts full-size frames through a
 * stream subscription. It then unsubscribes and disconnects, and checks that grabbing has ended
 * and that no more frames arrive.
 */
package com.zentetor.thermalsdk.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory;
import com.zentetor.thermalsdk.live.streaming.ThermalImageStreamListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void initSdk() {
        // Runs before every test, so each one starts with the SDK initialised on Robolectric's
        // application; LogLevel.NONE keeps logging off.
        ThermalSdkAndroid.init(RuntimeEnvironment.getApplication(), ThermalLog.LogLevel.NONE);
    }

    @Test
    public void emulatorDiscoveryFindsBothEmulatedCameras() throws InterruptedException {
        Set<String> found = new HashSet<>();
        // Counted down once per onCameraFound call, so await succeeds after any two reports; a
        // duplicate report would also count, and the set comparison below then fails on the
        // missing id.
        CountDownLatch two = new CountDownLatch(2);
        DiscoveryFactory.getInstance().scan(new DiscoveryEventListener() {
            @Override
            public void onCameraFound(Identity identity) {
                // onCameraFound may run on a discovery thread, so adding to the plain HashSet is
                // guarded by its lock.
                synchronized (found) {
                    found.add(identity.deviceId);
                }
                two.countDown();
            }

            @Override
            public void onDiscoveryError(CommunicationInterface iface, ErrorCode errorCode) {
            }
        }, CommunicationInterface.EMULATOR);
        // Scanning is stopped only after both cameras are seen, so the set is compared once the
        // scan is shut down.
        assertTrue(two.await(5, TimeUnit.SECONDS));
        DiscoveryFactory.getInstance().stop(CommunicationInterface.EMULATOR);
        Set<String> expected = new HashSet<>();
        expected.add("C++ Emulator");
        expected.add("EMULATED FLIR ONE");
        assertEquals(expected, found);
    }

    @Test
    public void emulatedCameraStreamsFramesUntilDisconnected() throws Exception {
        Camera camera = new Camera();
        // Names the emulated camera by the device id that the discovery test expects; the
        // connection status callback does nothing.
        camera.connect(new Identity(CommunicationInterface.EMULATOR, CameraType.GENERIC, "C++ Emulator", null), errorCode -> {
        }, new ConnectParameters());
        AtomicInteger frames = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        camera.subscribeStream(new ThermalImageStreamListener() {
            @Override
            public void onImageReceived() {
                // withImage hands the current frame to the lambda, so the image is read inside it
                // and not kept.
                camera.withImage(this, image -> {
                    image.setTemperatureUnit(TemperatureUnit.CELSIUS);
                    // A rectangle from 0,0 spanning the full width and height must give 160 * 120
                    // = 19200 values, one per pixel, for the frame to count.
                    if (image.getValues(new Rectangle(0, 0, image.getWidth(), image.getHeight())).length == 160 * 120) {
                        frames.incrementAndGet();
                        three.countDown();
                    }
                });
            }
        });
        assertTrue(three.await(5, TimeUnit.SECONDS));
        // Grabbing must still be on after three frames, before the streams are dropped.
        assertTrue(camera.isGrabbing());
        camera.unsubscribeAllStreams();
        camera.disconnect();
        assertFalse(camera.isGrabbing());
        // The count taken right after disconnect must be the same 300 ms later, so no listener
        // call lands once the camera is disconnected.
        int seen = frames.get();
        Thread.sleep(300);
        assertEquals(seen, frames.get());
    }
}
