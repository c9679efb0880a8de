/*
 * Restores a vault from the cloud using Firestore documents. Notes are decrypted with the saved
 * password into a JSON array, and album and image rows are imported into the local database. Each
 * image's encrypted file is then fetched from cloud storage and decrypted into its album's plain
 * folder. Progress goes to the ErrorListener as a running count over the images read back from the
 * local database, and preference flags record whether the notes and the first-time restore are
 * done. The local database is opened before and closed after each block of work.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageTask;
import com.google.gson.Gson;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.Notes;

import app.crypto.PasswordCipher;
import app.vault.callbacks.ErrorListener;
import app.vault.storage.VaultDao;
import app.vault.storage.VaultOpenHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudRestoreManager {

    public Context context;
    public FirebaseStorage storage;
    public ErrorListener progressListener;
    /**
     * Images counted as restored so far. It is shared by every download callback and decrypt
     * thread and compared against the current restore's total.
     */
    public int downloadedCount=0;
    /**
     * Built with no looper argument in the constructor, so it posts to the looper of the thread
     * that created this manager, and that thread must have one.
     */
    public Handler handler;
    public FirebaseFirestore firestore;
    public VaultDao localDb;
    public PreferenceStore prefs;

    public CloudRestoreManager(Context context, ErrorListener listener) {
        this.handler = new Handler();
        this.context = context;
        localDb = new VaultDao(context);
        storage = FirebaseStorage.getInstance();
        storage.getReference();
        firestore = FirebaseFirestore.getInstance();
        new VaultOpenHelper(context);
        prefs = new PreferenceStore(context);
        progressListener = listener;
    }

    public void restoreNotes(JSONArray notesArray, File notesFile, DocumentSnapshot documentSnapshot) {
        // If the document is missing or empty, the loop is skipped, but the call below still runs
        // with whatever notesArray already holds.
        if (documentSnapshot.getData() != null && !documentSnapshot.getData().isEmpty()) {
            for(Map.Entry<String, Object> entry: documentSnapshot.getData().entrySet()) {
                // Each map value is turned back into JSON and then into Notes, so its fields must
                // fit the Notes shape.
                Gson gson = new Gson();
                String json = gson.toJson(entry.getValue());
                Notes notes = gson.fromJson(json, Notes.class);
                JSONObject noteJson = new JSONObject();
                try {
                    // Title and body are decrypted with the saved password, while colour,
                    // favourite, font size and hide-body are copied as they are.
                    noteJson.put("title", PasswordCipher.decrypt(notes.getTitle(), prefs.getPassword()));
                    noteJson.put("body", PasswordCipher.decrypt(notes.getBody(), prefs.getPassword()));
                    noteJson.put("colour", notes.getColor());
                    noteJson.put("favoured", notes.isFavoured());
                    noteJson.put("fontSize", notes.getFontSize());
                    noteJson.put("hideBody", notes.isHideBody());
                    notesArray.put(noteJson);
                } catch (Exception e) {
                    Log.e("FileCopyServiceCloud", e.getMessage(), e);
                }
            }
        }
        // The notes flag is set only when this call on the file and the array returns true;
        // otherwise the flag keeps its current value.
        if(f.h.b.a.h.g_2.a(notesFile, notesArray)) {
            prefs.putBoolean(R.string.pref_key_firsttime_login_notes_backup_done, true).apply();
        }
        Log.i("FileCopyServiceCloud", "Notes retrieved from firebase");
    }

    public void onRetrieveFailure(Exception e) {
        // Writes false to the same flag restoreNotes sets to true.
        prefs.putBoolean(R.string.pref_key_firsttime_login_notes_backup_done, false).apply();
        Log.e("FileCopyServiceCloud", "Failure to retrieve from cloud", e);
    }

    public static void logAlbumDownloadError(Exception e) {
        Log.e("FileCopyServiceCloud", "Error while downloading Album Table :" + e.getMessage(), e);
    }

    public static void logImageDownloadError(Exception e) {
        Log.e("FileCopyServiceCloud", "Error while downloading Images Table :" + e.getMessage(), e);
    }

    public void restoreAlbums(DocumentSnapshot result) {
        Map<String, Object> map = result.getData();
        if(map != null) {
            localDb.open();
            int localRows = localDb.countRows("MAIN_ALBUMS");
            int cloudRows = map.size();
            // Example: 5 cloud entries against 3 rows in MAIN_ALBUMS leads to an import. With 3
            // against 3, or fewer in the cloud, the table is left alone.
            if(cloudRows > localRows) {
                localDb.importAlbums(map);
            }
            localDb.dbHelper.close();
            Log.i("FileCopyServiceCloud","Album Table rows restored successfully");
        }
    }

    /**
     * Imports the image rows, then downloads each stored image's encrypted file, updates its path
     * and decrypts a copy, reporting progress throughout.
     */
    public void restoreImages(DocumentSnapshot images) {
        Map<String, Object> map = images.getData();
        if(map != null) {
            localDb.open();
            localDb.importImages(map);
            localDb.dbHelper.close();
            Log.i("FileCopyServiceCloud", "Images Table data restored successfully");
            // An empty cloud document clears the first-time restore flag here, before any image is
            // counted.
            boolean isEmpty =  map.size() == 0;
            if(isEmpty) {
                prefs.putBoolean(R.string.pref_key_is_first_time_login_restore, false).apply();
            }
            localDb.open();
            List<ImageDataModel> imageDataModelList = localDb.getAllImages();
            localDb.dbHelper.close();
            // The total comes from the rows read back after the import, not from the size of the
            // cloud map.
            final int totalCount =  imageDataModelList.size();
            // Posts the opening report; with nothing counted yet and 3 images, the text is "0/ 3".
            handler.post(() -> progressListener.onErrorDetailed(downloadedCount, downloadedCount + "/ " + totalCount, totalCount, "image" ));
            // Counts one image as restored; once all are, the restore is reported done and the
            // first-time flag cleared.
            Runnable countRestored = () -> {
                downloadedCount++;
                progressListener.onErrorDetailed(downloadedCount, downloadedCount + "/ " + totalCount, totalCount, "image");
                if (downloadedCount>=totalCount){
                    progressListener.onErrorDetailed(downloadedCount, downloadedCount + "/ " + totalCount, totalCount, "image");
                    progressListener.onError(0, "image");
                    prefs.putBoolean(R.string.pref_key_is_first_time_login_restore, false).apply();
                }
            };
            // Example: of 3 images, one without a cloud URL counts at once (1/3), and the other
            // two count as their downloads succeed, reaching 3/3.
            for(ImageDataModel model : imageDataModelList) {
                String cloudUrlPath = model.getCloudUrlPath();
                String albumPath = null;
                boolean downloading = false;
                // Images without a cloud URL are not downloaded; they count at once (below).
                if(cloudUrlPath != null) {
                    // If the album's encrypted folder is missing and cannot be created, the image
                    // counts without a download.
                    File albumPathFile = new File(VaultUtils.encryptedPath(context, model.getAlbumName()));
                    boolean success = true;
                    if(!albumPathFile.exists()){
                        success = albumPathFile.mkdirs();
                    }
                    if(success) {
                        try {
                            // Album "Trip" with stored path "/x/img1.jpg" gives
                            // "<files>/.encrypted/Trip/img1.jpg", since the substring keeps the
                            // slash. A path with no slash makes substring throw, and the catch
                            // turns that into a skip.
                            albumPath = albumPathFile + model.getPath().substring(model.getPath().lastIndexOf("/"));
                            // createNewFile returns false when the file already exists, so an
                            // image already present locally is not downloaded again, though it is
                            // still counted; an empty one (an interrupted download) is.
                            success = new File(albumPath).createNewFile() || new File(albumPath).length() == 0;
                        } catch (Exception e) {
                            Log.e("FileCopyServiceCloud", e.getMessage(), e);
                            success = false;
                        }
                        if (success) {
                            downloading = true;
                            // Downloads the object at the stored URL into the placeholder file.
                            // The listeners fire later, after this loop has moved on.
                            final StorageTask task = storage.getReferenceFromUrl(cloudUrlPath).getFile(new File(albumPath));
                            final String finalAlbumPath = albumPath;
                            task.addOnSuccessListener(it -> {
                                Log.i("FileCopyServiceCloud", "Image File downloaded and restored :"+task.getSnapshot().getStorage());
                                // The row's path is rewritten only when the file landed somewhere
                                // other than its stored path.
                                if(!model.getPath().equals(finalAlbumPath)) {
                                    localDb.open();
                                    ContentValues values = new ContentValues();
                                    values.put("path", finalAlbumPath);
                                    localDb.database.update("IMAGES", values, "_id =?", new String[]{String.valueOf(model.getId())});
                                    localDb.dbHelper.close();
                                }
                                // The image counts once its file has arrived.
                                countRestored.run();
                                // Decrypts off the listener's thread into the decrypted album
                                // folder under the same name, e.g.
                                // "<files>/.decrypted/Trip/img1.jpg".
                                new Thread(() -> {
                                    String fileName = finalAlbumPath.substring(finalAlbumPath.lastIndexOf("/") + 1);
                                    String decryptedPath = VaultUtils.decryptedPath(context, model.getAlbumName());
                                    String filePath = decryptedPath + "/" +fileName;
                                    File decryptedFile = new File(filePath);
                                    // An existing, non-empty plain copy is kept, so repeat
                                    // restores skip decryption.
                                    if ((!decryptedFile.exists() || decryptedFile.length() == 0) ) {
                                        new FileCopier().copyAndDecrypt(finalAlbumPath, fileName, decryptedPath, prefs.getPassword());
                                    }
                                    progressListener.onErrorDetailed(downloadedCount, downloadedCount + "/ " + totalCount, totalCount, "image");
                                }).start();
                            });
                            task.addOnFailureListener(LogFailureListener.INSTANCE);
                            // A failed download is not counted, so the restore stays open, and
                            // leaves no placeholder, so the next restore fetches the image again.
                            task.addOnFailureListener(e -> new File(finalAlbumPath).delete());
                        }
                    }
                }
                if (!downloading) {
                    countRestored.run();
                }
            }
        }
    }
}
