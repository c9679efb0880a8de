/*
 * Robolectric tests that pin down the rules the album and file jobs depend on: VaultDao storage
 * and schema upgrade, PasswordCipher and FileCopier encryption, the span of
 * AutoFitGridLayoutManager, and the guards on deleting albums. The DAO and cipher tests work on
 * those classes directly against the app context. The last two tests start MainActivity and drive
 * its album popup menu, SweetAlert dialogs and the EnterNormalPIN screen through Robolectric
 * shadows. Every test runs under the AppStart.Backend rule after setUp calls
 * AlbumJobsTest.signedIn, and the shared helpers come from AlbumJobsTest and VaultFileJobsTest.
 */
package com.torvevel.vault.keepsafe;

import static com.torvevel.vault.keepsafe.AlbumJobsTest.albumMenu;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.app;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.clickMenuItem;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.gridTitles;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.idle;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.insertAlbum;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.rows;
import static com.torvevel.vault.keepsafe.AlbumJobsTest.userAlbum;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.FileCopier;
import app.crypto.PasswordCipher;
import app.vault.storage.VaultDao;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvevel.vault.keepsafe.adapters.AutoFitGridLayoutManager;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;


import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Rules the album and file jobs rest on: the DAO, the ciphers, the grid span, album deletion guards. */
@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {

    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /**
     * Runs inside the rule before each test, so every test starts from the state
     * AlbumJobsTest.signedIn sets up.
     */
    @Before
    public void setUp() throws Exception {
        AlbumJobsTest.signedIn();
    }

    /**
     * Builds a video model with every column filled in, so a round trip through the DAO can be
     * checked field by field; only the album and path vary between calls.
     */
    static ImageDataModel image(String album, String path) {
        ImageDataModel image = new ImageDataModel();
        // The id is the path's hashCode, so two models with the same path share an id; the DAO
        // test saves a twice and expects only three rows.
        image.setId(path.hashCode());
        image.setPath(path);
        image.setBucketName("DCIM");
        image.setMimeType("video/mp4");
        image.setSize(42);
        image.setMediaType(2);
        image.setAlbumName(album);
        image.setOriginalPath("/sdcard/DCIM" + path);
        image.setDuration(1500L);
        return image;
    }

    @Test
    public void vaultDaoInsertsLooksUpUpdatesAndDeletes() {
        // open() returns the DAO itself, so it can be chained here; the test closes dbHelper at
        // its end.
        VaultDao dao = new VaultDao(app()).open();
        Album safe = userAlbum("Safe");
        safe.setLocked(true);
        safe.setLockType("pattern");
        safe.setLockPassword("0124");
        dao.insertAlbum(safe);
        List<Album> albums = dao.getAllAlbums();
        // Four albums exist before the insert, since the count drops back to 4 once Safe is
        // deleted, so the new one is the fifth, at index 4.
        assertEquals(5, albums.size());
        Album read = albums.get(4);
        // The stored id is the album name's hashCode written as a string.
        assertEquals(String.valueOf("Safe".hashCode()), read.getId());
        assertTrue(read.isLocked() && !read.isDefaultAlbum());
        assertEquals(Arrays.asList("pattern", "0124", PhotoVaultActivity.class.getName()),
                Arrays.asList(read.getLockType(), read.getLockPassword(), read.getClassName()));

        ImageDataModel a = image("Safe", "/v/a.mp4");
        ImageDataModel b = image("Safe", "/v/b.mp4");
        // Four models but only three distinct ids, since a appears twice; c goes to a different
        // album.
        dao.saveImages(Arrays.asList(a, b, image("Other", "/v/c.mp4"), a));
        assertEquals(3, dao.countRows("IMAGES"));
        // Safe holds a and b here, and get(0) is expected to be a.
        ImageDataModel stored = dao.getImagesInAlbum("Safe").get(0);
        assertEquals(Arrays.asList(a.getId(), "/v/a.mp4", "video/mp4", "/sdcard/DCIM/v/a.mp4", 1500L, 2),
                Arrays.asList(stored.getId(), stored.getPath(), stored.getMimeType(), stored.getOriginalPath(),
                        stored.getDuration(), stored.getMediaType()));

        // Moves a to Other by id, so Other now holds c and a, hence the size of 2.
        dao.updateAlbumName("IMAGES", a.getId(), "Other");
        assertEquals(2, dao.getImagesInAlbum("Other").size());
        ContentValues cloud = new ContentValues();
        cloud.put("IS_IN_CLOUD", 1);
        cloud.put("cloudUrlPath", "users/b.mp4");
        // Only b's id is listed, so only its row gets the cloud flag and path.
        dao.updateRows("IMAGES", new Long[]{b.getId()}, cloud);
        // With a moved away, b is the only image left in Safe.
        ImageDataModel inCloud = dao.getImagesInAlbum("Safe").get(0);
        assertTrue(inCloud.isInCloud());
        assertEquals("users/b.mp4", inCloud.getCloudUrlPath());

        // Only rows of the named album are deleted: a now belongs to "Other".
        dao.deleteImages(Arrays.asList(a, b), "Safe");
        // Only b is removed; a, now in Other, and c remain, hence two rows.
        assertEquals(2, dao.countRows("IMAGES"));
        // Albums are deleted by the int hashCode of their name, matching the id checked above,
        // which leaves the four albums that existed before.
        dao.deleteById("Safe".hashCode(), "MAIN_ALBUMS");
        assertEquals(4, dao.getAllAlbums().size());

        // clearAllTables empties the images and albums alike; insertDefaultAlbums then puts back
        // only the four default albums, none of them user-made.
        dao.clearAllTables();
        dao.insertDefaultAlbums();
        assertEquals(0, dao.countRows("IMAGES"));
        for (Album album : dao.getAllAlbums()) {
            assertTrue(album.isDefaultAlbum());
        }
        assertEquals(4, dao.countRows("MAIN_ALBUMS"));
        // Closes the helper so the database is not left open when the test ends.
        dao.dbHelper.close();
    }

    @Test
    public void upgradeAddsOnlyTheColumnsTheOldDatabaseLacks() {
        // an older database: the icon column there already, the cloud columns not yet
        VaultDao dao = new VaultDao(app()).open();
        // Drops the three cloud columns to imitate the older schema; every other column, such as
        // the icon one, stays.
        for (String change : new String[]{"IMAGES DROP COLUMN cloudUrlPath", "IMAGES DROP COLUMN IS_IN_CLOUD",
                "MAIN_ALBUMS DROP COLUMN IS_IN_CLOUD"}) {
            dao.database.execSQL("ALTER TABLE " + change);
        }
        // Setting the stored version to 3 before reopening makes the helper find an older database
        // when it opens the file again.
        dao.database.setVersion(3);
        dao.dbHelper.close();
        dao.open();
        // Saving and reading an image touches the cloud columns, so this passes only if the reopen
        // added them back; a fresh row reads as not in the cloud.
        dao.saveImages(Arrays.asList(image("Safe", "/v/a.mp4")));
        assertFalse(dao.getAllImages().get(0).isInCloud());
        // The album table still holds its four rows after the reopen.
        assertEquals(4, dao.getAllAlbums().size());
        dao.dbHelper.close();
    }

    @Test
    public void passwordCipherStringRoundTrip() throws Exception {
        String sealed = PasswordCipher.encrypt("my private note", "app-key");
        // Encrypting the same text twice with the same key gives different output, so cipher texts
        // can't be compared to check their contents.
        assertNotEquals(sealed, PasswordCipher.encrypt("my private note", "app-key"));
        assertEquals("my private note", PasswordCipher.decrypt(sealed, "app-key"));
        // Decrypting with another key may either throw or return other text; both outcomes pass,
        // and only getting the plain text back fails.
        try {
            assertNotEquals("my private note", PasswordCipher.decrypt(sealed, "other-key"));
        } catch (Exception expected) {
            // a wrong key fails the padding check
        }
    }

    @Test
    public void fileCopierEncryptsAndDecryptsStreamsAndRefusesWrongKey() throws Exception {
        // A 32-character key string, used both by FileCopier and, as raw bytes, by PasswordCipher
        // below.
        String key = "0123456789abcdef0123456789abcdef";
        byte[] original = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run.
        new Random(7).nextBytes(original);
        File source = new File(app().getCacheDir(), "in.bin");
        FileUtils.writeByteArrayToFile(source, original);
        File vault = new File(app().getFilesDir(), "vault");
        File out = new File(app().getFilesDir(), "out");
        FileCopier copier = new FileCopier();

        // moveAndEncrypt writes the encrypted copy into vault under the given name, deletes the
        // source and leaves a .nomedia file in that folder.
        assertTrue(copier.moveAndEncrypt(source.getPath(), "in.bin", vault.getPath(), key));
        assertFalse(source.exists());
        assertTrue(new File(vault, ".nomedia").exists());
        File sealed = new File(vault, "in.bin");
        assertFalse(Arrays.equals(original, FileUtils.readFileToByteArray(sealed)));

        // Decrypting with the same key into out gives back the original bytes.
        assertTrue(copier.copyAndDecrypt(sealed.getPath(), "in.bin", out.getPath(), key));
        assertArrayEquals(original, FileUtils.readFileToByteArray(new File(out, "in.bin")));
        // With the wrong key the call returns false, yet a file named wrong.bin is still written,
        // and its bytes differ from the original.
        assertFalse(copier.copyAndDecrypt(sealed.getPath(), "wrong.bin", out.getPath(),
                "fedcba9876543210fedcba9876543210"));
        assertFalse(Arrays.equals(original, FileUtils.readFileToByteArray(new File(out, "wrong.bin"))));

        // a read error fails the stream call rather than passing truncated output as done
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read error");
            }
        };
        // The cipher is built from the key's bytes for the stream calls.
        PasswordCipher cipher = new PasswordCipher(key.getBytes());
        // Both directions must pass the IOException on, so a caller sees a failure instead of a
        // partly written output.
        assertThrows(IOException.class, () -> cipher.encryptStream(failing, new ByteArrayOutputStream()));
        assertThrows(IOException.class, () -> cipher.decryptStream(failing, new ByteArrayOutputStream()));
    }

    @Test
    public void autoFitGridTakesColumnCountFromWidth() {
        RecyclerView grid = new RecyclerView(app());
        grid.setPadding(40, 0, 60, 0);
        AutoFitGridLayoutManager manager = new AutoFitGridLayoutManager(app(), 500);
        grid.setLayoutManager(manager);
        // The span comes from the width left after padding: 1540 - 40 - 60 = 1440 pixels.
        measure(grid, 1540);
        assertEquals(2, manager.getSpanCount()); // (1540 - 40 - 60) / 500
        // The argument is the width of one column, like the 500 given to the constructor: 1440 /
        // 250 = 5.76, rounded down to 5.
        manager.setColumnCount(250);
        measure(grid, 1540);
        assertEquals(5, manager.getSpanCount());
        // 1440 / 2000 rounds down to 0, and the manager still keeps one column.
        manager.setColumnCount(2000);
        measure(grid, 1540);
        assertEquals(1, manager.getSpanCount());
    }

    /**
     * Forces a fresh measure and layout at an exact width and a fixed 800-pixel height, so the
     * layout manager works out its span from that width; requestLayout keeps the view from
     * skipping a measure at an unchanged size.
     */
    static void measure(View view, int width) {
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 800);
    }

    @Test
    public void defaultAlbumCannotBeDeleted() {
        MainActivity main = AlbumJobsTest.startMain();
        // albumMenu opens the popup for the tile of Documents, a default album.
        PopupMenu popup = albumMenu(main.recyclerView, "Documents");
        assertFalse(popup.getMenu().findItem(R.id.album_nav_delete).isVisible());
        // Even if the hidden item is reached, the album stays.
        clickMenuItem(popup, R.id.album_nav_delete);
        // The click shows an error dialog with the can_not_delete_album text instead of a
        // confirmation, and neither the row nor the tile goes away.
        SweetAlertDialog refusal = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, refusal.alertType);
        assertEquals(main.getString(R.string.can_not_delete_album), refusal.contentTextView.getText().toString());
        assertEquals(1, rows("MAIN_ALBUMS", "name=?", "Documents"));
        assertTrue(gridTitles(main.recyclerView).contains("Documents"));
    }

    @Test
    public void lockedAlbumIsDeletedAfterItsPinScreen() throws Exception {
        Album locked = userAlbum("Locked");
        locked.setLocked(true);
        locked.setLockType("pin");
        locked.setLockPassword("2580");
        // The locked album is stored before MainActivity starts, so it is in the grid.
        insertAlbum(locked);
        // Gives the album an image whose file must be gone after the deletion.
        ImageDataModel image = VaultFileJobsTest.vaultItem("Locked", "l.jpg", new byte[]{4, 5}, 1, "image/jpeg");
        MainActivity main = AlbumJobsTest.startMain();

        // Choosing delete on a locked album does not delete it yet: it first starts the PIN screen
        // for a result, and the row is still there.
        clickMenuItem(albumMenu(main.recyclerView, "Locked"), R.id.album_nav_delete);
        ShadowActivity.IntentForResult lockStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EnterNormalPIN.class.getName(), lockStart.intent.getComponent().getClassName());
        assertEquals(1, rows("MAIN_ALBUMS", "name=?", "Locked"));

        // The PIN screen is built from the very intent MainActivity sent, so it gets whatever
        // extras that intent carries.
        EnterNormalPIN pinScreen = Robolectric.buildActivity(EnterNormalPIN.class, lockStart.intent).setup().get();
        // Types 2580, the album's lock password, key by key on the screen's buttons.
        for (char digit : "2580".toCharArray()) {
            clickKey(pinScreen, String.valueOf(digit));
        }
        pinScreen.findViewById(R.id.submitButton).performClick();
        // The right PIN ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());

        // Handing that result back to MainActivity brings up the delete confirmation, which the
        // next line accepts.
        shadowOf(main).receiveResult(lockStart.intent, Activity.RESULT_OK, shadowOf(pinScreen).getResultIntent());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // The checks follow idle(), since the deletion starts from the confirm click.
        idle();
        assertEquals(0, rows("MAIN_ALBUMS", "name=?", "Locked"));
        // None of the album's image rows may remain, checked through the albnumName column.
        assertEquals(0, rows("IMAGES", "albnumName=?", "Locked"));
        // The item's file on disk is removed too.
        assertFalse(new File(image.getPath()).exists());
        assertFalse(gridTitles(main.recyclerView).contains("Locked"));
    }

    /**
     * Clicks the first Button anywhere in the activity's window whose text equals the digit; a
     * missing key throws AssertionError, so the test fails at once instead of typing a shorter
     * PIN.
     */
    static void clickKey(Activity activity, String digit) {
        List<Button> buttons = VaultFileJobsTest.viewsOf(activity.getWindow().getDecorView(), Button.class,
                new ArrayList<>());
        for (Button button : buttons) {
            if (digit.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + digit);
    }
}
