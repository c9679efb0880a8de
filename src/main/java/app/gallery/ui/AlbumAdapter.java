/*
 * Shows each album as a card in a RecyclerView and routes taps on it. A tap on the card goes to
 * the listener given at construction. The settings button opens a popup menu whose two actions,
 * album settings and album deletion, first send a locked album to a pattern or PIN screen started
 * for a result, so the context must be an Activity. Deletion removes each image file and its
 * database row, then the album row, refills the shared album list from the database, notifies
 * observers and asks FileUploadService to delete the album in the cloud. Menu actions find their
 * album by matching the card's title text against album names through findAlbum.
 */
package app.gallery.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.torvevel.vault.keepsafe.AlbumSettings;
import com.torvevel.vault.keepsafe.MainActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.service.FileUploadService;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.EnterPatternLock;

import app.backup.FileCopier;
import app.backup.VaultUtils;
import app.vault.storage.VaultDao;

import java.io.File;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Cast to Activity by the menu actions, so it must be an Activity whenever a menu item can be
     * chosen.
     */
    public Context context;
    /**
     * Shared with the caller; deletion clears and refills this same list in place rather than
     * replacing it.
     */
    public List<Album> albums;
    public AlbumClickListener listener;
    /**
     * Removes the image files of an album being deleted.
     */
    public FileCopier fileManager;



    /**
     * Receives the album bound to the tapped card; onClick skips the call when no listener was
     * given.
     */
    public interface AlbumClickListener {
        void onAlbumSelected(Album album);
    }

    public AlbumAdapter(Context context, List<Album> albums, AlbumClickListener listener) {
        this.albums = albums;
        this.context = context;
        this.listener = listener;
        this.fileManager = new FileCopier();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = inflater.inflate(R.layout.recycler_view_item, parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Always an AlbumViewHolder, since onCreateViewHolder creates only that type.
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        Album album = albums.get(position);
        // Kept on the holder so a card tap reports the album bound most recently to this reused
        // view.
        holder.album = album;
        holder.nameText.setText(album.getLabel());
        // The resource icon is set first so it stays when the album has no icon path or the file
        // no longer exists; an existing icon file then replaces it through Glide, which loads it
        // asynchronously.
        holder.albumIcon.setImageResource(album.getResourceId());
        if(!VaultUtils.isEmptyString(album.getAlbumIconPath())) {
            File albumIcon = new File(album.getAlbumIconPath());
            if(albumIcon.exists()) {
                Glide.with(context).load(album.getAlbumIconPath()).into(holder.albumIcon);
            }
        }

        // getAlbumTitle reads this text back, so the menu actions look the album up by the label
        // shown here.
        holder.titleText.setText(album.getLabel());
        // parseColor throws IllegalArgumentException for a string it cannot parse; a value such as
        // "#FF0000" is accepted.
        holder.container.setBackgroundColor(Color.parseColor(album.getColor()));

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }


    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText, titleText;
        public ImageView albumIcon;
        public RelativeLayout container;
        public ImageButton settingsButton;
        public Album album;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // The whole card reports taps to onClick; the settings button has its own listener.
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.textView);
            titleText = (TextView) itemView.findViewById(R.id.titleTextView);
            albumIcon = (ImageView) itemView.findViewById(R.id.imageView);
            settingsButton = (ImageButton) itemView.findViewById(R.id.settingsImageView);
            container = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            // A new popup menu is built on each press of the settings button.
            settingsButton.setOnClickListener(v -> {
                PopupMenu optionsMenu;
                Menu menu;
                //Creating the menu popup
                optionsMenu = new PopupMenu(context, settingsButton);

                new SupportMenuInflater(optionsMenu.mContext).inflate(R.menu.main_album_menu,optionsMenu.mMenu);
                // Looked up by the shown title only to decide whether the delete item is offered.
                final Album selectedAlbum = findAlbum(AlbumAdapter.this,getAlbumTitle());

                menu = optionsMenu.mMenu;
                // The default album cannot be deleted, so its delete item is hidden.
                menu.findItem(R.id.album_nav_delete).setVisible(!selectedAlbum.isDefaultAlbum());

                //registering popup with OnMenuItemClickListener
                optionsMenu.mMenuItemClickListener = menuItem -> {
                    Intent intent = null;
                    // Looked up again when an item is chosen, so the choice is resolved against
                    // the album list as it is at that moment.
                    Album clickedAlbum = findAlbum(AlbumAdapter.this, getAlbumTitle());
                    switch (menuItem.getItemId()) {
                        case R.id.album_nav_settings:
                            // A locked album with a lock type goes to a lock screen: "pattern"
                            // picks the pattern screen and any other non-empty type the PIN
                            // screen. The album travels as "selectedItemData", the result comes
                            // back under ALBUM_SETTINGS, and this branch returns without opening
                            // settings itself.
                            if(clickedAlbum != null && clickedAlbum.isLocked() && !VaultUtils.isEmptyString(clickedAlbum.getLockType())) {
                                if (clickedAlbum.getLockType().equals("pattern")) {
                                    intent = new Intent(context, EnterPatternLock.class);
                                }else {
                                    intent = new Intent(context, EnterNormalPIN.class);
                                }
                                intent.putExtra("isAlbumClicked", true);
                                intent.putExtra("selectedItemData", clickedAlbum);
                                ((Activity) context).startActivityForResult(intent, MainActivity.ALBUM_SETTINGS);
                                Toast.makeText(context, "Album is Locked", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            // Reached for an unlocked album, or when no album matched the title;
                            // settings get the album and the shown title.
                            intent = new Intent(context, AlbumSettings.class);
                            intent.putExtra("selectedItemData", clickedAlbum);
                            intent.putExtra("album_title",getAlbumTitle());
                            ((Activity) context).startActivityForResult(intent, MainActivity.ALBUM_SETTINGS);
                            return true;

                        case R.id.album_nav_delete:
                            // Only a found, non-default album may be deleted; anything else gets
                            // the error dialog below.
                            if(clickedAlbum != null && !clickedAlbum.isDefaultAlbum()) {
                                // Same lock routing as for settings, but under DELETE_ALBUM and
                                // with the title added, so the deletion is left to whatever
                                // handles that result.
                                if(clickedAlbum.isLocked() && !VaultUtils.isEmptyString(clickedAlbum.getLockType())) {
                                    if (clickedAlbum.getLockType().equals("pattern")) {
                                        intent = new Intent(context, EnterPatternLock.class);
                                    }else {
                                        intent = new Intent(context, EnterNormalPIN.class);
                                    }
                                    intent.putExtra("isAlbumClicked", true);
                                    intent.putExtra("selectedItemData", clickedAlbum);
                                    intent.putExtra("album_title",getAlbumTitle());
                                    ((Activity) context).startActivityForResult(intent, MainActivity.DELETE_ALBUM);
                                    Toast.makeText(context, R.string.album_is_locked, Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                                // Nothing is deleted until the user confirms in this warning
                                // dialog.
                                Dialog confirmDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(String.format(context.getString(R.string.confirm_delete_album_txt),getAlbumTitle() ) )
                                        .setContentText(context.getString(R.string.cannot_recover_album_data))
                                        .setConfirmText(context.getString(R.string.confirm_delete_ok))
                                        .setConfirmClickListener(sDialog -> {
                                            VaultDao deleteDatabase = new VaultDao(context);
                                            // The helper stays open through the image loop and the
                                            // album reload, and is closed only after the list has
                                            // been refilled.
                                            deleteDatabase.open();
                                            List<ImageDataModel> dbImages = deleteDatabase.getImagesInAlbum(getAlbumTitle());
                                            // For each image of the album, its file is removed and
                                            // then its row in IMAGES.
                                            for (ImageDataModel dbImage : dbImages) {
                                                String filePath = dbImage.getPath();
                                                fileManager.deleteFile(filePath);
                                                deleteDatabase.deleteById(dbImage.getId(), "IMAGES");
                                            }

                                            // The album row is deleted with the hash code of its
                                            // title used as its id.
                                            deleteDatabase.deleteById(getAlbumTitle().hashCode(), "MAIN_ALBUMS");
                                            // Reloads albums from the database before closing the
                                            // helper, into the same list the activity adds new
                                            // albums to, so the list reflects the deletion.
                                            albums.clear();
                                            albums.addAll(deleteDatabase.getAllAlbums());
                                            deleteDatabase.dbHelper.close();

                                            // The same dialog turns into a success message;
                                            // clearing the confirm listener means a second press
                                            // does not run the deletion again.
                                            sDialog.setTitleText(context.getString(R.string.deleted_title))
                                                    .setContentText(getAlbumTitle() + context.getString(R.string.files_delete_msg))
                                                    .setConfirmText(context.getString(R.string.ok_msg))
                                                    .setConfirmClickListener(null)
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                            // Observers are told to rebind from the refilled list.
                                            AlbumAdapter.this.mObservable.notifyChanged();
                                            // Cloud deletion is handed to FileUploadService
                                            // through an action string alone; the intent carries
                                            // no album data.
                                            Intent cloudDeleteIntent = new Intent(context, FileUploadService.class);
                                            cloudDeleteIntent.setAction("com.torvevel.vault.keepsafe.action.delete.album.firebase");
                                            context.startService(cloudDeleteIntent);
                                        });
                                confirmDialog.show();

                            }else{
                                Dialog confirmDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(context.getString(R.string.sorry_msg))
                                        .setContentText(context.getString(R.string.can_not_delete_album));
                                confirmDialog.show();
                            }
                            return true;

                    }
                    // Any other menu item is also reported as handled.
                    return true;
                };

                optionsMenu.show();

            });
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a null listener makes the tap do nothing.
            AlbumClickListener listener = AlbumAdapter.this.listener;
            if (listener != null) {
                listener.onAlbumSelected(album);
            }
        }

        /**
         * Returns the title as displayed, which onBindViewHolder sets from the album label.
         */
        public final String getAlbumTitle() {
            return titleText.getText().toString();
        }

    }

    /**
     * Linear search by name; the first match wins when names repeat, and null is returned when
     * none matches.
     */
    public static Album findAlbum(AlbumAdapter adapter, String title) {
        for (final Album album : adapter.albums) {
            if (album.getName().equals(title)) {
                return album;
            }
        }

        return null;
    }

}
