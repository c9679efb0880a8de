/*
 * Checks per-album locks from the screens a user touches. AlbumSettings toggles one album's lock
 * and its cloud sync, and starts the mailed-code unlock of the locked albums. Tapping a grid cell
 * opens an unlocked album directly, and a locked one only after its own PIN. Albums and images are
 * seeded straight into SQLite through VaultDao, and row re-reads the table after each action, so
 * the assertions check stored state rather than widget state. The sign-in, start and keypad
 * helpers come from LockJobsTest, and the mail server is stopped after each test because only the
 * code-mail step starts it.
 */
package com.torvevel.vault.keepsafe;

import static com.torvevel.vault.keepsafe.LockJobsTest.classOf;
import static com.torvevel.vault.keepsafe.LockJobsTest.intent;
import static com.torvevel.vault.keepsafe.LockJobsTest.signedIn;
import static com.torvevel.vault.keepsafe.LockJobsTest.start;
import static com.torvevel.vault.keepsafe.LockJobsTest.submitPin;
import static com.torvevel.vault.keepsafe.LockJobsTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;

import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.vault.storage.VaultDao;
import local.servers.MailServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** J20 album settings and J21 opening an album, run from their screens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumLockJobsTest {

    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /** A user album in MAIN_ALBUMS; lockType null for an unlocked one. */
    static void insertAlbum(String name, String lockType, String password, String fakePassword) {
        // The drawable and colour are fixed; only the name and the lock fields vary between calls.
        Album album = new Album(name, name, R.drawable.battle, "#09A9FF", PhotoVaultActivity.class.getName(), false, "");
        // A null lockType stores an unlocked album with an empty type and password, and a null
        // fakePassword leaves the fake lock off. For example, ("Work", "pattern", "012", null)
        // gives a locked pattern album without a fake password.
        album.setLocked(lockType != null);
        album.setLockType(lockType == null ? "" : lockType);
        album.setLockPassword(password == null ? "" : password);
        album.setFakePassword(fakePassword == null ? "" : fakePassword);
        album.setFakeLockeEnabled(fakePassword != null);
        VaultDao dao = new VaultDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.insertAlbum(album);
        dao.dbHelper.close();
    }

    /**
     * Writes only an IMAGES row and no file at the path, which is enough for the album's title
     * count.
     */
    static void insertImage(String album, String path) {
        ImageDataModel image = new ImageDataModel();
        image.setPath(path);
        image.setAlbumName(album);
        image.setBucketName(album);
        image.setMimeType("image/jpeg");
        VaultDao dao = new VaultDao(RuntimeEnvironment.getApplication());
        dao.open();
        dao.saveImages(Collections.singletonList(image));
        dao.dbHelper.close();
    }

    static Album row(String name) {
        VaultDao dao = new VaultDao(RuntimeEnvironment.getApplication());
        dao.open();
        try {
            // Linear search by name over all stored albums; it returns null when none matches, and
            // albumSettings passes that null on as the extra.
            for (Album album : dao.getAllAlbums()) {
                if (album.getName().equals(name)) return album;
            }
            return null;
        } finally {
            dao.dbHelper.close();
        }
    }

    static AlbumSettings albumSettings(String name) {
        // The screen gets the stored Album under selectedItemData plus the title; for an unknown
        // name the album extra is null.
        Intent intent = intent(AlbumSettings.class).putExtra("selectedItemData", row(name)).putExtra("album_title", name);
        return start(AlbumSettings.class, intent);
    }

    static AlbumSettings.SettingsFragment fragment(AlbumSettings screen) {
        // The settings fragment is looked up by the id of the container it is placed in.
        return (AlbumSettings.SettingsFragment) screen.getFragmentManager().findFragmentById(R.id.settings);
    }

    /** Taps the album's cell on the main grid (a second later than any earlier tap) and returns the started intent. */
    static Intent tapAlbum(MainActivity main, String name) {
        // Advances the main looper clock by two seconds before each tap, so consecutive taps in
        // one test are spaced apart in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView grid = main.recyclerView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.titleTextView)).getText().toString())) {
                cell.performClick();
                // Returns the oldest activity intent not yet consumed from the main screen's
                // started list.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Fails the test when no attached cell carries that title.
        throw new AssertionError("no cell " + name);
    }

    @After
    public void stopServers() {
        // Stopped after each test; j20 starts the mail server only right before the unlock step.
        MailServer.stop();
    }

    @Test
    public void j20_albumSettingsLockAndSyncSwitchesAndUnlockAllByMailedCode() throws Exception {
        signedIn("pin", "2468");
        insertAlbum("Trips", "pin", "1357", null);
        insertAlbum("Work", "pattern", "012", null);
        // An unknown title yields a null album extra, and the screen finishes at once.
        assertTrue("a title with no album closes the screen", albumSettings("Gone").isFinishing());
        AlbumSettings screen = albumSettings("Trips");
        AlbumSettings.SettingsFragment settings = fragment(screen);
        // The switch starts checked because Trips was stored locked.
        assertTrue(settings.lockSwitch.isChecked());

        settings.lockSwitch.performClick();
        // One click turns the lock off, and that is written to the MAIN_ALBUMS row at once.
        assertFalse(row("Trips").isLocked());
        settings.syncSwitch.performClick();
        // The default of true in getBoolean means a false read can only come from the switch
        // having stored it.
        assertFalse(new PreferenceStore(screen).sharedPreference.getBoolean(VaultUtils.albumPrefKey("Trips"), true));

        MailServer.start();
        // The unlock entry starts UnlockAlbumActivity, which mails a code to the signed-in user
        // once it starts.
        settings.unlockPreference.performClick();
        Intent unlockIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnlockAlbumActivity.class, classOf(unlockIntent));
        UnlockAlbumActivity unlock = start(UnlockAlbumActivity.class, unlockIntent);
        assertTrue(MailServer.waitForMessages(1, 10000));
        // The code is the subject text after the fixed prefix.
        String code = MailServer.received()[0].getSubject().substring("Photo Vault Access Code:".length());
        EditText codeEdit = unlock.findViewById(R.id.unlockAlbumCodeEdit);
        // Prefixing three zeros makes the code wrong, so a toast appears and the other locked
        // album stays locked.
        codeEdit.setText("000" + code);
        unlock.verifyButton.performClick();
        assertEquals(unlock.getString(R.string.wrong_code_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(row("Work").isLocked());
        codeEdit.setText(code);
        unlock.verifyButton.performClick();
        // The right code unlocks Work, an album this settings screen was not opened for, and then
        // closes the unlock screen.
        assertFalse(row("Work").isLocked());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void j21_openAlbumUnlockedDirectlyLockedAfterItsOwnPin() {
        signedIn("pin", "2468");
        insertAlbum("Trips", "pin", "1357", null);
        insertImage("Trips", "/vault/a.jpg");
        insertImage("Trips", "/vault/b.jpg");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));

        // The built-in photo album has no lock, so it opens PhotoVaultActivity straight away, and
        // its title counts zero images.
        Intent open = tapAlbum(main, RuntimeEnvironment.getApplication().getString(R.string.album_name_photo));
        assertEquals(PhotoVaultActivity.class, classOf(open));
        assertEquals("Photo Videos (0)", start(PhotoVaultActivity.class, open).getTitle().toString());

        Intent lockIntent = tapAlbum(main, "Trips");
        // A locked album first opens the lock screen of its own lock type, here the PIN pad.
        assertEquals(EnterNormalPIN.class, classOf(lockIntent));
        EnterNormalPIN lock = start(EnterNormalPIN.class, lockIntent);
        typePin(lock.pinLockView, "2468");
        submitPin(lock.pinLockView);
        // The app PIN 2468 is refused for this album; only its own 1357 is accepted.
        assertFalse("the app PIN does not open a locked album", lock.isFinishing());
        typePin(lock.pinLockView, "1357");
        submitPin(lock.pinLockView);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The lock screen's OK result is handed back to MainActivity by hand, and MainActivity
        // then starts the album.
        shadowOf(main).receiveResult(lockIntent, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class, classOf(album));
        // Two images were stored for Trips, hence the count in the title.
        assertEquals("Trips (2)", start(PhotoVaultActivity.class, album).getTitle().toString());
    }
}
