/*
 * Runs the steps that follow a Firebase sign-in and writes user and notes data to Firestore.
 * handleLogin first compares the signed-in e-mail with the stored one, then writes login
 * preferences and stores the e-mail. saveUserLocally then calls syncUserToCloud, which reads the
 * users document and either creates it through saveUserToCloud or updates it. Both success paths
 * start LocationTask, which fetches location details off the main thread and writes them to the
 * same document and to the local USER_DETAIL table. Returning users also get premium and billing
 * preferences restored from the cloud record before MainActivity is opened.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvevel.vault.keepsafe.MainActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.LoggedInUser;
import com.torvevel.vault.keepsafe.models.Notes;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.models.UserLocationDetail;

import app.remote.sync.RemoteSyncer;
import app.remote.sync.SyncTarget;
import app.vault.storage.VaultDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LoginUtils {

    /**
     * Static, so each new LoginUtils overwrites the tag used by every instance.
     */
    public static String logTag ;
    public Context context;
    public PreferenceStore preferences;
    public VaultDao database;
    public FirebaseFirestore firestore;
    /**
     * Declared as SyncTarget, but every use casts it to RemoteSyncer; the constructor assigns a
     * RemoteSyncer, so the casts hold unless the field is reassigned.
     */
    public SyncTarget analytics;

    /**
     * Writes with SetOptions.merge, so fields already in the document that currentUserDetail
     * leaves out survive. The callbacks run later, after this method has returned.
     */
    public final void saveUserToCloud(final String collectionName, UserDetail currentUserDetail, final LoggedInUser loginDto) {
        firestore.collection("users").document(collectionName)
                .set(currentUserDetail, SetOptions.merge()).addOnSuccessListener( e -> {

            // Marks that the cloud now holds this user's record; the update path in
            // syncUserToCloud sets the same flag.
            preferences.put(R.string.pref_key_user_record_in_cloud,true).apply();
            Log.i(logTag,"Collection name:'users' and documentId:"+collectionName+" saved to firebase");

            //get and update location detail to usercollection
            new LocationTask().execute(loginDto);

            //Analytics
            JsonObject eventParams = VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(), "DATA_CREATE", "LoginUtils.class", "New User Saved", "New User Saved");
            ((RemoteSyncer) analytics).sendToServer(eventParams,false);

            // Analytics logging sits in its own try so that a failure here is only logged and does
            // not affect the save that already succeeded.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("item_name", collectionName);
                bundle.putString("start_date",new Date().toLocaleString());
                bundle.putString("content","User details saved to Cloud");
                RemoteSyncer syncer = (RemoteSyncer) analytics;
                // The FirebaseAnalytics instance is fetched again and stored on the syncer before
                // each event.
                syncer.firebaseAnalytics = FirebaseAnalytics.getInstance(syncer.context);
                syncer.firebaseAnalytics.logEvent("sign_up",bundle);
            }catch (Exception e1){
                Log.e(logTag, e1.getMessage(),e1);
            }
        }).addOnFailureListener(cause -> {
            // A failed write is only logged; the record-in-cloud flag stays unset and LocationTask
            // does not start.
            Log.e(logTag,"Failure to save to cloud", cause);
        });
    }

    /**
     * The outer try turns any exception into a log entry and a toast, so a failed login never
     * leaves this method by throwing.
     */
    public void handleLogin(final FirebaseUser user, boolean isNewUser) {
        try {
            final LoggedInUser currentUser = LoggedInUser.toLoggedInUserDto(user, isNewUser);
            // Compared with the stored e-mail before anything of this login is stored, so an
            // account switch clears the old data first.
            validateUserEmail(user.getEmail());
            // Every login resets the account type to BASIC; for returning users only the
            // asynchronous billing restore below can raise it again.
            preferences.put(R.string.pref_key_billing_account_type, AccountEnum.BASIC.toString()).apply();
            preferences.put(R.string.pref_key_user_has_logged_in,true).apply();
            preferences.put(R.string.pref_key_firsttimeuse, false).apply();
            preferences.put(R.string.pref_key_user_login_type,"firebase_account").apply();
            // The full login DTO is kept as JSON so it can be rebuilt later without asking
            // Firebase.
            preferences.put(R.string.pref_key_user_login_instance_data, new Gson().toJson(currentUser)).apply();

            JsonObject profileParams = VaultUtils.profileParams(UserDetail.toUserDetail(currentUser, false));
            ((RemoteSyncer) analytics).sendToServer(profileParams, true);

            // Stores the e-mail and starts the cloud create-or-update; validateUserEmail has
            // already run, so it compared against the previous account's e-mail.
            saveUserLocally(currentUser);
            // Only returning users have a cloud record to restore billing from.
            if (!currentUser.isNewUser()) {
                firestore.collection("users").document(currentUser.getEmail()).get().addOnSuccessListener(doc -> {
                    UserDetail userDetail = doc.toObject(UserDetail.class);
                    // No user record in the cloud store: nothing to restore.
                    if (userDetail == null) {
                        return;
                    }
                    // The premium flag is copied whatever the account type, while the billing keys
                    // below need both a non-BASIC account and billing info.
                    preferences.put(R.string.pref_key_is_premium_user,userDetail.isPremiumUser()).apply();
                    if (!AccountEnum.BASIC.equals(userDetail.getAccountType()) && userDetail.getBillingInfo() != null) {
                        // The SKU is mapped to an account type through VaultUtils.accountForSku,
                        // and the name of the result is stored.
                        preferences.put(R.string.pref_key_billing_account_type, VaultUtils.accountForSku(userDetail.getBillingInfo().getSku()).name()).apply();
                        preferences.put(R.string.pref_key_billing_details_uploaded_on_cloud,true).apply();
                        String s = new Gson().toJson(userDetail);
                        preferences.put(R.string.pref_key_billing_details_for_user, s).apply();
                        Log.i(logTag, "Billing info restored :" + currentUser.getEmail());
                    }
                }).addOnFailureListener( e -> {
                    Log.e(logTag,"Failure to restore BillingInfo", e);
                });;
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("item_name", currentUser.getEmail());
                bundle.putString("start_date",new Date().toLocaleString());
                bundle.putString("content_type",user.getProviderId());
                RemoteSyncer syncer = (RemoteSyncer) analytics;
                syncer.firebaseAnalytics = FirebaseAnalytics.getInstance(syncer.context);
                syncer.firebaseAnalytics.logEvent("login", bundle);
            }catch (Exception e){
                Log.e(logTag,e.getMessage(),e);
            }
            // MainActivity starts without waiting for the Firestore callbacks, so restored billing
            // preferences may arrive after the main screen is already open.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("firebase_account", currentUser);
            intent.putExtra("is_new_user", isNewUser);
            // context must be an Activity, because the next line casts it in order to finish the
            // login screen.
            context.startActivity(intent);
            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag,e.getMessage(),e);
            // Preferences written before the exception stay in place; only the toast tells the
            // user about the failure.
            Toast.makeText(context, context.getString(R.string.failed_login_at_startup), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one model for the file, moves and encrypts the file into the album's encrypted
     * folder, and saves the row. For example, newPath "/sdcard/DCIM/a.jpg" gives originalFileName
     * "a.jpg" and destFull = encryptedPath + "/a.jpg".
     */
    public List<ImageDataModel> buildImageModels(String newPath, int mediaType, String mimeType, String albumName) {
        List<ImageDataModel> imageDataModels = new ArrayList<>();
        FileCopier fileCopier = new FileCopier();
        String srcPath = newPath;
        String originalFileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);

        String destPath = VaultUtils.encryptedPath(context, albumName);
        String destFull = destPath + "/" + originalFileName;
        ImageDataModel imageDataModel = new ImageDataModel();
        // The id is the hash of the destination path, so the same file name in the same album
        // always gets the same id.
        imageDataModel.setId(destFull.hashCode());
        imageDataModel.setPath(destFull);
        imageDataModel.setBucketName("");
        imageDataModel.setMimeType(mimeType);
        // The size is read from the source before moveAndEncrypt runs further down, which moves
        // the file away from srcPath.
        imageDataModel.setSize(new File(srcPath).length());
        imageDataModel.setThumbPath("");
        imageDataModel.setMediaType(mediaType);
        imageDataModel.setAlbumName(albumName);
        imageDataModel.setOriginalPath(newPath);
        // Duration is read only for video/mp4; MediaPlayer.create returns null when it cannot open
        // the source, and the duration is then left unset.
        if("video/mp4".equals(mimeType)) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(newPath));
            if(mediaPlayer != null) {
                imageDataModel.setDuration((long) mediaPlayer.getDuration());
                mediaPlayer.release();
            }
        }
        imageDataModels.add(imageDataModel);
        // The key passed for encryption comes from the preference store.
        fileCopier.moveAndEncrypt(srcPath, originalFileName, destPath,preferences.getKey());
        database.open();
        database.saveImages(imageDataModels);
        database.dbHelper.close();

        return imageDataModels;
    }

    // Clears all local data when a different account than the stored one logs in.
    public final boolean validateUserEmail(String newEmailId) {

        // The "" default makes a missing stored e-mail count as empty, which is the first-login
        // case.
        String existingEmail =  preferences.getString(R.string.pref_key_user_email, "");

        database.open();
        // The five columns are read by position (0 to 4), so the order of
        // VaultDao.userDetailColumns must match these setters.
        Cursor data = database.database.query("USER_DETAIL", VaultDao.userDetailColumns, "EMAIL=?", new String[]{newEmailId}, null, null, null);
        UserDetail userDetail =  new UserDetail();
        if (data.moveToFirst()) {

            userDetail.setEmailId(data.getString(0));
            userDetail.setGivenName(data.getString(1));
            userDetail.setFamilyName(data.getString(2));
            userDetail.setDisplayName(data.getString(3));
            userDetail.setGooglePhotoUrl(data.getString(4));
        }
        data.close();
        database.dbHelper.close();

        boolean isEmpty = VaultUtils.isEmptyString(existingEmail);
        boolean isEqual = existingEmail.equals(newEmailId);
        // A local USER_DETAIL row for the new e-mail counts as an already known account and
        // prevents the wipe.
        boolean isExistingNew = newEmailId.equals(userDetail.getEmailId());

        // The wipe runs only when an e-mail is stored, it differs from the new one, and the new
        // one has no local row. For example, stored "a@x" and new "b@x" with no row for "b@x"
        // triggers it, while a first login with nothing stored never does.
        if (!isEmpty && !isEqual && !isExistingNew ) {
            try {
                //  DB Clearance

                database.open();
                database.clearAllTables();
                database.dbHelper.close();

                // Folder Clearance
                FileCopier.deleteDecryptedFolder(context);
                FileCopier.deleteEncryptedFolder(context);

                //Shared Prefs Clearances
                preferences.clear();
                preferences.commit();

            } catch (Exception e) {
                // On failure this returns before the default albums are inserted; handleLogin does
                // not check the result.
                return false;
            }

            //Insert Defaults
            database.open();
            // Default albums are recreated after tables are cleared, so the vault starts with its
            // standard albums rather than none.
            database.insertDefaultAlbums();
            database.dbHelper.close();
        }

        return true;
    }

    /**
     * Needs a signed-in user. Every note goes into one document named after the e-mail, keyed by
     * the hash of its title, and merged, so two notes with the same title overwrite each other.
     */
    public void saveNotesToCloud(final Notes notes){

        Map<String, Object> notesMap = new HashMap<>();
        // The key is String.valueOf(title.hashCode()); changing a title therefore adds a new entry
        // and leaves the old one in place.
        notesMap.put(String.valueOf(notes.getTitle().hashCode()), notes);
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        firestore.collection("keep_safe_db").document(user.getEmail()).collection("notes").document(user.getEmail()).set(notesMap, SetOptions.merge())
                .addOnSuccessListener( e -> {
                    Log.i(logTag,"Collection name: Notes and documentId:"+user.getEmail()+" saved to firebase");

                    //Analytics
                    JsonObject eventParams = VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(), "DATA_UPDATE", "LoginUtils.class", "Notes Saved", "Notes Saved");
                    ((RemoteSyncer) analytics).sendToServer(eventParams, false);
                }).addOnFailureListener( cause -> {
            Log.e(logTag,"Failure to save to cloud", cause);
        });
    }

    /**
     * Creates the user document if it is absent and updates it otherwise. The update needs a Map,
     * so the UserDetail is converted with Jackson first.
     */
    public final void syncUserToCloud(final LoggedInUser loginDto) {
        final String collectionName = loginDto.getEmail();
        final UserDetail userDetail = UserDetail.toUserDetail(loginDto, false);

        Map<String, Object> userMap = new ObjectMapper().convertValue(userDetail,Map.class);

        firestore.collection("users").document(collectionName)
                .get().addOnSuccessListener( doc -> {
            // getData returns null when the document does not exist, which routes a first-time
            // user to the merge-set path.
            if (doc.getData() == null) {
                saveUserToCloud(collectionName, userDetail, loginDto);
            } else {
                firestore.collection("users").document(collectionName)
                        .update(userMap).addOnSuccessListener(e -> {

                    preferences.put(R.string.pref_key_user_record_in_cloud,true).apply();
                    Log.i(logTag, "Collection name:'users' and documentId:" + collectionName + " Updated to firebase");

                    //get and update location detail to usercollection
                    new LocationTask().execute(loginDto);

                    //Analytics
                    JsonObject eventParams = VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(), "DATA_UPDATE", "LoginUtils.class", "User Data updated", "User Data updated");
                    ((RemoteSyncer) analytics).sendToServer(eventParams, false);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", collectionName);
                        bundle.putString("start_date", new Date().toLocaleString());
                        bundle.putString("content", "User details Updated to Cloud");
                        RemoteSyncer syncer = (RemoteSyncer) analytics;
                        syncer.firebaseAnalytics = FirebaseAnalytics.getInstance(syncer.context);
                        // Logged under the same "login" event name that handleLogin uses.
                        syncer.firebaseAnalytics.logEvent("login", bundle);
                    }catch (Exception e1){
                        Log.e(logTag,e1.getMessage(),e1);
                    }
                }).addOnFailureListener( cause -> {
                    Log.e(logTag,"Failure to Update to cloud", cause);
                });
            }
        }).addOnFailureListener( e -> {
            // A failed read also falls back to the merge-set, which works whether or not the
            // document exists.
            saveUserToCloud(collectionName, userDetail, loginDto);
        });
    }

    /**
     * The LoggedInUser passed to execute is not read; doInBackground only fetches the location,
     * and onPostExecute writes it on the main thread.
     */
    public class LocationTask extends AsyncTask<LoggedInUser, Void, UserLocationDetail> {
        @Override
        protected UserLocationDetail doInBackground(LoggedInUser... loginDetails) {
            return fetchLocationDetail();
        }

        @Override
        public void onPostExecute(final UserLocationDetail lc) {
            // Writes happen only when a location was fetched and a user is still signed in; with
            // no location, only a "Location Data Null" event is sent.
            if(lc != null && FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                RemoteSyncer.sendAnalytics("LOGIN_UTIL","Updating location details","LoginUtils.class");
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("locationDetail", lc);
                // The e-mail comes from the current Firebase user, not from the DTO passed to
                // execute.
                LoggedInUser loginDto =  LoggedInUser.toLoggedInUserDto(FirebaseAuth.getInstance().getCurrentUser(), false);
                // update requires an existing document; this task starts only after the document
                // was created or updated.
                firestore.collection("users").document(loginDto.getEmail())
                        .update(userMap).addOnSuccessListener(e -> {

                    RemoteSyncer.sendAnalytics("LOCATION","Updated location","LoginUtils.class");

                    //Analytics
                    JsonObject eventParams = VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(), "DATA_UPDATE", "LoginUtils.class", "Location updated Success", lc.toString());
                    ((RemoteSyncer) analytics).sendToServer(eventParams, false);

                }).addOnFailureListener( cause -> {
                    //Analytics
                    JsonObject eventParams = VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(), "DATA_UPDATE", "LoginUtils.class", "Location updated Failed", cause.getMessage());
                    ((RemoteSyncer) analytics).sendToServer(eventParams, false);                });

                // The device's first locale chooses the currency stored with the local user row;
                // getLocales exists only from API 24 (N).
                Locale lcl;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lcl = getContext(LoginUtils.this).getResources().getConfiguration().getLocales().get(0);
                } else{
                    //noinspection deprecation
                    lcl = getContext(LoginUtils.this).getResources().getConfiguration().locale;
                }
                Currency currency;
                try {
                    // Currency.getInstance throws for a locale without a supported country, such
                    // as language-only "en", so such locales fall back to USD.
                    currency = Currency.getInstance(lcl);
                } catch (Exception e) {
                    currency= Currency.getInstance(Locale.US);
                }
                database.open();
                // The local row is written without waiting for the Firestore update, so it is
                // saved even if that update fails.
                database.insertUserDetail(UserDetail.toUserDetail(loginDto, false),currency.getCurrencyCode());
                database.dbHelper.close();
            } else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                //Analytics
                JsonObject eventParams = VaultUtils.eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(), "DATA_UPDATE", "LoginUtils.class", "Location Data Null", "Location Data Null");
                ((RemoteSyncer) analytics).sendToServer(eventParams, false);
            }
        }
    }

    /**
     * Blocking network I/O, so it is called only from LocationTask.doInBackground. The address can
     * be overridden with the vault.location.url system property. A failure before parsing returns
     * null; a missing key stops filling, and the partly filled object is returned.
     */
    public final UserLocationDetail fetchLocationDetail() {
        StringBuffer response = new StringBuffer();
        UserLocationDetail ld = null;
        try {
            URL url = new URL(System.getProperty("vault.location.url", "http://ip-api.com/json"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            con.disconnect();

            // Response keys map as follows: query to IP address, regionName to state, org to
            // operator; lat and lon are kept as strings.
            JSONObject jsonObject = new JSONObject(response.toString());
            ld = new UserLocationDetail();
            ld.setCity(jsonObject.getString("city"));
            ld.setCountry(jsonObject.getString("country"));
            ld.setIpAddress(jsonObject.getString("query"));
            ld.setLat(jsonObject.getString("lat"));
            ld.setLon(jsonObject.getString("lon"));
            ld.setOperator(jsonObject.getString("org"));
            ld.setState(jsonObject.getString("regionName"));
            ld.setZipCode(jsonObject.getString("zip"));

            RemoteSyncer.sendAnalytics("LOGIN_UTIL", "Got location", "LoginUtils.class");
        } catch (Exception e) {
            Log.e(logTag,"Error occured while saving data",e);
        }
        return ld;
    }

    public void saveUserLocally(LoggedInUser currentUser) {
        // The e-mail must be stored before the sync starts, since later logins compare against it
        // in validateUserEmail.
        new PreferenceStore(context).put(R.string.pref_key_user_email, currentUser.getEmail()).apply();
        syncUserToCloud(currentUser);
    }

    /**
     * Every collaborator is created here, so an instance is ready to use as soon as it is
     * constructed.
     */
    public LoginUtils(String tag, Context context){
        logTag = tag;
        this.context = context;
        preferences = new PreferenceStore(context);
        this.database = new VaultDao(context);
        this.firestore = FirebaseFirestore.getInstance();
        this.analytics = new RemoteSyncer(context);
    }

    /**
     * Static accessor used by LocationTask to reach the outer instance's Context.
     */
    public static Context getContext(LoginUtils loginUtils) {
        return loginUtils.context;
    }

    /**
     * Reads the billing JSON that handleLogin restores. It returns true only when that record has
     * the premium flag, a non-BASIC account type and billing info; a missing or empty record gives
     * false.
     */
    public static boolean isPremiumUser(final PreferenceStore pref){
        String billingUserDetailData = pref.getString(R.string.pref_key_billing_details_for_user);
        Gson gson = new Gson();
        if (!VaultUtils.isEmptyString(billingUserDetailData)) {
            UserDetail serializedUser = gson.fromJson(billingUserDetailData, UserDetail.class);
            if (serializedUser.isPremiumUser() &&
                    !serializedUser.getAccountType().name().equals(AccountEnum.BASIC.name()) && serializedUser.getBillingInfo()!=null) {
                return true;
            }
        }
        return false;
    }
}
