/*
 * Decides where a launch goes, then closes itself. A first run or a user not yet logged in goes to
 * the Firebase login screen. Otherwise the app saves the current Firebase user locally when no
 * cloud record is flagged, and the lock settings choose the main screen, the PIN prompt or the
 * pattern prompt.
 */
package com.torvevel.vault.keepsafe.ui.locks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.LoginActivityFireBase;
import com.torvevel.vault.keepsafe.MainActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.LoggedInUser;

import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;

import java.util.Date;

public class EnterActivity extends Activity {
    public PreferenceStore prefs;
    public LoginUtils loginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        loginUtils = new LoginUtils("EnterActivity", this);

        Intent i = null;

        prefs.init();

        // The first-use flag defaults to true and the logged-in flag to false, so a fresh install
        // lands here. The register day is rewritten on every launch that takes this branch.
        if (prefs.getBoolean(R.string.pref_key_firsttimeuse, true) || !prefs.getBoolean(R.string.pref_key_user_has_logged_in, false)) {
            prefs.put(R.string.pref_key_firsttimeuse, false).apply();
            prefs.put(R.string.pref_key_register_day, VaultUtils.formatDate(new Date())).apply();
            i = new Intent(this, LoginActivityFireBase.class);
        } else {
            Log.i("EnterActivity", "**********************pref_key_user_record_in_cloud:" + prefs.getBoolean(R.string.pref_key_user_record_in_cloud, false));
            if (!prefs.getBoolean(R.string.pref_key_user_record_in_cloud, false)) {
                LoggedInUser loggedInUserDto = LoggedInUser.toLoggedInUserDto(FirebaseAuth.getInstance().getCurrentUser(), false);

                loginUtils.saveUserLocally(loggedInUserDto);
            }

            // A disabled lock goes straight to the main screen. Otherwise lock type 1 selects the
            // PIN prompt, 2 the pattern prompt, and any other value returns before anything is
            // started.
            if (prefs.isLockDisabled()) {
                i = new Intent(this, MainActivity.class);
                i.putExtra("isLockSettingsOn", false);
            } else if (prefs.getLockType() == 1)
                i = new Intent(this, EnterNormalPIN.class);
            else if (prefs.getLockType() == 2)
                i = new Intent(this, EnterPatternLock.class);
            else
                return;
        }

        // Finishing takes this router off the back stack, so Back from the next screen does not
        // return here.
        startActivity(i);
        finish();
    }

}
