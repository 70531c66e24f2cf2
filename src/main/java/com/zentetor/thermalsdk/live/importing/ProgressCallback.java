package com.zentetor.thermalsdk.live.importing;

/**
 * Hears of an import's progress; handed on to the native core.
 */
public interface ProgressCallback {
}
