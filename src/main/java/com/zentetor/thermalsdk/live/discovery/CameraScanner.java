package com.zentetor.thermalsdk.live.discovery;

/**
 * Scans one communication interface for cameras: scan starts it, poll is called repeatedly while
 * it runs, stop ends it and close releases the scanner.
 */
public interface CameraScanner {

    void scan(DiscoveryEventListener listener);

    void poll();

    void stop();

    void close();
}
