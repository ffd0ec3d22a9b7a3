package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's ConsentFormListener: consent form callbacks, all empty by
 * default.
 */
public abstract class ConsentFormListener {

    /** The form has loaded and can be shown. */
    public void onConsentFormLoaded() {
    }

    /** The form is showing. */
    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
