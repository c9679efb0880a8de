// Stand-in for AndroidX PreferenceCategory: a heading row between preferences; it cannot be clicked.
package androidx.preference;

import android.content.Context;

public class PreferenceCategory extends Preference {

    public PreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
