// Stand-in for AndroidX SwitchPreferenceCompat: an on/off preference with a Switch in its row; a click on the row
// offers the opposite value to the change listener (isChecked() still gives the old value there).
package androidx.preference;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

public class SwitchPreferenceCompat extends Preference {

    private boolean checked;

    public SwitchPreferenceCompat(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets and persists the value. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        persist(checked);
        notifyChanged();
    }

    @Override
    protected void onClick() {
        changeByUser(!isChecked());
    }

    @Override
    protected void applyChange(Object newValue) {
        setChecked((Boolean) newValue);
    }

    @Override
    protected Object onGetDefaultValue(String value) {
        return Boolean.valueOf(value);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setChecked(getPersistedBoolean(defaultValue != null && (Boolean) defaultValue));
    }

    @Override
    View createWidget(Context context) {
        Switch widget = new Switch(context);
        widget.setClickable(false);
        widget.setFocusable(false);
        return widget;
    }

    @Override
    void updateWidget(View widget) {
        ((Switch) widget).setChecked(checked);
    }
}
