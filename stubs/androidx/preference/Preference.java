// Stand-in for AndroidX Preference: a keyed setting shown as one row (title, summary, optional widget) of a
// PreferenceFragmentCompat. Its value is kept in the SharedPreferences of its PreferenceManager under its key. A change
// made by the user (changeByUser) goes to the OnPreferenceChangeListener first and is applied and persisted only when
// the listener returns true; a click on the row runs performClick.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Preference {

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    private final Context context;
    private PreferenceManager preferenceManager;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private Object defaultValue;
    private boolean enabled = true;
    private OnPreferenceChangeListener onChangeListener;
    private OnPreferenceClickListener onClickListener;
    private View row;
    private TextView titleView;
    private TextView summaryView;
    private View widget;

    public Preference(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChanged();
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        onChangeListener = onPreferenceChangeListener;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        onClickListener = onPreferenceClickListener;
    }

    /** Asks the change listener; true (or no listener) means the new value may be applied. */
    public boolean callChangeListener(Object newValue) {
        return onChangeListener == null || onChangeListener.onPreferenceChange(this, newValue);
    }

    /**
     * A change of the value made by the user (the rows and their dialogs call this): the listener is asked first, and
     * the value is applied and persisted only when it returns true. Returns whether it was applied.
     */
    public boolean changeByUser(Object newValue) {
        if (!callChangeListener(newValue)) {
            return false;
        }
        applyChange(newValue);
        return true;
    }

    /** A click on the row: the preference's own reaction (toggle, dialog), then the click listener. */
    public void performClick() {
        if (!isEnabled()) {
            return;
        }
        onClick();
        if (onClickListener != null) {
            onClickListener.onPreferenceClick(this);
        }
    }

    protected void onClick() {
    }

    /** Applies a value the change listener accepted. */
    protected void applyChange(Object newValue) {
    }

    /** The value to use when nothing is stored yet, given as text (the XML's android:defaultValue). */
    protected Object onGetDefaultValue(String value) {
        return value;
    }

    /** Sets the initial value: the stored one when defaultValue is null, else defaultValue. */
    protected void onSetInitialValue(Object defaultValue) {
    }

    // ---------------------------------------------------------------- inflation and persistence

    /**
     * Takes one attribute of the preference XML: key, title and summary (and a list's entries) as resource references,
     * defaultValue as plain text, as the app's XML gives them.
     */
    void setAttribute(String name, Resources resources, int resourceId, String value) {
        switch (name) {
            case "key":
                key = resources.getString(resourceId);
                break;
            case "title":
                title = resources.getText(resourceId);
                break;
            case "summary":
                summary = resources.getText(resourceId);
                break;
            case "defaultValue":
                defaultValue = onGetDefaultValue(value);
                break;
        }
    }

    /** Joins the preference manager and sets the initial value (stored, else the default, which is then stored). */
    void attach(PreferenceManager manager) {
        preferenceManager = manager;
        if (shouldPersist() && getSharedPreferences().contains(key)) {
            onSetInitialValue(null);
        } else if (defaultValue != null) {
            onSetInitialValue(defaultValue);
        }
    }

    boolean shouldPersist() {
        return preferenceManager != null && key != null;
    }

    public SharedPreferences getSharedPreferences() {
        return preferenceManager == null ? null : preferenceManager.getSharedPreferences();
    }

    protected void persist(Object value) {
        if (!shouldPersist()) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getBoolean(key, defaultReturnValue) : defaultReturnValue;
    }

    protected String getPersistedString(String defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getString(key, defaultReturnValue) : defaultReturnValue;
    }

    // ---------------------------------------------------------------- the row

    /** Builds this preference's row: title and summary, and the widget on the right if there is one. */
    View createRow(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(padding, padding / 2, padding, padding / 2);
        rowLayout.setMinimumHeight((int) (56 * density));
        rowLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryView = new TextView(context);
        texts.addView(titleView);
        texts.addView(summaryView);
        rowLayout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        widget = createWidget(context);
        if (widget != null) {
            rowLayout.addView(widget);
        }
        rowLayout.setOnClickListener(v -> performClick());
        row = rowLayout;
        notifyChanged();
        return rowLayout;
    }

    /** The widget shown at the right of the row, or null. */
    View createWidget(Context context) {
        return null;
    }

    /** Shows the current state in the widget. */
    void updateWidget(View widget) {
    }

    /** Shows the current title, summary, enabled state and value in the row, if it was built. */
    protected void notifyChanged() {
        if (row == null) {
            return;
        }
        titleView.setText(getTitle());
        CharSequence currentSummary = getSummary();
        summaryView.setText(currentSummary);
        summaryView.setVisibility(TextUtils.isEmpty(currentSummary) ? View.GONE : View.VISIBLE);
        row.setEnabled(isEnabled());
        row.setAlpha(isEnabled() ? 1f : 0.5f);
        if (widget != null) {
            widget.setEnabled(isEnabled());
            updateWidget(widget);
        }
    }
}
