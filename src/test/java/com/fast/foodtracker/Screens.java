package com.fast.foodtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user and a server would: grants the manifest's permissions as an install
 * does, runs the main looper (server answers and background work post into it), follows the
 * activities the app starts and reads the texts they show.
 */
public final class Screens {

    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Fresh server data and nobody signed in (the stand-ins live as long as the test JVM). */
    public static void reset() {
        FirebaseAuth.getInstance().signOut();
        db("").removeValue();
        // Runs the callbacks the sign-out and removal post, so the next test starts from settled
        // state.
        idle();
    }

    /** Signs the user in through the auth stand-in, as the sign-in screen does. */
    public static void signIn(String uid, String name) {
        FirebaseAuth.getInstance().signIn(uid, name);
        idle();
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The data at the path, as a single-value read gets it. */
    public static DataSnapshot read(String path) {
        // An array because the anonymous listener can only capture an effectively final local.
        DataSnapshot[] result = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The answer is posted to the main looper. It stays null if nothing is delivered during
        // this idle or the read is cancelled.
        idle();
        return result[0];
    }

    /** Measures and lays out the whole window, as a frame would, so pagers and lists make their rows. */
    public static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A fixed 1080x1920 window, so rows are made the same way on every run.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    public static void grantManifestPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granted up front, so permission checks in the app pass without a prompt.
        shadowOf(app).grantPermissions(permissions);
    }

    public static void idle() {
        // Runs only tasks due at the looper's current time; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most the given wall-clock time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idles before the first check, so the condition is tested at least once even when
            // millis is 0.
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Wall-clock sleep lets work on other threads finish and post into the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start another one, then starts that one as Android would. */
    public static Activity next(Activity from, long millis) throws ClassNotFoundException {
        // Peek first so the intent is consumed only once it exists; returns null on timeout.
        if (!waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, millis)) {
            return null;
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> target =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Started with the intent so its extras reach the new activity.
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        idle();
        return activity;
    }

    /** The texts of the visible text views below root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, and a view with neither adds no line. Parents
            // come before their children, e.g. "Rice\nBeans\n".
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
