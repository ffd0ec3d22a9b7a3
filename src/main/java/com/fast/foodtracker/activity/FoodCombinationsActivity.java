/*
 * Shows CombinationsFragment and CombinationsListFragment as two swipeable tabs in a ViewPager
 * linked to a TabLayout, with tab titles from string resources.
 */
package com.fast.foodtracker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fast.foodtracker.R;
import com.google.android.material.tabs.TabLayout;

import app.adapter.RecipeTabAdapter;
import app.ui.dashboard.fragments.CombinationsFragment;
import app.ui.dashboard.fragments.CombinationsListFragment;

public class FoodCombinationsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecipeTabAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_food_combinations);

        this.viewPager = findViewById(R.id.viewFoodTabPager);
        this.tabLayout = findViewById(R.id.tabFoodLayout);

        // Both pages are added in tab order before the adapter is attached to the pager.
        pagerAdapter = new RecipeTabAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CombinationsFragment(), getString(R.string.foodsCombinationTab1));
        pagerAdapter.addFragment(new CombinationsListFragment(), getString(R.string.foodsCombinationTab2));

        viewPager.setAdapter(pagerAdapter);
        // Linking after setAdapter lets the tab layout build its tabs from the pages the adapter
        // already holds.
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the tabs scroll sideways instead of being squeezed into the screen
        // width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }
}
