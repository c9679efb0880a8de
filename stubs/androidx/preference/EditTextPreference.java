// Stand-in for AndroidX EditTextPreference: a text value; a click on the row shows an AlertDialog with an EditText,
// whose text goes to the change listener on OK.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class EditTextPreference extends Preference {

    private String text;

    public EditTextPreference(Context context) {
        super(context);
    }

    /** setEnabled */
    public void f(boolean enabled) {
        setEnabled(enabled);
    }

    /** setText: sets and persists the text. */
    public void d(String text) {
        this.text = text;
        persist(text);
        notifyChanged();
    }

    /** getText */
    public CharSequence O() {
        return text;
    }

    @Override
    protected void onClick() {
        EditText editText = new EditText(getContext());
        editText.setText(text);
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> changeByUser(editText.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void applyChange(Object newValue) {
        d((String) newValue);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        d(getPersistedString((String) defaultValue));
    }
}
