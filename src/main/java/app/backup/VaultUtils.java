/*
 * Static helpers for the vault: paths under the app's files directory, including encrypted,
 * decrypted and intruder folders with one subfolder per album. They also make short random and
 * collision-free file names, and map between ImageDataModel and AlbumFile. The rest build JSON
 * payloads for profile and event records and launch a browser, camera screen or snackbar. Only the
 * shared SecureRandom holds state.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.torvevel.vault.keepsafe.CameraActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;

import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VaultUtils {

    /**
     * Shared by every randomString call.
     */
    public static SecureRandom random = new SecureRandom();

    /**
     * A whitespace-only string such as " " counts as non-empty.
     */
    public static boolean isEmptyString(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Example: "Trip" gives "pref_key_album_name_Trip".
     */
    public static String albumPrefKey(String albumName) {
        return "pref_key_album_name_" + albumName;
    }

    /**
     * Both this and encryptedDir end in "/", so the album name is appended directly.
     */
    public static String decryptedDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/.decrypted/";
    }

    public static String encryptedDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/.encrypted/";
    }

    /**
     * Six characters from a 62-symbol alphabet give 62^6 = 56,800,235,584 combinations, but
     * uniqueness is not checked.
     */
    public static String randomString() {
        StringBuilder builder = new StringBuilder(6);
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        int alphaNumericLen =  alphabet.length();
        for (int i = 0; i < 6; i++) {
            builder.append(alphabet.charAt(random.nextInt(alphaNumericLen)));
        }
        return builder.toString();
    }

    /**
     * name itself, or, where folder already holds it, "1_name", "2_name", ... whichever is free,
     * so an import overwrites no earlier file.
     */
    public static String unusedName(String folder, String name) {
        String free = name;
        // Each candidate is built from the original name, so prefixes never stack: if "a.jpg" and
        // "1_a.jpg" exist, the result is "2_a.jpg".
        for (int n = 1; new File(folder + "/" + free).exists(); n++) {
            free = n + "_" + name;
        }
        return free;
    }

    /**
     * Example: "/x/y/img.jpg" gives "img.jpg"; a path with no slash is returned whole, since
     * lastIndexOf gives -1.
     */
    public static String fileNameOf(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Example: "Trip" gives "<files>/.decrypted/Trip" with no trailing slash, so callers add "/"
     * before a file name.
     */
    public static String decryptedPath(Context context, String dirname) {
        final String albumDecrypted = VaultUtils.decryptedDir(context) + dirname;
        return albumDecrypted;
    }

    public static String encryptedPath(Context context, String dirname) {
        final String albumDecrypted = VaultUtils.encryptedDir(context)+ dirname;
        return albumDecrypted;
    }

    /**
     * Unlike the other directories, this one has no trailing slash.
     */
    public static String intruderDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/intruderpics";
    }

    /**
     * A new formatter per call avoids sharing a SimpleDateFormat across threads. The output is
     * day-month-year with a 24-hour time in the default time zone.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * equals is called on the literal, so a null or unknown sku falls through to BASIC.
     */
    public static AccountEnum accountForSku(String sku) {
        if ("sku_yearly_upgrade".equals(sku)) {
            return AccountEnum.YEARLY;
        } else if ("sku_monthly_upgrade".equals(sku)) {
            return AccountEnum.MONTHLY;
        } else if ("sku_lifetime_upgrade".equals(sku)) {
            return AccountEnum.LIFETIME;
        }
        return AccountEnum.BASIC;
    }

    public static String joinIds(Long[] ids){

        // Example: {1, 2, 3} gives "1, 2, 3", keeping the comma-space separators from
        // Arrays.toString.
        return Arrays.toString(ids).replaceAll("\\[|\\]","");
    }

    public static String toStringSafe(Object obj){
        return obj != null ? obj.toString() : "";
    }

    public static boolean isNonZero(int val) {
        return val != 0;
    }

    public static int boolToInt(boolean val) {
        return val ? 1 : 0;
    }

    /**
     * Returns null when the class cannot be loaded, so callers must check the result.
     */
    public static Class classForName(String className){
        try {
            return Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openUrl(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no installed app can handle the URL, startActivity throws.
        context.startActivity(browserIntent);
    }

    public static void openCamera(Context context, String title, String mode){
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("CAMERA_MODE", mode);
        context.startActivity(intent);
    }

    public static void showSnackbar(Context context, String message, boolean isError,int length){
        // The context must be an Activity, or the cast fails. The snackbar attaches to its content
        // view, and errors get a pale violet-red background.
        final Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, length);
        if(isError){
            snackbar.view.setBackgroundColor(context.getResources().getColor(R.color.PaleVioletRed));
        }
        snackbar.show();
    }

    public static void showSnackbar(Context context, String message, boolean isError) {
        final Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        if(isError){
            snackbar.view.setBackgroundColor(context.getResources().getColor(R.color.PaleVioletRed));
        }
        snackbar.show();
    }

    /**
     * The model's id is carried in mAddDate, and toImageModels reads it back, so a round trip
     * keeps the id.
     */
    public static ArrayList<AlbumFile> toDataList(List<ImageDataModel> imagesList) {
        ArrayList<AlbumFile> aList = new ArrayList<>();
        for(ImageDataModel dm : imagesList){
            AlbumFile imageDataModel = new AlbumFile();
            imageDataModel.mPath = dm.getPath();
            imageDataModel.mBucketName = dm.getBucketName();
            imageDataModel.mMimeType = dm.getMimeType();
            imageDataModel.mSize = dm.getSize();
            imageDataModel.mThumbPath = dm.getThumbPath();
            imageDataModel.mMediaType = dm.getMediaType();
            imageDataModel.mAddDate = dm.getId();
            imageDataModel.mDuration = dm.getDuration();
            aList.add(imageDataModel);
        }
        return aList;
    }


    public static ArrayList<ImageDataModel> toImageModels(List<AlbumFile> imageDataList) {
        ArrayList<ImageDataModel> imagesList = new ArrayList<>();
        for(AlbumFile d: imageDataList){
            ImageDataModel imageDataModel = new ImageDataModel();
            imageDataModel.setPath(d.mPath);
            imageDataModel.setBucketName(d.mBucketName);
            imageDataModel.setMimeType(d.mMimeType);
            imageDataModel.setSize(d.mSize);
            imageDataModel.setThumbPath(d.mThumbPath);
            imageDataModel.setMediaType(d.mMediaType);
            imageDataModel.setId(d.mAddDate);
            imageDataModel.setDuration(d.mDuration);
            imagesList.add(imageDataModel);
        }
        return imagesList;
    }

    public static JsonObject profileParams(UserDetail user) {
        JsonObject profileParams = new JsonObject();
        profileParams.addProperty("emailId", user.getEmailId());
        profileParams.addProperty("name", user.getDisplayName());
        // The account type must be non-null, since toString is called on it.
        profileParams.addProperty("accountType", user.getAccountType().toString());
        profileParams.addProperty("photoUrl", user.getGooglePhotoUrl());
        profileParams.addProperty("deviceType", user.getDeviceType());
        profileParams.addProperty("deviceId", user.getDeviceId());
        profileParams.addProperty("deviceName", user.getDeviceName());
        return profileParams;
    }

    public static JsonObject eventParams(String emailId,String event,String className,String content,String message) {
        JsonObject eventParams = new JsonObject();
        eventParams.addProperty("emailId", emailId);
        eventParams.addProperty("event", event);
        eventParams.addProperty("className", className);
        eventParams.addProperty("content", content);
        eventParams.addProperty("message", message);
        // Every event is marked as created by "AppUser", whatever the caller passes.
        eventParams.addProperty("createdBy", "AppUser");
        return eventParams;
    }

}
