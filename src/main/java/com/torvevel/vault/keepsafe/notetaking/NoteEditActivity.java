package com.torvevel.vault.keepsafe.notetaking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torvevel.vault.keepsafe.R;

import app.vault.callbacks.BaseLockActivity;
import app.vault.common.ui.dialogs.colorpicker.ColourPickerDialog;
import app.colorpicker.ColorSwatchView;

public class NoteEditActivity extends BaseLockActivity {

    public ColourPickerDialog colourPickerDialog;
    public AlertDialog fontSizeDialog;
    public AlertDialog saveChangesDialog;
    public EditText titleEditText;
    public EditText bodyEditText;
    public RelativeLayout backgroundLayout;
    public MenuItem hideBodyMenuItem;
    // Strings that will be used to pass the color name to previous Activity
    public String[] colourNames;
    public String colour = "#FFFFFF";
    // Set the colours of the picker dialogs to the defined color ints
    public int[] colourValues;
    public int fontSize = 18;
    // An array to hold the chosen font sizes and one for their names
    public int[] fontSizeValues;
    public String[] fontSizeNames;
    public Boolean hideBody = false;
    public Bundle intentExtras;
    public InputMethodManager inputMethodManager;

    // Show a toast that the title edittext cannot be empty
    public void showEmptyTitleWarning() {
        Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.toast_edittext_cannot_be_empty),
                Toast.LENGTH_LONG).show();
    }

    // Method to check if a edittext is empty
    public boolean isTextEmpty(EditText editText) {
        // Text that is only whitespace counts as empty.
        if (editText.getText().toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    // Handle the device's back button is pressed
    @Override
    public void onBackPressed() {
        // A requestCode of 60000 marks a new note, so back always asks through the save dialog
        // instead of comparing against the extras; so does a start without extras.
        if (intentExtras == null || intentExtras.getInt("requestCode") == 60000) {
            saveChangesDialog.show();
        } else {
            // Leaving with both title and body blank is refused, and the activity stays open.
            // Whitespace-only text counts as blank.
            if (isTextEmpty(titleEditText) && isTextEmpty(bodyEditText)) {
                showEmptyTitleWarning();
            } else if (titleEditText.getText().toString().equals(intentExtras.getString("title")) &&
                    bodyEditText.getText().toString().equals(intentExtras.getString("body")) &&
                    colour.equals(intentExtras.getString("colour")) &&
                    fontSize == intentExtras.getInt("fontSize") &&
                    hideBody == intentExtras.getBoolean("hideBody"))
            {
                // Nothing changed so just hide the keyboard and finish
                inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
                // Nothing was changed, so no result is set and the caller receives RESULT_CANCELED
                // with no data.
                finish();
                // A zero transition suppresses the exit animation.
                overridePendingTransition(0, 0);

            } else {
                // Any difference in title, body, colour, font size or hideBody saves without
                // asking.
                saveAndFinish();
            }
        }
    }

    // Runs when the Activity is first created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SCREEN_ORIENTATION_FULL_USER only exists from API 18, so older devices use the
        // sensor-based mode.
        if (Build.VERSION.SDK_INT >= 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // Set the colours of the picker dialogs to the defined color ints
        colourNames = getResources().getStringArray(R.array.colours);
        // colourValues is parallel to colourNames by index. Color.parseColor throws
        // IllegalArgumentException on an entry it cannot parse.
        colourValues = new int[colourNames.length];
        for (int index = 0; index < colourNames.length; index++) {
            colourValues[index] = Color.parseColor(colourNames[index]);
        }

        // An array to hold the chosen font sizes and one for their names
        fontSizeValues = new int[]{14, 18, 22};
        // The dialog passes the index of the chosen name, which indexes fontSizeValues. Both
        // arrays need the same length and order.
        fontSizeNames = getResources().getStringArray(R.array.fontSizeNames);

        // Set the content and show the up button in the action bar
        setContentView(R.layout.activity_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initiate class variables and Extras Bundle
        titleEditText = (EditText) findViewById(R.id.titleEdit);
        bodyEditText = (EditText) findViewById(R.id.bodyEdit);
        backgroundLayout = (RelativeLayout) findViewById(R.id.relativeLayoutEdit);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the scroll area while the body is unfocused moves focus to the body
                // with the caret at the end. It opens the keyboard and consumes that touch. Once
                // the body has focus the touch passes on, so scrolling works.
                if (!bodyEditText.isFocused()) {
                    bodyEditText.requestFocus();
                    bodyEditText.setSelection(bodyEditText.getText().length());
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // getExtras can be null. In that case the default "#FFFFFF" and 18 stay, and the
        // background is not set here.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            // An existing note copies all five fields from the extras and applies the font size to
            // the body in sp.
            if (intentExtras.getInt("requestCode") != 60000) {
                colour = intentExtras.getString("colour");
                fontSize = intentExtras.getInt("fontSize");
                hideBody = intentExtras.getBoolean("hideBody");
                titleEditText.setText(intentExtras.getString("title"));
                bodyEditText.setText(intentExtras.getString("body"));
                bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            } else {
                if (intentExtras.getInt("requestCode") == 60000) {
                    titleEditText.requestFocus();
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
            // Set background color
            backgroundLayout.setBackgroundColor(Color.parseColor(colour));
        }

        // This must run after colour is read from the extras, because the picker's initial
        // selection is parsed from it.
        createDialogs(this);
    }

    // Creates all of the dialogs that can be shown in this Activity
    public void createDialogs(Context context) {

        // The colourPickerDialog for the user to change the background colour of the note
        int selectedColour = Color.parseColor(colour);
        // Large screens use the smaller swatch size
        int swatchSize = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 2;
        ColourPickerDialog pickerDialog = new ColourPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("title_id", R.string.dialog_note_colour);
        arguments.putInt("columns", 3);
        arguments.putInt("size", swatchSize);
        pickerDialog.setArguments(arguments);
        // refreshPalette only runs when the dialog's colours or selection differ from the ones
        // given here.
        if (pickerDialog.colours != colourValues || pickerDialog.selectedColour != selectedColour) {
            pickerDialog.colours = colourValues;
            pickerDialog.selectedColour = selectedColour;
            pickerDialog.refreshPalette();
        }
        colourPickerDialog = pickerDialog;

        colourPickerDialog.onColourSelectedListener = new ColorSwatchView.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        //The colour int is AARRGGBB at this point but saved colours only store RRGGBB
                        String hexString = String.format("#%06X", (0xFFFFFF & color));

                        // Only take the colour if it is one of the predefined colours
                        for (String colourName : colourNames) {
                            // Only an exact match against the colour array is kept. For example
                            // 0xFFFF8800 formats to "#FF8800", and since "#%06X" gives upper-case
                            // hex, entries written in lower case never match. With no match,
                            // colour keeps its previous value.
                            if ((colourName.equals(hexString))) {
                                colour = colourName;
                            }
                        }

                        // Set the background of the note to the user's choice
                        backgroundLayout.setBackgroundColor(Color.parseColor(colour));
                    }
                };

        // The fontSizeDialog used to change the size of the note text
        AlertDialog.Builder fontSizeBuilder = new AlertDialog.Builder(context);
        fontSizeBuilder
                .setTitle(R.string.dialog_font_size)
                .setItems(fontSizeNames,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, which = 2 sets 22sp. This size is only applied to
                                // the body field.
                                fontSize = fontSizeValues[which];
                                bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                            }
                        })
                .setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        fontSizeDialog = fontSizeBuilder.create();

        // The alertDialog to ask user if they want to save any changes they made before leaving
        AlertDialog.Builder saveChangesBuilder = new AlertDialog.Builder(context);
        saveChangesBuilder
                .setMessage(R.string.dialog_save_changes)
                .setPositiveButton(R.string.yes_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When both fields are empty, a warning is shown and the activity
                                // stays open.
                                if (isTextEmpty(titleEditText) && isTextEmpty(bodyEditText)) {
                                    showEmptyTitleWarning();
                                } else {
                                    saveAndFinish();
                                }
                            }
                        })
                .setNegativeButton(R.string.no_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new note being discarded returns "request" = "discard" so the
                                // caller can tell it apart. An existing note finishes without a
                                // result.
                                if (intentExtras != null && intentExtras.getInt("requestCode") ==
                                        60000) {
                                    // If discarding of changes then put "discard" result extra
                                    Intent returnDataIntent = new Intent();
                                    returnDataIntent.putExtra("request", "discard");
                                    setResult(RESULT_CANCELED, returnDataIntent);

                                    //Force hide the soft keyboard
                                    inputMethodManager.hideSoftInputFromWindow(titleEditText
                                            .getWindowToken(), 0);

                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(0, 0);
                                } else {
                                    finish();
                                }
                            }
                        });
        saveChangesDialog = saveChangesBuilder.create();
    }

    // Deals with the configuration changes to the device
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dismiss any open dialogs when the device is rotated
        if (colourPickerDialog != null && colourPickerDialog.showing) {
            // Open dialogs are closed here but stay built, so they can be shown again after the
            // change.
            colourPickerDialog.dismiss();
        }
        if (fontSizeDialog != null && fontSizeDialog.isShowing()) {
            fontSizeDialog.dismiss();
        }
        if (saveChangesDialog != null && saveChangesDialog.isShowing()) {
            saveChangesDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    // Method that does the heavy lifting when the user hits save
    public void saveAndFinish() {
        Intent returnDataIntent = new Intent();
        returnDataIntent.putExtra("title", titleEditText.getText().toString());
        returnDataIntent.putExtra("body", bodyEditText.getText().toString());
        returnDataIntent.putExtra("colour", colour);
        returnDataIntent.putExtra("fontSize", fontSize);
        returnDataIntent.putExtra("hideBody", hideBody);
        // The result is set before finish so the caller receives it. Its keys match the extras
        // read in onCreate.
        setResult(RESULT_OK, returnDataIntent);
        // Any view's token in this window works for hiding the keyboard.
        inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
        finish();
        overridePendingTransition(0, 0);
    }

    // Inflate the menu adding the items to the actionBar if it is present
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_edit, menu);

        hideBodyMenuItem = menu.findItem(R.id.action_hide_show_body);

        // The inflated menu starts with the hide title, so a note opened already hidden needs the
        // other title.
        if (hideBody) {
            hideBodyMenuItem.setTitle(R.string.action_show_body);
        }

        return true;
    }

    // Deal with the menu button presses
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of the MenuItem that was selected
        int itemId = item.getItemId();

        // If the button pressed was Note_save the save and finish the Activity
        if (itemId == R.id.action_note_save) {
            saveAndFinish();
        }

        if (itemId == R.id.action_font_size) {
            fontSizeDialog.show();
            return true;
        } else if (itemId == android.R.id.home) {
            saveChangesDialog.show();
            return true;
        } else if (itemId == R.id.action_note_colour) {
            colourPickerDialog.show(getFragmentManager(), "colour");
            return true;
        } else if (itemId == R.id.action_hide_show_body) {
            // Toggling only changes the flag and the menu title. The body stays visible in this
            // editor, and the flag is returned on save.
            if (!hideBody) {
                hideBody = true;
                hideBodyMenuItem.setTitle(R.string.action_show_body);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.toast_note_body_hidden),
                        Toast.LENGTH_SHORT).show();
            } else {
                hideBody = false;
                hideBodyMenuItem.setTitle(R.string.action_hide_body);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.toast_note_body_showing),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Returning false leaves other items, such as one not handled above, to the framework.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // May as well force hide the soft keyboard
        if (!hasFocus) {
            // The fields are only assigned during onCreate, so this guards against a focus change
            // before then.
            if (inputMethodManager != null && titleEditText != null) {
                //Force hide the soft keyboard
                inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
            }
        }
    }
}
