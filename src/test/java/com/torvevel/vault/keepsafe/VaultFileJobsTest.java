/*
 * Robolectric tests for the files of an album: importing from the main screen and from the album,
 * opening items in the gallery pager, restoring a missing file from cloud storage, keeping a
 * selection, and sharing, deleting, moving, exporting, capturing and displaying items. vaultItem
 * seeds an album the way an import leaves it: an encrypted copy in the album's encrypted folder,
 * the source removed, and one IMAGES row. openAlbum then builds PhotoVaultActivity for that album.
 * grid, select, confirmSweetAlert and clickButton drive the screens, while encrypted, decrypted
 * and AlbumJobsTest's rows check files and database rows afterwards. setUp signs in before each
 * test, and idle is called after actions before results are checked.
 */
package com.torvevel.vault.keepsafe;

import static com.torvevel.vault.keepsafe.AlbumJobsTest.app;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.idle;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.FileCopier;
import app.common.gallery.core.callbacks.GalleryCallbacks;
import app.gallery.ui.ImageAdapter;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.vault.storage.VaultDao;

import cn.jzvd.JZVideoPlayerStandard;
import local.servers.StorageServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.torvevel.vault.keepsafe.external.galleryview.GalleryViewActivity;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.gallery.GalleryAlbumActivity;


import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J22–J30: the files of an album (PhotoVaultActivity and the screens it starts). */
@RunWith(RobolectricTestRunner.class)
public class VaultFileJobsTest {

    /**
     * JUnit applies this rule around each test; JUnit requires rule fields to be public.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();
    /**
     * j22 expects the main screen's import to land in this album, so the name must match the album
     * that import uses.
     */
    static final String ALBUM = "Photo Videos";

    static File pictures() {
        // Each call returns the same public Pictures folder, which j28's equality check on the
        // capture file's parent relies on.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return folder;
    }

    static File pictureFile(String name, byte[] bytes) throws Exception {
        File file = new File(pictures(), name);
        // writeByteArrayToFile creates any missing parent folders and overwrites an existing file
        // of the same name.
        FileUtils.writeByteArrayToFile(file, bytes);
        return file;
    }

    /** Puts a Pictures file into the album the way an import does: encrypted copy, source gone, IMAGES row. */
    static ImageDataModel vaultItem(String album, String name, byte[] bytes, int mediaType, String mimeType)
            throws Exception {
        File source = pictureFile(name, bytes);
        // The album's encrypted folder; the row path and the file both live under it.
        String folder = VaultUtils.encryptedPath(app(), album);
        // The assert fails the test when the move fails; when it succeeds the source file is gone,
        // as an import leaves it.
        assertTrue(new FileCopier().moveAndEncrypt(source.getPath(), name, folder,
                new PreferenceStore(app()).getEncryptionKey()));
        ImageDataModel image = new ImageDataModel();
        // The id is the hash of the encrypted path, and the cloud-restore test later updates the
        // row by _id with this value.
        image.setId((folder + "/" + name).hashCode());
        image.setPath(folder + "/" + name);
        image.setBucketName("Pictures");
        image.setMimeType(mimeType);
        image.setMediaType(mediaType);
        image.setAlbumName(album);
        // originalPath records where the file came from; j27 expects export to write the file back
        // there.
        image.setOriginalPath(source.getPath());
        image.setDuration(1000L);
        VaultDao dao = new VaultDao(app()).open();
        // The helper's connection is closed after the save, so the open DAO is not left holding
        // it.
        dao.saveImages(Collections.singletonList(image));
        dao.dbHelper.close();
        return image;
    }

    /**
     * An 8 by 6 image; assertShowsPicture tells it apart from the placeholder by its width of 8.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument is ignored for PNG, which is lossless.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static PhotoVaultActivity openAlbum(String album) {
        // The "title" extra names the album to show, and fakeAlbumPassword is set to false.
        Intent intent = new Intent(app(), PhotoVaultActivity.class).putExtra("title", album)
                .putExtra("fakeAlbumPassword", false);
        PhotoVaultActivity activity = Robolectric.buildActivity(PhotoVaultActivity.class, intent).setup().get();
        // idle after setup lets the album's contents load before callers inspect the grid.
        idle();
        return activity;
    }

    static RecyclerView grid(PhotoVaultActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Long press on grid cells, which selects them. */
    static void select(PhotoVaultActivity activity, int... positions) {
        // Positions are child indexes of the laid-out grid, which equal adapter positions only
        // while every cell is on screen.
        for (int position : positions) {
            grid(activity).getChildAt(position).performLongClick();
        }
    }

