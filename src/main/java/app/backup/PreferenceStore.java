package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.torvevel.vault.keepsafe.R;

import java.security.SecureRandom;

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
     * Holds the file secret of this install. Not a resource key, and kept when the file is
     * cleared, so files encrypted before a sign-out can still be decrypted after it.
     */
    public static final String INSTALL_SECRET = "install_secret";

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
     * Makes the install secret if there is none yet.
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
     * Empties the file; the install secret stays.
     */
    public void clear() {
        String secret = getKey();
        edit().clear().putString(INSTALL_SECRET, secret).apply();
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
     * The file secret of this install: made once from SecureRandom and stored. 24 random bytes in
     * Base64 give 32 ASCII characters, whose bytes make an AES-256 key for FileCopier.
     */
    public String getKey() {
        synchronized (PreferenceStore.class) {
            String secret = sharedPreference.getString(INSTALL_SECRET, null);
            if (secret == null) {
                byte[] bytes = new byte[24];
                new SecureRandom().nextBytes(bytes);
                secret = Base64.encodeToString(bytes, Base64.NO_WRAP);
                sharedPreference.edit().putString(INSTALL_SECRET, secret).commit();
            }
            return secret;
        }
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
