package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads consent library's ConsentForm: a plain dialog listing the ad choices the
 * builder enabled. Choosing one dismisses it and reports the choice through
 * {@link ConsentFormListener#onConsentFormClosed}. {@code load()} loads the form (the listener's
 * {@code onConsentFormLoaded()} follows on the main looper), {@code show()} shows it.
 */
public final class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final List<ConsentStatus> choices;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.choices = new ArrayList<>();
        if (builder.personalizedOption) {
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalizedOption) {
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
    }

    /** There is nothing to fetch, so the form is ready at once unless it has no choices. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (choices.isEmpty()) {
                listener.onConsentFormError("Consent form needs at least one ad option");
            } else {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        // Shows even before load(); the library reports an error instead.
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i) == ConsentStatus.PERSONALIZED
                    ? "Personalized ads" : "Non-personalized ads";
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Ad personalization")
                .setItems(labels, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        // Always false: there is no ad-free choice, unlike the library's
                        // withAdFreeOption.
                        listener.onConsentFormClosed(choices.get(which), false);
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    /** Builds a {@link ConsentForm} with the choices it is given. */
    public static final class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            // Ignores the privacy policy URL, which the library's form links to.
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Adds the personalized ads choice. */
        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        /** Adds the non-personalized ads choice. */
        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
