/*
 * Drives the food-entry dialog on the dashboard under Robolectric and checks what it writes to the
 * database, shows in the month list and stores on disk. Each test starts from Screens.reset, with
 * the manifest permissions granted and user "ann" signed in, so every database read goes under
 * users/ann. The helpers never open the dialog themselves. A test clicks the add button or a list
 * row, dialog fetches the fragment by its tag, type fills its fields, and monthNode or monthList
 * read back the stored month or the visible list text. Dates are formatted with the app's own
 * patterns in Locale.US so the keys match the ones the dialog writes.
 */
package com.fast.foodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.activity.DashboardActivity;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.food.tracker.fragments.ExpenseEntryDialogFragment;
import app.helper.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class EntryDialogTest {

    /**
     * Tag the dashboard shows the dialog under; dialog looks the fragment up by it, so changing it
     * on only one side makes dialog return null.
     */
    private static final String DIALOG_TAG = "fragment_dialog_for_expense_entry";

    /**
     * Keys for the current month and day, built once per test instance with the same patterns the
     * app uses; monthNode and every day lookup below depend on them.
     */
    private final String month = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(new Date());
    private final String today = new SimpleDateFormat(AppConstants.datePattern, Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.grantManifestPermissions();
        Screens.signIn("ann", "Ann");
    }

    /**
     * Calls Screens.idle before the lookup because showing a DialogFragment only queues a fragment
     * transaction; the result is null if no fragment with DIALOG_TAG is attached.
     */
    private ExpenseEntryDialogFragment dialog(DashboardActivity dashboard) {
        Screens.idle();
        return (ExpenseEntryDialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
    }

    /**
     * Sets text directly on an EditText found by id inside the dialog's view; requireView throws
     * if the dialog has no view yet.
     */
    private void type(ExpenseEntryDialogFragment dialog, int id, String text) {
        ((EditText) dialog.requireView().findViewById(id)).setText(text);
    }

    /**
     * Whole month node for ann; callers pick the day child themselves.
     */
    private DataSnapshot monthNode() {
        return Screens.read("users/ann/" + month);
    }

    /** The month list as shown. */
    private String monthList(DashboardActivity dashboard) {
        // Idles first so the list text gathered by Screens.texts includes rows bound after the
        // latest database change.
        Screens.idle();
        return Screens.texts(dashboard.findViewById(R.id.expensesListView));
    }

    /**
     * New entry via the add button. Choosing the disliked button must store
     * AppConstants.incomeType, no unit is picked so "g" is expected, and the food name is both the
     * category and the single ingredients key, set to true.
     */
    @Test
    public void entryAddedFromTheButtonShowsInTheMonthList_andIsStoredWithItsFields() {
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        dashboard.findViewById(R.id.fab_add_transaction).performClick();
        ExpenseEntryDialogFragment dialog = dialog(dashboard);
        assertTrue(dialog.isShowing());
        type(dialog, R.id.et_food_name, "Carrot puree");
        type(dialog, R.id.et_amount, "50");
        type(dialog, R.id.et_description, "first taste");
        dialog.requireView().findViewById(R.id.rb_disliked).performClick();
        dialog.requireView().findViewById(R.id.btn_save).performClick();
        Screens.idle();

        // Saving closes the dialog; with one entry saved, today's node has exactly one child under
        // a generated key, so its first child is that entry.
        assertFalse(dialog.isShowing());
        DataSnapshot day = monthNode().child(today);
        assertEquals(1, count(day));
        DataSnapshot entry = day.getChildren().iterator().next();
        assertEquals("Carrot puree", entry.child("category").getValue());
        // Read through Number so the check holds for whichever integer type the snapshot returns.
        assertEquals(50L, ((Number) entry.child("amount").getValue()).longValue());
        assertEquals("g", entry.child("measurementUnit").getValue());
        assertEquals(AppConstants.incomeType, entry.child("type").getValue());
        assertEquals("first taste", entry.child("description").getValue());
        assertEquals(Boolean.TRUE, entry.child("ingredients/Carrot puree").getValue());
        assertTrue(monthList(dashboard).contains("Carrot puree"));
    }

    /**
     * Seeds one entry on the 1st of this month under the fixed key -Nrice with two ingredients,
     * then edits it from the list and moves it to today.
     */
    @Test
    public void tappingAnEntryEditsItInPlace_movingItToTheChosenDay() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String firstDay = new SimpleDateFormat(AppConstants.datePattern, Locale.US).format(first.getTime());
        Map<String, Object> stored = new HashMap<>();
        stored.put("category", "Rice");
        stored.put("categoryColor", "#00756f");
        stored.put("type", AppConstants.expenseType);
        stored.put("amount", 30L);
        stored.put("measurementUnit", "g");
        stored.put("description", "");
        stored.put("time", "08:15");
        Map<String, Boolean> foods = new HashMap<>();
        foods.put("Rice", true);
        foods.put("Milk", true);
        stored.put("ingredients", foods);
        Screens.db("users/ann/" + month + "/" + firstDay + "/-Nrice").setValue(stored);
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        assertTrue(monthList(dashboard).contains("Rice"));

        // Inner list of the first month group; its first row is the seeded entry, the only one
        // stored.
        RecyclerView details = ((ViewGroup) dashboard.findViewById(R.id.expensesListView)).getChildAt(0)
                .findViewById(R.id.detailsListView);
        details.getChildAt(0).performClick();
        ExpenseEntryDialogFragment dialog = dialog(dashboard);
        // In edit mode the dialog is prefilled from the stored entry, including its stored time.
        assertEquals("Rice", ((TextView) dialog.requireView().findViewById(R.id.et_food_name)).getText().toString());
        assertEquals("08:15", ((TextView) dialog.requireView().findViewById(R.id.tv_time)).getText().toString());
        // Renames the food and picks today in the day spinner, whose positions are the day of
        // month minus one; for example, the 17th is position 16.
        type(dialog, R.id.et_food_name, "Rice porridge");
        ((Spinner) dialog.requireView().findViewById(R.id.sp_day))
                .setSelection(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
        dialog.requireView().findViewById(R.id.btn_save).performClick();
        Screens.idle();

        // When today is the 1st the entry stays in the same day node, so exactly one day child is
        // expected either way.
        DataSnapshot month = monthNode();
        assertEquals("the old day's node is gone unless it is today", 1, count(month));
        assertEquals(1, count(month.child(today)));
        // The entry keeps its key -Nrice through the move, and amount and time carry over
        // unchanged.
        assertEquals("Rice porridge", month.child(today + "/-Nrice/category").getValue());
        assertEquals(30L, ((Number) month.child(today + "/-Nrice/amount").getValue()).longValue());
        assertEquals("08:15", month.child(today + "/-Nrice/time").getValue());
        // Ingredients lose the old name Rice, gain Rice porridge and keep Milk, leaving two keys.
        assertEquals("the old name is dropped", 2, count(month.child(today + "/-Nrice/ingredients")));
        assertEquals(Boolean.TRUE, month.child(today + "/-Nrice/ingredients/Rice porridge").getValue());
        assertEquals(Boolean.TRUE, month.child(today + "/-Nrice/ingredients/Milk").getValue());
        String shown = monthList(dashboard);
        assertTrue(shown, shown.contains("Rice porridge"));
    }

    /**
     * A name of only spaces counts as empty: a toast asks for the name, nothing is written under
     * the month and the dialog stays open.
     */
    @Test
    public void emptyFoodNameIsRefused() {
        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        dashboard.findViewById(R.id.fab_add_transaction).performClick();
        ExpenseEntryDialogFragment dialog = dialog(dashboard);
        type(dialog, R.id.et_food_name, "  ");
        type(dialog, R.id.et_amount, "20");
        dialog.requireView().findViewById(R.id.btn_save).performClick();
        Screens.idle();

        assertEquals(dashboard.getString(R.string.enter_food_name), ShadowToast.getTextOfLatestToast());
        assertFalse(monthNode().exists());
        assertTrue(dialog.isShowing());
    }

    /**
     * Native graphics mode gives real JPEG encoding and decoding, so the stored photo's pixel size
     * can be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenPhotoIsResizedAndStoredUnderTheEntrysDay_andMovesAndGoesWithIt() throws Exception {
        // A 2000 by 1500 JPEG in the cache directory serves as the photo to pick.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        DashboardActivity dashboard = Screens.start(DashboardActivity.class);
        dashboard.findViewById(R.id.fab_add_transaction).performClick();
        ExpenseEntryDialogFragment dialog = dialog(dashboard);
        type(dialog, R.id.et_food_name, "Banana");
        TextView photoButton = dialog.requireView().findViewById(R.id.btn_photo);
        // A text file is picked first to check the failure path: the resize progress dialog must
        // close within 10 s and the button must keep its plain label.
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        photoButton.performClick();
        // The photo button starts an activity for result; answering it with RESULT_OK and a file
        // URI delivers the chosen file to the dialog.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        Dialog resizing = ShadowDialog.getLatestDialog();
        assertTrue("a file that is no image ends the resize", Screens.waitFor(() -> !resizing.isShowing(), 10000));
        assertEquals(dashboard.getString(R.string.entry_photo), photoButton.getText().toString());

        photoButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        // The second pick must be an ACTION_GET_CONTENT request; the label is polled for up to 10
        // s until it turns to entry_photo_attached, which shows the resize has finished.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(Screens.waitFor(() -> photoButton.getText().toString()
                .equals(dashboard.getString(R.string.entry_photo_attached)), 10000));
        // Saves on a day other than today, the 1st or the 2nd when today is the 1st, so today's
        // node must stay empty.
        Calendar other = Calendar.getInstance();
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String savedDay = new SimpleDateFormat(AppConstants.datePattern, Locale.US).format(other.getTime());
        ((Spinner) dialog.requireView().findViewById(R.id.sp_day)).setSelection(other.get(Calendar.DAY_OF_MONTH) - 1);
        dialog.requireView().findViewById(R.id.btn_save).performClick();
        Screens.idle();

        assertFalse(monthNode().child(today).exists());
        DataSnapshot entry = monthNode().child(savedDay).getChildren().iterator().next();
        String proofName = (String) entry.child("proofName").getValue();
        Uri proofUri = Uri.parse((String) entry.child("proofUri").getValue());
        assertNotNull(proofName);
        // The file sits under ann/PROOFS, then the month, the day and proofName, and the stored
        // URI's path points at it.
        assertTrue(proofUri.getPath(), proofUri.getPath().endsWith(
                "/ann/PROOFS/" + month + "/" + savedDay + "/" + proofName));
        File stored = new File(proofUri.getPath());
        assertTrue(stored.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored.getPath(), bounds);
        // 2000 by 1500 scaled to 1280 wide keeps the 4:3 ratio, giving 960 high;
        // inJustDecodeBounds reads only the size without decoding pixels.
        assertEquals(1280, bounds.outWidth);
        assertEquals(960, bounds.outHeight);

        // Edited to another day, the photo moves with it; deleting the entry then deletes it.
        RecyclerView details = ((ViewGroup) dashboard.findViewById(R.id.expensesListView)).getChildAt(0)
                .findViewById(R.id.detailsListView);
        details.getChildAt(0).performClick();
        dialog = dialog(dashboard);
        assertEquals(dashboard.getString(R.string.entry_photo_attached),
                ((TextView) dialog.requireView().findViewById(R.id.btn_photo)).getText().toString());
        // Moves one day later, to the 2nd or 3rd of this month, so the new file should sit in a
        // sibling day folder inside the same month folder.
        other.add(Calendar.DAY_OF_MONTH, 1);
        String movedDay = new SimpleDateFormat(AppConstants.datePattern, Locale.US).format(other.getTime());
        ((Spinner) dialog.requireView().findViewById(R.id.sp_day)).setSelection(other.get(Calendar.DAY_OF_MONTH) - 1);
        dialog.requireView().findViewById(R.id.btn_save).performClick();
        Screens.idle();

        assertFalse(monthNode().child(savedDay).exists());
        entry = monthNode().child(movedDay).getChildren().iterator().next();
        File moved = new File(Uri.parse((String) entry.child("proofUri").getValue()).getPath());
        assertEquals(new File(stored.getParentFile().getParentFile(), movedDay + "/" + proofName), moved);
        assertTrue(moved.isFile());
        assertFalse("the old day's copy is deleted", stored.exists());

        details = ((ViewGroup) dashboard.findViewById(R.id.expensesListView)).getChildAt(0)
                .findViewById(R.id.detailsListView);
        // A long press on the row asks for confirmation; its positive button deletes the entry
        // along with its photo file.
        details.getChildAt(0).performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Proof deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(moved.exists());
    }

    /**
     * Counts the direct children of a node by iterating them, giving zero for a node that does not
     * exist.
     */
    private static int count(DataSnapshot node) {
        int n = 0;
        for (DataSnapshot ignored : node.getChildren()) {
            n++;
        }
        return n;
    }
}
