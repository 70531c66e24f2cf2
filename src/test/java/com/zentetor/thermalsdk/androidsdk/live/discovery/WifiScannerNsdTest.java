/*
 * Tests WifiScannerNsd against Robolectric's NsdManager. setUp builds the scanner with a listener
 * that collects found identities and errors, then starts discovery. The tests play the system's
 * part by calling the registered discovery and resolve listeners directly. A found service is
 * resolved by a separate resolver thread in the scanner, so resolveFound polls until that thread
 * has asked the manager to resolve it. The tests cover that only IPv4 hosts become cameras, that
 * repeated resolve failures end in a single error, and that the resolver thread stops once the
 * system stops discovery.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerNsdTest {
    /**
     * The service type the scanner registers discovery for; discovery() looks listeners up by this
     * exact string.
     */
    private static final String SERVICE_TYPE = "_flir-ircam._tcp";

    private final List<Identity> found = new ArrayList<>();
    private final List<ErrorCode> errors = new ArrayList<>();
    private NsdManager nsdManager;
    private WifiScannerNsd scanner;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        scanner = new WifiScannerNsd(new DiscoveryEventListener() {
            @Override
            public void onCameraFound(Identity identity) {
                found.add(identity);
            }

            @Override
            public void onDiscoveryError(CommunicationInterface iface, ErrorCode errorCode) {
                errors.add(errorCode);
            }
        }, nsdManager, (WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        scanner.discoverDevices();
    }

    @After
    public void tearDown() {
        // Stopping after each test ends discovery so no resolver thread outlives its test.
        scanner.stopDiscovery();
    }

    private NsdManager.DiscoveryListener discovery() {
        // Takes the first listener registered for the type; discoverDevices in setUp must have
        // registered one, or get(0) throws.
        return shadowOf(nsdManager).getDiscoveryListeners(SERVICE_TYPE).get(0);
    }

    private static NsdServiceInfo service(String name) {
        final NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName(name);
        service.setServiceType(SERVICE_TYPE);
        return service;
    }

    /** The shadow gives null for a service that no one asked to resolve. */
    private List<NsdManager.ResolveListener> resolves(NsdServiceInfo service) {
        final List<NsdManager.ResolveListener> listeners = shadowOf(nsdManager).getResolveListeners(service);
        return listeners != null ? listeners : new ArrayList<>();
    }

    /** Reports the service as found and waits for the scanner's resolver thread to ask for it. */
    private NsdManager.ResolveListener resolveFound(NsdServiceInfo service) throws InterruptedException {
        discovery().onServiceFound(service);
        // Polls at most 50 times with 20 ms between tries, about one second, and stops early once
        // a resolve request appears; if none appears, get(0) below throws.
        for (int i = 0; i < 50 && resolves(service).isEmpty(); i++) {
            Thread.sleep(20);
        }
        return resolves(service).get(0);
    }

    @Test
    public void onlyIpv4HostsBecomeCameras() throws Exception {
        final NsdManager.ResolveListener resolver = resolveFound(service("cam"));
        final NsdServiceInfo ipv6 = service("cam6");
        ipv6.setHost(InetAddress.getByName("::1"));
        // The IPv6 loopback host is resolved first and must produce no camera.
        resolver.onServiceResolved(ipv6);
        final NsdServiceInfo ipv4 = service("cam4");
        ipv4.setHost(InetAddress.getByName("127.0.0.10"));
        resolver.onServiceResolved(ipv4);

        assertEquals(1, found.size());
        assertEquals("cam4@127.0.0.10", found.get(0).deviceId);
    }

    @Test
    public void resolveFailingOverAndOverEndsDiscoveryWithAnError() throws Exception {
        final NsdServiceInfo cam = service("cam");
        final NsdManager.ResolveListener resolver = resolveFound(cam);
        // The first failure requeues, the second restarts the resolver, the third gives up.
        for (int i = 0; i < 3; i++) {
            // All three failures go to the same resolve listener, and only the last may produce an
            // error.
            resolver.onResolveFailed(cam, NsdManager.FAILURE_ALREADY_ACTIVE);
        }
        assertEquals(1, errors.size());
    }

    @Test
    public void resolverThreadEndsWhenTheSystemStopsDiscovery() throws Exception {
        // The system-side stop arrives before any service is found, so a resolver thread started
        // in setUp must end on its own.
        discovery().onDiscoveryStopped(SERVICE_TYPE);
        final NsdServiceInfo late = service("late");
        discovery().onServiceFound(late);
        // A resolver thread left running would take it and resolve it with no listener.
        Thread.sleep(300);
        // An empty list means nothing asked the manager to resolve "late".
        assertTrue(resolves(late).isEmpty());
    }
}
