package com.zentetor.thermalsdk.live.importing;

/**
 * Where on a camera a path starts.
 */
public enum Location {
    IMAGE_BASE
}
