/*
 * Tests the notes feature end to end in Robolectric. openNotes reaches the notes screen through
 * the main screen's "Text Notes" album, and writeNote fills and saves the editor before
 * returnResult hands its result back the way Android would deliver it. The first test follows one
 * saved note into notes.json, the list adapter, the encrypted Firestore copy on the local server
 * and back out through CloudRestoreManager. The second test works the editor's font size, colour
 * picker, hide-body toggle and save menu, then the save dialog on Back. findSwatch searches a
 * dialog's view tree for the colour swatch to click.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torvevel.vault.keepsafe.notetaking.NoteEditActivity;
import com.torvevel.vault.keepsafe.notetaking.NoteTakingMainActivity;

import app.backup.CloudRestoreManager;
import app.colorpicker.ColorSwatchView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    /**
     * JUnit builds the rule again for each test, so every test gets its own backend setup and
     * teardown.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /** The result the editor hands back, delivered to the screen that started it. */
    static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity editor) {
        // Robolectric does not route results between activities, so the editor's code and intent
        // are delivered to the caller by hand.
        shadowOf(caller).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Idling the main looper runs work the caller posted while handling the result, so
        // assertions see the saved note.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notes screen, opened from the main screen's Text Notes album. */
    static NoteTakingMainActivity openNotes(MainActivity main) {
        ScreenJobsTest.albumView(main, "Text Notes").performClick();
        // setup takes the activity through create, start and resume, using the intent the album
        // click started.
        return Robolectric.buildActivity(NoteTakingMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A new note typed into the editor the notes screen opens, saved, and its result handed back. */
    static void writeNote(NoteTakingMainActivity notes, String title, String body) {
        notes.newNoteButton.performClick();
        // Taking the request consumes it, and its intent is what returnResult needs to match the
        // result to the request.
        ShadowActivity.IntentForResult started = shadowOf(notes).getNextStartedActivityForResult();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, started.intent).setup().get();
        editor.titleEditText.setText(title);
        editor.bodyEditText.setText(body);
        shadowOf(editor).clickMenuItem(R.id.action_note_save);
        returnResult(notes, started, editor);
    }

    @Test
    public void savedNoteGoesToNotesJsonAndEncryptedToTheCloudStore() throws Exception {
        NoteTakingMainActivity notes = openNotes(ScreenJobsTest.openMain());
        assertEquals("Text Notes", notes.getTitle().toString());

        writeNote(notes, "Groceries", "milk, eggs");

        // notes.json holds a JSON array whose first object is the note just saved, with title and
        // body fields.
        JSONObject saved = new JSONArray(new String(Files.readAllBytes(notes.notesFile.toPath()))).getJSONObject(0);
        assertEquals("Groceries", saved.getString("title"));
        assertEquals("milk, eggs", saved.getString("body"));
        // The list shows note titles, so adapter item 0 is the title string.
        assertEquals("Groceries", notes.notesListView.getAdapter().getItem(0));

        // The cloud copy is encrypted and is what the restore (J06) turns back into notes.json.
        String email = ScreenJobsTest.EMAIL;
        // The cloud document sits at keep_safe_db/<email>/notes/<email> on the local Firestore
        // server and holds a single field.
        java.util.Map<String, Object> cloud = local.servers.FirestoreServer.get("keep_safe_db/" + email + "/notes/" + email);
        assertEquals(1, cloud.size());
        // The plain title must not appear anywhere in the stored map, which shows the body was
        // encrypted.
        assertTrue(!cloud.toString().contains("Groceries"));
        File restored = new File(notes.getFilesDir(), "restored.json");
        // Restore starts from an empty existing array and writes the decrypted notes to a separate
        // file, so notes.json is left alone.
        new CloudRestoreManager(notes, null).restoreNotes(new JSONArray(), restored,
                new com.google.firebase.firestore.DocumentSnapshot(cloud));
        JSONObject back = new JSONArray(new String(Files.readAllBytes(restored.toPath()))).getJSONObject(0);
        assertEquals("Groceries", back.getString("title"));
        assertEquals("milk, eggs", back.getString("body"));

        // Reopened, the list comes from notes.json and a tap opens the note in the editor.
        NoteTakingMainActivity reopened = Robolectric.buildActivity(NoteTakingMainActivity.class).setup().get();
        ListView list = reopened.notesListView;
        // A click at position 0 with a null view and id 0 is enough for the list's item handler.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(reopened).getNextStartedActivityForResult().intent;
        assertEquals(NoteEditActivity.class.getName(), edit.getComponent().getClassName());
        // The tapped note's body travels to the editor as an intent extra.
        assertEquals("milk, eggs", edit.getStringExtra("body"));
    }

    @Test
    public void editorChangesFontColourAndHiddenBodyAndSavesThem() {
        // Gives the editor every extra it reads: request code 0, white colour, size 18 and a
        // visible body.
        Intent open = new Intent().putExtra("requestCode", 0).putExtra("title", "Plan").putExtra("body", "body")
                .putExtra("colour", "#FFFFFF").putExtra("fontSize", 18).putExtra("hideBody", false);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                open.setClassName("com.torvevel.vault.keepsafe", NoteEditActivity.class.getName())).setup().get();

        shadowOf(editor).clickMenuItem(R.id.action_font_size);
        AlertDialog fontDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(fontDialog).clickOnItem(2);
        // Option 2 gives 22; text size is kept in pixels, so dividing by scaledDensity turns it
        // back to sp, within 0.01.
        assertEquals(22f, editor.bodyEditText.getTextSize() / editor.getResources().getDisplayMetrics().scaledDensity, 0.01);

        shadowOf(editor).clickMenuItem(R.id.action_note_colour);
        // The colour picker is shown through the main looper, so it must be idled before its views
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches the picker's whole window for the swatch whose ARGB value is exactly
        // 0xFFF28B82.
        ColorSwatchView swatch = findSwatch(editor.colourPickerDialog.getDialog().getWindow().getDecorView(), 0xFFF28B82);
        swatch.performClick();
        assertEquals("#F28B82", editor.colour);
        // The colour is kept as #RRGGBB text without alpha, while the background paints the opaque
        // colour.
        assertEquals(0xFFF28B82, ((ColorDrawable) editor.backgroundLayout.getBackground()).getColor());

        // Toggles hideBody from the false it was opened with to true.
        shadowOf(editor).clickMenuItem(R.id.action_hide_show_body);
        shadowOf(editor).clickMenuItem(R.id.action_note_save);

        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(22, result.getIntExtra("fontSize", 0));
        assertEquals("#F28B82", result.getStringExtra("colour"));
        assertTrue(result.getBooleanExtra("hideBody", false));
        // Saving finishes the editor with RESULT_OK and the chosen size, colour and hide flag as
        // extras.
        assertTrue(editor.isFinishing());

        // Started without extras, Back asks through the save dialog.
        NoteEditActivity bare = Robolectric.buildActivity(NoteEditActivity.class).setup().get();
        bare.titleEditText.setText("Draft");
        bare.onBackPressed();
        assertTrue(bare.saveChangesDialog.isShowing());
    }

    /**
     * Depth first in child order, it returns the first view whose colour equals the value exactly,
     * alpha included, or null when none matches.
     */
    static ColorSwatchView findSwatch(View view, int colour) {
        if (view instanceof ColorSwatchView && ((ColorSwatchView) view).color == colour) {
            return (ColorSwatchView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ColorSwatchView found = findSwatch(group.getChildAt(i), colour);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
