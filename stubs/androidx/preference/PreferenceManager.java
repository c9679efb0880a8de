// Stand-in for AndroidX PreferenceManager: names the SharedPreferences file the preferences of a fragment are kept in.
// The fields are public under their obfuscated names: g = mode, c = the opened SharedPreferences (reopened from f and
// g when null), f = file name.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public int g = Context.MODE_PRIVATE;
    public SharedPreferences c;
    public String f;

    private final Context context;

    PreferenceManager(Context context) {
        this.context = context;
        this.f = context.getPackageName() + "_preferences";
    }

    public SharedPreferences getSharedPreferences() {
        if (c == null) {
            c = context.getSharedPreferences(f, g);
        }
        return c;
    }
}
