/*
 * Inflates the meals plan layout and adds no logic of its own.
 */
package com.fast.foodtracker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.foodtracker.R;

public class MealsPlanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meals_plan);
    }
}
