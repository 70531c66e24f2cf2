package com.zentetor.thermalsdk.androidsdk.internal;

import java.io.FilenameFilter;

import app.sdk.io.filter.ExtensionFilter;

/**
 * File name filters of the Android SDK.
 */
public final class Filters {

    /**
     * Accepts thermal image files.
     */
    public static final FilenameFilter NAME_FILTER = new ExtensionFilter(".jpg");

    private Filters() {
    }
}
