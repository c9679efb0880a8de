/*
 * Handles a short tap on a grid cell. In selection mode it toggles that cell; otherwise it opens
 * the gallery at the tapped position when the decrypted file exists. When that file is missing, it
 * starts a cloud download of the encrypted file, whose success callback decrypts it and opens the
 * gallery. The adapter's database is opened for each non-selection tap and closed before the
 * method returns.
 */
package app.gallery.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageTask;
import com.torvevel.vault.keepsafe.models.ImageDataModel;

import app.backup.VaultUtils;
import app.vault.storage.VaultDao;

import java.io.File;
import java.util.List;

public class ImageClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;

    public final ImageAdapter.ImageViewHolder holder;

    /**
     * Captured at bind time and used both to toggle selection and to pick the item.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        if (this.adapter.selectionMode) {
            this.holder.toggleSelection(position);
        } else {
            // Opened before the list is checked, so it is opened and closed even when the list is
            // empty.
            this.adapter.database.open();
            List<ImageDataModel> items = this.adapter.items;
            if (items != null && items.size() != 0) {
                ImageDataModel image = this.adapter.items.get(position);
                String path = image.getPath();
                if (new File(path).exists()) {
                    image.getMimeType();
                    image.getBucketName();
                    this.adapter.openGalleryAt(position);
                } else {
                    // The local file is missing: restore it from the cloud copy
                    VaultDao database = this.adapter.database;
                    Long id = image.getId();
                    // The row is read by id because the item's path now points at the decrypted
                    // copy, while the row holds the encrypted file's path and its cloud URL.
                    Cursor cursor = database.database.query("IMAGES", VaultDao.imageColumns, "_id= " + id, null, null, null, null);
                    ImageDataModel dbImage;
                    if (cursor.moveToFirst()) {
                        dbImage = database.cursorToImage(cursor);
                    } else {
                        dbImage = null;
                    }
                    cursor.close();
                    File file = dbImage == null ? null : new File(dbImage.getPath());
                    // The download starts only when the row is still there, a cloud path is set and
                    // the file is missing. The gallery then opens from the success callback, and
                    // failures are only logged.
                    if (dbImage != null && !VaultUtils.isEmptyString(dbImage.getCloudUrlPath()) && !file.exists()) {
                        // Downloads the cloud copy into the file at the stored encrypted path.
                        StorageTask downloadTask = this.adapter.storage.getReferenceFromUrl(dbImage.getCloudUrlPath()).getFile(file);
                        ImageDataModel restoredImage = dbImage;
                        downloadTask.addOnSuccessListener((OnSuccessListener<FileDownloadTask.TaskSnapshot>) taskSnapshot ->
                                this.adapter.onFileRestored(restoredImage, image, position, taskSnapshot));
                        downloadTask.addOnFailureListener(LogFailureListener.INSTANCE);
                    }
                }
            } else {
                // An empty list only shows a toast.
                Toast.makeText(this.adapter.context, "Selected", Toast.LENGTH_LONG).show();
            }
            // Closed while a download may still be running; the success callback does not use this
            // database.
            this.adapter.database.dbHelper.close();
        }
    }

    public ImageClickListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
