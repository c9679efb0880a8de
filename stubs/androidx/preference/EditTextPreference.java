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

    /** Sets and persists the text. */
    public void setText(String text) {
        this.text = text;
        persist(text);
        notifyChanged();
    }

    public String getText() {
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
        setText((String) newValue);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setText(getPersistedString((String) defaultValue));
    }
}
