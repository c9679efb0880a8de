/*
 * Shows an album's photos and videos in a grid, decrypting each item into a per-album folder when
 * setItems receives the list, and keeps a position-keyed map of selected items. Each bind resets
 * the reused cell, marks it again if its position is selected, and attaches click and long-click
 * listeners that either toggle selection or open the gallery. toggleSelection updates the map and
 * shows the host action view while anything is selected. setItems must run before binding and
 * before onFileRestored, since it sets the item list, the file copier and the preference store
 * those use.
 */
package app.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.external.galleryview.GalleryViewActivity;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.yanzhenjie.album.Album;

import app.backup.FileCopier;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.vault.storage.VaultDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every instance and each constructor overwrites it; it is looked
     * up on the Activity context to show or hide the action view.
     */
    public static int hostViewId;
    /**
     * True while any item is selected; taps then toggle selection instead of opening the gallery.
     */
    public boolean selectionMode;
    /**
     * Keyed by adapter position, not by item id, so entries refer to places in the current list.
     */
    public Map<Integer, ImageDataModel> selectedItems = new HashMap<>();
    public LayoutInflater inflater;
    public Context context;
    public List<ImageDataModel> items;
    public VaultDao database;
    public String albumName;
    public FirebaseStorage storage = FirebaseStorage.getInstance();
    private final int VIEW_TYPE_PHOTO = 1;
    private final int VIEW_TYPE_VIDEO = 2;
    public PreferenceStore preferences;
    public ProgressBar progressBar;
    public FileCopier fileManager;

    /**
     * items stays null until setItems is called, and getItemCount reports 0 until then.
     */
    public ImageAdapter(Context context, int hostViewId, String albumName, ProgressBar progressBar) {
        this.inflater = LayoutInflater.from(context);
        this.database = new VaultDao(context);
        this.context = context;
        ImageAdapter.hostViewId = hostViewId;
        this.albumName = albumName;
        this.progressBar = progressBar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case VIEW_TYPE_PHOTO:
                View photoView = inflater.inflate(R.layout.photo_image_content, parent, false);
                holder = new PhotoViewHolder(photoView);
                break;
            case VIEW_TYPE_VIDEO:
                View videoView = inflater.inflate(R.layout.item_content_video, parent, false);
                holder = new ImageAdapter.VideoViewHolder(videoView);
                break;
            default:
                // getItemViewType only returns 1 or 2, so any other view type is a programming error.
                throw new AssertionError("This should not be the case.");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always an ImageViewHolder, since both holder types created above extend it.
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        getItemViewType(position);
        viewHolder.bind(items.get(position));

        // Holders are reused, so the selection look left by an earlier item is cleared before this
        // position's selection is applied.
        viewHolder.thumbnail.clearColorFilter();
        viewHolder.selectedOverlay.setVisibility(View.INVISIBLE);
        viewHolder.selectBox.setChecked(false);

        // Undoes the shrink a previously selected cell was left with.
        if (viewHolder.itemView.getScaleX() < 1) {
            viewHolder.itemView.animate().scaleX(1).scaleY(1);
        }

        ((Activity) context).findViewById(hostViewId).setVisibility(selectedItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // The action view and selection mode follow the map; the progress bar is hidden once any
        // item binds.
        selectionMode = !selectedItems.isEmpty();
        progressBar.setVisibility(View.GONE);
        // A selected position is shown selected again.
        if (selectedItems.containsKey(position)) {
            // After the reset the box is unchecked, so toggleSelection takes its select branch,
            // storing the same position again and shrinking the cell.
            viewHolder.toggleSelection(position);
        }

        // Set the long click and short click listeners for the item view
        viewHolder.itemView.setOnClickListener(new ImageClickListener(this, viewHolder, position));
        viewHolder.itemView.setOnLongClickListener(new ImageLongClickListener(this, viewHolder, position));
    }


    @Override
    public int getItemViewType(int position) {
        // Media type 1 is a photo; any other value is treated as a video.
        return items.get(position).getMediaType() == 1 ? VIEW_TYPE_PHOTO : VIEW_TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<ImageDataModel> getSelectedItems() {
        // A copy of the selected items, ordered by the HashMap rather than by position.
        return new ArrayList<>(selectedItems.values());
    }

    public void setItems(List<ImageDataModel> items) {
        String filePath, newFileName, storageAlbumDir, fileName;
        fileManager = new FileCopier();

        preferences = new PreferenceStore(this.context);

        for (ImageDataModel item : items) {
            filePath = item.getPath();
            // The file name is the text after the last "/": "/data/enc/abc.jpg" gives "abc.jpg"
            // and a new path of storageAlbumDir + "/abc.jpg"; a path without "/" yields
            // lastIndexOf -1, so the whole path is used.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            storageAlbumDir = VaultUtils.decryptedPath(this.context, this.albumName);
            newFileName = storageAlbumDir + "/" + fileName;
            // The path is replaced on the item itself, so openGalleryAt and the click listener see
            // the decrypted location, and the stored original path is read back from the database
            // when needed.
            item.setPath(newFileName);
            File temp = new File(newFileName);
            // A decrypted copy that exists and is not empty is reused; only a missing or
            // zero-length copy is decrypted again.
            if (!temp.exists() ||  temp.length() == 0) {
                fileManager.copyAndDecrypt(filePath, fileName, storageAlbumDir, this.preferences.getDecryptionKey());
            }
        }
        this.items = items;
        // Selection is keyed by position, so it does not carry over to a new list.
        selectedItems.clear();
        mObservable.notifyChanged();
    }

    /**
     * Subclasses must fill thumbnail, selectedOverlay, selectBox and cloudIcon, because
     * toggleSelection and onBindViewHolder work only through these shared fields.
     */
    public abstract class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectedOverlay;
        public ImageView cloudIcon;
        public CheckBox selectBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ImageDataModel image);

        public void toggleSelection(int position) {
            // The checkbox state decides the direction: checked means deselect, unchecked means
            // select.
            if (selectBox.isChecked()) {
                thumbnail.clearColorFilter();
                selectedOverlay.setVisibility(View.INVISIBLE);
                selectBox.setChecked(false);
                selectedItems.remove(position);

                if (itemView.getScaleX() < 1) {
                    itemView.animate().scaleX(1).scaleY(1).setDuration(180);
                }
            } else {
                // 0x88000000 is semi-transparent black in ARGB, drawn over the thumbnail to dim
                // it.
                thumbnail.setColorFilter(0x88000000, PorterDuff.Mode.SRC_ATOP);
                selectedOverlay.setVisibility(View.VISIBLE);
                selectBox.setChecked(true);
                selectedItems.put(position, items.get(position));

                // A selected cell shrinks to 85% over 180 ms; deselecting restores full scale.
                itemView.animate().scaleX((float) 0.85).scaleY((float) 0.85).setDuration(180);
            }

            // The action view is shown while at least one item is selected and hidden as GONE when
            // the last one is removed.
            if (selectedItems.isEmpty()) {
                selectionMode = false;
                ((Activity) context).findViewById(hostViewId).setVisibility(View.GONE);
            } else {
                selectionMode = true;
                ((Activity) context).findViewById(hostViewId).setVisibility(View.VISIBLE);
            }
        }
    }

    public class PhotoViewHolder extends ImageViewHolder {
        public ImageView thumbnail2;
        public ImageView typeIcon;
        public CheckBox checkBox;
        public ImageView cloudIcon2;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            this.thumbnail2 = itemView.findViewById(R.id.iv_album_content_image);
            this.typeIcon = itemView.findViewById(R.id.icon_image);
            this.checkBox = itemView.findViewById(cn.pedant.SweetAlert.R.id.checkbox);
            this.cloudIcon2 = itemView.findViewById(R.id.cloudUploadIcon);
            // The layout views are also stored in the base fields so the shared selection code
            // works on this holder.
            this.thumbnail = thumbnail2;
            this.selectedOverlay = typeIcon;
            this.selectBox = checkBox;
            this.cloudIcon = cloudIcon2;
        }


        @Override
        public void bind(ImageDataModel image) {
            // The thumbnail is loaded through the loader configured on Album, using the item's
            // converted form.
            Album.getAlbumConfig().mLoader.load(this.thumbnail2, image.convertTo());
            // The cloud icon is shown only when the item is in the cloud and has a cloud path.
            // A reused holder may still show the icon of the item it held before.
            this.cloudIcon.setVisibility(image.isInCloud() && image.getCloudUrlPath() != null ? View.VISIBLE : View.GONE);
        }
    }

    public class VideoViewHolder extends ImageViewHolder {
        public ImageView thumbnail3;
        public TextView durationText;
        public ImageView typeIcon;
        public CheckBox checkBox;
        public ImageView cloudIcon3;

        public VideoViewHolder(View itemView) {
            super(itemView);

            this.thumbnail3 = itemView.findViewById(R.id.iv_album_content_image);
            this.durationText = itemView.findViewById(R.id.tv_duration);
            this.typeIcon = itemView.findViewById(R.id.icon_image);
            this.checkBox = itemView.findViewById(cn.pedant.SweetAlert.R.id.checkbox);
            this.cloudIcon3 = itemView.findViewById(R.id.cloudUploadIcon);
            // Same aliasing as the photo holder, so selection code works on videos too.
            this.thumbnail = thumbnail3;
            this.selectedOverlay = typeIcon;
            this.selectBox = checkBox;
            this.cloudIcon = cloudIcon3;
        }

        @Override
        public void bind(ImageDataModel image) {
            Album.getAlbumConfig().mLoader.load(this.thumbnail3, image.convertTo());
            // A reused holder may still show the icon of the item it held before.
            this.cloudIcon.setVisibility(image.isInCloud() && image.getCloudUrlPath() != null ? View.VISIBLE : View.GONE);
            this.durationText.setText(f.h.b.a.h.g_2.a(image.getDuration().longValue()));
        }
    }

    /**
     * Runs from the download success callback and opens the gallery at the clicked position once
     * the encrypted file is back and its decrypted copy is made.
     */
    public void onFileRestored(ImageDataModel dbImage, ImageDataModel imageClicked, int position, FileDownloadTask.TaskSnapshot taskSnapshot) {
        // Reached only after the download succeeded, so the encrypted file is back at its stored
        // path.
        Log.i("", "Image File downloaded and restored :" + taskSnapshot.getTask().getSnapshot().getStorage());
        dbImage.getPath();
        dbImage.getMimeType();
        imageClicked.getBucketName();
        // Decrypts the downloaded file into the album folder under the clicked item's file name,
        // the name setItems gave its decrypted copy, then opens the gallery at the clicked
        // position.
        fileManager.copyAndDecrypt(dbImage.getPath(), new File(imageClicked.getPath()).getName(), VaultUtils.decryptedPath(context, albumName), preferences.getDecryptionKey());
        openGalleryAt(position);
    }

    public final void openGalleryAt(int position) {
        // Every item path is passed in list order together with the position, so the viewer can
        // page through the whole album starting at the tapped item.
        Intent intent = new Intent(context, GalleryViewActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        for (ImageDataModel image : items) {
            paths.add(image.getPath());
        }

        intent.putExtra("items", paths);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
