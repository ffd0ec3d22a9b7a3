/*
 * Robolectric tests that seed the Firebase database with recipes and with the signed-in user's
 * food string, start the recipe list, recipe and food-list screens, and check the rows those
 * screens show and the values they write back. Each test starts from setUp, which clears server
 * data and signs in uid "ann", so every users/ann/... path read back belongs to that user. Rows
 * are produced by laying out the window and then read from the RecyclerView's current children, so
 * the listed names follow display order.
 */
package com.fast.foodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fast.foodtracker.activity.AddIngredientsActivity;
import com.fast.foodtracker.activity.RecipeActivity;
import com.fast.foodtracker.activity.RecipesActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.food.tracker.fragments.ExpenseEntryDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class RecipesAndFoodListTest {

    /**
     * Application context, used only to resolve string resources that assertions compare against
     * toasts and empty-list text.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The order matters: reset signs out and wipes all data, and only afterwards is "ann" signed
     * in, so the screens read and write under users/ann.
     */
    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.grantManifestPermissions();
        Screens.signIn("ann", "Ann");
    }

    /**
     * Writes one recipe map under recipes/<group>/<sequence>; the group becomes a tab and the
     * sequence orders the rows. Every recipe gets the same two-step text and "likes" value, and
     * isDinner and isSnack are always false.
     */
    private static void putRecipe(int group, int sequence, String name, String ingredients, boolean active,
                                  boolean breakfast, boolean lunch, String thumbnail) {
        Map<String, Object> recipe = new HashMap<>();
        recipe.put("name", name);
        recipe.put("ingredients", ingredients);
        // In Java "\\n" is a backslash followed by n, not a line break. The recipe screen test
        // expects this stored text to show as "✅ Mix 1.5 cups.\n\n✅ Serve.": the leading "1. " and
        // "10. " are stripped, while the "1.5" inside the step is kept.
        recipe.put("recipe", "1. Mix 1.5 cups.\\n10. Serve.");
        recipe.put("thumbnail", thumbnail);
        recipe.put("likes", "3");
        recipe.put("active", active);
        recipe.put("isBreakfast", breakfast);
        recipe.put("isLunch", lunch);
        recipe.put("isDinner", false);
        recipe.put("isSnack", false);
        Screens.db("recipes/" + group + "/" + sequence).setValue(recipe);
    }

    /**
     * layOut runs before requireView because requireView throws if the fragment has not yet
     * created its view.
     */
    private static RecyclerView page(RecipesActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewRecipesTabPager);
        Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        Screens.layOut(activity);
        return fragment.requireView().findViewById(R.id.recyclerView_id);
    }

    /**
     * Only reads children that currently exist after layout, so rows scrolled out of the 1080x1920
     * window would be missed.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.recipe_text)).getText().toString());
        }
        return names;
    }

    /**
     * The stored format seen in these tests is one string: quoted, with each name followed by a
     * comma, for example "\"Rice,\"".
     */
    private static String storedFoods() {
        return Screens.read("users/ann/ingredients").getValue(String.class);
    }


    /**
     * Uploads an 8x8 PNG to storage at the given path. Recipes whose thumbnail path is never
     * uploaded, such as "recipes/none.png", have no image to load.
     */
    private static void storeThumbnail(String path) throws Exception {
        File image = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(image));
        image.delete();
    }

    /** Lays the list out at once, as a frame does, without letting the main looper run. */
    private static void frame(RecyclerView list) {
        // A height spec of 0 is UNSPECIFIED mode with size 0, so the list measures to its content
        // height before being laid out at 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Group 6 holds three recipes, one inactive, and group 12 holds one, which yields two tabs and
     * checks hiding, ordering, name cleanup and thumbnail loading.
     */
    @Test
    public void recipesShowInTheirAgeTabs_newestFirst_withTheirStoredThumbnail() throws Exception {
        storeThumbnail("recipes/puree.png");
        putRecipe(6, 1, "Apple puree", "apple", true, true, false, "recipes/puree.png");
        putRecipe(6, 2, "Rice, beans", "rice\\nbeans", true, false, true, "recipes/none.png");
        putRecipe(6, 3, "Old porridge", "oats", false, true, false, "recipes/none.png");
        putRecipe(12, 1, "Fish pie", "fish", true, false, true, "recipes/none.png");

        RecipesActivity activity = Screens.start(RecipesActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabRecipesLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("6+", tabs.getTabAt(0).getText().toString());
        assertEquals("12+", tabs.getTabAt(1).getText().toString());

        RecyclerView sixPlus = page(activity, 0);
        // "Old porridge" is inactive and absent. Sequence 2 sorts before sequence 1, and the
        // stored name "Rice, beans" is shown without its comma.
        assertEquals(List.of("Rice beans", "Apple puree"), names(sixPlus));
        assertEquals(List.of("Fish pie"), names(page(activity, 1)));

        // Index 1 is "Apple puree" under the newest-first order asserted above, which is the only
        // recipe with an uploaded thumbnail.
        ImageView thumbnail = sixPlus.getChildAt(1).findViewById(R.id.recipe_img_id);
        // The image arrives through callbacks posted to the main looper, so each poll lays the
        // window out again, for up to 5000 ms of wall-clock time.
        assertTrue("the stored thumbnail is loaded", Screens.waitFor(() -> {
            Screens.layOut(activity);
            return thumbnail.getDrawable() instanceof BitmapDrawable;
        }, 5000));
    }

    @Test
    public void aRowTheSearchRebindsBeforeItsThumbnailArrivesDoesNotGetIt() throws Exception {
        // Keeps the puree image absent from storage until storeThumbnail runs, after the first
        // filtered layout.
        FirebaseStorage.getInstance().getReference().child("recipes/puree.png").delete(); // uploaded below
        putRecipe(6, 2, "Rice beans", "rice", true, false, true, "recipes/none.png");
        putRecipe(6, 1, "Apple puree", "apple", true, true, false, "recipes/puree.png");
        // Unfiltered, the sequences 2, 1 and 0 give the order Rice beans, Apple puree, Rice
        // pudding, so the puree sits at position 1.
        putRecipe(6, 0, "Rice pudding", "rice", true, false, false, "recipes/none.png");
        RecipesActivity activity = Screens.start(RecipesActivity.class);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.recipe_toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("rice", false);
        RecyclerView rows = page(activity, 0);
        storeThumbnail("recipes/puree.png");

        // Typed quickly: the puree's row is bound and rebound before its thumbnail URL arrives.
        search.setQuery("", false);
        // With the query cleared, the puree is bound at position 1 and asks for its thumbnail.
        // frame does not idle, so that answer stays queued.
        frame(rows);
        // Filtering again puts "Rice pudding" at position 1, reusing the row the puree was just
        // bound to.
        search.setQuery("rice", false);
        frame(rows);
        assertEquals(List.of("Rice beans", "Rice pudding"), names(rows));
        // For 2000 ms the queued answers are allowed to run. The row now showing "Rice pudding",
        // whose thumbnail path has no upload, must never receive a bitmap.
        assertFalse("the puree's thumbnail shows on another recipe", Screens.waitFor(() -> {
            Screens.layOut(activity);
            return ((ImageView) rows.getChildAt(1).findViewById(R.id.recipe_img_id)).getDrawable() instanceof BitmapDrawable;
        }, 2000));
    }

    @Test
    public void searchAndMealFilterNarrowTheList() throws Exception {
        putRecipe(8, 1, "Apple puree", "apple", true, true, false, "recipes/none.png");
        putRecipe(8, 2, "Apple rice", "apple\\nrice", true, false, true, "recipes/none.png");
        putRecipe(8, 3, "Fish pie", "fish\\nrice", true, false, true, "recipes/none.png");
        RecipesActivity activity = Screens.start(RecipesActivity.class);
        RecyclerView list = page(activity, 0);

        Toolbar toolbar = activity.findViewById(R.id.recipe_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("rice", false);
        Screens.layOut(activity);
        // "Fish pie" matches on its ingredients alone, and sequence 3 is listed before 2.
        assertEquals("name or ingredients match", List.of("Fish pie", "Apple rice"), names(list));

        activity.findViewById(R.id.breakfast).performClick();
        Screens.layOut(activity);
        // Both rice matches are lunch-only, so the breakfast filter combined with the query leaves
        // nothing.
        assertEquals(List.of(), names(list));

        search.setQuery("apple", false);
        Screens.layOut(activity);
        assertEquals(List.of("Apple puree"), names(list));

        activity.findViewById(R.id.breakfast).performClick();
        Screens.layOut(activity);
        // With the filter off, both apple recipes show, newest first.
        assertEquals("a second tap drops the meal filter", List.of("Apple rice", "Apple puree"), names(list));
    }

    @Test
    public void addToMenuTwiceAddsTheNameOnce_andOpensTheEntryDialogWithTheRecipe() throws Exception {
        // Seeds one stored food, so the add below must merge with it.
        Screens.db("users/ann/ingredients").setValue("\"Rice,\"");
        putRecipe(7, 1, "Pear mash", "pear", true, true, false, "recipes/none.png");
        RecipesActivity recipes = Screens.start(RecipesActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a device has been up a while
        // Tapping the only row's card opens the recipe screen. Screens.next waits up to 3000 ms
        // for that start.
        page(recipes, 0).getChildAt(0).findViewById(R.id.cardview_id).performClick();

        Activity recipe = Screens.next(recipes, 3000);
        assertTrue(recipe instanceof RecipeActivity);
        assertEquals("Pear mash", ((TextView) recipe.findViewById(R.id.text_recipe)).getText().toString());
        assertEquals("\u2705 Mix 1.5 cups.\n\n\u2705 Serve.", ((TextView) recipe.findViewById(R.id.recipe)).getText().toString());

        // The second tap after idling checks that an existing name is not added again.
        recipe.findViewById(R.id.button_add_to_menu).performClick();
        Screens.idle();
        recipe.findViewById(R.id.button_add_to_menu).performClick();
        Screens.idle();

        // The new name goes in front of the existing "Rice", and it appears once despite the two
        // taps.
        assertEquals("\"Pear mash,Rice,\"", storedFoods());
        Fragment dialog = ((RecipeActivity) recipe).getSupportFragmentManager()
                .findFragmentByTag("fragment_dialog_for_expense_entry");
        assertTrue(dialog instanceof ExpenseEntryDialogFragment);
        assertEquals("Pear mash", ((EditText) dialog.requireView().findViewById(R.id.et_food_name)).getText().toString());

        dialog.requireView().findViewById(R.id.btn_save).performClick();
        Screens.idle();
        // The month key is formatted from the current date with the app's month-year pattern in
        // Locale.US, which is taken to match the key used when the entry is saved.
        String month = new java.text.SimpleDateFormat(app.helper.AppConstants.monthYearPattern, java.util.Locale.US).format(new java.util.Date());
        List<String> saved = new ArrayList<>();
        // Entries sit under month, then day, then entry. Collecting every category checks that
        // exactly one was saved.
        for (com.google.firebase.database.DataSnapshot day : Screens.read("users/ann/" + month).getChildren()) {
            for (com.google.firebase.database.DataSnapshot entry : day.getChildren()) {
                saved.add(entry.getValue(com.fast.foodtracker.model.Expense.class).getCategory());
            }
        }
        assertEquals(java.util.Collections.singletonList("Pear mash"), saved);
        assertTrue("the dashboard reloads when it shows next", app.helper.DataCleaner.getBoolean("REFRESH_DASHBOARD"));
    }

    /**
     * Covers the empty state, adding through the picker dialog, and deleting after a confirmation.
     */
    @Test
    public void foodListAddsATrimmedFood_andDeletesOne() throws Exception {
        AddIngredientsActivity activity = Screens.start(AddIngredientsActivity.class);
        Screens.layOut(activity);
        RecyclerView list = activity.findViewById(R.id.rv_food_list);
        // With no stored foods, the list shows only the "no food saved" text.
        assertEquals(context.getString(R.string.no_food_saved), Screens.texts(list).trim());

        activity.findViewById(R.id.btn_add_food).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.et_category)).setText("  Pear  ");
        picker.findViewById(R.id.positive).performClick();
        Screens.idle();
        assertEquals("\"Pear,\"", storedFoods());
        assertFalse(picker.isShowing());

        // Reseeds the stored string and opens a fresh screen, so the list is built from
        // "Rice,Beans," in stored order.
        Screens.db("users/ann/ingredients").setValue("\"Rice,Beans,\"");
        AddIngredientsActivity again = Screens.start(AddIngredientsActivity.class);
        Screens.layOut(again);
        RecyclerView rows = again.findViewById(R.id.rv_food_list);
        assertEquals("Rice\nBeans\n", Screens.texts(rows));
        // Deleting the first row ("Rice") only takes effect after the positive button of the
        // confirmation is pressed.
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.layOut(again);
        assertEquals("\"Beans,\"", storedFoods());
        assertEquals("Beans\n", Screens.texts(rows));
    }

    @Test
    public void anEmptyFoodNameIsRefused() throws Exception {
        Screens.db("users/ann/ingredients").setValue("\"Rice,\"");
        AddIngredientsActivity activity = Screens.start(AddIngredientsActivity.class);
        activity.findViewById(R.id.btn_add_food).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.et_category)).setText("   ");
        picker.findViewById(R.id.positive).performClick();
        Screens.idle();

        assertEquals(context.getString(R.string.enter_food_name), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertEquals("\"Rice,\"", storedFoods());
    }
}
