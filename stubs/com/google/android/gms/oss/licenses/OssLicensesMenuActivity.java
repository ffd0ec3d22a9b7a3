package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for Play services' OssLicensesMenuActivity: a plain screen showing its title, set
 * beforehand with {@code setActivityTitle(String)}.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private static String title = "Open source licenses";

    /** Sets the title the screen shows. */
    public static void setActivityTitle(String newTitle) {
        title = newTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        TextView titleView = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(title);
        setContentView(titleView);
    }
}
