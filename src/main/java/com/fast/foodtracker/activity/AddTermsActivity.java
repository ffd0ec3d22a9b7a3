package com.fast.foodtracker.activity;

import com.fast.foodtracker.R;

/**
 * Shows the terms of use.
 */
public class AddTermsActivity extends StaticTextActivity {

    public AddTermsActivity() {
        // The public no-argument constructor lets Android create this activity.
        super(R.string.terms_title, R.string.terms_text);
    }
}
