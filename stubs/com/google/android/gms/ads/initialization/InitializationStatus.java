package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus: the outcome of initialization. With no ad
 * adapters there is nothing to report.
 */
public final class InitializationStatus {
}
