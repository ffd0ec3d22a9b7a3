package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: an ad request built by {@link Builder}. There is no
 * ad network here, so a request carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
