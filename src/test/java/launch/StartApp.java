/*
 * Walks the app from its launcher activity, one step at a time, for at most ten steps. Each step
 * waits up to six seconds for either a newly started activity or a newly shown dialog. Dialogs are
 * recorded in a shared list so a dialog that stays open is handled only once. When the step is not
 * a dialog, the sign-in form may be filled in, and then the next activity is followed and printed.
 */
package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.foodtracker.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start (not part of the test run): launches the manifest's launcher activity as a
 * launcher would and prints each screen it reaches, with the texts it shows. A list dialog (the
 * ad consent form) is answered with its first choice, as a user would answer it. Given
 * -Demail=... (and -Dname=...), the sign-in screen is filled in and sent with them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.grantManifestPermissions();
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.fast.foodtracker");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = org.robolectric.Robolectric.buildActivity(launcher, launch).setup().get();
        print(screen);
        List<Dialog> seen = new ArrayList<>();
        // The walk ends after ten steps or once no further activity starts. A dialog step also
        // counts toward the ten.
        for (int step = 0; step < 10 && screen != null; step++) {
            Activity from = screen;
            // The result is ignored: after a timeout the step still checks for a dialog and tries
            // to follow an activity.
            Screens.waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !seen.contains(ShadowDialog.getLatestDialog())), 6000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !seen.contains(dialog)) {
                seen.add(dialog);
                System.out.println("== dialog on " + from.getClass().getSimpleName());
                System.out.print(Screens.texts(dialog.getWindow().getDecorView()));
                // Only AlertDialogs that have a list get their first item clicked. Any other
                // dialog is only printed, and the walk stays on the same screen.
                if (dialog instanceof android.app.AlertDialog && ((android.app.AlertDialog) dialog).getListView() != null) {
                    ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog);
                    System.out.println("-> chose: " + shadow.getItems()[0]);
                    shadow.clickOnItem(0);
                }
                continue;
            }
            String email = System.getProperty("email");
            if (from instanceof com.fast.foodtracker.activity.FirebaseAuthenticationActivity && email != null) {
                System.out.println("-> signing in as " + email);
                ((android.widget.EditText) from.findViewById(com.fast.foodtracker.R.id.et_email)).setText(email);
                ((android.widget.EditText) from.findViewById(com.fast.foodtracker.R.id.et_name)).setText(System.getProperty("name", ""));
                from.findViewById(com.fast.foodtracker.R.id.btn_sign_in).performClick();
                email = null;
            }
            // Waits only 100 ms, since the longer wait has already happened at the top of the
            // step.
            screen = Screens.next(from, 100);
            if (screen != null) {
                print(screen);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        // The title is printed only for AppCompat activities that have a support action bar with a
        // non-empty title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : null;
        if (title != null && title.length() > 0) {
            System.out.println("[" + title + "]");
        }
        System.out.print(Screens.texts(activity.getWindow().getDecorView()));
    }
}
