// Stand-in for AndroidX PreferenceFragmentCompat: calls onCreatePreferences in onCreate, builds its preferences from a
// preference XML (setPreferencesFromResource; root androidx.preference.PreferenceScreen, children with fully qualified
// androidx.preference.* tags and android:key/title/summary/defaultValue/entries/entryValues) and shows them as a
// vertical list of rows. Field mPreferenceManager is its PreferenceManager.
package androidx.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {

    public PreferenceManager mPreferenceManager;
    private final List<Preference> preferences = new ArrayList<>();

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getContext());
        // No screen of the app is opened with a root key (a nested screen), so there is none to pass.
        onCreatePreferences(savedInstanceState, null);
    }

    /**
     * Builds the preferences of the XML resource; each takes its stored value, or its default value. rootKey would
     * pick a nested screen; the app's XML has none and passes null.
     */
    public void setPreferencesFromResource(int preferencesResId, String rootKey) {
        preferences.clear();
        Context context = getContext();
        XmlResourceParser parser = getResources().getXml(preferencesResId);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || parser.getDepth() == 1) {
                    continue;
                }
                Preference preference = (Preference) Class.forName(parser.getName())
                        .getConstructor(Context.class).newInstance(context);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    preference.setAttribute(parser.getAttributeName(i), getResources(),
                            parser.getAttributeResourceValue(i, 0), parser.getAttributeValue(i));
                }
                preference.attach(mPreferenceManager);
                preferences.add(preference);
            }
        } catch (Exception e) {
            throw new InflateException(parser.getPositionDescription() + ": " + e, e);
        } finally {
            parser.close();
        }
    }

    public Preference findPreference(CharSequence key) {
        for (Preference preference : preferences) {
            if (preference.getKey() != null && preference.getKey().contentEquals(key)) {
                return preference;
            }
        }
        return null;
    }

    /** The preferences as a scrolling list of rows; a click on a row runs the preference's performClick. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Preference preference : preferences) {
            list.addView(preference.createRow(context));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        return scrollView;
    }
}
