/*
 * Shows four reference texts, each in its own TextView, with any links inside them tappable and
 * drawn in blue. onCreate sets the layout and then fills the views through setupReferences. The
 * options menu comes from the add_category menu resource.
 */
package com.fast.foodtracker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.foodtracker.R;

public class ReferencesActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView textView1,textView2,textView3,textView4;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_references);
        setupReferences();
    }

    /**
     * Each view gets the same four steps: look up the view, set its string resource, make links
     * clickable, set the link colour and attach LinkMovementMethod. Without the movement method,
     * links in the text would render but not respond to taps. A fifth reference needs the same
     * four calls on a new view id.
     */
    private void setupReferences()
    {
        textView1 = findViewById(R.id.ll_references_view1);
        textView1.setText(R.string.reference1);
        textView1.setLinksClickable(true);
        textView1.setLinkTextColor(Color.BLUE);
        textView1.setMovementMethod(LinkMovementMethod.getInstance());

        textView2 = findViewById(R.id.ll_references_view2);
        textView2.setText(R.string.reference2);
        textView2.setLinksClickable(true);
        textView2.setLinkTextColor(Color.BLUE);
        textView2.setMovementMethod(LinkMovementMethod.getInstance());

        textView3 = findViewById(R.id.ll_references_view3);
        textView3.setText(R.string.reference3);
        textView3.setLinksClickable(true);
        textView3.setLinkTextColor(Color.BLUE);
        textView3.setMovementMethod(LinkMovementMethod.getInstance());

        textView4 = findViewById(R.id.ll_references_view4);
        textView4.setText(R.string.reference4);
        textView4.setLinksClickable(true);
        textView4.setLinkTextColor(Color.BLUE);
        textView4.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View view)
    {
    }

    /**
     * Returning true is what makes the inflated menu appear; returning false would hide it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_category, menu);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
