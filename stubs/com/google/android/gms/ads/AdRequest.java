// Stand-in for Google Mobile Ads' AdRequest and its Builder (an ad service: not served, not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
