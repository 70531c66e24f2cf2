// Stand-in for Google Mobile Ads' MobileAds (an ad service: not served, not rebuilt). It fetches
// nothing; initialization completes at once, with no ad adapters.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() { });
        }
    }

    /** The stand-in's own version: it is no release of the ads SDK. */
    public static VersionInfo getVersion() {
        return new VersionInfo(0, 0, 0);
    }
}
