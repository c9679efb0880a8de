/*
 * Shows the images of one vault album in a three-column grid, loaded from VaultDao by the album
 * title passed in the "title" extra. A floating button opens a small menu for the camera, the
 * video camera and importing from the device gallery, and the camera results come back through
 * onActivityResult. A bottom bar acts on the adapter's current selection: delete, share, move to
 * another album, or export (decrypt back to the original folder). The images list is shared with
 * the adapter, and each action removes entries from it before handing it back. Every database
 * access is bracketed by database.open() and database.dbHelper.close().
 */
package com.torvevel.vault.keepsafe;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.service.FileUploadService;
import com.yanzhenjie.album.api.AlbumMultipleWrapper;
import com.yanzhenjie.album.api.GalleryAlbumWrapper;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.gallery.GalleryAlbumActivity;
import com.yanzhenjie.album.widget.divider.Api21ItemDivider;

import app.vault.callbacks.BaseLockActivity;
import app.vault.callbacks.PhotoAlbumCallback;
import app.vault.callbacks.PhotoImportCallback;
import app.vault.shared.core.ads.AdFormat;
import app.vault.shared.core.ads.AdViewFactory;
import app.vault.shared.core.ads.UiRefresher;
import app.backup.FileCopier;
import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.gallery.ui.ImageAdapter;
import app.vault.storage.VaultDao;
import app.remote.sync.RemoteSyncer;
import app.remote.sync.SyncTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most view and helper fields are assigned in onCreate, and the listeners and menu handlers read
 * them, so they only work after onCreate has run.
 */
public class PhotoVaultActivity extends BaseLockActivity {
    /**
     * Used both to delete vault files and to copy and decrypt files out of the vault on export.
     */
    public FileCopier fileManager;
    public VaultDao database;
    public LinearLayout importFabLayout;
    public LinearLayout videoFabLayout;
    public LinearLayout pictureFabLayout;
    public LinearLayout fabActionLayout;
    public LinearLayout shareLayout;
    public LinearLayout deleteLayout;
    public LinearLayout moveLayout;
    public LinearLayout exportLayout;
    public ProgressBar progressBar;
    public FloatingActionButton fab;
    public Animation fabOpenAnimation;
    public Animation fabCloseAnimation;
    public Animation fabRotateClockAnimation;
    public Animation fabRotateAntiClockAnimation;
    public LinearLayout emptyVaultLayout;
    public AppCompatTextView emptyVaultText;
    /**
     * Holds the grid items and a selection map, selectedItems, keyed by adapter position; the
     * bottom bar actions read that selection through getSelectedItems().
     */
    public ImageAdapter imageAdapter;
    public PreferenceStore preferences;
    public ProgressDialog progressDialog;
    public SyncTarget tracker;
    /**
     * The same list object is passed to imageAdapter.setItems, and delete, move and export remove
     * entries from it in place.
     */
    public List<ImageDataModel> images = new ArrayList<>();


