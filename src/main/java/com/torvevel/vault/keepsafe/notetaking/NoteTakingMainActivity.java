/*
 * Lists notes from files/notes.json, a JSON array whose objects hold title, body, colour,
 * favoured, fontSize and hideBody, with each title shown in a ListView. The new-note button and a
 * tapped row both start NoteEditActivity for a result, using NEW_NOTE_REQUEST or the row's
 * position as the request code. onActivityResult uses that code to append a new object or edit the
 * one at that position, then refreshes the titles. Outside the fake album, it also writes the
 * array and sends the note to the cloud with title and body encrypted. notesArray holds the notes
 * for both the list and the file, and refreshList rebuilds the titles from it by index.
 */
package com.torvevel.vault.keepsafe.notetaking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.Notes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.crypto.PasswordCipher;
import app.vault.callbacks.BaseLockActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The Text Notes album: lists the notes of files/notes.json (the array CloudRestoreManager
 * restores: title, body, colour, favoured, fontSize, hideBody in plain text) and opens
 * NoteEditActivity for a new or a tapped note. A saved note is written back to notes.json and
 * sent to the cloud with title and body encrypted.
 */
public class NoteTakingMainActivity extends BaseLockActivity {

    // Request code that tells NoteEditActivity the note is new; others are list positions.
    public static final int NEW_NOTE_REQUEST = 60000;

    public ListView notesListView;
    public TextView emptyNotesText;
    public Button newNoteButton;
    public File notesFile;
    /**
     * Starts empty, so a missing or unreadable notes.json, or a fake album, shows an empty list.
     */
    public JSONArray notesArray = new JSONArray();
    /**
     * Kept parallel to notesArray by index: the adapter shows these titles, and a tapped position
     * is used directly to index notesArray.
     */
    public List<String> noteTitles = new ArrayList<>();
    public ArrayAdapter<String> notesAdapter;
    public boolean isFakeAlbum;
    public PreferenceStore prefs;
    public LoginUtils loginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_taking_main);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        String albumTitle = getIntent().getStringExtra("title");
        if (albumTitle != null) {
            setTitle(albumTitle);
        }

        prefs = new PreferenceStore(this);
        loginUtils = new LoginUtils("NoteTakingMainActivity", this);
        notesFile = new File(getFilesDir() + "/notes.json");

        notesListView = (ListView) findViewById(R.id.notesListView);
        emptyNotesText = (TextView) findViewById(R.id.notesEmptyTxt);
        newNoteButton = (Button) findViewById(R.id.notesNewBtn);

        notesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, noteTitles);
        notesListView.setAdapter(notesAdapter);
        notesListView.setEmptyView(emptyNotesText);

        // Opened with the album's fake password the list stays empty and notes.json is left alone.
        isFakeAlbum = getIntent().getBooleanExtra("fakeAlbumPassword", false);
        if (!isFakeAlbum) {
            loadNotes();
        }

        newNoteButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, NoteEditActivity.class);
            intent.putExtra("requestCode", NEW_NOTE_REQUEST);
            startActivityForResult(intent, NEW_NOTE_REQUEST);
        });

        notesListView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject note = notesArray.optJSONObject(position);
            Intent intent = new Intent(this, NoteEditActivity.class);
            // The row position doubles as the request code and comes back as requestCode in
            // onActivityResult, which uses it to find the note to edit.
            intent.putExtra("requestCode", position);
            intent.putExtra("title", note.optString("title"));
            intent.putExtra("body", note.optString("body"));
            // White and size 18 are the defaults for notes stored without those keys.
            intent.putExtra("colour", note.optString("colour", "#FFFFFF"));
            intent.putExtra("fontSize", note.optInt("fontSize", 18));
            intent.putExtra("hideBody", note.optBoolean("hideBody"));
            startActivityForResult(intent, position);
        });
    }

    public void loadNotes() {
        if (notesFile.exists()) {
            try {
                // A file that fails to read or parse is only logged, and the previous array is
                // kept; on first load that is the empty array.
                notesArray = new JSONArray(new String(Files.readAllBytes(notesFile.toPath())));
            } catch (Exception e) {
                Log.e("NoteTakingMainActivity", "notes.json not readable", e);
            }
        }
        refreshList();
    }

    public void refreshList() {
        noteTitles.clear();
        for (int i = 0; i < notesArray.length(); i++) {
            noteTitles.add(notesArray.optJSONObject(i).optString("title"));
        }
        notesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            try {
                // An edited note is changed in place, so it keeps its position and any keys not
                // rewritten here. A new note starts empty and is appended only after its fields
                // are set.
                JSONObject note = requestCode == NEW_NOTE_REQUEST ? new JSONObject() : notesArray.getJSONObject(requestCode);
                note.put("title", data.getStringExtra("title"));
                note.put("body", data.getStringExtra("body"));
                note.put("colour", data.getStringExtra("colour"));
                // The editor does not return favoured, so the stored value is kept; a new note
                // gets false.
                note.put("favoured", note.optBoolean("favoured", false));
                note.put("fontSize", data.getIntExtra("fontSize", 18));
                note.put("hideBody", data.getBooleanExtra("hideBody", false));
                if (requestCode == NEW_NOTE_REQUEST) {
                    notesArray.put(note);
                }
                refreshList();
                // The fake album still shows the change in its list, but nothing reaches the file
                // or the cloud, so the note is gone once this screen instance ends.
                if (!isFakeAlbum) {
                    f.h.b.a.h.g_2.a(notesFile, notesArray);
                    saveToCloud(note);
                }
            } catch (JSONException e) {
                Log.e("NoteTakingMainActivity", "Note not saved", e);
            }
        } else if (data != null && "discard".equals(data.getStringExtra("request"))) {
            // A new note left with "discard" was never added to the list.
            Toast.makeText(this, R.string.notes_discarded, Toast.LENGTH_SHORT).show();
        }
    }

    // Title and body go to the cloud encrypted with the store's secret, which is what
    // CloudRestoreManager.restoreNotes decrypts them with.
    public void saveToCloud(JSONObject note) {
        try {
            Notes notes = new Notes();
            // Title and body are encrypted with PreferenceStore's stored password, while colour
            // and the flags are sent as plain values. createdAt is the time of this save, so an
            // edited note gets a new time too.
            notes.setTitle(PasswordCipher.encrypt(note.getString("title"), prefs.getPassword()));
            notes.setBody(PasswordCipher.encrypt(note.getString("body"), prefs.getPassword()));
            notes.setColor(note.getString("colour"));
            notes.setFavoured(note.getBoolean("favoured"));
            notes.setFontSize(note.getInt("fontSize"));
            notes.setHideBody(note.getBoolean("hideBody"));
            notes.setCreatedAt(System.currentTimeMillis());
            loginUtils.saveNotesToCloud(notes);
        } catch (Exception e) {
            // Any failure, from a missing key to encryption, is only logged, and the local save
            // done in onActivityResult stands.
            Log.e("NoteTakingMainActivity", "Note not sent to the cloud", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
