/*
 * Shows ten swipeable fragment tabs in a ViewPager linked to a scrollable TabLayout, each added
 * with a fixed label running from 6+ to 36+.
 */
package com.fast.foodtracker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fast.foodtracker.R;
import com.google.android.material.tabs.TabLayout;

import app.adapter.RecipeTabAdapter;
import app.ui.dashboard.fragments.TabEightFragment;
import app.ui.dashboard.fragments.TabFiveFragment;
import app.ui.dashboard.fragments.TabFourFragment;
import app.ui.dashboard.fragments.TabNineFragment;
import app.ui.dashboard.fragments.TabOneFragment;
import app.ui.dashboard.fragments.TabSevenFragment;
import app.ui.dashboard.fragments.TabSixFragment;
import app.ui.dashboard.fragments.TabTenFragment;
import app.ui.dashboard.fragments.TabThreeFragment;
import app.ui.dashboard.fragments.TabTwoFragment;

public class FoodInfoActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecipeTabAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_food_info);

        this.viewPager = findViewById(R.id.viewTabPager);
        this.tabLayout = findViewById(R.id.tabLayout);

        // Pages are added in the order their tabs appear, each together with its label, so moving
        // one call moves the page and its label as a pair.
        pagerAdapter = new RecipeTabAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new TabOneFragment(), "6+");
        pagerAdapter.addFragment(new TabTwoFragment(), "7+");
        pagerAdapter.addFragment(new TabThreeFragment(), "8+");
        pagerAdapter.addFragment(new TabFourFragment(), "9+");
        pagerAdapter.addFragment(new TabFiveFragment(), "10+");
        pagerAdapter.addFragment(new TabSixFragment(), "11+");
        pagerAdapter.addFragment(new TabSevenFragment(), "12+");
        pagerAdapter.addFragment(new TabEightFragment(), "18+");
        pagerAdapter.addFragment(new TabNineFragment(), "24+");
        pagerAdapter.addFragment(new TabTenFragment(), "36+");

        viewPager.setAdapter(pagerAdapter);
        // Linking after setAdapter lets the tab layout build one tab for each page the adapter
        // holds.
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the row of ten tabs scroll sideways instead of being squeezed into
        // the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }
}
