/*
 * Drives the PIN and pattern screens, intruder-photo capture and album settings through the
 * helpers of AlbumLockJobsTest and LockJobsTest. It checks outcomes in the intruder directory, the
 * album row, preferences, toasts and the next started activity. The intruder directory is never
 * cleared inside a test, so counts read by intruderPhotos keep growing across the PIN and pattern
 * halves of the first test. setAlbumPin and openWithPin chain the settings screen, SetNormalPIN,
 * the main screen and the lock screen, passing results between them by hand. A shadow that fails
 * camera setup replaces Camera in one test.
 */
package com.torvevel.vault.keepsafe;

import static com.torvevel.vault.keepsafe.AlbumLockJobsTest.albumSettings;
import static com.torvevel.vault.keepsafe.AlbumLockJobsTest.fragment;
import static com.torvevel.vault.keepsafe.AlbumLockJobsTest.insertAlbum;
import static com.torvevel.vault.keepsafe.AlbumLockJobsTest.insertImage;
import static com.torvevel.vault.keepsafe.AlbumLockJobsTest.row;
import static com.torvevel.vault.keepsafe.AlbumLockJobsTest.tapAlbum;
import static com.torvevel.vault.keepsafe.LockJobsTest.classOf;
import static com.torvevel.vault.keepsafe.LockJobsTest.drawPattern;
import static com.torvevel.vault.keepsafe.LockJobsTest.intent;
import static com.torvevel.vault.keepsafe.LockJobsTest.next;
import static com.torvevel.vault.keepsafe.LockJobsTest.prefs;
import static com.torvevel.vault.keepsafe.LockJobsTest.signedIn;
import static com.torvevel.vault.keepsafe.LockJobsTest.start;
import static com.torvevel.vault.keepsafe.LockJobsTest.submitPin;
import static com.torvevel.vault.keepsafe.LockJobsTest.typePin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.EnterPatternLock;
import com.torvevel.vault.keepsafe.ui.locks.SetNormalPIN;

import app.backup.VaultUtils;
import app.lock.CameraCapture;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

