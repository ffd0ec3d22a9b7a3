/*
 * Shows a one-column grid of recipes passed in through the fragment arguments, and narrows it by a
 * search box in the options menu and by four meal buttons. The buttons work as a single-choice
 * toggle. Each click clears the other three flags, flips its own flag, restyles the buttons and
 * passes the current query plus the selected meal types to the adapter's filter. Search text
 * changes read the same flags, so the query and the meal choice are always applied together.
 * Building the options menu resets the adapter's list, the button styles and every flag.
 */
package app.ui.dashboard.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fast.foodtracker.R;
import com.fast.foodtracker.model.Recipes;

import app.adapter.RecipeAdapter;
import app.adapter.RecipeAdapter.MealType;

import java.util.ArrayList;
import java.util.List;

public class RecipesFragment extends Fragment {
    private SearchView searchView;
    private Button breakfastButton;
    private Button lunchButton;
    private Button dinnerButton;
    private Button snackButton;

    /**
     * At most one of these is true at a time, because each click handler clears the other three
     * before flipping its own; all false means no meal filter.
     */
    private boolean breakfastSelected;
    private boolean lunchSelected;
    private boolean dinnerSelected;
    private boolean snackSelected;

    /**
     * Recipes read from the arguments under the key recipesList; the adapter is given its own copy
     * of this list.
     */
    private ArrayList<Recipes> recipesList;
    private RecipeAdapter recipeAdapter;

    public RecipesFragment() {
        // Required empty public constructor
    }

    /**
     * Current search box text; searchView is only assigned in onCreateOptionsMenu, so this relies
     * on the menu having been built.
     */
    private CharSequence getSearchQuery() {
        return searchView.getQuery();
    }

    /**
     * True when no meal button is active, which is the cue for setFilterButtonActive to restore
     * the full recipe list.
     */
    private boolean isNoFilterSelected() {
        return !snackSelected && !dinnerSelected && !lunchSelected && !breakfastSelected;
    }

    private void refreshButtonStyles() {
        resetButtonStyles();
    }

    private void clearSelections() {
        lunchSelected = false;
        breakfastSelected = false;
        dinnerSelected = false;
        snackSelected = false;
    }

    private void resetButtonStyles() {
        breakfastButton.setBackgroundResource(R.drawable.btn_rounded);
        breakfastButton.setTextColor(Color.BLACK);
        lunchButton.setBackgroundResource(R.drawable.btn_rounded);
        lunchButton.setTextColor(Color.BLACK);
        dinnerButton.setBackgroundResource(R.drawable.btn_rounded);
        dinnerButton.setTextColor(Color.BLACK);
        snackButton.setBackgroundResource(R.drawable.btn_rounded);
        snackButton.setTextColor(Color.BLACK);
    }

    /**
     * Returns the active meal types in the order breakfast, dinner, snack, lunch; under the
     * single-choice rule this holds zero or one element.
     */
    private List<MealType> getSelectedMealTypes() {
        List<MealType> mealFilters = new ArrayList<>();
        if (breakfastSelected) {
            mealFilters.add(MealType.BREAKFAST);
        }
        if (dinnerSelected) {
            mealFilters.add(MealType.DINNER);
        }
        if (snackSelected) {
            mealFilters.add(MealType.SNACK);
        }
        if (lunchSelected) {
            mealFilters.add(MealType.LUNCH);
        }
        return mealFilters;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks this fragment as contributing to the options menu, which is where the search box
        // is created.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked, which the annotation on this method silences.
            recipesList = (ArrayList<Recipes>) getArguments().getSerializable("recipesList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.activity_recipes, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView_id);

        setHasOptionsMenu(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter gets a copy of recipesList, so its filtering leaves the fragment's own list
        // untouched; Glide is bound to this fragment's lifecycle.
        recipeAdapter = new RecipeAdapter(Glide.with(this), getActivity(), new ArrayList<>(recipesList));
        recyclerView.setAdapter(recipeAdapter);

        breakfastButton = root.findViewById(R.id.breakfast);
        breakfastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: styles are cleared first so that only the button set active below
                // turns pink, and the other flags are cleared before this one flips. Example: with
                // breakfast on, a lunch click clears breakfast, turns lunch on and filters by
                // [LUNCH]; a second lunch click turns it off, finds no filter left, resets the
                // adapter and filters with an empty type list.
                resetButtonStyles();
                clearConflictingFilters(MealType.BREAKFAST);
                breakfastSelected = !breakfastSelected;
                setFilterButtonActive(breakfastButton, breakfastSelected);
                recipeAdapter.filter(getSearchQuery(), getSelectedMealTypes());
            }
        });
        lunchButton = root.findViewById(R.id.lunch);
        lunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonStyles();
                clearConflictingFilters(MealType.LUNCH);
                lunchSelected = !lunchSelected;
                setFilterButtonActive(lunchButton, lunchSelected);
                recipeAdapter.filter(getSearchQuery(), getSelectedMealTypes());
            }
        });
        dinnerButton = root.findViewById(R.id.dinner);
        dinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonStyles();
                clearConflictingFilters(MealType.DINNER);
                dinnerSelected = !dinnerSelected;
                setFilterButtonActive(dinnerButton, dinnerSelected);
                recipeAdapter.filter(getSearchQuery(), getSelectedMealTypes());
            }
        });
        snackButton = root.findViewById(R.id.snack);
        snackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonStyles();
                clearConflictingFilters(MealType.SNACK);
                snackSelected = !snackSelected;
                setFilterButtonActive(snackButton, snackSelected);
                recipeAdapter.filter(getSearchQuery(), getSelectedMealTypes());
            }
        });
        return root;
    }

    /**
     * Paints a selected button pink with white text. A deselected button keeps the plain style
     * from resetButtonStyles, and the adapter's full list is restored only when no meal filter
     * remains.
     */
    private void setFilterButtonActive(Button filterButton, boolean isSelected) {
        if (!isSelected) {
            if (isNoFilterSelected()) {
                recipeAdapter.resetRecipes();
            }
        } else {
            filterButton.setBackgroundResource(R.drawable.btn_rounded_pink);
            filterButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Clears the three flags other than the given type, which keeps the meal buttons mutually
     * exclusive; the given type's own flag is left for the caller to toggle.
     */
    private void clearConflictingFilters(MealType mealType) {
        switch (mealType) {
            case BREAKFAST:
                dinnerSelected = false;
                snackSelected = false;
                lunchSelected = false;
                break;
            case LUNCH:
                dinnerSelected = false;
                snackSelected = false;
                breakfastSelected = false;
                break;
            case DINNER:
                snackSelected = false;
                breakfastSelected = false;
                lunchSelected = false;
                break;
            case SNACK:
                dinnerSelected = false;
                breakfastSelected = false;
                lunchSelected = false;
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recipe_menu, menu);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_recipes));
        searchView.requestFocusFromTouch();

        // Submit returns false so the widget keeps its default handling; each text change
        // re-filters at once with the current meal selection.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                recipeAdapter.filter(newText, getSelectedMealTypes());
                return false;
            }
        });
        // Each time the menu is built, the list, button styles and flags all return to their
        // unfiltered state, so a meal choice does not outlive a menu rebuild.
        recipeAdapter.resetRecipes();
        refreshButtonStyles();
        clearSelections();
    }
}
