// Stand-in for the SDK's closed native core (atlas_native): the natives of Camera. An emulated identity connects to
// an EmulatedStream; any other identity connects through the Connector registered for its interface in
// ConnectorFactory, whose frame channel carries thermal image files. A Robolectric shadow named in
// robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.ConnectParameters;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;
import com.zentetor.thermalsdk.live.streaming.ThermalImageStreamListener;

import java.io.IOException;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Camera.class)
public class ShadowCamera {

    /** A connected camera: an emulated stream, or a connector and the last frame it delivered. */
    private static final class Session {
        final EmulatedStream emulated;
        final Connector connector;
        volatile ThermalFrame received;
        volatile Runnable onFrame;
        volatile boolean grabbing;

        Session(EmulatedStream emulated, Connector connector) {
            this.emulated = emulated;
            this.connector = connector;
        }

        void subscribe(Runnable onFrame) {
            if (emulated != null) {
                emulated.start(onFrame);
            } else {
                this.onFrame = onFrame;
                connector.startFrame();
            }
            grabbing = true;
        }

        void received(byte[] data) {
            try {
                received = ThermalFrame.read(data);
            } catch (IOException e) {
                return;
            }
            Runnable listener = onFrame;
            if (grabbing && listener != null) {
                listener.run();
            }
        }

        ThermalFrame current() {
            return emulated != null ? emulated.current() : received;
        }

        void unsubscribe() {
            grabbing = false;
            if (emulated != null) {
                emulated.stop();
            } else {
                connector.stopFrame();
            }
        }

        void disconnect() {
            unsubscribe();
            if (connector != null) {
                connector.disconnect();
                connector.close();
            }
        }
    }

    private static Session session(long instance) {
        return instance == 0 ? null : Handles.get(instance, Session.class);
    }

    @Implementation
    protected static long nativeConnect(Identity identity, ConnectionStatusListener listener, ConnectParameters parameters) throws IOException {
        if (identity.communicationInterface == CommunicationInterface.EMULATOR) {
            return Handles.put(new Session(new EmulatedStream(), null));
        }
        Supplier<Connector> supplier = ConnectorFactory.getInstance().get(identity.communicationInterface);
        if (supplier == null) {
            throw new IOException("No connector for " + identity.communicationInterface);
        }
        Connector connector = supplier.get();
        Session session = new Session(null, connector);
        connector.setOnDisconnected(listener);
        connector.setFrameDataReadListener(session::received);
        ErrorCode error = connector.connect(identity);
        if (error != null && error.isError()) {
            connector.close();
            throw new IOException("Can't connect to " + identity.deviceId + ": " + error);
        }
        return Handles.put(session);
    }

    @Implementation
    protected static void nativeSubscribeStream(long instance, ThermalImageStreamListener listener) {
        session(instance).subscribe(listener::onImageReceived);
    }

    /** Lends the current frame to the consumer as a ThermalImage, which is closed when the consumer returns. */
    @Implementation
    protected static void nativeWithImage(long instance, ThermalImageStreamListener listener, Camera.Consumer<ThermalImage> consumer) {
        ThermalFrame frame = session(instance).current();
        if (frame == null) {
            return;
        }
        long handle = Handles.put(new ImageState(frame));
        try {
            consumer.accept(ReflectionHelpers.callConstructor(ThermalImage.class,
                    ClassParameter.from(long.class, handle), ClassParameter.from(boolean.class, false)));
        } finally {
            Handles.remove(handle);
        }
    }

    @Implementation
    protected static boolean nativeIsGrabbing(long instance) {
        Session session = session(instance);
        return session != null && session.grabbing;
    }

    @Implementation
    protected static void nativeUnsubscribeAllStreams(long instance) {
        Session session = session(instance);
        if (session != null) {
            session.unsubscribe();
        }
    }

    @Implementation
    protected static void nativeDisconnect(long instance) {
        Session session = session(instance);
        if (session != null) {
            session.disconnect();
            Handles.remove(instance);
        }
    }
}
