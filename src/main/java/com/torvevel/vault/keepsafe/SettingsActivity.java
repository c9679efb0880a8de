package com.torvevel.vault.keepsafe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.torvevel.vault.keepsafe.ui.locks.SetNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.SetPatternLockActivity;

import app.backup.LockTypeListener;
import app.backup.PreferenceStore;
import app.vault.callbacks.BaseLockActivity;

/**
 * The app lock settings, kept in the preferences file the lock screens read: lock on or off,
 * fingerprint unlock, and the lock type, which is set through SetNormalPIN or
 * SetPatternLockActivity.
 */
public class SettingsActivity extends BaseLockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, new SettingsActivity.SettingsFragment(), null);
        transaction.commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
        public PreferenceStore prefsHelper;

        public SwitchPreferenceCompat lockSwitch;
        public ListPreference lockTypePreference;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Persist to the file PreferenceStore and the lock screens read.
            PreferenceManager prefMgr = this.mPreferenceManager;
            prefMgr.mSharedPreferencesMode = 0;
            prefMgr.mSharedPreferences = null;
            prefMgr.mSharedPreferencesName = "com.org.torvevel.keepsafe.prefs.default";
            prefMgr.mSharedPreferences = null;

            setPreferencesFromResource(R.xml.settings_preferences, rootKey);

            prefsHelper = new PreferenceStore(getContext());

            lockSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_app_lock_switch));
            lockTypePreference = (ListPreference) findPreference(getString(R.string.pref_key_lock_type));

            lockSwitch.setOnPreferenceChangeListener(this);
            lockTypePreference.setOnPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The lock screens' own setup may have changed the lock while this screen was hidden.
            lockSwitch.setChecked(prefsHelper.getBoolean(R.string.pref_key_app_lock_switch, true));
            String lockType = prefsHelper.getString(R.string.pref_key_lock_type);
            if (lockType != null) {
                lockTypePreference.setValue(lockType);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            if (getString(R.string.pref_key_app_lock_switch).equals(key)) {
                // The switch's own stored value turns the lock off and on; the lock type stays stored, and is
                // asked for when the lock is turned on without one.
                if ((Boolean) newValue && prefsHelper.needsLockTypeSelection()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.old_main_choose_lock_type);
                    builder.setItems(R.array.lock_type_names, new LockTypeListener(getContext()));
                    builder.create().show();
                }
                return true;
            } else if (getString(R.string.pref_key_lock_type).equals(key)) {
                // The type is stored by the setup screen once the new PIN or pattern is saved.
                if (getString(R.string.pref_val_lock_type_pin).equals(newValue)) {
                    startActivity(new Intent(getContext(), SetNormalPIN.class));
                } else if (getString(R.string.pref_val_lock_type_pattern).equals(newValue)) {
                    startActivity(new Intent(getContext(), SetPatternLockActivity.class));
                }
            }
            return false;
        }
    }
}
