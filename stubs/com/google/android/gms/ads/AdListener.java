// Stand-in for Google Mobile Ads' listener of an interstitial ad, which no registry here serves.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
