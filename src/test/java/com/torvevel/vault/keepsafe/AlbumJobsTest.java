/*
 * Drives the main album grid through Robolectric against the real SQLite store. Each test signs in
 * a PIN-locked user, seeds MAIN_ALBUMS or IMAGES through VaultDao, starts MainActivity, then reads
 * back both the grid cells and the table rows. The static helpers open and close their own
 * VaultDao on each call, so they work before or after the activity starts. The main looper must be
 * idled after any click that posts work; otherwise the grid, the dialogs and the started-service
 * queue still show the old state.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.PreferenceStore;
import app.vault.callbacks.BaseLockActivity;
import app.vault.storage.VaultDao;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J17–J19: the album grid of MainActivity, creating and deleting albums. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /**
     * Starts the local backend before each test and stops it after, because the screens post
     * analytics to it.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /** A signed-in user with a PIN lock set (so no lock choice dialog), app unlocked. */
    static void signedIn() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        // Storing a lock type before MainActivity starts keeps the lock choice dialog from
        // covering the grid.
        new PreferenceStore(app()).put(R.string.pref_key_lock_type, "pin");
        // The static flag is shared across the app; clearing it lets MainActivity open directly
        // instead of redirecting to a lock screen.
        BaseLockActivity.appLocked = false;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume; idling afterwards runs the posted work that fills
        // the grid.
        idle();
        return main;
    }

    /**
     * Reads only the attached child views, in layout order, so an album scrolled off-screen would
     * be missing from the list.
     */
    static List<String> gridTitles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    static long rows(String table, String where, String... args) {
        VaultDao dao = new VaultDao(app()).open();
        try {
            // A null where counts every row of the table; the helper is closed in finally even if
            // the query throws.
            return DatabaseUtils.queryNumEntries(dao.database, table, where, args);
        } finally {
            dao.dbHelper.close();
        }
    }

    static void insertAlbum(Album album) {
        VaultDao dao = new VaultDao(app()).open();
        // Must run before startMain, because the grid is filled from MAIN_ALBUMS when the activity
        // starts.
        dao.insertAlbum(album);
        dao.dbHelper.close();
    }

    static Album userAlbum(String name) {
        return new Album(name, name, R.drawable.terraria, "#09A9FF", PhotoVaultActivity.class.getName(), false, "");
    }

    /** Opens the options popup of the grid cell titled {@code title}. */
    static PopupMenu albumMenu(RecyclerView grid, String title) {
        // The index in the title list is also the child index, since both follow the grid's child
        // order.
        int position = gridTitles(grid).indexOf(title);
        grid.getChildAt(position).findViewById(R.id.settingsImageView).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void clickMenuItem(PopupMenu popup, int id) {
        MenuItem item = popup.getMenu().findItem(id);
        // Calls the popup's listener directly instead of clicking a view, then idles so that
        // whatever the handler posts has run.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    @Before
    public void setUp() throws Exception {
        signedIn();
    }

    @Test
    public void j17_gridShowsDefaultAndUserAlbumsFromSqlite() {
        // Expected order is the four built-in albums first, then the stored user album.
        insertAlbum(userAlbum("Trips"));
        MainActivity main = startMain();
        assertEquals(Arrays.asList("Photo Videos", "Documents", "Favourites", "Text Notes", "Trips"),
                gridTitles(main.recyclerView));
    }

    @Test
    public void j18_createAlbumStoresRowShowsCellAndTellsUploadService() {
        MainActivity main = startMain();
        main.fab.performClick();
        // The floating button first reveals its sub-actions; only then does the add-album entry
        // open the naming dialog.
        main.fabAddAlbumLayout.performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.customViewContainer.getChildAt(0)).setText("Holidays");
        // The name field is the first child of the dialog's custom view container, filled just
        // before this confirm.
        dialog.confirmButton.performClick();
        idle();

        assertEquals(1, rows("MAIN_ALBUMS", "name=? and isDefaultAlbum=0", "Holidays"));
        assertTrue(gridTitles(main.recyclerView).contains("Holidays"));
        // The same dialog instance switches to the success type instead of closing.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.alertType);
        // The started service carries the add-album action, which FileUploadService handles to
        // copy the album table to the cloud store, as CloudJobsTest checks.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals("com.torvevel.vault.keepsafe.action.add.album.firebase", service.getAction());

        // An empty name turns the dialog into an error and stores nothing.
        main.fabAddAlbumLayout.performClick();
        SweetAlertDialog empty = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirmed with the name field left empty.
        empty.confirmButton.performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, empty.alertType);
        assertEquals(main.getString(R.string.empty_name_msg), empty.contentTextView.getText().toString());
        // Five rows are the four built-in albums plus Holidays, so the empty attempt added none.
        assertEquals(5, rows("MAIN_ALBUMS", null));
    }

    @Test
    public void j19_deleteAlbumRemovesFilesRowsAndCell() throws Exception {
        insertAlbum(userAlbum("Old"));
        // The album gets one vault file with its IMAGES row, so the delete has both a file and a
        // row to remove.
        ImageDataModel image = VaultFileJobsTest.vaultItem("Old", "a.jpg", new byte[]{1, 2, 3}, 1, "image/jpeg");
        MainActivity main = startMain();

        PopupMenu popup = albumMenu(main.recyclerView, "Old");
        // The delete entry is shown for this user-created album.
        assertTrue(popup.getMenu().findItem(R.id.album_nav_delete).isVisible());
        clickMenuItem(popup, R.id.album_nav_delete);
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.confirmButton.performClick();
        // Idling lets the deletion work posted by the confirm button finish before the checks.
        idle();

        assertFalse(new File(image.getPath()).exists());
        assertEquals(0, rows("IMAGES", "albnumName=?", "Old"));
        assertEquals(0, rows("MAIN_ALBUMS", "name=?", "Old"));
        assertFalse(gridTitles(main.recyclerView).contains("Old"));
        // Only the four built-in albums remain.
        assertEquals(4, main.recyclerView.getChildCount());
        assertEquals("com.torvevel.vault.keepsafe.action.delete.album.firebase",
                shadowOf(main).getNextStartedService().getAction());
    }
}
