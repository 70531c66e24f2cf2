package com.zentetor.thermalsdk.live.importing;

/**
 * Called when an import has completed.
 */
public interface OnCompletion {
    void onCompletion();
}
