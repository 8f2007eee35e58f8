// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): a request for an ad;
// there is no ad service here, so it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
