package com.fast.foodtracker.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fast.foodtracker.R;

/**
 * A screen with a toolbar title and one text, shared by the disclaimer, terms, privacy and FAQ
 * screens. Up in the toolbar closes it.
 */
abstract class StaticTextActivity extends AppCompatActivity {

    private final int titleRes;
    private final int textRes;

    /**
     * Package-private: only this package's screens extend it, each passing its title and text
     * resources.
     */
    StaticTextActivity(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView text = findViewById(R.id.tv_static_text);
        text.setText(textRes);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one, without going through a parent
        // activity.
        finish();
        return true;
    }
}
