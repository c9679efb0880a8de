/*
 * Lets the user draw a lock pattern twice, then either saves it as the app lock or returns it to
 * the caller as an album lock. The first view's listener turns a finished drawing into the pattern
 * string and swaps in the confirm view. The confirm view's listener fills confirmPattern and tints
 * that view by whether the two strings match. The confirm button checks both fields again. When
 * the intent's isAlbumClicked extra is "Yes" it returns the pattern with result code 101;
 * otherwise it writes the lock type, the pattern and an emptied recovery code to preferences.
 * Reset brings the screen back to the first step.
 */
package com.torvevel.vault.keepsafe.ui.locks;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.torvevel.vault.keepsafe.R;


import app.backup.PreferenceStore;
import app.backup.VaultUtils;

import java.util.List;

/**
 * Screen state lives in the public fields below: the two view listeners write pattern and
 * confirmPattern, and the confirm button reads them.
 */
public class SetPatternLockActivity extends AppCompatActivity {
    // pattern to be saved
    public String pattern;

    // the pattern confirmation
    public String confirmPattern;

    // the set pattern view where user must set the pattern
    public PatternLockView setPatternView;

    // the confirm set pattern view where user must re-enter the set pattern
    public PatternLockView confirmPatternView;

    // the confirm pattern button
    public Button confirmButton;

    // reset button to redraw the pattern
    public Button resetButton;

    // information displayed to the user
    public TextView patternText;

