package com.zentetor.thermalsdk.live;

/**
 * Parameters of {@link Camera#connect}; the defaults suit every camera.
 */
public class ConnectParameters {
}
