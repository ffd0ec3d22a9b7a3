/*
 * Checks the launch path from the splash screen to sign-in and on to the dashboard under
 * Robolectric, plus sign-in validation and log-out. setUp resets shared state through Screens and
 * grants the manifest permissions but signs no one in, so only the log-out test starts with a
 * user. Screens.next, given a timeout, returns the activity a screen started, and tests check it
 * by type. scheduledAlarms counts what the shadow AlarmManager holds.
 */
package com.fast.foodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.activity.FirebaseAuthenticationActivity;
import com.fast.foodtracker.activity.SplashActivity;
import com.fast.foodtracker.receiver.AlarmReceiver;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.helper.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndSignInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.grantManifestPermissions();
    }

    /**
     * Number of alarms held by the shadow AlarmManager, used to see whether the splash scheduled
     * the daily reminder.
     */
    private int scheduledAlarms() {
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
    }

    /**
     * First launch: the splash schedules one alarm and, with no consent stored, shows the consent
     * list within 6 s; item 0 stores PERSONALIZED and leads to sign-in. The second launch follows
     * a cancelled reminder and reset dialogs, so zero alarms and no dialog show that neither step
     * runs again.
     */
    @Test
    public void launchAsksConsentThenReachesSignIn_andSchedulesTheReminderOnlyOnce() throws Exception {
        SplashActivity splash = Screens.start(SplashActivity.class);
        assertTrue(((TextView) splash.findViewById(R.id.tv_app_version)).getText().toString().endsWith("1.6"));
        assertEquals(1, scheduledAlarms());

        assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 6000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Screens.next(splash, 3000) instanceof FirebaseAuthenticationActivity);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(context).getConsentStatus());

        ReminderManager.cancelReminder(context, AlarmReceiver.class);
        ShadowAlertDialog.reset();
        SplashActivity second = Screens.start(SplashActivity.class);
        assertTrue(Screens.next(second, 6000) instanceof FirebaseAuthenticationActivity);
        assertNull("a kept consent status shows no form", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, scheduledAlarms());
    }

    @Test
    public void offlineLaunchShowsRetry_andRetryGoesOnOnceOnline() throws Exception {
        // A stored consent status keeps the consent form away, so the next dialog found is the
        // retry prompt; the online network info is saved so it can be restored before Retry is
        // pressed.
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Screens.start(SplashActivity.class);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(retry);
        assertTrue(retry.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.next(splash, 6000) instanceof FirebaseAuthenticationActivity);
    }

    @Test
    public void signInOpensTheDashboard() throws Exception {
        // Email and name are enough to sign in; the name becomes the user's display name, and the
        // sign-in screen finishes after starting the dashboard.
        FirebaseAuthenticationActivity signIn = Screens.start(FirebaseAuthenticationActivity.class);
        ((EditText) signIn.findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) signIn.findViewById(R.id.et_name)).setText("Ann");
        signIn.findViewById(R.id.btn_sign_in).performClick();

        assertTrue(Screens.next(signIn, 3000) instanceof DashboardActivity);
        assertEquals("Ann", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        // Only the name is filled: the email field must carry an error, no user may exist and no
        // activity may be started.
        FirebaseAuthenticationActivity signIn = Screens.start(FirebaseAuthenticationActivity.class);
        ((EditText) signIn.findViewById(R.id.et_name)).setText("Ann");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        Screens.idle();

        assertNotNull(((EditText) signIn.findViewById(R.id.et_email)).getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void logOutReturnsToSignIn() throws Exception {
        // Log-out is driven by calling onNavigationItemSelected with the drawer's menu item rather
        // than a click; it must clear the current user and open sign-in.
        Screens.signIn("ann", "Ann");
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        com.google.android.material.navigation.NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(R.id.action_item_logout));

        Activity next = Screens.next(dashboard, 3000);
        assertTrue(next instanceof FirebaseAuthenticationActivity);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
