/*
 * onAction runs in a fixed order: show a blocking dialog, then copy each file and build its model.
 * Next it saves all models and updates the list, deletes a cache directory and starts the upload
 * service. Ten seconds later it reports usage, closes the dialog and, one second after that,
 * refreshes the UI. The activity's database, image list, adapter and dialog are all shared with
 * PhotoVaultActivity.
 */
package app.vault.callbacks;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.backup.VaultUtils;
import app.remote.sync.RemoteSyncer;
import app.vault.shared.core.ads.UiRefresher;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.torvevel.vault.keepsafe.PhotoVaultActivity;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.service.FileUploadService;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import f.h.b.a.h.g_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Moves picked photos into the album's encrypted folder, records them in the database and list,
 * then reports usage ten seconds later.
 */
public class PhotoImportCallback implements Action {

    public final PhotoVaultActivity activity;

    public PhotoImportCallback(PhotoVaultActivity photoVaultActivity) {
        this.activity = photoVaultActivity;
    }

    @Override
    public void onAction(Object o) {
        // The argument must be an ArrayList of AlbumFile; any other type throws ClassCastException
        // here.
        ArrayList<AlbumFile> photos = (ArrayList<AlbumFile>) o;
        // The dialog cannot be cancelled, so it stays up through the import and the ten-second
        // wait until the delayed task dismisses it.
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();
        RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Importing file from album", "PhotoVaultActivity.class");
        // The database stays open through saveImages and is closed directly after it; the delayed
        // task opens it again.
        this.activity.database.open();
        ArrayList<ImageDataModel> arrayList = new ArrayList<>();
        for (AlbumFile photo : photos) {
            // The name is the text after the last '/': "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
            // without '/' gives lastIndexOf -1, so the whole path is used.
            String filename = photo.mPath.substring(photo.mPath.lastIndexOf("/") + 1);
            // The folder depends only on albumTitle, so every iteration yields the same path.
            String encryptedPath = VaultUtils.encryptedPath(this.activity, this.activity.albumTitle);
            // A name the album folder already holds gets a number in front ("1_a.jpg").
            filename = VaultUtils.unusedName(encryptedPath, filename);
            String newPath = encryptedPath + "/" + filename;
            ImageDataModel imageDataModel = new ImageDataModel();
            // The id is the path's hash, which is unique in the album folder.
            imageDataModel.setId(newPath.hashCode());
            imageDataModel.setPath(newPath);
            imageDataModel.setBucketName(photo.mBucketName);
            imageDataModel.setMimeType(photo.mMimeType);
            imageDataModel.setSize(photo.mSize);
            imageDataModel.setThumbPath(photo.mThumbPath);
            imageDataModel.setMediaType(photo.mMediaType);
            imageDataModel.setAlbumName(this.activity.albumTitle);
            imageDataModel.setOriginalPath(photo.mPath);
            imageDataModel.setDuration(photo.mDuration);
            arrayList.add(imageDataModel);
            // photo.mPath is rewritten to the new path only after the file is imported from its
            // original location.
            this.activity.fileManager.moveAndEncrypt(photo.mPath, filename, encryptedPath, this.activity.preferences.getEncryptionKey());
            photo.mPath = newPath;
        }
        // All models are saved in a single call, after every file has been moved.
        this.activity.database.saveImages(arrayList);
        this.activity.images.addAll(arrayList);
        // Hides the empty-vault placeholder now that the list has entries.
        this.activity.emptyVaultLayout.setVisibility(View.INVISIBLE);
        this.activity.imageAdapter.setItems(this.activity.images);
        // Closes through the inner database field, not through the wrapper that open was called
        // on.
        this.activity.database.database.close();
        File cacheDir = g_2.a(this.activity);
        // The directory is deleted recursively only if it exists; a failed deletion is only logged
        // and the import carries on.
        if (cacheDir.exists()) {
            try {
                FileUtils.deleteDirectory(cacheDir);
            } catch (IOException e) {
                Log.e("PhotoVaultActivity", "unable to delete album cache");
            }
        }
        // The upload service starts only after the local import has finished.
        Intent intent = new Intent(this.activity, FileUploadService.class);
        intent.setAction("com.torvevel.vault.keepsafe.action.file.upload.firebase");
        this.activity.startService(intent);
        // The usage report and the dialog's dismissal follow ten seconds later, without blocking the thread.
        new Handler().postDelayed(() -> {
            // Handler() binds to the looper of the thread that created it, so the delayed work
            // runs on that thread.
            JsonObject paramsJson = VaultUtils.profileParams(UserDetail.toUserDetail(FirebaseAuth.getInstance().getCurrentUser(), false));
            this.activity.database.open();
            // The count covers every row in the IMAGES table, not only the photos just imported.
            int totalUsage = this.activity.database.countRows("IMAGES");
            this.activity.database.database.close();
            paramsJson.addProperty("totalUsage", totalUsage);
            ((RemoteSyncer) this.activity.tracker).sendToServer(paramsJson, true);
            // The dialog closes only after the report has been sent.
            this.activity.progressDialog.dismiss();
            // The UI refresh runs one second after the dismissal, eleven seconds after the import.
            new Handler().postDelayed(() -> UiRefresher.refresh(this.activity), 1000);
        }, 10000L);
    }
}
