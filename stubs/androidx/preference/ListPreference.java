// Stand-in for AndroidX ListPreference: one value out of entryValues, shown to the user as the matching entries. A
// click on the row shows an AlertDialog with the entries; the chosen entry's value goes to the change listener.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class ListPreference extends Preference {

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;

    public ListPreference(Context context) {
        super(context);
    }

    /** Sets and persists the value. */
    public void setValue(String value) {
        this.value = value;
        persist(value);
        notifyChanged();
    }

    public int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (TextUtils.equals(entryValues[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, findIndexOfValue(value), (dialog, which) -> {
                    dialog.dismiss();
                    changeByUser(entryValues[which].toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void applyChange(Object newValue) {
        setValue((String) newValue);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(getPersistedString((String) defaultValue));
    }

    @Override
    void setAttribute(String name, Resources resources, int resourceId, String value) {
        if ("entries".equals(name)) {
            entries = resources.getTextArray(resourceId);
        } else if ("entryValues".equals(name)) {
            entryValues = resources.getTextArray(resourceId);
        } else {
            super.setAttribute(name, resources, resourceId, value);
        }
    }
}
