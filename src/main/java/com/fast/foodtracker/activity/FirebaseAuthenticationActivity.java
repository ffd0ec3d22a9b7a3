/*
 * Reads an e-mail and an optional name and derives a uid from the e-mail that is usable as a
 * database key. It passes both to FirebaseAuth.signIn. On success this screen is replaced by
 * DashboardActivity; on failure it stays open and shows a toast.
 */
package com.fast.foodtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fast.foodtracker.R;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

/**
 * Signs the user in with an e-mail and a name through FirebaseAuth, then opens the dashboard.
 */
public class FirebaseAuthenticationActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase_authentication);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.signin_title);
        setSupportActionBar(toolbar);

        emailInput = findViewById(R.id.et_email);
        nameInput = findViewById(R.id.et_name);
        Button signInButton = findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(view -> signIn());
    }

    /**
     * An empty e-mail only marks the field. The uid is the e-mail in lower case with the characters
     * that database keys may not hold ('.', '#', '$', '[', ']', '/') replaced by '_'.
     */
    private void signIn() {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            emailInput.setError(getString(R.string.signin_email_required));
            return;
        }
        // A blank name falls back to the text before '@'; when there is no '@', or it comes first,
        // the whole e-mail is used.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            int at = email.indexOf('@');
            name = at > 0 ? email.substring(0, at) : email;
        }
        // Example: "Jo.Doe#1" becomes "jo_doe_1". Locale.US keeps lower-casing the same on every
        // device locale, so 'I' always maps to 'i'. Inputs that differ only in case or in the
        // replaced characters give the same uid.
        String uid = email.toLowerCase(Locale.US).replaceAll("[.#$\\[\\]/]", "_");

        FirebaseAuth.getInstance().signIn(uid, name)
                .addOnSuccessListener(user -> {
                    startActivity(new Intent(FirebaseAuthenticationActivity.this, DashboardActivity.class));
                    // finish() takes the sign-in screen off the back stack, so Back from the
                    // dashboard does not return here.
                    finish();
                })
                .addOnFailureListener(e -> Toast.makeText(FirebaseAuthenticationActivity.this,
                        getString(R.string.signin_failed) + " " + e.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
