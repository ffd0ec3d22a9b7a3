package app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fast.foodtracker.activity.FirebaseAuthenticationActivity;
import com.fast.foodtracker.activity.SplashActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.auth.FirebaseAuth;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the screens: network state, the progress dialog, common dialogs and
 * view intents, and formatting.
 */
public class AppUtils {

    private static final String MORE_APPS_URI = "market://search?q=pub:Example+Developer";
    private static final String MORE_APPS_WEB_URL = "https://www.example.com/developer/apps";
    private static final String FACEBOOK_PAGE_URL = "https://www.example.com/social/page";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * The second back press must come within 2 seconds.
     */
    private static final long EXIT_INTERVAL_MS = 2000;

    // One progress dialog for the whole app: a new one replaces the one showing.
    private static ProgressDialog progressDialog;
    /**
     * Shared by every activity; 0 means no press is pending.
     */
    private static long lastBackPressTime;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the non-cancelable progress dialog. Nothing is shown without a live activity.
     */
    public static void showProgressDialog(Context context) {
        // A finishing activity can no longer show a dialog, so nothing is shown then.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Dismisses any earlier dialog first; once replaced, it could no longer be reached.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait ...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog; does nothing when none is showing.
     */
    public static void hideProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // The activity's window is already gone.
        }
        // Cleared even when dismiss threw, so no finished activity is held through it.
        progressDialog = null;
    }

    /**
     * Offline on the splash: Retry fetches the remote config again, Close ends the splash.
     */
    public static void showRetryDialog(final SplashActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", (dialog, which) -> {
            dialog.dismiss();
            activity.retryFetchRemoteConfig();
        });
        builder.setNegativeButton("Close", (dialog, which) -> {
            dialog.dismiss();
            activity.closeActivity();
        });
        builder.create().show();
    }

    /**
     * Sets (on) or clears (off) the given window attribute flags.
     */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (on) {
            // Only the given bits change; all other flags stay as they were.
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        // The change takes effect only once the attributes are set back on the window.
        window.setAttributes(params);
    }

    public static void showNoInternetMessage(Context context) {
        Toast.makeText(context, "No internet connection. Please try again.", Toast.LENGTH_SHORT).show();
    }

    public static void showConnectionAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * Opens the app's store page in the store app, or on the web when no store app is there.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        // Tries the store app first, then the web page.
        openUri(activity, "market://details?id=" + packageName, STORE_WEB_URL + packageName);
    }

    public static void openMoreApps(Activity activity) {
        openUri(activity, MORE_APPS_URI, MORE_APPS_WEB_URL);
    }

    public static void openFacebookPage(Activity activity) {
        // No fallback: without an app for the link, a toast is shown.
        openUri(activity, FACEBOOK_PAGE_URL, null);
    }

    private static void openUri(Activity activity, String uri, String fallbackUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            if (fallbackUri != null) {
                // The fallback call passes null, so there is at most one retry.
                openUri(activity, fallbackUri, null);
            } else {
                Toast.makeText(activity, "No app found to open the link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Signs out, clears the profile-fetched flag and opens the sign-in screen as a new task.
     */
    public static void logout(Activity activity, FirebaseAuth firebaseAuth) {
        firebaseAuth.signOut();
        DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED", false);
        Intent intent = new Intent(activity, FirebaseAuthenticationActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. It removes every screen of the task, so
        // back cannot return to a signed-in one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * E.g. "Google Pixel 7"; the manufacturer is not repeated when the model already starts with it.
     */
    public static String getDeviceName() {
        // A blank manufacturer makes startsWith true, so only the model is returned.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Compared ignoring case: maker "acme" with model "Acme X1" gives "Acme X1", and with
        // model "X1" it gives "Acme X1".
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Double back to exit: the first press shows a hint, a second press within 2 seconds finishes
     * the activity.
     */
    public static void handleBackPress(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. The time is reset to 0 after exiting, so the
        // next press starts over.
        if (lastBackPressTime != 0 && now - lastBackPressTime < EXIT_INTERVAL_MS) {
            lastBackPressTime = 0;
            activity.finish();
        } else {
            lastBackPressTime = now;
            Toast.makeText(activity, "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Groups thousands with commas, e.g. 1234 gives "1,234".
     */
    public static String formatAmount(long amount) {
        // Locale.US keeps commas on every device; -1234 gives "-1,234".
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    /**
     * A copy of the map ordered by value, ascending or descending.
     */
    public static Map<String, Long> sortByValue(Map<String, Long> map, final boolean ascending) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(map.entrySet());
        // A null value throws. The sort is stable, so equal values keep the map's iteration order.
        Collections.sort(entries, (e1, e2) -> ascending
                ? e1.getValue().compareTo(e2.getValue())
                : e2.getValue().compareTo(e1.getValue()));
        // LinkedHashMap keeps insertion order, so the result iterates in sorted order.
        Map<String, Long> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Long> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
