package com.zentetor.thermalsdk.live.streaming;

/**
 * Hears of each new image of a subscribed thermal image stream.
 */
public interface ThermalImageStreamListener {
    void onImageReceived();
}