    /**
     * Starts false, so the first tap on the fab opens the menu; toggleFabMenu flips it after
     * choosing which animations to play.
     */
    public Boolean fabExpanded = false;
    /**
     * Replaced in onCreate by the "title" extra; it keys every album query, the delete path and
     * the title of the picker and gallery screens.
     */
    public String albumTitle = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 comes from cameraClickListener. The list is reloaded from the database rather
        // than appended, so the grid matches what the camera saved. The title count set in
        // onCreate is not recomputed here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            database.open();
            images = database.getImagesInAlbum(albumTitle);
            database.dbHelper.close();
            emptyVaultLayout.setVisibility(View.INVISIBLE);
            imageAdapter.setItems(images);
        } else if (requestCode == 1122 && resultCode == RESULT_OK) {
            recreate();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        // Action bar setup; the home item is handled in onOptionsItemSelected
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        albumTitle = getIntent().getStringExtra("title");
        ConstraintLayout container = findViewById(R.id.container);

        fileManager = new FileCopier();
        LoginUtils loginUtils= new LoginUtils("PhotoVaultActivity",this);

        preferences = new PreferenceStore(this);
        LinearLayout adsContainer = findViewById(R.id.ads_container);
        // Builds a large banner ad view and places it in ads_container.
        View bannerAds = AdViewFactory.createAdView(AdFormat.LARGE_BANNER, getString(R.string.admob_banner_mainactivity), this);
        adsContainer.addView(bannerAds);
        RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Opened PhotoVaultActivity", "PhotoVaultActivity.class");
        fab = findViewById(R.id.baseFloatingActionButton);

        importFabLayout = findViewById(R.id.layoutImportFabAction);
        videoFabLayout = findViewById(R.id.layoutVideoFabAction);
        pictureFabLayout = findViewById(R.id.layoutPictureFabAction);

        shareLayout = findViewById(R.id.btmNavLayoutShare);
        deleteLayout = findViewById(R.id.btmNavLayoutDelete);
        moveLayout = findViewById(R.id.btmNavLayoutMove);
        exportLayout = findViewById(R.id.btmNavLayoutExport);

        // Loaded once here and reused on every toggle of the fab menu.
        fabCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fabOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabRotateClockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_clock);
        fabRotateAntiClockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_anticlock);

        ImageView imageView = findViewById(R.id.image_view);

        progressBar = findViewById(R.id.photoVaultProgressBar);

        emptyVaultLayout = findViewById(R.id.emptyVaultLayout);
        emptyVaultText = (findViewById(R.id.emptyVaultText));
        emptyVaultText.setText(getString(R.string.album_is_empty));
        fabActionLayout = findViewById(R.id.fabActionLayout);


        fab.setOnClickListener(view -> {
            toggleFabMenu();
        });
        pictureFabLayout.setOnClickListener(cameraClickListener);
        videoFabLayout.setOnClickListener(videoClickListener);
        // The menu is closed before the picker opens. Passing false leaves the camera tile out of
        // the picker, unlike the toolbar album item.
        importFabLayout.setOnClickListener(view -> {
            toggleFabMenu();
            openImagePicker(false);
        });
        database = new VaultDao(this);
        tracker = new RemoteSyncer(this);
        // Whether or not a rationale should be shown, the same write-storage request with code 1
        // is made; the answer arrives in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            }
        }

        // A non-cancellable spinner dialog, so while shown it cannot be dismissed with the back
        // key.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Bundle extras = getIntent().getExtras();
        boolean is_new_user = false;

        if (null != extras) {
            is_new_user = extras.getBoolean("is_new_user");
        }

        SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        // Sets the first-time-login-restore preference to true and recreates the activity, so
        // onCreate reloads the album from the database.
        pullToRefresh.setOnRefreshListener(() -> {
            preferences.putBoolean(R.string.pref_key_is_first_time_login_restore, true);
            recreate();
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Three columns, with Api21ItemDivider spacing of 10 between cells and a colour argument
        // of 0.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new Api21ItemDivider(0, 10, 10));
        Bundle bundle = getIntent().getExtras();

        // When the "fakeAlbumPassword" extra is true the database is never read, so images stays
        // empty and the title becomes, for example, "Travel (0)".
        Boolean hasFakePassword = bundle.getBoolean("fakeAlbumPassword");
        imageAdapter = new ImageAdapter(this, R.id.bottom_layout_selected, albumTitle, progressBar);
        recyclerView.setAdapter(imageAdapter);
        if (!hasFakePassword) {
            database.open();
            images = database.getImagesInAlbum(albumTitle);
            // Only a non-empty album hides the empty message and shows the progress bar; with zero
            // images the "album is empty" text stays visible.
            if (images.size() > 0) {
                emptyVaultLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            imageAdapter.setItems(images);
            database.dbHelper.close();
        }


        // Computed once from the loaded list, so "Travel" with 12 images reads "Travel (12)".
        // Later deletes, moves and exports do not change it.
        setTitle(albumTitle + " (" + images.size() + ")");
        deleteLayout.setOnClickListener(view -> {
            // An empty selection does nothing: no dialog, no database change.
            final List<ImageDataModel> imageModels = imageAdapter.getSelectedItems();
            if (!imageModels.isEmpty()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.are_you_sure))
                        .setContentText(getString(R.string.recover_confirm))
                        .setConfirmText(getString(R.string.confirm_delete_ok))
                        .setConfirmClickListener(sDialog -> {
                            RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Deleted selected files", "PhotoVaultActivity.class");

                            // Rows are removed from the database first. images.removeAll then
                            // drops the same models from the shown list, which relies on
                            // ImageDataModel equality.
                            database.open();
                            database.deleteImages(imageModels, albumTitle);
                            database.dbHelper.close();
                            images.removeAll(imageModels);

                            // Clear the adapter's selection and refresh the rows that were selected
                            ImageAdapter adapter = imageAdapter;
                            // Each selected position is redrawn before the map is cleared.
                            // Clearing first would leave nothing to iterate, and those rows would
                            // keep their selected look.
                            for (Map.Entry<Integer, ImageDataModel> entry : adapter.selectedItems.entrySet()) {
                                int position = entry.getKey();
                                adapter.mObservable.notifyItemRangeChanged(position, 1);
                            }
                            adapter.selectedItems.clear();

                            // Both copies of every selected item are deleted: the path the adapter
                            // shows, and the file of the same name under the album's encrypted
                            // folder.
                            for (ImageDataModel imageModel : imageModels) {
                                fileManager.deleteFile(imageModel.getPath());
                                // getPath() is the decrypted copy (ImageAdapter.setItems); the encrypted one goes too.
                                fileManager.deleteFile(VaultUtils.encryptedPath(this, albumTitle) + "/" + VaultUtils.fileNameOf(imageModel.getPath()));
                            }
                            // The open confirm dialog is turned into a success dialog. A null
                            // confirm listener means its OK button only closes it.
                            sDialog.setTitleText(getString(R.string.deleted_title))
                                    .setContentText(getString(R.string.delete_selected_file))
                                    .setConfirmText(getString(R.string.ok_msg))
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            imageAdapter.setItems(images);
                            // Starts FileUploadService with a delete action, then asks UiRefresher
                            // to refresh this screen.
                            Intent intent = new Intent(this, FileUploadService.class);
                            intent.setAction("com.torvevel.vault.keepsafe.action.data.file.delete.firebase");
                            startService(intent);
                            UiRefresher.refresh(this);
                        }).show();
            }
        });
        shareLayout.setOnClickListener(view -> {
            // Each selected path becomes a content Uri through FileProvider. The authority is the
            // package name plus ".fileprovider", so it has to match the provider declared for the
            // app.
            final List<ImageDataModel> uris = imageAdapter.getSelectedItems();
            if (!uris.isEmpty()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.share_private_file_title))
                        .setContentText(getString(R.string.share_privet_file_msg))
                        .setConfirmText(getString(R.string.share_confirm))
                        .setConfirmClickListener(sDialog -> {
                            RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Sharing image to other app", "PhotoVaultActivity.class");
                            final ArrayList<Uri> files = new ArrayList<Uri>();
                            for (ImageDataModel imageModel : uris) {
                                String authority = getPackageName() + ".fileprovider";
                                File file = new File(imageModel.getPath());
                                files.add(FileProvider.getUriForFile(this, authority, file));
                            }

                            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                                    .setType("text/html")
                                    .getIntent();
                            startActivity(shareIntent
                                    .setAction(Intent.ACTION_SEND_MULTIPLE)
                                    .putExtra(Intent.EXTRA_STREAM, files)
                                    .setType("image/*")
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));


                        }).setCancelButton("Cancel", sweetAlertDialog -> {
                    // Cancelling only closes the dialog; nothing is shared.
                    sweetAlertDialog.dismissWithAnimation();
                })
                        .show();
            }

        });
        // Lists every album, the current one included. Names are copied in the same order, so the
        // index `which` from the dialog maps back to galleryTitle.
        moveLayout.setOnClickListener(view -> {
            database.open();
            List<Album> galleries = database.getAllAlbums();
            database.dbHelper.close();
            String[] galleryTitle = new String[galleries.size()];
            int i = 0;
            for (com.torvevel.vault.keepsafe.models.Album gallery : galleries) {
                galleryTitle[i] = gallery.getName();
                i++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.select_album_move));
            builder.setIcon(R.drawable.ic_menu_send);
            builder.setItems(galleryTitle, (dialog, which) -> {

                // Each selected item's album column is rewritten by id. With an empty selection
                // the loop does nothing, but the list and adapter are still refreshed.
                String selected = galleryTitle[which];
                final List<ImageDataModel> selectedItems = imageAdapter.getSelectedItems();
                database.open();
                for (ImageDataModel selectedItem : selectedItems) {
                    database.updateAlbumName("IMAGES", selectedItem.getId(), selected);

                }
                database.dbHelper.close();
                // The moved items leave this album's grid. The adapter is redrawn with
                // notifyDataSetChanged rather than setItems, since it already holds the images
                // list.
                images.removeAll(selectedItems);
                imageAdapter.selectedItems.clear();
                imageAdapter.notifyDataSetChanged();
                RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Moving Album", "PhotoVaultActivity.class");
            });
            builder.create().show();
        });
        exportLayout.setOnClickListener(view -> {
            final List<ImageDataModel> imageModels = imageAdapter.getSelectedItems();
            if (!imageModels.isEmpty()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.are_you_sure))
                        .setContentText(getString(R.string.decrypt_selected_files))
                        .setConfirmText(getString(R.string.export_msg))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // The selected ids are collected so the query below returns only rows
                            // of this album with those ids, read fresh from the database.
                            Long[] ids = new Long[imageModels.size()];
                            int i = 0;
                            for (ImageDataModel imageModel : imageModels) {
                                ids[i] = (imageModel.getId());
                                i++;
                            }
                            database.open();

                            // The ids are numeric and are written straight into the IN clause
                            Cursor cursor = database.database.query("IMAGES", VaultDao.imageColumns,
                                    "albnumName=? and _id in (" + VaultUtils.joinIds(ids) + ")",
                                    new String[]{albumTitle}, null, null, null);
                            List<ImageDataModel> imageList = new ArrayList<>();
                            // moveToFirst() is false on an empty result, so imageList stays empty
                            // and no file is touched.
                            if (cursor.moveToFirst()) {
                                do {
                                    imageList.add(database.cursorToImage(cursor));
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                            for (ImageDataModel imageModel : imageList) {


                                // The original path is split at its last slash. For
                                // "/storage/emulated/0/DCIM/a.jpg", fileName is "a.jpg" and the
                                // destination is "/storage/emulated/0/DCIM". A path without any
                                // slash makes the second substring throw.
                                String fileName = imageModel.getOriginalPath().substring(imageModel.getOriginalPath().lastIndexOf("/") + 1);
                                String destitnation = imageModel.getOriginalPath().substring(0, imageModel.getOriginalPath().lastIndexOf("/"));
                                boolean copied, decrypted;
                                File destinationFile = new File(destitnation);

                                // If the original folder no longer exists, the file goes to the
                                // public Pictures directory instead.
                                if (!destinationFile.exists()) {
                                    destitnation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                }
                                // Decrypts with the key from preferences. The vault copy is
                                // deleted only after a successful copy, so "decrypted" really
                                // records whether that delete succeeded.
                                copied = fileManager.copyAndDecrypt(imageModel.getPath(), fileName, destitnation, preferences.getEncryptionKey());
                                if (copied) {
                                    decrypted = fileManager.deleteFile(imageModel.getPath());
                                } else {
                                    decrypted = false;
                                }
                                // Only an item that was both copied and removed from the vault
                                // loses its database row; any other item is dropped from
                                // imageModels.
                                if (copied && decrypted) {
                                    database.database.delete("IMAGES", "_id =? and albnumName =? ",
                                            new String[]{String.valueOf(imageModel.getId()), albumTitle});
                                } else {
                                    // Not exported: the item stays in the grid below.
                                    imageModels.removeIf(m -> m.getId() == imageModel.getId());
                                }
                            }
                            database.dbHelper.close();
                            // By now imageModels holds only the exported items, so failed ones
                            // stay in images and in the grid.
                            images.removeAll(imageModels);
                            sweetAlertDialog.setTitleText(getString(R.string.export_title))
                                    .setContentText(getString(R.string.decrypt_confirmation_msg))
                                    .setConfirmText(getString(R.string.ok_msg))
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            imageAdapter.setItems(images);
                            RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Exported file to original location", "PhotoVaultActivity.class");
                        })
                        .show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the activity.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_album:
                // The toolbar entry opens the same picker as the fab, but with the camera tile
                // shown.
                openImagePicker(true);
                break;
            case R.id.menu_eye:
                // images is the list the adapter shows, whose paths setItems points at the
                // decrypted copies.
                // An empty or null result shows a toast instead of opening the gallery.
                if (images != null && images.size() != 0) {
                    // Opens the album library's gallery over the images of this album
                    GalleryAlbumWrapper galleryWrapper = new GalleryAlbumWrapper(this);
                    // The gallery is launched by hand. The wrapper's fields are filled in, its
                    // callbacks are stored in GalleryAlbumActivity's static fields, and the intent
                    // keys must match the ones that activity reads. Since the statics are shared,
                    // the most recently opened gallery's callbacks are the ones used.
                    galleryWrapper.mCheckable = true;
                    galleryWrapper.mChecked = VaultUtils.toDataList(images);
                    galleryWrapper.mCurrentPosition = 0;
                    Widget.Builder widgetBuilder = Widget.newDarkBuilder(this);
                    widgetBuilder.mTitle = getTitle().toString();
                    galleryWrapper.mWidget = widgetBuilder.build();
                    galleryWrapper.mResult = new PhotoAlbumCallback(PhotoVaultActivity.this);
                    GalleryAlbumActivity.sResult = galleryWrapper.mResult;
                    GalleryAlbumActivity.sCancel = galleryWrapper.mCancel;
                    // Tap and long-press callbacks are cleared so none left from an earlier launch
                    // stay active.
                    GalleryAlbumActivity.sClick = null;
                    GalleryAlbumActivity.sLongClick = null;
                    Intent intent = new Intent(galleryWrapper.mContext, GalleryAlbumActivity.class);
                    intent.putExtra("KEY_INPUT_WIDGET", galleryWrapper.mWidget);
                    intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList) galleryWrapper.mChecked);
                    intent.putExtra("KEY_INPUT_CURRENT_POSITION", galleryWrapper.mCurrentPosition);
                    intent.putExtra("KEY_INPUT_GALLERY_CHECKABLE", galleryWrapper.mCheckable);
                    galleryWrapper.mContext.startActivity(intent);
                    RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Viewing images", "PhotoVaultActivity.class");
                } else {
                    // Shown when the album list is null or empty; no gallery is started.
                    Toast.makeText(PhotoVaultActivity.this, "Selected", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * The menu layout and the fab are animated together. Clickability follows visibility, so the
     * three hidden action layouts take no taps while the menu is closed.
     */
    public final void toggleFabMenu() {
        if (fabExpanded) {
            fabActionLayout.startAnimation(fabCloseAnimation);
            fab.startAnimation(fabRotateClockAnimation);
            fabActionLayout.setClickable(false);
            importFabLayout.setClickable(false);
            videoFabLayout.setClickable(false);
            pictureFabLayout.setClickable(false);

            // Closing the fab
            fabExpanded = false;
        } else {
            fabActionLayout.startAnimation(fabOpenAnimation);
            fab.startAnimation(fabRotateAntiClockAnimation);
            fabActionLayout.setClickable(true);
            importFabLayout.setClickable(true);
            videoFabLayout.setClickable(true);
            pictureFabLayout.setClickable(true);

            // Opening the fab
            fabExpanded = true;
        }
    }

    /**
     * fromContextItem is true from the toolbar and false from the fab menu, and it decides only
     * whether the picker offers a camera tile. The chosen images go to PhotoImportCallback, and
     * cancelling shows a toast.
     */
    public final void openImagePicker(boolean fromContextItem) {
        // Opens the album library's picker to import images into this album
        AlbumMultipleWrapper picker = new AlbumMultipleWrapper(PhotoVaultActivity.this);
        picker.mColumnCount = 2;
        picker.mHasCamera = fromContextItem;
        Widget.Builder widgetBuilder = Widget.newDarkBuilder(PhotoVaultActivity.this);
        widgetBuilder.mTitle = getTitle().toString();
        picker.mWidget = widgetBuilder.build();
        picker.mResult = new PhotoImportCallback(PhotoVaultActivity.this);
        picker.mCancel = result -> Toast.makeText(PhotoVaultActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
        picker.start();
    }

    /**
     * This field is initialised before onCreate runs, but the lambda reads albumTitle only at
     * click time, so it sends the title set in onCreate. Result code 101 makes onActivityResult
     * reload the list.
     */
    public View.OnClickListener cameraClickListener = view -> {
        toggleFabMenu();
        RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Starting Image camera", "PhotoVaultActivity.class");

        Intent i = new Intent(this, CameraActivity.class);
        i.putExtra("title", albumTitle);
        i.putExtra("CAMERA_MODE", "picture");
        startActivityForResult(i, 101);
    };
    /**
     * Same as the picture camera except for the "video" mode and code 1122, whose result recreates
     * the activity.
     */
    public View.OnClickListener videoClickListener = view -> {
        toggleFabMenu();
        RemoteSyncer.sendAnalytics("PHOTO_VAULT", "Starting Video Camera", "PhotoVaultActivity.class");
        Intent i = new Intent(this, CameraActivity.class);
        i.putExtra("title", albumTitle);
        i.putExtra("CAMERA_MODE", "video");
        startActivityForResult(i, 1122);
    };
}
