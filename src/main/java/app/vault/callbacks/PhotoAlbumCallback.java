package app.vault.callbacks;

import com.torvevel.vault.keepsafe.PhotoVaultActivity;

import app.backup.VaultUtils;

import com.yanzhenjie.album.Action;

import java.util.ArrayList;

/**
 * Receives the picked album items as an ArrayList and converts them with VaultUtils.toImageModels.
 * It replaces the activity's image list with the result and hands that list to the adapter.
 */
public class PhotoAlbumCallback implements Action {

    public final PhotoVaultActivity activity;

    public PhotoAlbumCallback(PhotoVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(Object o) {
        ArrayList mediaAlbums = (ArrayList) o;
        this.activity.images = VaultUtils.toImageModels(mediaAlbums);
        this.activity.imageAdapter.setItems(this.activity.images);
    }
}
