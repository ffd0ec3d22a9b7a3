package com.fast.foodtracker.activity;

import com.fast.foodtracker.R;

/**
 * Shows the questions and answers about using the app.
 */
public class FaqActivity extends StaticTextActivity {

    public FaqActivity() {
        // Public and without arguments, since Android creates the activity through it.
        super(R.string.faq_title, R.string.faq_text);
    }
}
