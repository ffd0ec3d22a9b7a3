package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: ad lifecycle callbacks, all empty by default.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