    static void confirmSweetAlert() {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        idle();
    }

    static File encrypted(String album, String name) {
        return new File(VaultUtils.encryptedPath(app(), album), name);
    }

    static File decrypted(String album, String name) {
        // Decrypted copies sit in a separate per-album folder from the encrypted ones, and appear
        // there when the album opens an item.
        return new File(VaultUtils.decryptedPath(app(), album), name);
    }

    static List<String> startedServiceActions(Activity activity) {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // Drains the shadow's queue of started services, so a second call returns only services
        // started since the first; order and duplicates are kept.
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    static <T extends View> List<T> viewsOf(View root, Class<T> type, List<T> found) {
        // Depth-first with the parent before its children, so get(0) on the result is the first
        // match in that order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                viewsOf(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static void clickButton(Activity activity, String text) {
        // Searches the whole decor view, so buttons outside the content layout are found as well.
        for (Button button : viewsOf(activity.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            // contentEquals compares the text exactly and case-sensitively, and only the first
            // matching button is clicked.
            if (text.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The picker the screen started, with the given files checked and "Done" pressed. */
    static AlbumActivity pick(Activity starter, File... files) {
        Intent intent = shadowOf(starter).getNextStartedActivity();
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        for (File file : files) {
            // Matches picker entries by path; a file with no matching entry is skipped without
            // failing the test.
            for (int i = 0; i < picker.albumFiles.size(); i++) {
                if (picker.albumFiles.get(i).mPath.equals(file.getPath())) {
                    // Clicking a grid item checks that entry in the picker.
                    picker.gridView.performItemClick(null, i, 0);
                }
            }
        }
        clickButton(picker, "Done");
        return picker;
    }

    /** The camera app the screen started writes the bytes to the output URI, then answers RESULT_OK. */
    static void capture(Activity screen, byte[] bytes) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Acts as the camera app by writing the bytes to the URI the screen put in EXTRA_OUTPUT,
        // through the content resolver.
        try (OutputStream out = app().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(bytes);
        }
        // The result carries no data intent, so the screen has to read the output URI it chose
        // itself.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** The cell's picture is the 8x6 one of png(), not the 48x48 placeholder. */
    static void assertShowsPicture(View cell) {
        // idle first, so the image load has finished before the drawable is read.
        idle();
        ImageView image = viewsOf(cell, ImageView.class, new ArrayList<>()).get(0);
        // A width of 8 means png() was decoded; the cast fails if the view does not hold a
        // BitmapDrawable.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    static Menu optionsMenu(Activity activity) {
        // A PopupMenu with no anchor is used only to get an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(activity, null).getMenu();
        // Filling the menu gives the tests real items to pass to onOptionsItemSelected.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with a signed-in user, set up the way AlbumJobsTest does it.
        AlbumJobsTest.signedIn();
    }

    @Test
    public void j22_importFromMainEncryptsIntoAlbumAndAlbumGridShowsIt() throws Exception {
        byte[] bytes = "beach photo bytes".getBytes();
        File source = pictureFile("beach.jpg", bytes);
        MainActivity main = AlbumJobsTest.startMain();
        // The fab opens the import options, and the import row then starts the picker that pick
        // answers.
        main.fab.performClick();
        main.fabImportLayout.performClick();
        pick(main, source);

        assertFalse(source.exists());
        File vaultCopy = encrypted(ALBUM, "beach.jpg");
        assertTrue(vaultCopy.exists());
        // The vault copy's bytes differ from the plain bytes, which shows the file was encrypted
        // rather than copied.
        assertFalse(Arrays.equals(bytes, FileUtils.readFileToByteArray(vaultCopy)));
        // A single row ties together the album, the encrypted path and the source's original path.
        assertEquals(1, rows("IMAGES", "albnumName=? and path=? and originalPath=?", ALBUM, vaultCopy.getPath(),
                source.getPath()));
        // After the import, an upload service was started for the new file.
        assertTrue(startedServiceActions(main).contains("com.torvevel.vault.keepsafe.action.file.upload.firebase"));

        PhotoVaultActivity album = openAlbum(ALBUM);
        assertEquals(1, grid(album).getChildCount());
        // Opening the album writes a decrypted copy whose bytes equal the original.
        assertArrayEquals(bytes, FileUtils.readFileToByteArray(decrypted(ALBUM, "beach.jpg")));
    }

    @Test
    public void j22_importKeepsFilesOfOneNameFromTwoFoldersAndInTheAlbum() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Same name as the Pictures file picked below, but in a different folder.
        File other = new File(dcim, "beach.jpg");
        FileUtils.writeByteArrayToFile(other, "dcim beach".getBytes());
        MainActivity main = AlbumJobsTest.startMain();
        main.fab.performClick();
        main.fabImportLayout.performClick();
        pick(main, pictureFile("beach.jpg", "pictures beach".getBytes()), other);

        // Both same-named imports got a row, so neither one replaced the other.
        assertEquals(2, rows("IMAGES", "albnumName=?", ALBUM));
        // the album's own import keeps both names too
        PhotoVaultActivity album = openAlbum(ALBUM);
        album.importFabLayout.performClick();
        pick(album, pictureFile("beach.jpg", "album beach".getBytes()));
        // The album's own import is finished by advancing main-looper time by 11 seconds.
        shadowOf(album.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(3, rows("IMAGES", "albnumName=?", ALBUM));
        openAlbum(ALBUM);
        Set<String> contents = new HashSet<>();
        // Three copies share the name beach.jpg, so two get a numeric prefix: beach.jpg,
        // 1_beach.jpg and 2_beach.jpg.
        for (String name : new String[]{"beach.jpg", "1_beach.jpg", "2_beach.jpg"}) {
            contents.add(FileUtils.readFileToString(decrypted(ALBUM, name), "UTF-8"));
        }
        // Contents are compared as a set, so which source got which prefix is left open.
        assertEquals(new HashSet<>(Arrays.asList("pictures beach", "dcim beach", "album beach")), contents);
    }

    @Test
    public void j23_tapOpensDecryptedCopiesInGalleryPager() throws Exception {
        byte[] image = png();
        byte[] video = "not really a movie".getBytes();
        // mediaType is paired with the mime type: 1 with an image and 2 with a video, as the grid
        // and gallery read them.
        vaultItem(ALBUM, "pic.png", image, 1, "image/png");
        vaultItem(ALBUM, "clip.mp4", video, 2, "video/mp4");
        PhotoVaultActivity album = openAlbum(ALBUM);
        grid(album).getChildAt(0).performClick();

        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(GalleryViewActivity.class.getName(), intent.getComponent().getClassName());
        // Write access is granted before the gallery is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, intent).setup().get();
        idle();

        String picPath = decrypted(ALBUM, "pic.png").getPath();
        String clipPath = decrypted(ALBUM, "clip.mp4").getPath();
        // The pager lists decrypted paths in album order, the picture before the clip.
        assertEquals(Arrays.asList(picPath, clipPath), gallery.items);
        assertArrayEquals(image, FileUtils.readFileToByteArray(new File(picPath)));
        View pages = gallery.viewPager;
        // The image page holds a loaded drawable, and the video page's player points at the
        // decrypted clip.
        assertNotNull(viewsOf(pages, SubsamplingScaleImageView.class, new ArrayList<>()).get(0).getDrawable());
        assertEquals(clipPath, viewsOf(pages, JZVideoPlayerStandard.class, new ArrayList<>()).get(0).url);
        assertArrayEquals(video, FileUtils.readFileToByteArray(new File(clipPath)));
    }

    @Test
    public void galleryActionWithStorageAccessRefusedHandsTheItemOn() {
        List<String> handed = new ArrayList<>();
        // The static callback records the path of each item the gallery hands on.
        GalleryCallbacks.actionListener = (path, position) -> handed.add(path);
        Intent intent = new Intent(app(), GalleryViewActivity.class).putExtra("callback", 1)
                .putStringArrayListExtra("items", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, intent).setup().get();
        // The read permission is answered as denied, under request code 111.
        gallery.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        gallery.findViewById(R.id.btn_action).performClick();
        // The action button hands the current item to the callback, and the gallery then drops it
        // from its list.
        assertEquals(Collections.singletonList("/a.jpg"), handed);
        assertEquals(Collections.singletonList("/b.jpg"), gallery.items);
    }

    @Test
    public void tapOnAMissingFileRestoresItsCloudCopy_aRowGoneMeanwhileOpensNothing() throws Exception {
        ImageDataModel item = vaultItem(ALBUM, "lost.png", png(), 1, "image/png");
        // Places a copy of the encrypted file in the storage server's bucket, where the row's
        // cloud URL will point.
        StorageServer.upload(StorageServer.BUCKET, "encrypted/lost.png", encrypted(ALBUM, "lost.png"));
        ContentValues cloud = new ContentValues();
        cloud.put("cloudUrlPath", "gs://" + StorageServer.BUCKET + "/encrypted/lost.png");
        VaultDao dao = new VaultDao(app()).open();
        // Sets the cloud URL on the row by _id, which vaultItem made equal to the path's hash.
        dao.database.update("IMAGES", cloud, "_id=?", new String[]{String.valueOf(item.getId())});
        // With the local encrypted copy deleted, only the cloud copy remains.
        assertTrue(encrypted(ALBUM, "lost.png").delete());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoVaultActivity album = openAlbum(ALBUM);
        grid(album).getChildAt(0).performClick();
        idle();
        // The tap downloads and decrypts the cloud copy; the check relies on png() producing the
        // same bytes on every call.
        assertArrayEquals(png(), FileUtils.readFileToByteArray(decrypted(ALBUM, "lost.png")));
        assertEquals(GalleryViewActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        // Every IMAGES row and the decrypted copy are removed, so this tap finds no row and starts
        // no screen.
        dao.open().database.delete("IMAGES", null, null);
        assertTrue(decrypted(ALBUM, "lost.png").delete());
        grid(album).getChildAt(0).performClick();
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void j24_shareSendsFileProviderUrisOfSelectedItems() throws Exception {
        vaultItem(ALBUM, "a.jpg", "first".getBytes(), 1, "image/jpeg");
        vaultItem(ALBUM, "b.jpg", "second".getBytes(), 1, "image/jpeg");
        PhotoVaultActivity album = openAlbum(ALBUM);
        select(album, 0, 1);
        album.shareLayout.performClick();
        // Sharing runs only after its confirmation dialog.
        confirmSweetAlert();

        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Set<String> contents = new HashSet<>();
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // Each shared item is a content URI under the app's file provider authority, never a
            // file path.
            assertEquals("com.torvevel.vault.keepsafe.fileprovider", uri.getAuthority());
            // Reading each URI through the resolver shows the receiver gets the decrypted bytes.
            try (InputStream in = app().getContentResolver().openInputStream(uri)) {
                contents.add(new String(IOUtils.toByteArray(in)));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("first", "second")), contents);
    }

    @Test
    public void selectionStaysThroughRebindAndNewHolders() throws Exception {
        vaultItem(ALBUM, "a.jpg", "first".getBytes(), 1, "image/jpeg");
        vaultItem(ALBUM, "b.jpg", "second".getBytes(), 1, "image/jpeg");
        PhotoVaultActivity album = openAlbum(ALBUM);
        select(album, 1);
        // Rebinding all cells must not clear the selection made before it.
        album.imageAdapter.notifyDataSetChanged();
        assertTrue(album.imageAdapter.selectionMode);
        assertEquals(View.VISIBLE, album.findViewById(R.id.bottom_layout_selected).getVisibility());
        assertTrue(((ImageAdapter.ImageViewHolder) grid(album).findViewHolderForAdapterPosition(1)).selectBox.isChecked());
        // Rebinding the other cell must not add it to the selection.
        album.imageAdapter.notifyItemChanged(0);
        assertEquals("b.jpg", new File(album.imageAdapter.getSelectedItems().get(0).getPath()).getName());
    }

    @Test
    public void j25_deleteRemovesRowsFilesAndCellsAndTellsCloud() throws Exception {
        vaultItem(ALBUM, "gone.jpg", "secret".getBytes(), 1, "image/jpeg");
        vaultItem(ALBUM, "kept.jpg", "kept".getBytes(), 1, "image/jpeg");
        PhotoVaultActivity album = openAlbum(ALBUM);
        select(album, 0);
        album.deleteLayout.performClick();
        confirmSweetAlert();

        assertEquals(0, rows("IMAGES", "path like ?", "%gone.jpg"));
        assertEquals(1, rows("IMAGES", "path like ?", "%kept.jpg"));
        assertFalse(encrypted(ALBUM, "gone.jpg").exists());
        assertFalse(decrypted(ALBUM, "gone.jpg").exists());
        assertEquals(1, grid(album).getChildCount());
        assertTrue(startedServiceActions(album)
                .contains("com.torvevel.vault.keepsafe.action.data.file.delete.firebase"));
    }

    @Test
    public void j26_moveChangesTheRowsAlbumAndLeavesItOutOfTheNextDelete() throws Exception {
        vaultItem(ALBUM, "k.png", png(), 1, "image/png");
        vaultItem(ALBUM, "m.jpg", "move me".getBytes(), 1, "image/jpeg");
        PhotoVaultActivity album = openAlbum(ALBUM);
        // Position 1 holds m.jpg, the second item saved.
        select(album, 1);
        album.moveLayout.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses Documents by its index in the dialog's item list; indexOf gives -1 if that album
        // is missing.
        shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf("Documents"));
        idle();

        assertEquals(1, rows("IMAGES", "albnumName=? and path like ?", "Documents", "%m.jpg"));
        assertEquals(1, grid(album).getChildCount());
        // The cell left in the grid is k.png, which shows the 8-wide picture.
        assertShowsPicture(grid(album).getChildAt(0));

        select(album, 0);
        album.deleteLayout.performClick();
        confirmSweetAlert();
        // Deleting the rest of the album leaves the moved row in place.
        assertEquals(0, rows("IMAGES", "albnumName=?", ALBUM));
        assertEquals(1, rows("IMAGES", "albnumName=? and path like ?", "Documents", "%m.jpg"));
        // The move changed only the row's album; the encrypted file stays in the old album's
        // folder.
        assertTrue(encrypted(ALBUM, "m.jpg").exists());
    }

    @Test
    public void j27_exportDecryptsBackToOriginalFolderAndRemovesVaultCopy() throws Exception {
        byte[] bytes = "export me".getBytes();
        ImageDataModel item = vaultItem(ALBUM, "e.jpg", bytes, 1, "image/jpeg");
        PhotoVaultActivity album = openAlbum(ALBUM);
        select(album, 0);
        album.exportLayout.performClick();
        confirmSweetAlert();

        // Export writes the decrypted bytes back to the path the file came from.
        assertArrayEquals(bytes, FileUtils.readFileToByteArray(new File(item.getOriginalPath())));
        assertFalse(encrypted(ALBUM, "e.jpg").exists());
        // A null selection counts rows in every album, so no IMAGES row is left anywhere.
        assertEquals(0, rows("IMAGES", null));
        assertEquals(0, grid(album).getChildCount());
    }

    @Test
    public void j28_albumMenuImportsWithCameraCellAndEyeKeepsCheckedItems() throws Exception {
        vaultItem(ALBUM, "old.jpg", "old".getBytes(), 1, "image/jpeg");
        PhotoVaultActivity album = openAlbum(ALBUM);
        Menu menu = optionsMenu(album);

        album.onOptionsItemSelected(menu.findItem(R.id.menu_album));
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, shadowOf(album).getNextStartedActivity())
                .setup().get();
        // Position 0 of the picker grid is the camera cell, which starts a capture.
        picker.gridView.performItemClick(null, 0, 0);
        capture(picker, png());
        File fresh = picker.captureFile;
        assertEquals(pictures(), fresh.getParentFile());
        // The captured picture is shown at position 1, after the camera cell.
        assertShowsPicture(picker.gridView.getChildAt(1));
        clickButton(picker, "Done");
        // the wait for the usage report leaves the screen drawing its dialog
        assertTrue(album.progressDialog.isShowing());
        // Ten seconds of main-looper time let the import finish and close the dialog.
        shadowOf(album.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(album.progressDialog.isShowing());
        assertTrue(startedServiceActions(album).contains("com.torvevel.vault.keepsafe.action.file.upload.firebase"));
        // The capture file was moved into the vault as an encrypted copy, like any other import.
        assertFalse(fresh.exists());
        assertTrue(encrypted(ALBUM, fresh.getName()).exists());
        assertEquals(2, rows("IMAGES", "albnumName=?", ALBUM));
        assertEquals(2, grid(album).getChildCount());

        // The eye item opens a gallery of the album's items, and the picture checked there is the
        // one the album keeps showing.
        album.onOptionsItemSelected(menu.findItem(R.id.menu_eye));
        Intent intent = shadowOf(album).getNextStartedActivity();
        GalleryAlbumActivity gallery = Robolectric.buildActivity(GalleryAlbumActivity.class, intent).setup().get();
        assertEquals(2, gallery.albumFiles.size());
        assertShowsPicture(gallery.gridView.getChildAt(1));
        gallery.gridView.performItemClick(null, 1, 0);
        clickButton(gallery, "Done");
        assertEquals(1, album.imageAdapter.getItemCount());
        // The adapter keeps only the checked item, by its decrypted path.
        assertEquals(decrypted(ALBUM, fresh.getName()).getPath(), album.imageAdapter.items.get(0).getPath());
    }

    @Test
    public void j29_captureStoresEncryptedItemReturnsOkToAlbumAndExportsToPictures() throws Exception {
        PhotoVaultActivity album = openAlbum(ALBUM);
        album.fab.performClick();
        album.pictureFabLayout.performClick();
        // CameraActivity is started for a result, and that result is later delivered back to the
        // album.
        ShadowActivity.IntentForResult cameraStart = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), cameraStart.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraStart.intent).setup().get();

        capture(camera, "captured".getBytes());

        // After saving, the camera screen finishes and answers RESULT_OK.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String name = camera.captureFile.getName();
        assertTrue(encrypted(ALBUM, name).exists());
        assertFalse(camera.captureFile.exists());
        // One image row for the encrypted copy of the captured file.
        assertEquals(1, rows("IMAGES", "albnumName=? and mediaType=1 and path=?", ALBUM,
                encrypted(ALBUM, name).getPath()));

        // Delivering the camera's result makes the album reload and show the new item.
        shadowOf(album).receiveResult(cameraStart.intent, Activity.RESULT_OK, null);
        assertEquals(1, grid(album).getChildCount());
        assertArrayEquals("captured".getBytes(), FileUtils.readFileToByteArray(decrypted(ALBUM, name)));

        select(album, 0);
        album.exportLayout.performClick();
        confirmSweetAlert();
        // The export writes the captured file back to Pictures under its capture name.
        assertArrayEquals("captured".getBytes(), FileUtils.readFileToByteArray(new File(pictures(), name)));
    }

    @Test
    public void j30_displayShowsImageOrPlaysVideo() throws Exception {
        File image = pictureFile("shown.png", png());
        VideoDisplayActivity shown = Robolectric.buildActivity(VideoDisplayActivity.class,
                new Intent(app(), VideoDisplayActivity.class).putExtra("image_video_view_url", image.getPath())
                        .putExtra("mime_type", "image/png")).setup().get();
        // An image mime type shows the file in the image view and hides the video view.
        assertNotNull(shown.imageView.getDrawable());
        assertEquals(View.GONE, shown.videoView.getVisibility());

        VideoDisplayActivity played = Robolectric.buildActivity(VideoDisplayActivity.class,
                new Intent(app(), VideoDisplayActivity.class).putExtra("image_video_view_url", "/sdcard/v.mp4")
                        .putExtra("mime_type", "video/mp4")).setup().get();
        assertEquals(View.GONE, played.imageView.getVisibility());
        // A video mime type hides the image view, and the video view is given the path and
        // started.
        assertTrue(played.videoView.isPlaying());
        assertEquals("/sdcard/v.mp4", shadowOf(played.videoView).getVideoPath());
    }
}
