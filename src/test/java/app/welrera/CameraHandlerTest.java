/*
 * Robolectric test of CameraHandler: the identities added to it are sorted into the emulator, the
 * emulated camera and a real camera. Each lookup must return the very Identity object that was
 * added, not an equal copy.
 */
package app.welrera;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraHandlerTest {

    @Test
    public void picksTheEmulatorTheEmulatedCameraAndARealOneByDeviceId() {
        CameraHandler handler = new CameraHandler();
        // Both emulator identities use the EMULATOR interface; they differ only in camera type and
        // device id.
        Identity emulated = new Identity(CommunicationInterface.EMULATOR, CameraType.FLIR_ONE, "EMULATED FLIR ONE", null);
        Identity emulator = new Identity(CommunicationInterface.EMULATOR, CameraType.GENERIC, "C++ Emulator", null);
        handler.add(emulated);
        handler.add(emulator);
        // With only emulator identities added, there is no real identity.
        assertNull(handler.getRealIdentity());

        Identity real = new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, "FLIR ONE Pro 42", null);
        handler.add(real);
        // A second USB camera does not replace the first; getRealIdentity still returns the one
        // added first.
        handler.add(new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, "FLIR ONE Pro 43", null));
        assertSame(emulator, handler.getEmulatorIdentity());
        assertSame(emulated, handler.getEmulatedWelreRaIdentity());
        assertSame(real, handler.getRealIdentity());
    }
}
