/*
 * Uploads the signed-in user's vault data to Firebase from a background JobIntentService: image
 * files go to Cloud Storage, and image rows, album rows and billing details go to Firestore.
 * Callers enqueue an Intent through enqueueUploadWork, and onHandleWork picks one branch by the
 * Intent's action. Each branch reads the local SQLite tables through VaultDao, opening and closing
 * it around every query, and then issues asynchronous Firestore or Storage calls whose callbacks
 * finish after the branch returns. The row count taken at the start of onHandleWork decides both
 * whether uploads may run and whether the premium upgrade screen is shown.
 */
package com.torvevel.vault.keepsafe.service;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.torvevel.vault.keepsafe.Application;
import com.torvevel.vault.keepsafe.PremiumUpgradeActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;


import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.remote.sync.RemoteSyncer;
import app.vault.storage.VaultDao;
import app.vault.storage.VaultOpenHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>A {@link JobIntentService} that uploads images, albums and billing details of the signed-in
 * user to Firebase.</p>
 *
 */
public class FileUploadService extends JobIntentService {
    /**
     * The five actions are compared against the Intent's action in onHandleWork; an Intent
     * carrying any other action reaches no branch, though it can still trigger the upgrade prompt
     * at the end.
     */
    private static final String ACTION_FILE_UPLOAD_FIREBASE = "com.torvevel.vault.keepsafe.action.file.upload.firebase";
    private static final String ACTION_DB_UPLOAD_FIREBASE = "com.torvevel.vault.keepsafe.action.db.upload.firebase";
    private static final String ACTION_DATA_FILE_DELETE_FIREBASE = "com.torvevel.vault.keepsafe.action.data.file.delete.firebase";
    private static final String ACTION_ADD_ALBUM_FIREBASE = "com.torvevel.vault.keepsafe.action.add.album.firebase";
    private static final String ACTION_DELETE_ALBUM_FIREBASE = "com.torvevel.vault.keepsafe.action.delete.album.firebase";
    /**
     * Obtained when the service instance is created; storageRef is taken from it again on each
     * work item.
     */
    public FirebaseStorage storage = FirebaseStorage.getInstance();
    public StorageReference storageRef;
    public FirebaseFirestore firestore;
    public PreferenceStore prefs;

    /**
     * Replaced with a new VaultDao on every onHandleWork call and shared by the helper methods,
     * which open it before each query and close it through dbHelper afterwards.
     */
    public VaultDao database;


    public FileUploadService() {
        new VaultOpenHelper(this);
        firestore = FirebaseFirestore.getInstance();
    }


    /**
     * Every Intent goes to this service under job id 1, so all upload work shares one queue; the
     * Intent's action selects what onHandleWork does.
     */
    public static void enqueueUploadWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, new ComponentName(context, FileUploadService.class), 1, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        database = new VaultDao(getApplicationContext());
        prefs = new PreferenceStore(getApplicationContext());
        getApplicationContext();
        // Create a storage reference from our app
        storageRef = storage.getReference();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        database.open();
        // Counted once, before any upload in this run, so rows added or flagged during this call
        // do not change the limit checks below.
        int totalRowCount = database.countRows("IMAGES");
        database.dbHelper.close();

