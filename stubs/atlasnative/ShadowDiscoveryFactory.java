// Stand-in for the SDK's closed native core (atlas_native): the natives of DiscoveryFactory. Scanning EMULATOR
// finds the two emulated cameras; any other interface runs the Java scanner registered for it in ScannerFactory,
// polled on a thread of its own until it is stopped. A Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory;
import com.zentetor.thermalsdk.live.discovery.ScannerFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DiscoveryFactory.class)
public class ShadowDiscoveryFactory {
    private static final long POLL_MILLIS = 200;

    /** One scan of one interface. */
    private static final class Scan implements Runnable {
        final CommunicationInterface iface;
        final DiscoveryEventListener listener;
        final CameraScanner scanner;
        final Thread thread = new Thread(this, "discovery");
        volatile boolean running = true;

        Scan(CommunicationInterface iface, DiscoveryEventListener listener, CameraScanner scanner) {
            this.iface = iface;
            this.listener = listener;
            this.scanner = scanner;
            thread.setDaemon(true);
        }

        @Override
        public void run() {
            if (scanner == null) {
                listener.onCameraFound(new Identity(iface, CameraType.GENERIC, "C++ Emulator", null));
                listener.onCameraFound(new Identity(iface, CameraType.FLIR_ONE, "EMULATED FLIR ONE", null));
                return;
            }
            while (running) {
                scanner.poll();
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        void stop() {
            running = false;
            if (scanner != null) {
                thread.interrupt();
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                scanner.stop();
                scanner.close();
            }
            listener.onDiscoveryFinished(iface);
        }
    }

    /** The native side of one DiscoveryFactory: the running scans by interface. */
    private static final class Scans {
        final Map<CommunicationInterface, Scan> running = new EnumMap<>(CommunicationInterface.class);
    }

    @Implementation
    protected static long nativeCreate() {
        return Handles.put(new Scans());
    }

    @Implementation
    protected static void nativeDelete(long instance) {
        nativeStopAll(instance);
        Handles.remove(instance);
    }

    @Implementation
    protected static void nativeScan(long instance, DiscoveryEventListener listener, CommunicationInterface[] ifaces) {
        Scans scans = Handles.get(instance, Scans.class);
        for (CommunicationInterface iface : ifaces) {
            CameraScanner scanner = null;
            if (iface != CommunicationInterface.EMULATOR) {
                Supplier<CameraScanner> supplier = ScannerFactory.getInstance().get(iface);
                if (supplier == null) {
                    listener.onDiscoveryError(iface, DiscoveryErrorCode.INTERFACE_NOT_SUPPORTED.toErrorCode());
                    continue;
                }
                scanner = supplier.get();
            }
            Scan scan = new Scan(iface, listener, scanner);
            Scan before;
            synchronized (scans) {
                before = scans.running.put(iface, scan);
            }
            if (before != null) {
                before.stop();
            }
            if (scanner != null) {
                scanner.scan(listener);
            }
            scan.thread.start();
        }
    }

    @Implementation
    protected static void nativeStop(long instance, CommunicationInterface[] ifaces) {
        Scans scans = Handles.get(instance, Scans.class);
        List<Scan> stopping = new ArrayList<>();
        synchronized (scans) {
            for (CommunicationInterface iface : ifaces == null ? new CommunicationInterface[0] : ifaces) {
                Scan scan = scans.running.remove(iface);
                if (scan != null) {
                    stopping.add(scan);
                }
            }
        }
        for (Scan scan : stopping) {
            scan.stop();
        }
    }

    @Implementation
    protected static void nativeStopAll(long instance) {
        nativeStop(instance, CommunicationInterface.values());
    }
}
