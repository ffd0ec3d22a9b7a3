package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's ConsentStatus: the user's choice about ad
 * personalization.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
