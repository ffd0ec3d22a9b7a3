/*
 * Runs the launch sequence: on create it subscribes to a messaging topic, schedules the daily
 * reminder once, styles the status bar and asks for the required permissions. Granted permissions
 * lead to a Remote Config fetch. A denial leads to a dialog that can send the user to system
 * settings, after which settingsLauncher rechecks and either fetches or asks again. A successful
 * fetch feeds checkForUpdate, which either shows an update dialog or starts loadConsentStatus.
 * That method waits two seconds on a background thread, resolves ad consent, possibly through a
 * consent form, and ends in openNextScreen, which routes to login or the dashboard and finishes
 * this activity.
 */
package com.fast.foodtracker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fast.foodtracker.R;
import com.fast.foodtracker.receiver.AlarmReceiver;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wang.avi.AVLoadingIndicatorView;

import app.helper.AppConstants;
import app.helper.AppUtils;
import app.helper.DataCleaner;
import app.helper.ReminderManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created lazily by fetchRemoteConfig and reused when the fetch is retried.
     */
    private FirebaseRemoteConfig remoteConfig = null;
    private String logTag = SplashActivity.class.getCanonicalName();
    /**
     * Local defaults that Remote Config falls back to when no fetched value exists; filled in
     * onCreate.
     */
    private HashMap<String, Object> remoteConfigDefaults;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Assigned in loadConsentStatus before load() is called, so onConsentFormLoaded can show it
     * through this field.
     */
    private ConsentForm consentForm = null;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state. It receives the result of the app settings screen
     * opened by openAppSettings.
     */
    private ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Both result codes are accepted, so the recheck runs however the user leaves
                    // the settings screen.
                    if (result.getResultCode() == Activity.RESULT_OK ||
                            result.getResultCode() == Activity.RESULT_CANCELED) {
                        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum
                        // stays 0 only if every permission is granted. For example, two granted
                        // permissions and one denied give 0 + 0 - 1 = -1, which takes the
                        // requestPermissions branch.
                        int permissionCount = 0;
                        boolean shouldShowRationale = false;
                        String[] permissions = getRequiredPermissions();

                        for (String permission : permissions) {
                            permissionCount += ContextCompat.checkSelfPermission(SplashActivity.this, permission);
                            shouldShowRationale = shouldShowRationale ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permission);
                        }

                        // All granted continues the launch; otherwise the permission request
                        // starts again, which can show the denied dialog again.
                        if (permissionCount == PackageManager.PERMISSION_GRANTED)
                            fetchRemoteConfig();
                        else
                            requestPermissions();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The subscription is made on every launch, using the users root path from AppConstants as
        // the topic name.
        FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.usersRootPath);

        remoteConfigDefaults = new HashMap<>();

        // The default of 6 equals the threshold in checkForUpdate, so an absent remote value never
        // triggers the update dialog.
        remoteConfigDefaults.put("Latest_Application_Version", 6);

        // Runs until the flag is stored as true, so the reminder is enabled and scheduled at the
        // stored hour and minute on the first launch only. Later launches leave the user's
        // reminder setting untouched.
        if (!DataCleaner.getBoolean("KEY_IS_REMINDER_SET_ON_APP_LAUNCH")) {
            DataCleaner.putBoolean("KEY_IS_REMINDER_ENABLE", true);

            ReminderManager.scheduleDailyReminder(getApplicationContext(), AlarmReceiver.class,
                    DataCleaner.getHour("KEY_REMINDER_HOUR"), DataCleaner.getMinute("KEY_REMINDER_MIN"));

            DataCleaner.putBoolean("KEY_IS_REMINDER_SET_ON_APP_LAUNCH", true);
        }
        // requestPermissions comes last because it starts the chain that ends by leaving this
        // screen; the views must exist before fetchRemoteConfig touches loadingIndicator.
        configureStatusBar();
        initViews();
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void requestPermissions() {
        // The permission list comes from getRequiredPermissions, the same list the settings
        // recheck uses.
        DexterBuilder.MultiPermissionListener permissionBuilder = Dexter.withActivity(this).withPermissions(getRequiredPermissions());
        MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // Any denied permission stops the launch at the dialog; the fetch starts only when
                // none are denied.
                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                    showPermissionDeniedDialog();
                } else {
                    fetchRemoteConfig();
                }
            }
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the token lets the system prompt appear again without a custom
                // rationale screen first.
                token.continuePermissionRequest();
            }
        };

        // Errors from Dexter itself only show a toast and do not advance the launch. onSameThread
        // delivers the listener calls on the thread that called check().
        permissionBuilder.withListener(permissionsListener)
                .withErrorListener(error -> Toast.makeText(getApplicationContext(), getString(R.string.error) + " ",
                        Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    private void initViews() {
        loadingIndicator = findViewById(R.id.pb_fetch_captions);
        TextView versionText = findViewById(R.id.tv_app_version);
        // The version label is composed from a string resource and a fixed text, not read from the
        // package.
        versionText.setText(getString(R.string.version_text) + " " + "1.6");
    }

    /**
     * Opens this app's details page in system settings; the outcome is handled by
     * settingsLauncher, which rechecks the permissions.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        settingsLauncher.launch(intent);
    }

    /**
     * A single permission for now; adding one here affects both the Dexter request and the recheck
     * in settingsLauncher.
     */
    private String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE
        };
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_required_permission);
        builder.setMessage(R.string.message_required_permission);
        // The buttons get null listeners here and real ones in the show listener, because
        // getButton returns the buttons only once the dialog is shown. Listeners set this way keep
        // control of when the dialog is dismissed.
        builder.setPositiveButton(R.string.action_go_settings, null);
        builder.setNegativeButton(R.string.action_cancel, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> {
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> {
                alertDialog.dismiss();
                openAppSettings();
            });
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Cancel only closes the dialog, so the splash stays on screen with no further step
            // until the app is relaunched.
            negativeButton.setOnClickListener(view -> alertDialog.dismiss());
        });
        // Back presses and outside taps cannot dismiss the dialog, so the user must pick one of
        // the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Chooses the next screen by whether Firebase has a signed-in user, and finishes the splash in
     * both cases so back navigation does not return here.
     */
    private void openNextScreen() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() == null) {
            // With no signed-in user the profile-fetched flag is reset, so the profile is treated
            // as not yet loaded after the next login.
            DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED", false);
            Intent login = new Intent(this, FirebaseAuthenticationActivity.class);
            startActivity(login);
            finish();
        } else {
            Intent dashboard = new Intent(this, DashboardActivity.class);
            startActivity(dashboard);
            finish();
        }
    }

    private void configureStatusBar() {
        // Only on API 21 and above: the layout extends behind the status bar. The translucent flag
        // is cleared because setStatusBarColor has no effect while that flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            AppUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void loadConsentStatus() {
        // Runs on a separate thread so the two second wait does not block the UI thread.
        Thread loadConsentThread = new Thread() {
            public void run() {
                try {
                    // wait() needs the monitor of the object it is called on, hence the
                    // synchronized block on the thread itself.
                    synchronized (this) {
                        //Short delay, so that the splash stays visible for at least 2 seconds
                        wait(2000);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } finally {
                    // In finally, so the consent request is made even if the wait is interrupted.
                    final ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
                    String[] publisherIds = {"YOUR_PUBLISHER_ID"};
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // User's consent status successfully updated.
                            switch (consentStatus) {
                                // A known consent status is stored back and the app moves on
                                // immediately.
                                case PERSONALIZED:
                                case NON_PERSONALIZED:
                                    consentInformation.setConsentStatus(consentStatus);
                                    openNextScreen();
                                    break;
                                // An unknown status shows a consent form offering personalized and
                                // non-personalized ads; every listener outcome except
                                // onConsentFormOpened ends in openNextScreen.
                                case UNKNOWN:
                                    // Stays null if the string fails to parse, and is passed to
                                    // the builder as is.
                                    URL privacyUrl = null;
                                    try {
                                        privacyUrl = new URL("https://app-policies.example/privacy.html");
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    ConsentForm.Builder builder = new ConsentForm.Builder(SplashActivity.this, privacyUrl);

                                    ConsentFormListener listener = new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormLoaded() {
                                            // Consent form loaded successfully.
                                            consentForm.show();
                                        }

                                        @Override
                                        public void onConsentFormError(String errorDescription) {
                                            // Consent form error.
                                            openNextScreen();
                                        }

                                        @Override
                                        public void onConsentFormClosed(ConsentStatus closedStatus, Boolean userPrefersAdFree) {
                                            // The status the user chose on the form is stored
                                            // before moving on.
                                            consentInformation.setConsentStatus(closedStatus);
                                            openNextScreen();
                                            // Consent form was closed.
                                        }

                                        @Override
                                        public void onConsentFormOpened() {
                                        }
                                    };

                                    // The form is built and stored in consentForm before load(),
                                    // because onConsentFormLoaded reads that field to show it.
                                    consentForm = builder.withListener(listener).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
                                    consentForm.load();
                                    break;
                                default:
                                    break;
                            }
                        }

                        // On failure the error is logged and the app goes on, as after a consent
                        // form error.
                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // User's consent status failed to update.
                            Log.d(logTag, errorDescription);
                            openNextScreen();
                        }
                    });
                }
            }
        };
        loadConsentThread.start();
    }

    /**
     * Fetch latest version from firebase remote config
     */
    private void fetchRemoteConfig() {
        // Without a network connection no fetch is made, and AppUtils shows a retry dialog for
        // this activity.
        if (AppUtils.isNetworkAvailable(this)) {
            if (remoteConfig == null)
                remoteConfig = FirebaseRemoteConfig.getInstance();

            remoteConfig.setDefaultsAsync(remoteConfigDefaults);

            FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Fetches within an hour of a previous successful fetch may be served from the cache
            // instead of the server.
            configBuilder.setMinimumFetchIntervalInSeconds(3600L);

            remoteConfig.setConfigSettingsAsync(configBuilder.build());
            // The indicator is visible while the fetch runs and is hidden when it completes,
            // whether or not it succeeded.
            loadingIndicator.setVisibility(View.VISIBLE);
            remoteConfig.fetch().addOnCompleteListener(task -> {
                loadingIndicator.setVisibility(View.GONE);
                // Fetched values are activated before checkForUpdate reads them.
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                    Log.d(logTag, "Fetched value: " + remoteConfig.getString("Latest_Application_Version"));
                    checkForUpdate();
                } else {
                    // On failure only a toast is shown; the launch does not continue unless a
                    // fetch is started again.
                    Toast.makeText(SplashActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else
            AppUtils.showRetryDialog(this);
    }

    private void checkForUpdate() {
        // The remote value is read as a long and cast to int. For example, 7 > 6 shows the update
        // dialog, while 6 (also the default) goes on to loadConsentStatus.
        if ((int) remoteConfig.getLong("Latest_Application_Version") > 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Update Available");
            builder.setCancelable(false);
            builder.setMessage("A new version of this app is available. Please click below to update the latest version.");
            builder.setCancelable(false);
            // Opens the store page through the market scheme; if no app handles that, the web
            // store page is opened instead. The dialog stays open and the launch does not
            // continue.
            builder.setPositiveButton(R.string.action_update, (dialog, which) -> {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });
            // Declining the update finishes the splash, so the app does not go on to consent or
            // the next screen.
            builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.create().show();
        } else {
            loadConsentStatus();
        }
    }

    /**
     * Public, so code outside this class holding the activity can end it.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Public entry point to run the network check and fetch again.
     */
    public void retryFetchRemoteConfig() {
        fetchRemoteConfig();
    }
}
