/*
 * Shows the help layout behind the app lock that BaseLockActivity provides, with an up arrow that
 * acts as Back and a button that opens the feedback mail MainActivity.feedbackMail builds for the
 * signed-in user's address.
 */
package com.torvevel.vault.keepsafe;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.auth.FirebaseAuth;


import app.vault.callbacks.BaseLockActivity;

/**
 * Help text, and the same feedback mail the drawer's raise-ticket item sends.
 */
public class HelpAndSupportActivity extends BaseLockActivity {

    public Button feedbackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        feedbackButton = (Button) findViewById(R.id.helpFeedbackBtn);
        // The address is read when the button is pressed, not in onCreate, so the mail goes to
        // whoever is signed in at that moment.
        feedbackButton.setOnClickListener(v ->
                startActivity(MainActivity.feedbackMail(FirebaseAuth.getInstance().getCurrentUser().getEmail())));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Only the up arrow is handled here, and it behaves exactly like the Back key.
        onBackPressed();
        return true;
    }
}
