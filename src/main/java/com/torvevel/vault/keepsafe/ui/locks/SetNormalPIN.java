/*
 * Sets a new PIN in two passes on separate keypads. The first PIN is taken with the confirm
 * button, the keypads swap, and the second entry must equal the first. A match either returns the
 * PIN to the caller as result code 101, when the string extra isAlbumClicked is "Yes", or saves it
 * as the app lock in PreferenceStore. The reset button returns to the first pass.
 */
package com.torvevel.vault.keepsafe.ui.locks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.external.pinlockview.PinLockView;

import app.pinlock.keypad.PinListener;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;

public class SetNormalPIN extends AppCompatActivity {
    public TextView pinStatusText;
    /**
     * firstPin is null until the first pass is accepted, and the confirm button uses that to tell
     * which pass it is on.
     */
    public String firstPin, confirmPin;
    public PinLockView confirmPinView;
    public PinLockView setPinView;
    public Button confirmButton;
    public Button resetButton;
    public PreferenceStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_normal_pin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        pinStatusText = (TextView) findViewById(R.id.setPinEditText);
        setPinView = (PinLockView) findViewById(R.id.setPinLockView);
        confirmPinView = (PinLockView) findViewById(R.id.confirmPinLockView);
        confirmButton = (Button) findViewById(R.id.confirmPinBtn);
        resetButton = (Button) findViewById(R.id.resetPinBtn);
        LinearLayout bottom_pin_layout = (LinearLayout) findViewById(R.id.bottom_pin_layout);

        prefs = new PreferenceStore(this);

        // Both keypads accept up to 15 digits.
        setPinView.setPinLength(15);
        confirmPinView.setPinLength(15);


        final PinListener firstPinListener = new PinListener() {
            @Override
            public void onPinChanged(int pinLength, String pin) {
                pinStatusText.setText(pin);
                // Example: after typing 1, 2, 3 the button stays as it was, and the fourth digit
                // makes it visible and enabled. Nothing here disables it again; only reset does.
                boolean pinStrength = (!VaultUtils.isEmptyString(pin) && pin.length() >= 4 ? true : false);
                if (pinStrength) {
                    confirmButton.setEnabled(true);
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClear() {
                pinStatusText.setText("");
            }

            @Override
            public void onPinComplete(String pin) {
                // A keypad that reports completion also stores the first PIN directly, without the
                // button.
                firstPin = pin;
            }

            @Override
            public void onSubmit(String s) {

            }

        };
        setPinView.setPinLockListener(firstPinListener);


        PinListener confirmPinListener = new PinListener() {
            @Override
            public void onClear() {
                pinStatusText.setText("");
            }

            @Override
            public void onPinChanged(int pinLength, String pin) {
                pinStatusText.setText(pin);
            }

            @Override
            public void onPinComplete(String pin) {
                pinStatusText.setText(pin);
                confirmPin = pin;
                // A completed confirmation that differs from the first PIN wipes the second keypad
                // and the status text.
                if (!firstPin.equals(confirmPin)) {
                    pinStatusText.setText("");
                    confirmPinView.resetPinLockView();
                }
            }

            @Override
            public void onSubmit(String s) {

            }
        };
        confirmPinView.setPinLockListener(confirmPinListener);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First press: the status text, which mirrors the typed digits, becomes firstPin
                // through the first listener. The view then swaps to the confirmation keypad with
                // the confirm hint.
                if (VaultUtils.isEmptyString(firstPin)) {
                    firstPinListener.onPinComplete(pinStatusText.getText().toString());
                    pinStatusText.setHint(R.string.pin_change_confirm);
                    setPinView.setVisibility(View.INVISIBLE);
                    confirmPinView.setVisibility(View.VISIBLE);
                    setPinView.resetPinLockView();
                    pinStatusText.setText("");

                } else {
                    // Second press: the confirmation is also read from the status text, so the
                    // comparison uses exactly what the user sees.
                    confirmPin = pinStatusText.getText().toString();
                    if (firstPin.equals(confirmPin)) {

                        String albumClickedFlag = null;
                        if (getIntent().getExtras() != null) {
                            getIntent().getExtras().getString("albumLockedSettings");
                            albumClickedFlag = getIntent().getExtras().getString("isAlbumClicked");
                        }

                        // Only the exact string "Yes" selects album mode. A missing extra leaves
                        // the flag null and falls through to saving the app PIN.
                        if (!VaultUtils.isEmptyString(albumClickedFlag) && "Yes".equals(albumClickedFlag)) {
                            Intent intent = new Intent();
                            intent.putExtra("lockType", "pin");
                            intent.putExtra("albumLockPassword", firstPin);
                            // The album caller receives lockType pin and the PIN under
                            // albumLockPassword; nothing is written to preferences on this path.
                            setResult(101, intent);
                        } else {

                            PreferenceStore prefs = new PreferenceStore(SetNormalPIN.this);
                            // Switches the app lock to pin, stores the PIN and its length, and
                            // blanks the recovery code; each put is applied on its own.
                            prefs.put(R.string.pref_key_lock_type, "pin").apply();
                            prefs.put(R.string.pref_key_pin, firstPin).apply();
                            prefs.put(R.string.pref_key_app_lock_recovery_code, "").apply();
                            prefs.put(R.string.pref_key_pin_size, firstPin.length()).apply();
                            Toast.makeText(SetNormalPIN.this, R.string.pin_change_saved, Toast.LENGTH_LONG).show();
                        }
                        // Runs for both destinations. A mismatch instead leaves both passes in
                        // place and shows a toast.
                        finish();


                    } else {
                        Toast.makeText(SetNormalPIN.this, R.string.pin_change_not_match, Toast
                                .LENGTH_LONG).show();
                    }
                }
            }
        });
        resetButton.setOnClickListener(view -> {
            // Clearing firstPin sends the next confirm press back to the first-pass branch.
            firstPin = null;
            pinStatusText.setText("");
            confirmButton.setEnabled(false);
            pinStatusText.setHint(R.string.pin_change_head);
            setPinView.resetPinLockView();
            confirmPinView.resetPinLockView();
            setPinView.setVisibility(View.VISIBLE);
            confirmPinView.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * The action-bar Up arrow behaves like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
