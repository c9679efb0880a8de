/*
 * Sends local album files to FileUploadRequest and copies notes from notes.json into
 * NotesDatabase, logging counts. handleWork runs only with an active network: it opens the album
 * database, preferences and crypto helper, then hands the signed-in user's users document to
 * MigrationUserListener. migrateFiles and migrateNotes rely on the prefs and database set there,
 * so handleWork must have run first.
 */
package com.torvevel.vault.keepsafe.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import util.AppUtils;
import util.NotesDatabase;
import util.PrefsManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.Notes;

import auth.AuthUser;

import common.FileUploadRequest;

import crypto.CipherManager;
import crypto.CryptoHelper;

import database.AlbumDatabase;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import logging.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import security.TextCipher;

import sync.MigrationUserListener;

import work.WorkIntentService;

public class V3MigrationService extends WorkIntentService {

    public static final int JOB_ID = 0;

    public final CipherManager cipherManager = CipherManager.getInstance();
    public PrefsManager prefs;
    public AlbumDatabase albumDatabase;
    public CryptoHelper cryptoHelper;
    /**
     * Logged in onDestroy; this class only reads it.
     */
    public final AtomicInteger uploadedCount = new AtomicInteger();
    /**
     * The counters are never reset, so repeated migrate calls on the same instance add up.
     */
    public int fileCount = 0;
    public int noteCount = 0;
    public final FirebaseFirestore firestore = FirebaseFirestore.b();

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void handleWork(Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reading the field makes sure AppUtils' static state is initialized
        SecureRandom secureRandom = AppUtils.secureRandom;
        // Any active network counts as online. With none, the fields stay null and no migration
        // starts.
        boolean isConnected = cm.getActiveNetworkInfo() != null;
        if(isConnected) {
            albumDatabase = new AlbumDatabase(getApplicationContext());
            prefs = new PrefsManager(getApplicationContext());
            cryptoHelper = cipherManager.getHelper();

            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            AuthUser firebaseUser = firebaseAuth.f;
            // Without a signed-in user nothing is fetched.
            if (firebaseUser != null) {
                firestore.a("users")
                    .b(firebaseUser.getEmail())
                    .c()
                    .addOnSuccessListener(new MigrationUserListener(this, firebaseUser));
            }
        }
    }


    public final void migrateFiles(){
        FileUploadRequest fileUploadRequest = new FileUploadRequest();
        albumDatabase.open();
        ArrayList<Album> albums = albumDatabase.getAlbums();
        // The database is closed right after reading, so the loop works only on the returned list.
        albumDatabase.close();

        for (Album album: albums) {
            // One key per album, shared by all of its files.
            String key = AppUtils.getAlbumKey(getApplicationContext(), album.getName());

            File file = new File(AppUtils.getAlbumsDir(getApplicationContext()), album.getName());
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    String path = f.getAbsolutePath();
                    // Keeps the part after the last slash, so /x/albums/Trip/a.jpg gives a.jpg.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    // Every file is uploaded under the user key as its folder.
                    String folder = prefs.getUserKey();
                    fileUploadRequest.upload(getApplicationContext(),path,fileName,key,folder);
                    // Counts each call to upload.
                    fileCount++;
                }
            }
        }
        AppLogger.log("V3MIGRATION_SERVICE", "V3 Migration for files completed, File Count:"+fileCount, V3MigrationService.class.getSimpleName());
    }

    public final void migrateNotes(){
        NotesDatabase notesDatabase = new NotesDatabase(this.getApplicationContext(), V3MigrationService.class.getSimpleName());
        // One Notes instance is reused; each pass overwrites every field below before saveNote.
        Notes note = new Notes();

        try {
            File file = new File(getFilesDir() + "/notes.json");
            // A null array skips the loop but still logs completion.
            JSONArray jsonArray = android.support.v4.media.session.a_2.i(file);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // Title and body pass through TextCipher.convert with the user key, while
                    // colour, favoured, fontSize and hideBody are copied as read.
                    note.setTitle(TextCipher.convert(object.getString("title"), prefs.getUserKey()));
                    note.setBody(TextCipher.convert(object.getString("body"), prefs.getUserKey()));
                    note.setColor(object.getString("colour"));
                    note.setFavoured(object.getBoolean("favoured"));
                    note.setFontSize(object.getInt("fontSize"));
                    note.setHideBody(object.getBoolean("hideBody"));
                    // The creation time is the migration time, not a value from the file.
                    note.setCreatedAt(System.currentTimeMillis());
                    notesDatabase.saveNote(note);
                    noteCount++;
                }
            }

            AppLogger.log("V3MIGRATION_SERVICE", "V3 Migration For Notes completed", V3MigrationService.class.getSimpleName());

        }catch (Exception ex){
            // A missing key, wrong type or null entry throws out of the loop. Notes saved before
            // it stay saved, and the error is logged.
            Log.e("",ex.getMessage(), ex);
            AppLogger.log("V3MIGRATION_SERVICE", "Error Occurred while Notes migration:"+ex.getMessage(), V3MigrationService.class.getSimpleName());

        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.log("V3MIGRATION_SERVICE", "V3 Migration Service Upload Completed, Upload Size:"+uploadedCount.get(), V3MigrationService.class.getSimpleName());

    }
}