    /**
     * Finds the views and registers every listener; nothing is stored until the confirm button is
     * pressed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pattern_lock);
        // The up arrow shown here is handled in onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 5.0 and above devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, which is why this call sits behind the
            // version check.
            final Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        PreferenceStore preferenceStore = new PreferenceStore(this);

        preferenceStore.getString(R.string.pref_key_pin);
        preferenceStore.getString(R.string.pref_key_pattern);

        Integer pinSizeValue;
        // A missing or non-numeric stored pin size lands in the catch. For example, a stored "6"
        // gives 6, while "abc" gives null and then the pref_def_pin_size resource.
        try {
            pinSizeValue = Integer.parseInt(preferenceStore.getString(R.string.pref_key_pin_size));
        } catch (Exception ex) {
            pinSizeValue = null;
        }

        int pinSize = pinSizeValue != null ? pinSizeValue : Integer.parseInt(preferenceStore.context.getString(R.string.pref_def_pin_size));
        boolean useFingerprintLock = preferenceStore.getBoolean(R.string.pref_key_lock_fingerprint, false);
        String userEmail = preferenceStore.getString(R.string.pref_key_user_email);

        setPatternView = findViewById(R.id.setPatternLockView);
        confirmPatternView = findViewById(R.id.confirmPatternLockView);
        confirmButton = findViewById(R.id.confirmPatternBtn);
        patternText = findViewById(R.id.patternText);
        resetButton = findViewById(R.id.resetPatternBtn);
        LinearLayout ll_bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);

        Bundle extras = getIntent().getExtras();
        // Both views get the same dot count, so a drawing on the confirm view can produce the same
        // string as the first. An absent or empty extra keeps the layout's default grid, and the
        // value must be a decimal integer string for parseInt.
        if (extras != null) {
            // Pattern Dot count
            String idcount = extras.getString("com.torvevel.source.newpatterndotcount");
            if (idcount != null && idcount.length() > 0) {
                setPatternView.setDotCount(Integer.parseInt(idcount));
                confirmPatternView.setDotCount(Integer.parseInt(idcount));
            }
        }

        // Step one: finishing a drawing here records it and moves the screen to the confirm step.
        setPatternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onCleared() {
                Log.d(getClass().getName(), "Pattern has been cleared");
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> list) {
                Log.d(getClass().getName(), "Pattern complete");

                // Each new drawing on this view overwrites the previous value.
                pattern = PatternLockUtils.patternToString(setPatternView, list);

                // display step 2 and enable the confirm button
                if (!VaultUtils.isEmptyString(pattern)) {
                    // An empty string leaves the first view on screen, so the user simply draws
                    // again.
                    confirmButton.setEnabled(true);
                    setPatternView.setVisibility(View.INVISIBLE);
                    confirmPatternView.setVisibility(View.VISIBLE);
                    patternText.setText(R.string.pattern_change_confirm);
                }
            }

            @Override
            public void onStarted() {
                Log.d(getClass().getName(), "Pattern drawing started");
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern progress");
            }
        });

        // Step two: the comparison here only gives colour feedback; the confirm button repeats it
        // before anything is saved.
        confirmPatternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onCleared() {
                Log.d(getClass().getName(), "Pattern has been cleared");
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> list) {
                Log.d(getClass().getName(), "Pattern complete");

                confirmPattern = PatternLockUtils.patternToString(confirmPatternView, list);

                // pattern is already set here, because the first listener reveals this view only
                // after storing a non-empty pattern.
                if(pattern.equals(confirmPattern)) {
                    // Grey marks a match and pomegranate a mismatch, applied as the view's
                    // correct-state colour.
                    confirmPatternView.setCorrectStateColor(getResources().getColor(R.color.grey));
                } else {
                    confirmPatternView.setCorrectStateColor(getResources().getColor(R.color.pomegranate));
                }
            }

            @Override
            public void onStarted() {
                Log.d(getClass().getName(), "Pattern drawing started");
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern progress");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if pattern has been entered
                if (pattern == null) {
                    // Reached when no first drawing has completed since the screen opened; reset
                    // does not clear this field.
                    Toast.makeText(SetPatternLockActivity.this, R.string.pattern_empty,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // A null confirmPattern, meaning no second drawing yet, also fails here because
                // equals returns false for null.
                if (!pattern.equals(confirmPattern)) {
                    Toast.makeText(SetPatternLockActivity.this, R.string.pattern_change_not_match,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Both extras come from the launching intent. Without extras they stay null, and
                // the save branch below runs.
                String lockPattern = null;
                String albumLock = null;
                if (SetPatternLockActivity.this.getIntent().getExtras() != null) {
                    lockPattern = SetPatternLockActivity.this.getIntent().getExtras().getString("albumLockedSettings");
                    albumLock = SetPatternLockActivity.this.getIntent().getExtras()
                            .getString("isAlbumClicked");
                }
                // Album mode: the pattern goes back to the caller in the result intent with code
                // 101 and is not written to preferences.
                if (!VaultUtils.isEmptyString(albumLock) && "Yes".equals(albumLock)) {
                    android.content.Intent returnIntentUploadPhoto = new android.content.Intent();
                    returnIntentUploadPhoto.putExtra("lockType", "pattern");
                    returnIntentUploadPhoto.putExtra("albumLockPassword", pattern);
                    setResult(101, returnIntentUploadPhoto);
                } else {
                    // save the pattern
                    PreferenceStore preferenceStore = new PreferenceStore(SetPatternLockActivity.this);
                    // Each put is applied on its own. The recovery code is emptied whenever a new
                    // pattern is saved.
                    preferenceStore.put(R.string.pref_key_lock_type, "pattern").apply();
                    preferenceStore.put(R.string.pref_key_pattern, pattern).apply();
                    preferenceStore.put(R.string.pref_key_app_lock_recovery_code, "").apply();

                    Toast.makeText(SetPatternLockActivity.this, R.string.pattern_change_saved,
                            Toast.LENGTH_LONG).show();
                }

                // Both branches close the screen; in album mode the caller then receives the
                // result set above.
                finish();
            }
        });

        // Returns to step one with confirm disabled. The pattern and confirmPattern fields keep
        // their last values until new drawings overwrite them.
        resetButton.setOnClickListener(v -> {
                confirmButton.setEnabled(false);
                setPatternView.clearPattern();
                confirmPatternView.clearPattern();
                setPatternView.setVisibility(View.VISIBLE);
                confirmPatternView.setVisibility(View.INVISIBLE);
                patternText.setText(R.string.pattern_change_head);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

} // end class
