// Stand-in for AndroidX PreferenceManager: names the SharedPreferences file the preferences of a fragment are kept in.
// The fields are public: mSharedPreferences, the opened SharedPreferences, is reopened from mSharedPreferencesName and
// mSharedPreferencesMode when null.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public int mSharedPreferencesMode = Context.MODE_PRIVATE;
    public SharedPreferences mSharedPreferences;
    public String mSharedPreferencesName;

    private final Context context;

    PreferenceManager(Context context) {
        this.context = context;
        this.mSharedPreferencesName = context.getPackageName() + "_preferences";
    }

    public SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(mSharedPreferencesName, mSharedPreferencesMode);
        }
        return mSharedPreferences;
    }
}
