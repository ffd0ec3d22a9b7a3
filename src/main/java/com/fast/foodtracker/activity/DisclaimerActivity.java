package com.fast.foodtracker.activity;

import com.fast.foodtracker.R;

/**
 * Shows the disclaimer that the app gives no medical advice.
 */
public class DisclaimerActivity extends StaticTextActivity {

    public DisclaimerActivity() {
        // Android needs this public no-argument constructor to create the activity.
        super(R.string.disclaimer_title, R.string.disclaimer_text);
    }
}