/** The rules the lock jobs rest on: wrong-attempt count and intruder photo, album lock type, fake password, premium gates. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    /**
     * JUnit builds a fresh rule instance for each test, so the backend's setup and teardown wrap
     * every test method.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /**
     * Counts every entry in the intruder directory, not only images. File.list returns null when
     * the directory does not exist yet, so a run that has taken no photo reads 0 rather than
     * failing.
     */
    static int intruderPhotos() {
        String[] names = new File(VaultUtils.intruderDir(RuntimeEnvironment.getApplication())).list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void everyThirdMissOnPinOrPatternScreenTakesAnIntruderPhoto() {
        // A front-facing camera at index 0, the front-camera feature and the CAMERA permission are
        // all set up before any lock screen starts, so capture has a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        signedIn("pin", "2468");
        EnterNormalPIN pinScreen = start(EnterNormalPIN.class, intent(EnterNormalPIN.class));
        // Holds the photo count read after each of six misses; the pattern half reuses the same
        // array.
        int[] photos = new int[6];
        for (int miss = 0; miss < 6; miss++) {
            typePin(pinScreen.pinLockView, "1111");
            submitPin(pinScreen.pinLockView);
            photos[miss] = intruderPhotos();
        }
        // Photos appear after the 3rd and 6th misses only: every third wrong PIN takes one.
        assertArrayEquals(new int[] {0, 0, 1, 1, 1, 2}, photos);
        typePin(pinScreen.pinLockView, "2468");
        submitPin(pinScreen.pinLockView);
        // After six misses the right PIN still opens the main screen, so misses alone do not lock
        // the user out.
        assertEquals(MainActivity.class, next(pinScreen));

        signedIn("pattern", "0124");
        EnterPatternLock patternScreen = start(EnterPatternLock.class, intent(EnterPatternLock.class));
        for (int miss = 0; miss < 6; miss++) {
            // Each completed draw counts as one attempt without a separate submit; cells 0, 1, 2,
            // 5 differ from the stored "0124".
            drawPattern(patternScreen.patternView, 0, 1, 2, 5);
            photos[miss] = intruderPhotos();
        }
        // Counting goes on from the 2 photos the PIN screen left, so the pattern screen's 3rd and
        // 6th misses bring the total to 3 and then 4.
        assertArrayEquals(new int[] {2, 2, 3, 3, 3, 4}, photos);
        drawPattern(patternScreen.patternView, 0, 1, 2, 4);
        assertEquals(MainActivity.class, next(patternScreen));
    }

    /** A camera whose settings cannot be applied. */
    @Implements(Camera.class)
    public static class UnsettableCamera extends ShadowCamera {
        /**
         * Holds the camera on which setup was tried, so the test can check after takePhoto returns
         * that it was released.
         */
        static UnsettableCamera opened;

        /**
         * Throws on every call, so any camera that gets opened fails its setup.
         */
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            opened = this;
            throw new RuntimeException("parameters refused");
        }
    }

    @Test
    @Config(shadows = UnsettableCamera.class)
    public void noFrontCameraTakesNoPhoto_aCameraThatFailsSetupIsReleased() {
        // No camera info has been registered yet, so this capture finds no front camera.
        new CameraCapture(RuntimeEnvironment.getApplication(), "Lock").takePhoto();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Now a front camera exists, so capture opens it and hits the failing setParameters.
        new CameraCapture(RuntimeEnvironment.getApplication(), "Lock").takePhoto();
        // A null value here would mean the second capture never reached setup; the camera must be
        // released even though setup threw.
        assertTrue(UnsettableCamera.opened.isReleased());
        // Neither capture may write a photo.
        assertEquals(0, intruderPhotos());
    }

    /** Runs the album-mode SetNormalPIN the settings screen started, and hands its result back to the settings screen. */
    static void setAlbumPin(AlbumSettings settings, String pin) {
        // The intent is consumed here, so each call must follow exactly one settings action that
        // starts SetNormalPIN.
        Intent setIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetNormalPIN.class, classOf(setIntent));
        SetNormalPIN setPin = start(SetNormalPIN.class, setIntent);
        // The PIN is typed and confirmed twice: first entry, then the matching confirmation.
        typePin(setPin.setPinView, pin);
        setPin.confirmButton.performClick();
        typePin(setPin.confirmPinView, pin);
        setPin.confirmButton.performClick();
        // 101 is the result code the settings screen receives, and it is passed on by hand because
        // Robolectric does not route results between activities.
        assertEquals(101, shadowOf(setPin).getResultCode());
        shadowOf(settings).receiveResult(setIntent, 101, shadowOf(setPin).getResultIntent());
        // After taking the PIN, the settings screen moves on to the main screen.
        assertEquals(MainActivity.class, next(settings));
    }

    /** Taps the album on a freshly started main screen and types the PIN on the album's lock screen. */
    static EnterNormalPIN openWithPin(String album, String pin) {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        Intent lockIntent = tapAlbum(main, album);
        EnterNormalPIN lock = start(EnterNormalPIN.class, lockIntent);
        typePin(lock.pinLockView, pin);
        submitPin(lock.pinLockView);
        // Only an accepted PIN finishes the lock screen. Then the result goes to the main screen
        // and the vault it opens must be titled "Trips (0)", which holds only when the album opens
        // empty, as with the fake password below.
        if (lock.isFinishing()) {
            shadowOf(main).receiveResult(lockIntent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals("Trips (0)", start(PhotoVaultActivity.class, opened).getTitle().toString());
        }
        return lock;
    }

    @Test
    public void albumPinFromSetNormalPinLocksTheAlbum_fakePasswordOpensItEmptyUntilSwitchedOff() {
        signedIn("pin", "2468");
        // The billing JSON marks the user premium and yearly; without it the fake lock asks for an
        // upgrade, as the next test shows.
        prefs().put(R.string.pref_key_billing_details_for_user,
                "{\"isPremiumUser\":true,\"accountType\":\"YEARLY\",\"billingInfo\":{\"sku\":\"vault_yearly\"}}");
        // The album starts with no lock type, password or fake password, and one image is
        // inserted.
        insertAlbum("Trips", null, null, null);
        insertImage("Trips", "/vault/a.jpg");

        AlbumSettings settings = albumSettings("Trips");
        // Choosing the password lock type makes the settings screen start SetNormalPIN in album
        // mode.
        fragment(settings).lockTypePreference.changeByUser(settings.getString(R.string.pref_val_lock_type_password));
        setAlbumPin(settings, "1357");
        Album album = row("Trips");
        assertTrue(album.isLocked());
        assertEquals("pin", album.getLockType());
        assertEquals("1357", album.getLockPassword());
        // Setting an album PIN writes only the album row; the app PIN and its size preference stay
        // as signIn left them.
        assertEquals("the app PIN stays", "2468", prefs().getString(R.string.pref_key_pin));
        assertEquals("and so does its size", 0, prefs().getInt(R.string.pref_key_pin_size));

        // A fresh settings screen is built each round, because setAlbumPin ends on the main
        // screen.
        settings = albumSettings("Trips");
        fragment(settings).fakeLockSwitch.performClick();
        setAlbumPin(settings, "9999");
        assertEquals("9999", row("Trips").getFakePassword());
        // The fake password is accepted and the album opens showing 0 items, though one image was
        // inserted.
        assertTrue(openWithPin("Trips", "9999").isFinishing());

        settings = albumSettings("Trips");
        // A second click turns the switch off and clears the album's fake-lock flag.
        fragment(settings).fakeLockSwitch.performClick();
        assertFalse(row("Trips").isFakeLockeEnabled());
        EnterNormalPIN lock = openWithPin("Trips", "9999");
        assertFalse("the old fake password no longer opens the album", lock.isFinishing());
        // 9999 is now refused with the not-match toast, and the lock screen stays open.
        assertEquals(lock.getString(R.string.pin_change_not_match), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fakeLockAndCoverAskABasicUserToUpgrade() {
        signedIn("pin", "2468");
        // No billing preference is written, so this user is basic; the album is already locked
        // with PIN 1357.
        insertAlbum("Trips", "pin", "1357", null);
        AlbumSettings settings = albumSettings("Trips");
        AlbumSettings.SettingsFragment fragment = fragment(settings);
        // Reads the latest dialog on each call, so after the reset below it sees the dialog the
        // cover preference opens.
        Supplier<SweetAlertDialog> upgradeDialog = () -> (SweetAlertDialog) ShadowDialog.getLatestDialog();

        fragment.fakeLockSwitch.performClick();
        assertEquals(settings.getString(R.string.upgrade_to_premium), upgradeDialog.get().titleTextView.getText().toString());
        assertFalse(fragment.fakeLockSwitch.isChecked());
        // The switch stays off and SetNormalPIN is never started.
        assertNull("no fake password is asked for", shadowOf(settings).getNextStartedActivity());
        upgradeDialog.get().confirmButton.performClick();
        assertEquals(PremiumUpgradeActivity.class, next(settings));

        // Clears the latest dialog so the next check cannot pass on the fake-lock dialog left
        // over.
        ShadowDialog.reset();
        fragment.coverPreference.performClick();
        assertEquals(settings.getString(R.string.upgrade_to_premium), upgradeDialog.get().titleTextView.getText().toString());
        upgradeDialog.get().confirmButton.performClick();
        assertEquals(PremiumUpgradeActivity.class, next(settings));
    }
}
