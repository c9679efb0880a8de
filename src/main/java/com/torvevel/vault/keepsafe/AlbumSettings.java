/*
 * Shows and edits the lock, fake-lock and sync settings of one album. The album is found by the
 * title in the launching intent, or else by the static title kept from the activity's last
 * onCreate. The activity only hosts the preference fragment. The fragment reads the album's
 * MAIN_ALBUMS row once, fills the list and switches from it, and then reacts to user changes.
 * Choosing a lock type or turning on the fake lock starts a PIN or pattern setup screen for a
 * result. onActivityResult writes the returned secret to shared preferences and to the album row,
 * logs an analytics event and returns to MainActivity. Each database write opens the DAO first and
 * closes its helper afterwards.
 */
package com.torvevel.vault.keepsafe;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.ui.locks.SetNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.SetPatternLockActivity;

import app.vault.callbacks.BaseLockActivity;
import app.remote.sync.RemoteSyncer;
import app.remote.sync.SyncTarget;
import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.vault.storage.VaultDao;
import app.vault.core.common.theme.ThemeHelper;

import java.util.Date;

public class AlbumSettings extends BaseLockActivity {
    /**
     * Static so the fragment can fall back to it when its own intent lookup yields an empty title.
     * commit() schedules the transaction rather than running it, so this field is normally set
     * before the fragment reads it.
     */
    public static String albumTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // replace swaps out any fragment the system restored into R.id.settings after recreation,
        // so only one settings fragment is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, new AlbumSettings.SettingsFragment(), null);
        transaction.commit();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        ThemeHelper.applyTheme(this);

