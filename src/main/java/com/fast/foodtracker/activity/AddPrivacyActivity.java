/*
 * Passes the privacy title and text to StaticTextActivity, which builds the screen.
 */
package com.fast.foodtracker.activity;

import com.fast.foodtracker.R;

/**
 * Shows the privacy note.
 */
public class AddPrivacyActivity extends StaticTextActivity {

    public AddPrivacyActivity() {
        super(R.string.privacy_title, R.string.privacy_text);
    }
}
