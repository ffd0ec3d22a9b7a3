/*
 * Shows one recipe passed in the launching intent's extras and lets the user add it to their menu.
 * A click on the add button reads the user's ingredients value once from the ingredients child of
 * their node under the users path. It rebuilds the CategoryAdapter from that value and, when no
 * case-insensitive match exists, appends the recipe name and writes the whole list back. It then
 * opens ExpenseEntryDialogFragment prefilled with the recipe. The dialog is tracked by a fixed
 * tag, so a new one replaces the old, and onRecipeAddedResult closes it and sets REFRESH_DASHBOARD
 * on success.
 */
package com.fast.foodtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fast.foodtracker.R;
import com.fast.foodtracker.model.Expense;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import app.adapter.CategoryAdapter;
import app.food.tracker.fragments.ExpenseEntryDialogFragment;
import app.helper.AppConstants;
import app.helper.AppUtils;
import app.helper.DataCleaner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecipeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * loadIngredients rebuilds this adapter from server data on every add click, so it holds only
     * that read's list plus any name added to it.
     */
    private CategoryAdapter ingredientsAdapter;
    private TextView recipeNameText;
    private TextView ingredientsText;

    /**
     * Built once in onCreate; every read and write of the ingredient list goes through this
     * reference.
     */
    public DatabaseReference ingredientsRef;
    /**
     * Receives the raw ingredients value, which is null when the node holds no string.
     */
    public interface IngredientCallback {
        void onResult(String ingredientsJson);
    }
    /**
     * The last fetched raw value. It is set to "" in onCreate and replaced by each fetch before
     * parsing.
     */
    private String ingredientsJson;
    /**
     * Locale.US keeps the month digits ASCII so that Integer.parseInt can read them in
     * showExpenseDialog.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern, Locale.US),
            monthNumberFormat = new SimpleDateFormat("MM", Locale.US);

    /**
     * Needs loadIngredients to have created the adapter first. Returns without writing when the
     * name is empty or already listed, ignoring case; otherwise adds it and saves the full list.
     */
    private void addRecipeToMenu() {

        String recipeName = recipeNameText.getText().toString();
        if(recipeName.isEmpty())
            return;

        boolean alreadyExist = false;
        List<String> categories = ingredientsAdapter.getCategories();
        // When there is no list the name is added here, and alreadyExist only stops it from being
        // added a second time below.
        if(categories == null){
            ingredientsAdapter.addCategory(recipeName);
            alreadyExist = true;
        }else{
            for (int i = 0; i < ingredientsAdapter.getCategories().size(); i++) {
                String category = ingredientsAdapter.getCategories().get(i);
                if (category.equalsIgnoreCase(recipeName)) {
                    return;
                }
            }
        }


        if (!alreadyExist)
            ingredientsAdapter.addCategory(recipeName);

        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showProgressDialog(this);

            // Writes each name followed by a comma, and Gson then wraps the result in a JSON
            // string. Example: Eggs, Toast plus Salad give "Eggs,Toast,Salad," stored as
            // "\"Eggs,Toast,Salad,\"".
            StringBuilder ingredients = new StringBuilder();
            for (String ingredient : ingredientsAdapter.getCategories()){
                ingredients.append(ingredient).append(",");
            }

            String ingredientsJsonString = new Gson().toJson(ingredients.toString());


            // On failure the error is shown in a toast. The name stays in the local adapter until
            // the next click rebuilds it from the server.
            ingredientsRef.setValue(ingredientsJsonString).addOnSuccessListener(aVoid -> {
                        AppUtils.hideProgressDialog();
                    }).addOnFailureListener(exception -> {
                        exception.printStackTrace();
                        Toast.makeText(RecipeActivity.this,
                                getString(R.string.error) + " " + exception.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        AppUtils.hideProgressDialog();
                    });
        } else
            AppUtils.showNoInternetMessage(this);

    }

   /**
    * Parses the raw value by removing quotes and brackets, splitting on commas and trimming each
    * entry. Example: "\"Eggs,Toast,\"" becomes "Eggs,Toast," and then [Eggs, Toast], because
    * String.split drops trailing empty strings. Null or blank input gives an empty list.
    */
   private void loadIngredients(){
        List<String> ingredients = new ArrayList<>();
        if (ingredientsJson != null && ingredientsJson.trim().length() > 0) {
            try {
              List<String> ingredientsArray =  Arrays.asList(ingredientsJson.replace("\"", "")
                      .replace("[", "")
                      .replace("]", "")
                      .trim().split(","));
              for (int i=0; i<ingredientsArray.size(); i++) {
                  String ingredient = ingredientsArray.get(i);
                  ingredients.add(ingredient.trim());
              }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        ingredientsAdapter = new CategoryAdapter(RecipeActivity.this, ingredients);
    }

    /**
     * Needs a signed-in user. It runs from onCreate, so ingredientsRef exists before the button
     * can be clicked.
     */
    private void initFirebase(){
        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = mFirebaseDatabase.getReference();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ingredientsRef = databaseReference
                .child(AppConstants.usersPath).child(uid).child("ingredients");
    }

    /**
     * Reads the ingredients value once. A cancelled read shows the error and never calls the
     * callback, so the add-to-menu chain does not run.
     */
    public void fetchIngredients(IngredientCallback callback) {
        ingredientsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue returns null for a missing node, and loadIngredients turns that into an
                // empty list.
                String ingredients = dataSnapshot.getValue(String.class);
                callback.onResult(ingredients);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(RecipeActivity.this, getString(R.string.error) + " " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {

                // The order matters: store the fetched value, rebuild the adapter from it, then
                // add and save. The expense dialog opens after addRecipeToMenu returns, even when
                // it returned early for an empty or duplicate name.
                case R.id.button_add_to_menu:
                    fetchIngredients(ingredients -> {
                        ingredientsJson = ingredients;
                        loadIngredients();
                        addRecipeToMenu();
                        showExpenseDialog(null);
                    });
                    break;
                }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
        initFirebase();
        recipeNameText = findViewById(R.id.text_recipe);
        ingredientsText = findViewById(R.id.ingredients);
        TextView recipeText = findViewById(R.id.recipe);
        AppCompatButton addToMenuButton = findViewById(R.id.button_add_to_menu);




        Intent receiveIntent = getIntent();
        // Expects the intent to carry extras, because getExtras() is used without a null check.
        String recipeName = receiveIntent.getExtras().getString("RecipeName");
        String ingredients = receiveIntent.getExtras().getString("RecipeIngredients");
        String recipe = receiveIntent.getExtras().getString("Recipe");

        recipeNameText.setText(recipeName);
        ingredientsText.setText(ingredients);
        recipeText.setText(recipe);
        addToMenuButton.setOnClickListener(this);
        ingredientsJson = "";

    }

    /**
     * Closes the tagged dialog only if it exists and reports itself as showing. The found fragment
     * is cast to ExpenseEntryDialogFragment.
     */
    public void dismissExpenseDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("fragment_dialog_for_expense_entry");
        if (prev != null) {
            ExpenseEntryDialogFragment dialogFragment = (ExpenseEntryDialogFragment) prev;
            if (dialogFragment.isShowing()) {
                dialogFragment.dismissDialog();
            }
        }
    }

    /**
     * Always closes the dialog; only a true result shows the success toast and sets the dashboard
     * refresh flag.
     */
    public void onRecipeAddedResult(boolean added) {
        dismissExpenseDialog();
        if(added) {
            Toast.makeText(RecipeActivity.this, R.string.recipe_added_to_menu, Toast.LENGTH_LONG).show();

            DataCleaner.putBoolean("REFRESH_DASHBOARD", true);
        }
    }

    /**
     * Removes any earlier dialog with the same tag before showing a new one, so at most one stays
     * attached.
     */
    public void showExpenseDialog(Expense expense) {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag("fragment_dialog_for_expense_entry");
        if (prev != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(prev);
            ft.commit();
        }
        Bundle bundle = new Bundle();
        Date selectedDate = null;
        // Formatting today and parsing it back gives a Date at the precision of
        // AppConstants.datePattern. The month passed on is zero-based: March formats as "03" and
        // is stored as 2, and a failed parse gives 0.
        String date = dateFormat.format(new Date()).trim();
        try {
            selectedDate = dateFormat.parse(date.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Selected month
        bundle.putInt("SelectedMonth", selectedDate!=null? Integer.parseInt(monthNumberFormat.format(selectedDate)) - 1:0);

        bundle.putString("FoodName",recipeNameText.getText().toString());
        // Double line breaks become single ones, so "a\n\nb" becomes "a\nb".
        bundle.putString("FoodDescription",ingredientsText.getText().toString().replace("\n\n", "\n"));

        // add expense
        bundle.putSerializable("ExpenseDetailModel", expense);

        bundle.putInt("cx", 20);
        bundle.putInt("cy", 20);
        // show fragment dialog
        DialogFragment frag = ExpenseEntryDialogFragment.newInstance(bundle);
        frag.show(fragmentManager, "fragment_dialog_for_expense_entry");
        frag.setCancelable(true);
    }
}
