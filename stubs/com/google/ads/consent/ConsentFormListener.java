package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's ConsentFormListener: consent form callbacks, all empty by
 * default. {@code a()} is form loaded, {@code b()} form opened.
 */
public abstract class ConsentFormListener {

    /** The form has loaded and can be shown. */
    public void a() {
    }

    /** The form is showing. */
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
