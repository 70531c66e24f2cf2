package com.zentetor.thermalsdk.live.importing;

/**
 * What an import does when the destination file exists.
 */
public enum CollisionOption {
    OVERWRITE,
    SKIP
}
