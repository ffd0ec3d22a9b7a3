package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. There is no ad network, so every load fails:
 * the listener set at callback time gets {@code onAdFailedToLoad} on the main looper. An ad is
 * therefore never loading nor loaded, and showing does nothing.
 */
public final class InterstitialAd {

    /** The SDK's code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // An unset ad unit id is not checked; the SDK throws IllegalStateException here.
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(
                        new LoadAdError(ERROR_CODE_NO_FILL, "No ad network available for " + adUnitId));
            }
        });
    }

    /** No load ever succeeds. */
    public boolean isLoaded() {
        return false;
    }

    /** A load fails at once, so none is ever in progress. */
    public boolean isLoading() {
        return false;
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }
}