        // With no signed-in user or a null Intent, nothing runs, the upgrade prompt included.
        if (currentUser != null && intent != null) {
            final String action = intent.getAction();
            // When the count is over the limit this branch is skipped, and because the later
            // conditions test other actions, a file-upload Intent then does nothing but possibly
            // show the upgrade prompt.
            if (ACTION_FILE_UPLOAD_FIREBASE.equals(action) && isWithinUploadLimit(totalRowCount)) {
                Log.i("UploadIntentService", "Started ACTION_FILE_UPLOAD_FIREBASE by Alarm");
                // The email serves as the user id for every Firestore document path and, with '@'
                // replaced, for the Storage folder.
                final String userId = currentUser.getEmail();
                uploadImages(userId);


                // Store the billing details of a non-basic account on the user's document

                String userId1 = currentUser.getEmail();
                // The billing details are parsed from JSON kept in preferences; they are only
                // dereferenced once the two preference checks in the condition below have passed.
                UserDetail userDetail = new Gson().fromJson(prefs.getString(R.string.pref_key_billing_details_for_user), UserDetail.class);
                // The update runs only when the uploaded flag is already true, the stored account
                // type is something other than BASIC (BASIC is assumed when unset), and billing
                // info is present.
                if(prefs.getBoolean(R.string.pref_key_billing_details_uploaded_on_cloud, false)
                        && !prefs.getStringOrDefault(R.string.pref_key_billing_account_type, AccountEnum.BASIC.name()).equals(AccountEnum.BASIC.name())
                        && userDetail.getBillingInfo() != null)
                {
                    // Jackson turns the bean into a field map so that update() can write its
                    // fields into users/{email}; Firestore's update fails if that document does
                    // not exist.
                    Map<String, Object> userDetailMap = new ObjectMapper(null,null,null).convertValue(userDetail, Map.class);
                    firestore.collection("users").document(userId1)
                            .update(userDetailMap)
                            .addOnSuccessListener(aVoid -> {
                                // On success, the account type is recomputed from the purchased
                                // SKU and both preferences are saved.
                                prefs.put(R.string.pref_key_billing_account_type, VaultUtils.accountForSku(userDetail.getBillingInfo().getSku()).name()).apply();
                                prefs.put(R.string.pref_key_billing_details_uploaded_on_cloud, true).apply();
                                Log.i("UploadIntentService", "Billing info saved in firebase for user :" + userId1);
                            })
                            .addOnFailureListener(e -> Log.e("UploadIntentService", "Failure to save BillingInfo to cloud", e));
                }

            } else if (ACTION_DB_UPLOAD_FIREBASE.equals(action) && isWithinUploadLimit(totalRowCount)) {
                // Nothing to do for this action.
            } else if (ACTION_DATA_FILE_DELETE_FIREBASE.equals(action)) {
                // Reads the whole IMAGES table, not just pending rows, so the cloud copy can be
                // rebuilt after local deletions.
                final String userId = currentUser.getEmail();
                database.open();
                Cursor cursor = database.database.query("IMAGES", VaultDao.imageColumns, null, null, null, null, null);
                Map<String, ImageDataModel> imageDataModelMap = new HashMap<>();
                if (cursor.moveToFirst()) {
                    do {
                        ImageDataModel model = database.cursorToImage(cursor);
                        // Keyed by file name alone, so two rows whose paths end in the same name
                        // leave only the later row in the map.
                        imageDataModelMap.put(VaultUtils.fileNameOf(model.getPath()), model);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                database.dbHelper.close();

                // set() without merge replaces the whole Firestore document, which drops entries
                // for deleted rows; an empty table skips the write and leaves the stored document
                // unchanged.
                if (imageDataModelMap.size() != 0) {
                    firestore.collection("keep_safe_db").document(userId).collection("IMAGES").document(userId)
                            .set(imageDataModelMap)
                            .addOnSuccessListener(aVoid -> Log.i("UploadIntentService"
                                    , MessageFormat.format("Collection name:{0} and documentId:{1} saved to firebase, Size{2}"
                                            , "IMAGES", userId
                                            , imageDataModelMap.size())))
                            .addOnFailureListener(e -> Log.e("UploadIntentService", "Failure to save images table on delete to cloud", e));
                }
            } else if (ACTION_ADD_ALBUM_FIREBASE.equals(action)) {
                // Adding an album only needs the pending album rows merged, which uploadAlbums
                // does.
                uploadAlbums(currentUser.getEmail());
            } else if (ACTION_DELETE_ALBUM_FIREBASE.equals(action)) {

                // Mirrors the image-delete branch for albums: the full table, keyed by album name,
                // replaces the MAIN_ALBUMS document.
                final String userId = currentUser.getEmail();
                database.open();
                Cursor cursor = database.database.query("MAIN_ALBUMS", VaultDao.albumColumns, null, null, null, null, null);
                Map<String, Album> albumMap = new HashMap<>();
                if (cursor.moveToFirst()) {
                    do {
                        Album album = database.cursorToAlbum(cursor);
                        albumMap.put(album.getName(), album);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                database.dbHelper.close();

                if (albumMap.size() != 0) {
                    firestore.collection("keep_safe_db").document(userId).collection("MAIN_ALBUMS").document(userId)
                            .set(albumMap)
                            .addOnSuccessListener(aVoid -> Log.i("UploadIntentService"
                                    , MessageFormat.format("Collection name:{0} and documentId:{1} saved to firebase, Size{2}"
                                            , "MAIN_ALBUMS", userId
                                            , albumMap.size())))
                            .addOnFailureListener(e -> Log.e("UploadIntentService", "Failure to save album table on delete to cloud", e));
                }
                // These rows are flagged right after set() is issued, without waiting for its
                // result.
                database.open();
                ContentValues values = new ContentValues();
                values.put("IS_IN_CLOUD", true);
                Long[] filesWithExif = new Long[albumMap.size()];
                int i = 0;
                for (Map.Entry<String, Album> entry : albumMap.entrySet()) {
                    // Each id passed to updateRows is the album name's String hashCode; for
                    // example, the name "a" gives 97.
                    filesWithExif[i++] = new Long(entry.getKey().hashCode());
                }
                database.updateRows("MAIN_ALBUMS", filesWithExif, values);
                database.dbHelper.close();
            }

            // The prompt needs the count over the limit, a non-premium user, the app in the
            // foreground, and a stored day different from today's day of month (1 to 31): showing
            // it on the 12th stores 12, and any later run on a day numbered 12 skips it.
            if (!isWithinUploadLimit(totalRowCount) && !LoginUtils.isPremiumUser(prefs) && Application.isForeground
                    && prefs.getInt(R.string.pref_key_executed_for_day) != new Date().getDate()) {
                RemoteSyncer.sendAnalytics("UPLOAD_SERVICE", "Upload limit reached, showing PremiumUpgradeActivity", "FileUploadService.class");
                Intent upgradeIntent = new Intent(getApplicationContext(), PremiumUpgradeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context
                // rather than an activity.
                upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(upgradeIntent);
                prefs.put(R.string.pref_key_executed_for_day, new Date().getDate()).apply();
            }
        }
    }

    //Check whether within upload limit for premium and non premium users
    public final boolean isWithinUploadLimit(int totalRowCount) {
        // Non-premium users may hold fewer than 100 image rows and premium users fewer than 10000;
        // for example, 99 rows for a non-premium user gives true and 100 gives false.
        return (!LoginUtils.isPremiumUser(prefs) && totalRowCount < 100) || (LoginUtils.isPremiumUser(prefs) && totalRowCount < 10000);
    }

    /**
     * Syncs pending albums first, then starts one Storage upload for each image row still marked
     * IS_IN_CLOUD = 0; each upload's success callback flags its row and merges it into Firestore.
     */
    public void uploadImages(String userId) {
        uploadAlbums(userId);

        database.open();
        Cursor cursor = database.database.query("IMAGES", VaultDao.imageColumns, "IS_IN_CLOUD= 0 ", null, null, null, null);
        // The upload callbacks read this map later, on the main thread, while this worker thread
        // may still be iterating it.
        Map<String, ImageDataModel> imageDataModelMap = new ConcurrentHashMap<>();
        if (cursor.moveToFirst()) {
            do {
                ImageDataModel model = database.cursorToImage(cursor);
                imageDataModelMap.put(VaultUtils.fileNameOf(model.getPath()), model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.dbHelper.close();

        Log.i("UploadIntentService", "Images/Videos to upload to cloud:" + imageDataModelMap.size());
        for (Map.Entry<String, ImageDataModel> entrySet : imageDataModelMap.entrySet()) {

            final File fileToUpload = new File(entrySet.getValue().getPath());
            // Files above the limit (104,857,600 bytes for premium, 15,728,640 otherwise) are
            // skipped, keep IS_IN_CLOUD = 0 and are tried again on each run.
            if (fileToUpload.length() <= (LoginUtils.isPremiumUser(prefs)? 1024 * 1024 * 100 : 1024 * 1024 * 15)) {
                final Uri file = Uri.fromFile(fileToUpload);
                StorageReference fileRef = storageRef.child("encrypted").child(userId.replace("@", "-")).child(file.getLastPathSegment());
                Preconditions.checkArgument(true, "uri cannot be null");
                // The task is created and queued first; the listeners below are attached to it
                // afterwards.
                StorageTask fileToUploadTask = new UploadTask(fileRef, null, file, null);
                fileToUploadTask.queue();

                // Register observers to listen for when the upload is done or if it fails
                fileToUploadTask.addOnFailureListener(e -> {
                    // Handle unsuccessful uploads
                    Log.e("UploadIntentService", e.getMessage(), e);
                }).addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot -> {
                    // Name of the uploaded file, taken from the path in the snapshot's metadata
                    String url = taskSnapshot.getMetadata().getPath();
                    // A null path becomes empty so that the single isEmpty test below covers both
                    // cases.
                    if (url == null) {
                        url = "";
                    }
                    String fileName;
                    if (TextUtils.isEmpty(url)) {
                        fileName = null;
                    } else {
                        // Keeps the text after the last '/'. For example, encrypted/a-b.com/x.jpg
                        // gives x.jpg. The result must equal the key stored from
                        // VaultUtils.fileNameOf, or the lookup below finds nothing.
                        int lastIndexOf = url.lastIndexOf('/');
                        // A path with no '/' is used whole as the file name.
                        if (lastIndexOf!= -1) {
                            fileName = url.substring(lastIndexOf + 1);
                        } else {
                            fileName = url;
                        }
                    }
                    //Once uploaded update in db to avoid duplicate uploads
                    // (with a connection of its own: the work thread may be opening and closing the service's one)
                    VaultDao uploadedDao = new VaultDao(getApplicationContext()).open();
                    ContentValues imageObjectValues = new ContentValues();
                    imageObjectValues.put("IS_IN_CLOUD", true);
                    imageObjectValues.put("cloudUrlPath", taskSnapshot.getMetadata().getReference().toString());
                    // The row id comes from the map entry matched by file name, and that row's
                    // IS_IN_CLOUD and cloudUrlPath are updated.
                    long id = imageDataModelMap.get(fileName).getId();
                    uploadedDao.database.update("IMAGES", imageObjectValues, "_id =?", new String[]{String.valueOf(id)});
                    uploadedDao.dbHelper.close();

                    Log.i("UploadIntentService", "Image File uploaded to cloud and url updated in DB:" + imageDataModelMap.get(fileName).getPath());
                    // A one-entry map merged into the IMAGES document adds or replaces only this
                    // file's field and keeps the entries of other files.
                    Map<String, ImageDataModel> imageDataModelMapTemp = new HashMap<>();
                    ImageDataModel imageDataModel = imageDataModelMap.get(fileName);
                    imageDataModel.setInCloud(true);
                    imageDataModel.setCloudUrlPath(taskSnapshot.getMetadata().getReference().toString());
                    imageDataModelMapTemp.put(fileName, imageDataModel);
                    if (imageDataModelMapTemp.size() != 0) {
                        firestore
                                .collection("keep_safe_db").document(userId)
                                .collection("IMAGES").document(userId).set(imageDataModelMapTemp, SetOptions.merge())

                                .addOnSuccessListener(aVoid -> Log.i("UploadIntentService"
                                        , MessageFormat.format("Collection name:{0} and documentId:{1} saved to firebase, Size{2}"
                                                , "IMAGES", userId, imageDataModelMapTemp.size())))
                                .addOnFailureListener(e -> Log.e("UploadIntentService", "Failure to save Images table rows to cloud", e));
                    }
                });
            }
        }

        // Runs once, when any pending rows were found, and right after the uploads are queued, so
        // some uploads may still be in progress when the count is sent.
        if (!imageDataModelMap.isEmpty() && imageDataModelMap.size() > 0) {
            // Store the current image count on the user's document
            database.open();
            // Counts every image row, whether uploaded or not.
            int totalRowCount = database.countRows("IMAGES");
            database.dbHelper.close();
            final String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            Map<String, Object> totalObjectMap = new HashMap<>();
            totalObjectMap.put("totalObject", totalRowCount);
            firestore
                    .collection("users").document(currentUserId)
                    .update(totalObjectMap)
                    .addOnSuccessListener(aVoid -> {
                        RemoteSyncer.sendAnalytics("UPLOAD_SERVICE", "Users and Images collection updated. Images uploaded to cloud. Total objects updated to :" + totalRowCount, "FileUploadService.class");
                        f.h.f.r userDetail = new f.h.f.r();
                        userDetail.a("emailId", currentUserId);
                        userDetail.a("totalObject", totalRowCount);
                        RemoteSyncer.syncUserDetails(userDetail);
                    });
        }
    }

    /**
     * Merges every album row with IS_IN_CLOUD = 0 into the user's MAIN_ALBUMS document, then flags
     * those rows; used by uploadImages and by the add-album action.
     */
    public final void uploadAlbums(String userId) {
        database.open();
        Cursor cursor = database.database.query("MAIN_ALBUMS", VaultDao.albumColumns, "IS_IN_CLOUD = 0", null, null, null, null);
        Map<String, Album> albumMap = new HashMap<>();
        if (cursor.moveToFirst()) {
            do {
                Album album = database.cursorToAlbum(cursor);
                // Albums are keyed by name, so rows sharing a name collapse to the last one read.
                albumMap.put(album.getName(), album);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.dbHelper.close();

        // SetOptions.merge() adds or replaces only these album names in the document and keeps
        // albums that are already stored.
        if (albumMap.size() != 0) {
            firestore
                    .collection("keep_safe_db").document(userId)
                    .collection("MAIN_ALBUMS").document(userId)
                    .set(albumMap, SetOptions.merge())

                    .addOnSuccessListener(aVoid -> Log.i("UploadIntentService"
                            , MessageFormat.format("Collection name:{0} and documentId:{1} saved to firebase, Size{2}"
                                    , "MAIN_ALBUMS", userId
                                    , albumMap.size())))
                    .addOnFailureListener(e -> Log.e("UploadIntentService", "Failure to save album table rows to cloud", e));

            RemoteSyncer.sendAnalytics("UPLOAD_SERVICE", "Albums table uploaded to cloud", "FileUploadService.class");
        }
        // This flagging runs whether or not the Firestore write succeeds; with no pending albums,
        // updateRows receives an empty array.
        database.open();
        ContentValues values = new ContentValues();
        values.put("IS_IN_CLOUD", true);
        Long[] filesWithExif = new Long[albumMap.size()];
        int i = 0;
        for (Map.Entry<String, Album> entry : albumMap.entrySet()) {
            filesWithExif[i++] = new Long(entry.getKey().hashCode());
        }
        database.updateRows("MAIN_ALBUMS", filesWithExif, values);
        database.dbHelper.close();
    }
}
