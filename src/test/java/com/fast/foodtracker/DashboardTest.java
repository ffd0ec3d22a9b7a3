/*
 * Drives DashboardActivity under Robolectric against data written through Screens for the user
 * ann, then checks both the screen and the stored nodes. Entries go under users/ann/<month
 * key>/<day key>/<id>. The keys use the same AppConstants patterns as the app, so the dashboard
 * finds them. The tests cover the month list and its ordering, the month picker, and deleting
 * entries, photos and days by long press, including across a screen rebuild. They also cover the
 * tip popup, first-run profile creation and the navigation targets.
 */
package com.fast.foodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.activity.AddIngredientsActivity;
import com.fast.foodtracker.activity.DashboardActivity;
import com.fast.foodtracker.model.Expense;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.helper.AppConstants;
import app.helper.DataCleaner;
import app.ui.dashboard.fragments.ReportsFragment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Locale.US keeps the keys and the expected month and weekday names fixed whatever the host's
     * locale is.
     */
    private final SimpleDateFormat monthKey = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
    private final SimpleDateFormat dayKey = new SimpleDateFormat(AppConstants.datePattern, Locale.US);

    @Before
    public void setUp() throws Exception {
        // Each test starts from reset state, signed in with uid ann and name Ann. That is why the
        // paths begin with users/ann and the profile test expects "Ann".
        Screens.reset();
        Screens.grantManifestPermissions();
        Screens.signIn("ann", "Ann");
    }

    /** The calendar at the given day of the current month, plus monthsBack months back. */
    private Calendar day(int monthsBack, int dayOfMonth) {
        // Examples: day(0, 1) is the 1st of this month; day(1, 15) run in March gives 15 February.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar;
    }

    /** A second day of the current month that is not in the future (the 2nd on the 1st). */
    private Calendar laterDay() {
        // On the 20th this gives the 20th and on the 1st it gives the 2nd, so it never equals
        // day(0, 1).
        return day(0, Math.max(2, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
    }

    private void putEntry(Calendar day, String id, String food, String type, String time,
                          long amount, String unit, String description) {
        // Only the fields below are set: id and date stay null because they come from the keys,
        // and the photo fields stay null.
        Expense entry = new Expense();
        entry.setCategory(food);
        entry.setType(type);
        entry.setTime(time);
        entry.setAmount(amount);
        entry.setMeasurementUnit(unit);
        entry.setDescription(description);
        // Writing the object stores each of its properties as a child value under the entry's id.
        Screens.db("users/ann/" + monthKey.format(day.getTime()) + "/" + dayKey.format(day.getTime()) + "/" + id).setValue(entry);
    }

    /** Lays the screen out so the RecyclerViews bind their rows; returns the day list's texts. */
    private String list(DashboardActivity dashboard) {
        // Idling first lets pending database callbacks reach the adapters before layout, so the
        // rows are bound when the texts are read.
        Screens.idle();
        Screens.layOut(dashboard);
        return Screens.texts(dashboard.findViewById(R.id.expensesListView));
    }

    /** The day row (header and its entries) at the position in the day list. */
    private View dayRow(DashboardActivity dashboard, int position) {
        RecyclerView days = dashboard.findViewById(R.id.expensesListView);
        // RecyclerView returns a holder only for a laid-out row, so call list first; otherwise
        // this dereferences null.
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    private void confirm() {
        // Takes the last dialog shown, which must be the AndroidX confirmation; idling after the
        // click lets the delete's callbacks run.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /**
     * Depth-first with the parent before its children, so the views come out in layout order; the
     * picker test relies on the month picker coming before the year picker.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void monthListShowsEachDayWithItsEntriesInTimeOrder() {
        // Ids a, b and c are written out of time order, so any order on screen must come from the
        // times.
        Calendar first = day(0, 1);
        Calendar later = laterDay();
        putEntry(first, "a", "Pumpkin soup", AppConstants.expenseType, "12:30", 120, "ml", "warm");
        putEntry(first, "b", "Banana", AppConstants.incomeType, "08:05", 0, "g", "");
        putEntry(first, "c", "Rice", AppConstants.expenseType, "10:00", 2, "spoons", "");
        putEntry(later, "a", "Pear", AppConstants.incomeType, "18:00", 1, "piece", "");

        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        String texts = list(dashboard);

        // The selected month starts at the current one, shown in the month-key format.
        assertEquals(monthKey.format(first.getTime()), ((TextView) dashboard.findViewById(R.id.tv_select_date)).getText().toString());
        // A day header is its two-digit day, the weekday name and the short month with year, each
        // on its own line.
        String firstHeader = "01\n" + new SimpleDateFormat("EEEE", Locale.US).format(first.getTime()) + "\n"
                + new SimpleDateFormat("MMM yyyy", Locale.US).format(first.getTime()) + "\n";
        assertTrue(texts, texts.startsWith(firstHeader));
        View firstDay = dayRow(dashboard, 0);
        // One incomeType entry (Banana) and two expenseType entries (Rice, Pumpkin soup) give the
        // counts 1 and 2.
        assertEquals("1", ((TextView) firstDay.findViewById(R.id.tv_total_income)).getText().toString().trim());
        assertEquals("2", ((TextView) firstDay.findViewById(R.id.tv_total_expense)).getText().toString().trim());
        // Entries appear in time order, 08:05, 10:00 and 12:30. A zero amount (Banana) and empty
        // descriptions add no line, while "warm" sits between the amount and the time.
        String firstEntries = "Banana\n08:05\nRice\n2 spoons\n10:00\nPumpkin soup\n120 ml\nwarm\n12:30\n";
        assertTrue(texts, texts.contains(firstEntries));
        // The first two characters of the later day's key are the day as its header shows it; that
        // header must come after the first day's entries.
        int secondDay = texts.indexOf(dayKey.format(later.getTime()).substring(0, 2) + "\n"
                + new SimpleDateFormat("EEEE", Locale.US).format(later.getTime()));
        assertTrue(texts, secondDay > texts.indexOf(firstEntries));
        // The later day is the last row, so its only entry ends the text.
        assertTrue(texts, texts.endsWith("Pear\n1 piece\n18:00\n"));
    }

    @Test
    public void monthChosenInThePickerShowsItsOwnDays() {
        // The Carrot entry sits on the 15th of the previous month and the Apple entry marks the
        // current month, so the switch shows in what disappears.
        Calendar lastMonth = day(1, 15);
        putEntry(lastMonth, "a", "Carrot", AppConstants.expenseType, "09:00", 50, "g", "");
        putEntry(day(0, 1), "a", "Apple", AppConstants.expenseType, "09:00", 1, "piece", "");
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        assertTrue(list(dashboard).contains("Apple"));

        // Tapping the month label opens a framework AlertDialog that holds NumberPickers.
        dashboard.findViewById(R.id.tv_select_date).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<View> pickers = new ArrayList<>();
        // The first picker found takes the 0-based Calendar.MONTH value and the second takes the
        // four-digit year.
        collect(picker.getWindow().getDecorView(), NumberPicker.class, pickers);
        ((NumberPicker) pickers.get(0)).setValue(lastMonth.get(Calendar.MONTH));
        ((NumberPicker) pickers.get(1)).setValue(lastMonth.get(Calendar.YEAR));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        String texts = list(dashboard);

        assertEquals(monthKey.format(lastMonth.getTime()), ((TextView) dashboard.findViewById(R.id.tv_select_date)).getText().toString());
        // Only last month's single day is listed, so the text starts with its day, "15".
        assertTrue(texts, texts.startsWith("15\n"));
        assertTrue(texts, texts.contains("Carrot\n50 g\n09:00\n"));
        assertFalse(texts, texts.contains("Apple"));
    }

    @Test
    public void longPressesDeleteAnEntryWithItsPhotoAndADay() throws Exception {
        Calendar first = day(0, 1);
        Calendar second = day(0, 2);
        Calendar third = day(0, 3);
        String month = monthKey.format(first.getTime());
        String firstKey = dayKey.format(first.getTime());
        String secondKey = dayKey.format(second.getTime());
        // Three days: the first holds one entry, the second one incomeType and one expenseType
        // entry, the third one entry. Every amount is 0, so no amount lines appear.
        putEntry(first, "a", "Kiwi", AppConstants.incomeType, "07:00", 0, "g", "");
        putEntry(second, "a", "Banana", AppConstants.incomeType, "08:00", 0, "g", "");
        putEntry(second, "b", "Pumpkin", AppConstants.expenseType, "12:00", 0, "g", "");
        putEntry(third, "a", "Pear", AppConstants.expenseType, "18:00", 0, "g", "");
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Uploads a three-byte file to <uid>/PROOFS/<month>/<day>/p.jpg, the storage path used for
        // the second day's photo.
        StorageReference stored = FirebaseStorage.getInstance().getReference("ann/PROOFS/" + month + "/" + secondKey + "/p.jpg");
        stored.putFile(Uri.fromFile(photo));
        // These two fields tie entry b of the second day to that upload.
        Screens.db("users/ann/" + month + "/" + secondKey + "/b/proofUri").setValue("file://photo");
        Screens.db("users/ann/" + month + "/" + secondKey + "/b/proofName").setValue("p.jpg");
        // Lets the writes and the upload finish before the screen reads them.
        Screens.idle();
        // Built with a controller rather than Screens.start, so the test can recreate this same
        // activity later.
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = screen.get();
        list(dashboard);

        // The only entry of the first day goes, and its day with it; the later rows move up.
        ((RecyclerView) dayRow(dashboard, 0).findViewById(R.id.detailsListView))
                .findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirm();
        assertFalse(Screens.read("users/ann/" + month + "/" + firstKey).exists());
        assertFalse(list(dashboard).contains("Kiwi"));

        // After the first day is removed, the second day is row 0; its entry at position 1 is
        // Pumpkin (12:00), which sorts after Banana (08:00).
        RecyclerView entries = dayRow(dashboard, 0).findViewById(R.id.detailsListView);
        entries.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        confirm();
        String texts = list(dashboard);

        assertFalse(Screens.read("users/ann/" + month + "/" + secondKey + "/b").exists());
        assertTrue(Screens.read("users/ann/" + month + "/" + secondKey + "/a").exists());
        // getDownloadUrl fails for an object that does not exist, so an unsuccessful task shows
        // the photo file was removed.
        Task<Uri> photoLeft = stored.getDownloadUrl();
        Screens.idle();
        assertFalse("the entry's photo is deleted", photoLeft.isSuccessful());
        assertFalse(texts, texts.contains("Pumpkin"));
        assertTrue(texts, texts.contains("Banana"));
        assertTrue(texts, texts.contains("Pear"));
        // With no expenseType entry left that day, its count view is hidden rather than showing 0.
        assertEquals(View.GONE, dayRow(dashboard, 0).findViewById(R.id.tv_total_expense).getVisibility());
        // The month totals are recounted after the delete: Banana and Pear remain, one of each
        // type.
        assertEquals("the month counts one liked entry", 1, dashboard.totalIncome);
        assertEquals("and one disliked", 1, dashboard.totalExpense);

        // Row 1 is now the third day, and a long press on its header deletes the whole day.
        dayRow(dashboard, 1).findViewById(R.id.rl_header).performLongClick();
        confirm();
        texts = list(dashboard);

        assertFalse(Screens.read("users/ann/" + month + "/" + dayKey.format(third.getTime())).exists());
        // The other day's node is left in place.
        assertTrue(Screens.read("users/ann/" + month + "/" + secondKey).exists());
        assertFalse(texts, texts.contains("Pear"));
        assertTrue(texts, texts.contains("Banana"));

        // The screen is turned (built anew) while the last day's delete is on its way.
        dayRow(dashboard, 0).findViewById(R.id.rl_header).performLongClick();
        // Lets the confirmation dialog show before its button is taken.
        Screens.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the confirmation starts the delete
        // recreate builds a new activity instance, as rotation does; the delete started by the old
        // instance must still complete.
        dashboard = screen.recreate().get();
        list(dashboard);

        // With the month's only day gone, the month node is gone too, and the rebuilt screen shows
        // the no-data view.
        assertFalse(Screens.read("users/ann/" + month).exists());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_no_data_found).getVisibility());
    }

    @Test
    public void aRandomNonEmptyTipPopsUp_andNoTipsNoPopup() {
        // The only tip is empty, so no dialog holding tips_desc may be showing.
        Screens.db("tips/t1").setValue("");
        Screens.start(DashboardActivity.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tips_desc) != null);
        }

        // With one empty and one non-empty tip, the popup must show the non-empty one, so an empty
        // tip is never picked.
        Screens.db("tips/t2").setValue("Offer water with meals");
        Screens.start(DashboardActivity.class);
        TextView tip = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tips_desc) != null) {
                tip = dialog.findViewById(R.id.tips_desc);
            }
        }
        assertNotNull(tip);
        assertEquals("Offer water with meals", tip.getText().toString());
    }

    @Test
    public void firstRunCreatesTheProfile_andAKeptProfileIsRead() {
        Screens.start(DashboardActivity.class);

        // First run stores the food array joined with ", " as the starting ingredients.
        String foods = String.join(", ", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.foods_array));
        // users/ann and profiles/ann each get the same id, name and food list.
        for (String path : new String[]{"users/ann", "profiles/ann"}) {
            DataSnapshot profile = Screens.read(path);
            assertEquals("ann", profile.child("id").getValue());
            assertEquals("Ann", profile.child("fullName").getValue());
            assertEquals(foods, profile.child("ingredients").getValue());
        }
        assertTrue(DataCleaner.getBoolean("KEY_IS_USER_PROFILE_FETCHED"));

        // Resetting the flag runs the profile step again. Removing profiles/ann while users/ann
        // stays checks that an existing user node is read, not written again.
        DataCleaner.putBoolean("KEY_IS_USER_PROFILE_FETCHED", false);
        Screens.db("profiles/ann").removeValue();
        Screens.db("users/ann/fullName").setValue("Ann Smith");
        Screens.start(DashboardActivity.class);

        // The name comes from users/ann, not from the sign-in name.
        assertEquals("Ann Smith", DataCleaner.getString("KEY_USER_NAME", ""));
        assertFalse("a kept profile is not written again", Screens.read("profiles/ann").exists());
    }

    @Test
    public void bottomNavigationAndDrawerOpenTheirScreens() {
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);

        // The calendar item puts ReportsFragment into fragment_container.
        dashboard.findViewById(R.id.navigation_calendar_purchased).performClick();
        Screens.idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReportsFragment);

        // The add-ingredients item starts AddIngredientsActivity rather than switching fragments.
        dashboard.findViewById(R.id.navigation_add_ingredients).performClick();
        Screens.idle();
        Intent foods = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AddIngredientsActivity.class.getName(), foods.getComponent().getClassName());

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Rate us opens this app's store page through a view intent with the market: scheme.
        drawer.getMenu().performIdentifierAction(R.id.action_rate_us, 0);
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + dashboard.getPackageName(), rate.getDataString());
    }
}
