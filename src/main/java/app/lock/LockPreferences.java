/*
 * Reads the lock settings from PreferenceStore once, at construction: the stored PIN and pattern
 * values and whether fingerprint unlock is on. The fields are final, so a new instance is needed
 * to see changed settings.
 */
package app.lock;

import android.content.Context;

import com.torvevel.vault.keepsafe.R;

import app.backup.PreferenceStore;

import java.io.Serializable;

public class LockPreferences implements Serializable {
	public static final long serialVersionUID = 2334826883469805015L;
	public final String pinPreferenceKey;
	public final String patternPreferenceKey;
	public final boolean fingerprintEnabled;

	public LockPreferences(Context ctx) {
		PreferenceStore prefs = new PreferenceStore(ctx);
		pinPreferenceKey =
				prefs.getString(R.string.pref_key_pin);
		patternPreferenceKey =
				prefs.getString(R.string.pref_key_pattern);
		Integer pinSize;
		try{
			// A missing or non-numeric stored size throws here and is replaced by
			// pref_def_pin_size from resources; for example, "abc" falls back to that default.
			pinSize = Integer.parseInt(prefs.getString(R.string.pref_key_pin_size));
		}catch (Exception e){
			pinSize = null;
		}		
		pinSize =
				pinSize != null ? pinSize 
					: Integer.parseInt(prefs.context.getString(R.string.pref_def_pin_size));
		// Fingerprint unlock is off unless the preference is set to true.
		fingerprintEnabled = prefs.getBoolean(R.string.pref_key_lock_fingerprint, false);
		prefs.getString(R.string.pref_key_user_email);

	}
	
}
