/*
 * Reads the user's food list once from users/<uid>/ingredients, shows it through CategoryAdapter
 * and lets the user add names with ColorPickerDialog. The list is kept as one string, not as child
 * nodes. parseFoodList turns that string into names on load. saveFoods joins the adapter's names
 * back and overwrites the whole string, so each add rewrites the full value. A user must be signed
 * in before onCreate, since the path uses the current uid.
 */
package com.fast.foodtracker.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.foodtracker.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import app.adapter.CategoryAdapter;
import app.colorpicker.ColorPickerDialog;
import app.helper.AppConstants;
import app.helper.DataCleaner;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's food list: shows the stored names, adds one through ColorPickerDialog and saves the
 * whole list back to dataReference. CategoryAdapter deletes through dataReference too.
 */
public class AddIngredientsActivity extends AppCompatActivity implements ColorPickerDialog.FoodSaveListener {

    /**
     * Public so CategoryAdapter can write to the same node; it is set in onCreate and is null
     * before that.
     */
    public DatabaseReference dataReference;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ingredients);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.foodlist_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Precondition: a user is signed in, because the uid names this user's node.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        dataReference = FirebaseDatabase.getInstance().getReference()
                .child(AppConstants.usersPath).child(uid).child("ingredients");

        RecyclerView recyclerView = findViewById(R.id.rv_food_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, and loadFoods fills it once the database answers, so the list is blank
        // until then.
        adapter = new CategoryAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        Button addButton = findViewById(R.id.btn_add_food);
        // Each tap builds a new dialog with this activity as its listener, so onSave or onCancel
        // receives the result.
        addButton.setOnClickListener(view -> new ColorPickerDialog(this).setFoodSaveListener(this).show());

        loadFoods();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void loadFoods() {
        // A single read: changes made to the node after it are not pushed to this screen.
        dataReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Anything but a String, including a missing node (null), gives an empty list.
                Object value = dataSnapshot.getValue();
                List<String> foods = adapter.getCategories();
                // Cleared before it is refilled, so a repeated load does not duplicate names.
                foods.clear();
                foods.addAll(parseFoodList(value instanceof String ? (String) value : null));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read leaves the list as it was and only shows the error.
                Toast.makeText(AddIngredientsActivity.this,
                        getString(R.string.error) + " " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the stored list as RecipeActivity does: quotes and brackets are dropped and the rest
     * split on commas, e.g. "\"Rice,Beans,\"" gives [Rice, Beans]. Blank names are left out.
     */
    public static List<String> parseFoodList(String value) {
        List<String> foods = new ArrayList<>();
        if (value == null) {
            return foods;
        }
        // split drops trailing empty pieces and the loop drops blank inner ones, so "
        // Rice,,Beans," also gives [Rice, Beans].
        String[] names = value.replace("\"", "").replace("[", "").replace("]", "").trim().split(",");
        for (String name : names) {
            if (!name.trim().isEmpty()) {
                foods.add(name.trim());
            }
        }
        return foods;
    }

    /**
     * Adds the name at the top unless the list already holds it (ignoring case), then saves.
     */
    @Override
    public void onSave(int index, int color, String category, String type) {
        // Only the category string is used here; index, color and type are ignored. A blank name
        // is dropped with no message.
        String name = category.trim();
        if (name.isEmpty()) {
            return;
        }
        // The check ignores case: with "rice" stored, "Rice" is refused and nothing is saved.
        for (String food : adapter.getCategories()) {
            if (food.equalsIgnoreCase(name)) {
                return;
            }
        }
        adapter.addCategory(name);
        // Runs after the adapter has changed, so the written string already holds the new name.
        saveFoods();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Writes the list as CategoryAdapter does: every name followed by a comma, as a JSON string.
     */
    private void saveFoods() {
        StringBuilder foodList = new StringBuilder();
        for (String food : adapter.getCategories()) {
            foodList.append(food).append(",");
        }
        // Gson encodes the text as a JSON string literal: "Rice,Beans," is written wrapped in
        // double quotes, which parseFoodList strips again on load.
        final String json = new Gson().toJson(foodList.toString());
        dataReference.setValue(json)
                .addOnSuccessListener(aVoid -> {
                    // The local copy is written only after the database write succeeds. A failed
                    // save leaves it at its previous value, though the name stays in the on-screen
                    // list.
                    DataCleaner.putString("KEY_INCOME_CATEGORY", json);
                    Toast.makeText(AddIngredientsActivity.this, R.string.food_list_saved, Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> Toast.makeText(AddIngredientsActivity.this,
                        getString(R.string.error) + " " + e.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
