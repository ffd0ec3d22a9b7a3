package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's ConsentInfoUpdateListener: the answer to
 * {@link ConsentInformation#requestConsentInfoUpdate}.
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