        albumTitle  = getIntent().getStringExtra("album_title");
    }

    /**
     * Handles one album for its whole life. Its onPreferenceChange return value decides whether a
     * widget keeps the user's new value; the lock values come back later through onActivityResult.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        /**
         * Read once in onCreatePreferences. When no row matches the title, the activity is
         * finished before any listener is attached.
         */
        public Album album;
        public VaultDao databaseHelper;
        public PreferenceStore prefsHelper;
        public SyncTarget analyticsHelper;

        public EditTextPreference namePreference;
        public SwitchPreferenceCompat lockSwitch;
        public SwitchPreferenceCompat fakeLockSwitch;
        public ListPreference lockTypePreference;
        public SwitchPreferenceCompat syncSwitch;
        public Preference coverPreference;
        public Preference unlockPreference;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.album_preferences, rootKey);

            // The manager's fields are rewritten below, after the album is found. Mode 0 is
            // Context.MODE_PRIVATE, and clearing the cached instance makes the manager open the
            // named file on next use instead of the default one.
            PreferenceManager prefMgr = this.mPreferenceManager;

            prefsHelper = new PreferenceStore(getContext());
            databaseHelper = new VaultDao(getContext());
            analyticsHelper = new RemoteSyncer(getContext());

            String albumTitle = getActivity().getIntent().getStringExtra("album_title");
            databaseHelper.open();
            albumTitle = VaultUtils.isEmptyString(albumTitle) ? AlbumSettings.albumTitle : albumTitle;
            SQLiteDatabase database = databaseHelper.database;
            // Matches on the name column; with duplicate names only the first row returned is
            // used.
            Cursor cursor = database.query("MAIN_ALBUMS", VaultDao.albumColumns, "name=?", new String[] { albumTitle }, null, null, null);
            album = cursor.moveToFirst() ? databaseHelper.cursorToAlbum(cursor) : null;
            cursor.close();
            databaseHelper.dbHelper.close();
            // No album has this title: there is nothing to set, so the screen closes.
            if (album == null) {
                getActivity().finish();
                return;
            }

            prefMgr.mSharedPreferencesMode = 0;
            prefMgr.mSharedPreferences = null;
            prefMgr.mSharedPreferencesName = "com.org.torvevel.keepsafe.prefs.default";
            prefMgr.mSharedPreferences = null;

            // Keys to preferences
            String keyName = getString(R.string.pref_key_album_name);
            String keyLockType = getString(R.string.pref_key_album_lock_type);
            String keyFakeLockSwitch = getString(R.string.pref_key_album_fake_lock_password_switch);
            String keySyncWifi = getString(R.string.pref_key_sync_over_wifi);
            String keyLockSwitch = getString(R.string.pref_key_album_lock_switch);
            String keySyncSwitch = getString(R.string.pref_key_album_sync);
            String keyCoverSelect = getString(R.string.pref_key_album_cover);
            String keyUnlockAll = getString(R.string.pref_key_unlock_all_album);

            // Get preferences
            namePreference = (EditTextPreference) findPreference(keyName);
            lockTypePreference = (ListPreference) findPreference(keyLockType);
            fakeLockSwitch = (SwitchPreferenceCompat) findPreference(keyFakeLockSwitch);

            SwitchPreferenceCompat syncOverWifiSwitch = (SwitchPreferenceCompat) findPreference(keySyncWifi);
            lockSwitch = (SwitchPreferenceCompat) findPreference(keyLockSwitch);
            syncSwitch = (SwitchPreferenceCompat) findPreference(keySyncSwitch);
            coverPreference = findPreference(keyCoverSelect);
            unlockPreference = findPreference(keyUnlockAll);

            // Set preferences; an album without a stored sync value counts as synced
            String syncKey = VaultUtils.albumPrefKey(album.getName());
            // Both the missing-key case and the default of getBoolean give true, so only a stored
            // false unchecks the switch. The key comes from albumPrefKey, the same key the sync
            // branch of onPreferenceChange writes.
            syncSwitch.setChecked(prefsHelper.sharedPreference.contains(syncKey) ? prefsHelper.sharedPreference.getBoolean(syncKey, true) : true);
            album.isLocked();
            lockSwitch.setChecked(album.isLocked());
            lockTypePreference.setValue(album.getLockType());
            fakeLockSwitch.setChecked(album.isFakeLockeEnabled());
            // The name is shown read-only because it is the lookup key for the row, for updateRow
            // and for the sync preference key.
            namePreference.setEnabled(false);
            if (album != null)
                namePreference.setText(album.getName());

            // Preference change and click listeners
            lockTypePreference.setOnPreferenceChangeListener(this);
            fakeLockSwitch.setOnPreferenceChangeListener(this);
            lockSwitch.setOnPreferenceChangeListener(this);
            syncSwitch.setOnPreferenceChangeListener(this);
            coverPreference.setOnPreferenceClickListener(this);
            unlockPreference.setOnPreferenceClickListener(this);

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (resultCode == 101 && requestCode == 401) {
                databaseHelper.open();
                String lockScreenType = data.getExtras().getString("lockType");
                String albumLockPassword = data.getExtras().getString("albumLockPassword");

                // "pin" and "pattern" each store the secret under their own key. Any other type
                // stores neither type nor secret here, but it still reaches the list, the
                // lock-type-value preference and the row below.
                if ("pin".equals(lockScreenType)) {
                    prefsHelper.put(R.string.pref_key_album_lock_type, lockScreenType).apply();
                    prefsHelper.put(R.string.pref_key_album_password_password, albumLockPassword).apply();
                } else if ("pattern".equals(lockScreenType)) {
                    prefsHelper.put(R.string.pref_key_album_lock_type, lockScreenType).apply();
                    prefsHelper.put(R.string.pref_key_album_password_pattern, albumLockPassword).apply();
                }
                lockTypePreference.setValue(lockScreenType);
                prefsHelper.put(R.string.pref_key_album_lock_type_value, lockScreenType).apply();
                final ContentValues updateValues = new ContentValues();
                updateValues.put("locked", true);
                updateValues.put("lockType", lockScreenType);
                updateValues.put("lockPassword", albumLockPassword);
                // Rows are addressed by the album name together with its String hashCode.
                databaseHelper.updateRow("MAIN_ALBUMS", album.getName().hashCode(), album.getName(), updateValues);
                databaseHelper.dbHelper.close();

                logEvent ("Album lock created", lockScreenType);
            } else if (resultCode == 101 && requestCode == 501) {
                databaseHelper.open();
                // The fake secret is stored in preferences and in the row. The switch is checked
                // here because onPreferenceChange returned false when the user turned it on.
                String albumFakeLockPwd = data.getExtras().getString("albumLockPassword");
                prefsHelper.put(R.string.pref_key_album_fake_lock_password, albumFakeLockPwd).apply();
                fakeLockSwitch.setChecked(true);
                prefsHelper.put(R.string.pref_key_album_fake_lock_password_switch, true).apply();
                final ContentValues updateValues = new ContentValues();
                updateValues.put("isFakeLockEnabled", true);
                updateValues.put("fakePassword", albumFakeLockPwd);
                databaseHelper.updateRow("MAIN_ALBUMS", album.getName().hashCode(), album.getName(), updateValues);
                databaseHelper.dbHelper.close();
                logEvent("Album Fake lock created", "");
            }
            // Only a lock set (101) closes the settings; a cancelled setup stays here.
            if (resultCode != 101) {
                return;
            }

            // CLEAR_TOP removes any activities above an existing MainActivity, and this settings
            // activity is finished, so a completed setup always lands on the main screen. The
            // whole result intent travels along as the "someName" extra.
            Intent i = new Intent(getContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("someName", data);
            startActivity(i);
            getActivity().finish();
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if (getString(R.string.pref_key_album_cover).equals(key)) {
                if (!LoginUtils.isPremiumUser(prefsHelper)) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                            .setCustomImage(R.drawable.crown)
                            .setTitleText(getString(R.string.upgrade_to_premium))
                            .setContentText(getString(R.string.upgrade_premium_msg))
                            .setConfirmText(getString(R.string.upgrade))
                            .setConfirmClickListener(sDialog -> {
                                Intent intent = new Intent(getContext(), PremiumUpgradeActivity.class);
                                startActivity(intent);
                                sDialog.cancel();
                            })
                            .setCancelText(getString(R.string.cancel_msg))
                            .show();
                }
            } else if (getString(R.string.pref_key_unlock_all_album).equals(key)) {
                Intent intent = new Intent(getContext(), UnlockAlbumActivity.class);
                startActivity(intent);
            }

            return true;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (getString(R.string.pref_key_album_lock_type).equals(key)) {
                System.out.println("");
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            String key = preference.getKey();
            Intent i;
            if (getString(R.string.pref_key_album_lock_type).equals(key)) {
                // The password and pattern values each start a setup screen with request code 401;
                // any other list value starts nothing.
                if (getString(R.string.pref_val_lock_type_password).equals(newValue)) {
                    i = new Intent(getContext(), SetNormalPIN.class);
                    i.putExtra("albumLockedSettings", namePreference.getText().toString());
                    i.putExtra("isAlbumClicked", "Yes");
                    startActivityForResult(i, 401);
                } else if (getString(R.string.pref_val_lock_type_pattern).equals(newValue)) {
                    i = new Intent(getContext(), SetPatternLockActivity.class);
                    i.putExtra("albumLockedSettings", namePreference.getText().toString());
                    i.putExtra("isAlbumClicked", "Yes");
                    startActivityForResult(i, 401);
                }
            } else if (getString(R.string.pref_key_album_fake_lock_password_switch).equals(key)) {
                if (LoginUtils.isPremiumUser(prefsHelper)) {
                    // Turning the fake lock off needs no setup screen. The secret is blanked in
                    // preferences and in the row, and isFakeLockEnabled is written as 0.
                    if (!(Boolean) newValue) {
                        databaseHelper.open();
                        prefsHelper.put(R.string.pref_key_album_fake_lock_password, "").apply();
                        prefsHelper.put(R.string.pref_key_album_fake_lock_password_switch, false).apply();
                        fakeLockSwitch.setChecked(false);
                        final ContentValues updateValues = new ContentValues();
                        updateValues.put("isFakeLockEnabled", 0);
                        updateValues.put("fakePassword", "");
                        databaseHelper.updateRow("MAIN_ALBUMS", album.getName().hashCode(), album.getName(), updateValues);
                        databaseHelper.dbHelper.close();
                        return true;
                    } else {
                        // The lock type is read from preferences, where onActivityResult writes
                        // it, not from the album row. It maps pin to 1, pattern to 2 and password
                        // to 3; an unset or unknown value stays 0 and only shows the toast. For
                        // example, a stored pattern value gives 2 and opens the pattern screen
                        // with request code 501.
                        String lockType = prefsHelper.getString(R.string.pref_key_album_lock_type);
                        int lockTypeInt = 0;

                        if (lockType != null && lockType.equals(prefsHelper.context.getString(R.string.pref_val_lock_type_pin))) {
                            lockTypeInt = 1;
                        } else if (lockType != null && lockType.equals(prefsHelper.context.getString(R.string.pref_val_lock_type_pattern))) {
                            lockTypeInt = 2;
                        } else if (lockType != null && lockType.equals(prefsHelper.context.getString(R.string.pref_val_lock_type_password))) {
                            lockTypeInt = 3;
                        }

                        if (lockTypeInt == 0) {
                            Toast.makeText(getContext(), "Set Album Lock first", Toast.LENGTH_LONG).show();
                        } else {
                            switch (lockTypeInt) {
                                case 1:
                                // PIN and password locks share the SetNormalPIN screen, so both
                                // enter the fake secret there.
                                case 3:
                                    i = new Intent(getContext(), SetNormalPIN.class);
                                    i.putExtra("albumLockedSettings", namePreference.getText().toString());
                                    i.putExtra("isAlbumClicked", "Yes");
                                    startActivityForResult(i, 501);
                                    break;
                                case 2:
                                    i = new Intent(getContext(), SetPatternLockActivity.class);
                                    i.putExtra("albumLockedSettings", namePreference.getText().toString());
                                    i.putExtra("isAlbumClicked", "Yes");
                                    startActivityForResult(i, 501);
                                    break;
                            }
                        }
                    }
                } else {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                            .setCustomImage(R.drawable.crown)
                            .setTitleText(getString(R.string.upgrade_to_premium))
                            .setContentText(getString(R.string.upgrade_premium_msg))
                            .setConfirmText(getString(R.string.upgrade))
                            .setConfirmClickListener(sDialog -> {
                                Intent intent = new Intent(getContext(), PremiumUpgradeActivity.class);
                                startActivity(intent);
                                sDialog.cancel();
                            })
                            .setCancelText(getString(R.string.cancel_msg))
                            .show();
                }
            }
            else if (getString(R.string.pref_key_album_lock_switch).equals(key)) {
                // Writes the new switch state to preferences and to the row's locked column.
                // Returning true lets the switch store it too.
                databaseHelper.open();
                prefsHelper.put(R.string.pref_key_album_lock_switch, newValue).apply();
                prefsHelper.put(R.string.pref_key_album_lock_switch, (Boolean) newValue).apply();
                lockSwitch.setChecked(false);
                final ContentValues updateValues = new ContentValues();
                updateValues.put("locked", (Boolean) newValue);
                databaseHelper.updateRow("MAIN_ALBUMS", album.getName().hashCode(), album.getName(), updateValues);
                databaseHelper.dbHelper.close();
                return true;
            } else if (getString(R.string.pref_key_album_sync).equals(key)) {
                boolean synced;
                String vaultAlbumPrefKey = VaultUtils.albumPrefKey(album.getName());
                // The change listener runs before the switch stores its new value, so isChecked
                // still gives the old state and its negation is the new one. For example, a
                // checked switch being turned off gives isChecked true, so synced is false.
                synced = !syncSwitch.isChecked();
                SharedPreferences.Editor editor = prefsHelper.edit();
                editor.putBoolean(vaultAlbumPrefKey, synced);
                editor.apply();
                return true;
            }

            // Reached by lock type changes, fake-lock enabling and non-premium users, after any
            // setup screen has been started. Returning false leaves the widget unchanged until a
            // result arrives.
            getActivity().setResult(Activity.RESULT_OK);
            return false;
        }

        /**
         * Sends a "login" event with the local time, this class name, the clicked label and the
         * type. The cast holds because onCreatePreferences always assigns a RemoteSyncer.
         * FirebaseAnalytics is fetched from the syncer's context on every call. Any exception is
         * logged and swallowed, so analytics never interrupts the settings flow.
         */
        public final void logEvent (String onClickedOn, String type) {
            try {
                final Bundle params = new Bundle();
                params.putString("start_date", new Date().toLocaleString());
                params.putString("ClassName", this.getClass().getName());
                params.putString("Clicked on", onClickedOn);
                params.putString("type", type);
                RemoteSyncer syncer = (RemoteSyncer) analyticsHelper;
                syncer.firebaseAnalytics = FirebaseAnalytics.getInstance(syncer.context);
                syncer.firebaseAnalytics.logEvent("login", params);
            } catch (Exception e) {
                Log.e("", e.getMessage(), e);
            }
        }
    }
}
