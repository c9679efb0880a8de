package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.torvevel.vault.keepsafe.R;

import java.security.SecureRandom;
import java.util.Collections;

/**
 * The app's one preferences file. Keys are string resources: an id names the key
 * context.getString(id). The put methods write at once and return the editor, so a chained
 * apply() changes nothing more.
 */
public class PreferenceStore {
    /**
     * The same file the album settings screen points its preference manager at.
     */
    public static final String PREFERENCES_FILE = "com.org.torvevel.keepsafe.prefs.default";
    /**
     * Holds the file secret of the signed-in account, here and as a field of the account's
     * users/<email> record in the cloud store, so every install of the account has the same one.
     * Not a resource key, and kept when the file is cleared: the sign-in puts it in place before
     * LoginUtils.validateUserEmail may clear the file.
     */
    public static final String ACCOUNT_SECRET = "account_secret";

    public Context context;
    public SharedPreferences sharedPreference;

    public PreferenceStore(Context context) {
        this.context = context;
        this.sharedPreference = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public String key(int resId) {
        return context.getString(resId);
    }

    public SharedPreferences.Editor edit() {
        return sharedPreference.edit();
    }

    /**
     * Makes a file secret if there is none yet.
     */
    public void init() {
        getKey();
    }

    /**
     * The lock is off while it is switched off in the settings or no lock type has been chosen.
     */
    public boolean isLockDisabled() {
        return getLockType() == 0;
    }

    /**
     * The lock in force: 1 for a PIN lock, 2 for a pattern lock, 0 when none is set or the settings switch
     * (pref_key_app_lock_switch, on unless stored off) has turned the lock off; the chosen type stays stored.
     */
    public int getLockType() {
        if (!getBoolean(R.string.pref_key_app_lock_switch, true)) {
            return 0;
        }
        String lockType = getString(R.string.pref_key_lock_type);
        if ("pin".equals(lockType)) {
            return 1;
        } else if ("pattern".equals(lockType)) {
            return 2;
        }
        return 0;
    }

    public boolean needsLockTypeSelection() {
        return getString(R.string.pref_key_lock_type) == null;
    }

    /**
     * Whatever type was stored, as text; null when unset.
     */
    public String getString(int resId) {
        return getString(resId, null);
    }

    public String getString(int resId, String defaultValue) {
        Object value = sharedPreference.getAll().get(key(resId));
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public String getStringOrDefault(int resId, String defaultValue) {
        return getString(resId, defaultValue);
    }

    public boolean getBoolean(int resId, boolean defaultValue) {
        return sharedPreference.getBoolean(key(resId), defaultValue);
    }

    public int getInt(int resId) {
        return sharedPreference.getInt(key(resId), 0);
    }

    /**
     * Stores the value under its runtime type, so it reads back with the matching getter.
     */
    public SharedPreferences.Editor put(int resId, Object value) {
        SharedPreferences.Editor editor = edit();
        String key = key(resId);
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
        return editor;
    }

    public SharedPreferences.Editor putPreference(int resId, Object value) {
        return put(resId, value);
    }

    public SharedPreferences.Editor putBoolean(int resId, boolean value) {
        return put(resId, value);
    }

    public SharedPreferences.Editor putInt(int resId, int value) {
        return put(resId, value);
    }

    /**
     * Empties the file; the file secret stays.
     */
    public void clear() {
        String secret = getKey();
        edit().clear().putString(ACCOUNT_SECRET, secret).apply();
    }

    public boolean commit() {
        return edit().commit();
    }

    public void clearPreferences() {
        clear();
        commit();
    }

    public void resetDefaults() {
        init();
    }

    /**
     * The file secret: made from SecureRandom and stored when there is none, otherwise the stored
     * one (the account's, once signed in). 24 random bytes in Base64 give 32 ASCII characters,
     * whose bytes make an AES-256 key for FileCopier.
     */
    public String getKey() {
        synchronized (PreferenceStore.class) {
            String secret = sharedPreference.getString(ACCOUNT_SECRET, null);
            if (secret == null) {
                byte[] bytes = new byte[24];
                new SecureRandom().nextBytes(bytes);
                secret = Base64.encodeToString(bytes, Base64.NO_WRAP);
                sharedPreference.edit().putString(ACCOUNT_SECRET, secret).commit();
            }
            return secret;
        }
    }

    /**
     * Sign-in: takes the file secret from the account's users/<email> record, then runs next.
     * A record without one (an account made before secrets were kept there) is given this
     * install's.
     */
    public void loadAccountSecret(String email, Runnable next, OnFailureListener failed) {
        FirebaseFirestore.getInstance().collection("users").document(email).get().addOnSuccessListener(doc -> {
            Object secret = doc.getData() == null ? null : doc.getData().get(ACCOUNT_SECRET);
            if (secret == null) {
                saveAccountSecret(email).addOnSuccessListener(v -> next.run()).addOnFailureListener(failed);
            } else {
                sharedPreference.edit().putString(ACCOUNT_SECRET, (String) secret).commit();
                next.run();
            }
        }).addOnFailureListener(failed);
    }

    /**
     * Create-account: a new file secret for the new account, kept in its users/<email> record
     * (merged into it, so the record LoginUtils writes keeps it too).
     */
    public void newAccountSecret(String email) {
        sharedPreference.edit().remove(ACCOUNT_SECRET).commit();
        saveAccountSecret(email);
    }

    private Task<Void> saveAccountSecret(String email) {
        return FirebaseFirestore.getInstance().collection("users").document(email).set(Collections.singletonMap(ACCOUNT_SECRET, getKey()), SetOptions.merge());
    }

    public String getPassword() {
        return getKey();
    }

    public String getEncryptionKey() {
        return getKey();
    }

    public String getDecryptionKey() {
        return getKey();
    }
}
