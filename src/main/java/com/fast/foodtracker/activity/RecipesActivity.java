/*
 * Loads every recipe once from AppConstants.recipesPath and shows them in scrollable tabs.
 * Top-level children are groups keyed by integers, each holding recipes keyed by an integer
 * sequence. Inactive recipes are dropped, text fields are reformatted for display, and each group
 * is sorted by descending recipe id. Tabs are built only for groups 6, 7, 8, 10 and 12, in that
 * order and labelled with a trailing "+". Each tab is a RecipesFragment that gets its list under
 * "recipesList", and other groups are read but not shown.
 */
package com.fast.foodtracker.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fast.foodtracker.R;
import com.fast.foodtracker.model.Recipes;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.adapter.RecipeTabAdapter;
import app.ui.dashboard.fragments.RecipesFragment;
import app.helper.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RecipesActivity  extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecipeTabAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recipes fragment layout serves as this activity's content. The pager has no adapter
        // until loadRecipes' callback attaches one.
        setContentView(R.layout.fragment_recipes);

        viewPager = findViewById(R.id.viewRecipesTabPager);
        tabLayout = findViewById(R.id.tabRecipesLayout);

        Toolbar toolbar = findViewById(R.id.recipe_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        loadRecipes();

    }



    /**
     * A single read of the whole recipes node. The pager and tabs are set up only in the success
     * callback, so a cancelled read leaves the screen without tabs.
     */
    public void loadRecipes() {
        // Retrieve all recipes from firebase database
        FirebaseDatabase.getInstance().getReference().child(AppConstants.recipesPath).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Map<Integer, ArrayList<Recipes>> recipeList = new HashMap<>();

                // Group and recipe keys must be integer strings; a non-numeric or null key throws
                // and stops the list from being built.
                for(DataSnapshot groupSnapshot: dataSnapshot.getChildren()){
                    int parentKey = Integer.parseInt(Objects.requireNonNull(groupSnapshot.getKey()));

                    ArrayList<Recipes> groupRecipes = new ArrayList<>();

                    // Parses the same group key as parentKey; the value is passed to each Recipes
                    // and used as the map key.
                    int childKey = Integer.parseInt(Objects.requireNonNull(groupSnapshot.getKey()));

                    for (DataSnapshot recipeSnapshot : groupSnapshot.getChildren()) {

                        int sequence = Integer.parseInt(Objects.requireNonNull(recipeSnapshot.getKey()));

                        // Only an explicit false skips a recipe; a missing active value keeps it.
                        Boolean isActive = (Boolean) recipeSnapshot.child("active").getValue();
                        // Filter none active recipes
                        if(isActive != null && !isActive)
                            continue;

                        String recipe = (String) recipeSnapshot.child("recipe").getValue();
                        // likes is cast to String and parsed below, so it must be stored as a
                        // string of digits.
                        String likes =  (String) recipeSnapshot.child("likes").getValue();

                        // Literal backslash-n pairs become line breaks, a space after a break is
                        // removed, every break is doubled, and numbered markers are replaced by
                        // the U+2705 check mark. Example: "1. Boil" and "2. Serve" joined by a
                        // literal backslash-n end as "✅ Boil\n\n✅ Serve". The lookahead keeps
                        // decimals such as 2.5, because "2." followed by a digit does not match.
                        if (recipe != null)
                            recipe = recipe.replaceAll("\\\\n", "\n")
                                    .replaceAll("\n ", "\n")
                                    .replaceAll("\n", "\n\n")
                                    .replaceAll("\\b([0-9]+\\.)+(?![0-9])", "\u2705");
                        String ingredients = (String) recipeSnapshot.child("ingredients").getValue();

                        // Ingredients get the same line-break cleanup but no numbering
                        // replacement.
                        if (ingredients != null)
                            ingredients = ingredients.replaceAll("\\\\n", "\n")
                                                                    .replaceAll("\n ", "\n")
                                                                    .replaceAll("\n", "\n\n");


                        // Each meal flag becomes null when its child is absent, and that null is
                        // turned into false when the Recipes is built.
                        Boolean isBreakfast =  Boolean.FALSE;
                        if (recipeSnapshot.child("isBreakfast") != null)
                            isBreakfast = (Boolean) recipeSnapshot.child("isBreakfast").getValue();

                        Boolean isLunch =  Boolean.FALSE;
                        if (recipeSnapshot.child("isLunch") != null)
                            isLunch = (Boolean) recipeSnapshot.child("isLunch").getValue();

                        Boolean isDinner =  Boolean.FALSE;
                        if (recipeSnapshot.child("isDinner") != null)
                            isDinner = (Boolean) recipeSnapshot.child("isDinner").getValue();

                        Boolean isSnack =  Boolean.FALSE;
                        if (recipeSnapshot.child("isSnack") != null)
                            isSnack = (Boolean) recipeSnapshot.child("isSnack").getValue();

                        String name = (String) recipeSnapshot.child("name").getValue();

                        // Commas in names become spaces, handling ", " first so that no double
                        // space appears. "Eggs, Toast,Jam" becomes "Eggs Toast Jam".
                        if(name !=null && name.contains("," ))
                        {
                            name = name.replace(", ", " ");
                            if(name.contains(","))
                                name = name.replace(",", " ");

                        }

                        Recipes recipes = new Recipes(name, ingredients, recipe, childKey, (String) recipeSnapshot.child("thumbnail").getValue(),
                                                        (isBreakfast!=null) ? isBreakfast : false, (isLunch!=null) ? isLunch : false,
                                                        (isDinner!=null) ? isDinner : false, (isSnack!=null) ? isSnack : false);

                        if (likes != null)
                            recipes.setLikes(Integer.parseInt(likes));
                        recipes.setParentId(parentKey);
                        recipes.setRecipeId(sequence);

                        groupRecipes.add(recipes);

                    }

                    // Highest recipe id comes first, so recipes with later sequence numbers appear
                    // at the top of their tab.
                    Collections.sort(groupRecipes, (v1, v2) ->
                            Integer.compare(v2.getRecipeId(), v1.getRecipeId()));
                    recipeList.put(childKey, groupRecipes);

                }

                // A new adapter is created on each load and replaces any earlier one.
                pagerAdapter = new RecipeTabAdapter(getSupportFragmentManager());


                // Each group present adds one tab in this fixed order. A group whose recipes are
                // all inactive still gets a tab, with an empty list.
                if(recipeList.containsKey(6)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipesList", recipeList.get(6));
                    Fragment recipesFragment = new RecipesFragment();
                    recipesFragment.setArguments(bundle);
                    pagerAdapter.addFragment(recipesFragment, "6+");
                }

                if(recipeList.containsKey(7)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipesList", recipeList.get(7));
                    Fragment recipesFragment = new RecipesFragment();
                    recipesFragment.setArguments(bundle);
                    pagerAdapter.addFragment(recipesFragment, "7+");
                }

                if(recipeList.containsKey(8)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipesList", recipeList.get(8));
                    Fragment recipesFragment = new RecipesFragment();
                    recipesFragment.setArguments(bundle);
                    pagerAdapter.addFragment(recipesFragment, "8+");
                }

                if(recipeList.containsKey(10)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipesList", recipeList.get(10));
                    Fragment recipesFragment = new RecipesFragment();
                    recipesFragment.setArguments(bundle);
                    pagerAdapter.addFragment(recipesFragment, "10+");
                }

                if(recipeList.containsKey(12)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipesList", recipeList.get(12));
                    Fragment recipesFragment = new RecipesFragment();
                    recipesFragment.setArguments(bundle);
                    pagerAdapter.addFragment(recipesFragment, "12+");
                }

                // Tabs are attached after every fragment is added, and scrollable mode lets them
                // scroll sideways instead of squeezing into the screen width.
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            }


            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read is printed with its error code and shown in a toast; no adapter is
                // set.
                System.out.println("The read failed: " + error.getCode());
                Toast.makeText(RecipesActivity.this, getString(R.string.error) + " " + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


}
