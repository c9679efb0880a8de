/*
 * Drives the account journeys end to end under Robolectric. Each test builds the real screens,
 * types into their fields and clicks their buttons. It then checks started intents, stored
 * preferences, database row counts, files on disk, and records held by FirestoreServer and
 * StorageServer. The static helpers are package-visible so AccountRulesTest can reuse them. Almost
 * every click is followed by idle(), so main-looper work posted by the click has run before
 * anything is asserted.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.BillingInfo;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.notetaking.NoteTakingMainActivity;
import com.torvevel.vault.keepsafe.service.FileUploadService;
import com.torvevel.vault.keepsafe.ui.locks.EnterActivity;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.EnterPatternLock;

import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.vault.callbacks.BaseLockActivity;
import app.vault.storage.VaultDao;

import local.servers.FirestoreServer;
import local.servers.MailServer;
import local.servers.StorageServer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J01–J07: start and account jobs, each run from the screen a user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Declared as a JUnit rule, so it wraps each test method in this class.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /**
     * One address used throughout, also statically imported by AccountRulesTest.
     */
    static final String EMAIL = "ann@mail.example";

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test in the same JVM, so each test starts with appLocked
        // cleared, no rewarded ad held and the app counted as in the foreground.
        BaseLockActivity.appLocked = false;
        AccountDetailsActivity.rewardedAd = null;
        Application.isForeground = true;
    }

    // ---- helpers shared with AccountRulesTest ----

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static PreferenceStore prefs() {
        return new PreferenceStore(app());
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now, so the callbacks of a click
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        // Takes the oldest recorded activity intent off the application shadow's queue. It returns
        // null when none is left, which is how the tests prove nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The class to build is read from the intent's component, so the type parameter is
            // only an unchecked cast. If the caller expects the wrong type, the ClassCastException
            // appears at the call site.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible.
            // The same intent is passed in so the screen sees its extras.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the account on the sign-up screen and returns the main-screen intent it starts. */
    static Intent signUp(String email) {
        EmailSignUpActivity screen = Robolectric.buildActivity(EmailSignUpActivity.class).setup().get();
        screen.emailEditText.setText(email);
        screen.passwordEditText.setText("secret-1");
        // The click starts account creation; the idle that follows lets its callbacks run, so the
        // main-screen intent is queued for nextStarted.
        screen.createAccountButton.performClick();
        idle();
        return nextStarted();
    }

    /** The cloud record of a user who bought the yearly plan (on this or another device). */
    static void storePremiumRecord(String email) throws Exception {
        BillingInfo billing = new BillingInfo();
        billing.setSku("sku_yearly_upgrade");
        billing.setOrderId("GPA.1234");
        UserDetail user = new UserDetail();
        user.setEmailId(email);
        user.setAccountType(AccountEnum.YEARLY);
        user.setPremiumUser(true);
        user.setBillingInfo(billing);
        // Stored under users/<email>, the same path the sign-in and account-details tests read
        // back or delete.
        FirestoreServer.set("users/" + email, user, false);
    }

    static String snackbarTexts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Callers search the result with contains, so a Snackbar counts as shown if its text
        // appears anywhere under the content view.
        AppStart.collectTexts(activity.findViewById(android.R.id.content), texts);
        return texts.toString();
    }

    static int count(String table) {
        // Opens its own DAO and closes the helper afterwards, so the count sees rows the screens
        // wrote and leaves no open handle behind.
        VaultDao dao = new VaultDao(app()).open();
        int rows = dao.countRows(table);
        dao.dbHelper.close();
        return rows;
    }

    static void onDrawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the activity's navigation handler directly with the real menu item, so the drawer
        // is never opened or touched.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }

    // ---- J01 ----

    @Test
    public void j01_launcherRoutesByAccountAndLock() {
        // No one is signed in yet, so the launcher screen hands over to sign-in.
        Robolectric.buildActivity(EnterActivity.class).setup();
        assertEquals(LoginActivityFireBase.class.getName(), nextStarted().getComponent().getClassName());
        // the main screen, started with no one signed in, hands over to sign-in
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivityFireBase.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        // Creating the user also signs it in, and the logged-in flag is set too. Only the stored
        // lock type changes between rounds of the loop.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret-1");
        prefs().put(R.string.pref_key_user_has_logged_in, true);
        String[] lockTypes = {null, "pin", "pattern"};
        Class<?>[] routes = {MainActivity.class, EnterNormalPIN.class, EnterPatternLock.class};
        // Each round maps lockTypes[i] to routes[i]: no lock goes straight to MainActivity, "pin"
        // goes to EnterNormalPIN and "pattern" goes to EnterPatternLock.
        for (int i = 0; i < lockTypes.length; i++) {
            prefs().put(R.string.pref_key_lock_type, lockTypes[i]);
            Robolectric.buildActivity(EnterActivity.class).setup();
            idle();
            assertEquals(routes[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    // ---- J02 ----

    /** Signs in on the sign-in screen and returns the screen. */
    static LoginActivityFireBase signIn(String password) {
        LoginActivityFireBase screen = Robolectric.buildActivity(LoginActivityFireBase.class).setup().get();
        screen.emailEditText.setText(EMAIL);
        screen.passwordEditText.setText(password);
        screen.signInButton.performClick();
        idle();
        return screen;
    }

    @Test
    public void j02_signInStoresLoginAndRestoresBilling() throws Exception {
        // an address with no account, then a wrong password: refused, the screen stays
        LoginActivityFireBase refused = signIn("secret-1");
        // Captured now because the next signIn replaces the latest toast.
        String noAccount = ShadowToast.getTextOfLatestToast();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret-1");
        // The account was signed in by its creation, so it is signed out to make the sign-in
        // screen do a real sign-in with the wrong password.
        FirebaseAuth.getInstance().signOut();
        signIn("secret-2");
        for (String message : new String[]{noAccount, ShadowToast.getTextOfLatestToast()}) {
            // Both refusals must show the same prefix, so the message alone does not tell a
            // missing account from a wrong password.
            assertTrue(message, message.startsWith(refused.getString(R.string.login_failed) + " There is no account"));
        }
        assertNull(nextStarted());
        assertFalse(refused.isFinishing());

        // The plan is put in the cloud before signing in, so the billing values asserted below can
        // only have come from restoring that record.
        storePremiumRecord(EMAIL);
        LoginActivityFireBase screen = signIn("secret-1");

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(prefs().getBoolean(R.string.pref_key_user_has_logged_in, false));
        assertEquals("firebase_account", prefs().getString(R.string.pref_key_user_login_type));
        assertEquals(EMAIL, prefs().getString(R.string.pref_key_user_email));
        // the user record is updated in the cloud store, the plan comes back from it
        assertEquals("robolectric", FirestoreServer.get("users/" + EMAIL).get("deviceName"));
        assertEquals("YEARLY", prefs().getString(R.string.pref_key_billing_account_type));
        assertTrue(LoginUtils.isPremiumUser(prefs()));
    }

    @Test
    public void j02_anotherAccountSigningInClearsTheFormerOnesData() {
        // A different account signs up first and adds a Trips album on this device.
        signUp("bob@mail.example");
        VaultDao dao = new VaultDao(app()).open();
        dao.insertAlbum(new Album("Trips", "Trips", 0, "#09A9FF", PhotoVaultActivity.class.getName(), false, ""));
        dao.dbHelper.close();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret-1");
        FirebaseAuth.getInstance().signOut();

        signIn("secret-1");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Back to 4 rows, the same count the sign-out test sees after a reset, so the former
        // account's Trips album is gone.
        assertEquals(4, count("MAIN_ALBUMS"));
        assertEquals(EMAIL, prefs().getString(R.string.pref_key_user_email));
    }

    // ---- J03 ----

    @Test
    public void j03_createAccountAsksVerificationAndShowsBanner() throws Exception {
        Intent main = signUp(EMAIL);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_new_user", false));
        // The getter's default is true, so reading false proves sign-up stored false instead of
        // leaving the key unset.
        assertFalse(prefs().getBoolean(R.string.pref_key_is_email_verified, true));
        assertEquals(EMAIL, FirestoreServer.get("users/" + EMAIL).get("emailId"));
        MainActivity screen = open(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contentMainTopLayout).getVisibility());
        assertEquals(screen.getString(R.string.text_unverified_account_msg),
                ((TextView) screen.findViewById(R.id.mainNotificationTxt)).getText().toString());
    }

    // ---- J04 ----

    @Test
    public void j04_signOutClearsEverythingAndReturnsToSignIn() throws Exception {
        MainActivity main = open(signUp(EMAIL));
        File vaultFile = new File(VaultUtils.encryptedPath(main, "Trips"), "p1.jpg");
        vaultFile.getParentFile().mkdirs();
        Files.write(vaultFile.toPath(), new byte[]{1, 2, 3});
        VaultDao dao = new VaultDao(main).open();
        // Icon ids of the default albums, taken before Trips is added, for comparison after
        // sign-out.
        List<Integer> freshIcons = defaultIcons(dao);
        dao.insertAlbum(new Album("Trips", "Trips", 0, "#09A9FF", PhotoVaultActivity.class.getName(), false, ""));
        dao.dbHelper.close();

        onDrawer(main, R.id.nav_sign_out);
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The whole Trips folder is removed, not only the file in it.
        assertFalse(vaultFile.getParentFile().exists());
        assertFalse(prefs().getBoolean(R.string.pref_key_user_has_logged_in, false));
        assertNull(prefs().getString(R.string.pref_key_user_email));
        assertEquals(4, count("MAIN_ALBUMS"));
        // The re-inserted defaults look as on a fresh install.
        assertEquals(freshIcons, defaultIcons(new VaultDao(main).open()));
        Intent next = nextStarted();
        assertEquals(LoginActivityFireBase.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    static List<Integer> defaultIcons(VaultDao dao) {
        List<Integer> icons = new ArrayList<>();
        for (Album album : dao.getAllAlbums()) {
            // Albums that are not default albums are ignored, so a leftover user album would not
            // change this list.
            if (album.isDefaultAlbum()) icons.add(album.getResourceId());
        }
        return icons;
    }

    // ---- J05 ----

    @Test
    public void j05_accountDetailsShowUsageRestorePlanAndCleanData() throws Exception {
        MainActivity main = open(signUp(EMAIL));
        File vaultFile = new File(VaultUtils.encryptedPath(main, "Photo Videos"), "p1.jpg");
        vaultFile.getParentFile().mkdirs();
        Files.write(vaultFile.toPath(), new byte[]{1, 2, 3});
        ImageDataModel image = new ImageDataModel();
        image.setPath(vaultFile.getPath());
        image.setAlbumName("Photo Videos");
        image.setBucketName("DCIM");
        image.setMimeType("image/jpeg");
        VaultDao dao = new VaultDao(main).open();
        dao.saveImages(Collections.singletonList(image));
        dao.dbHelper.close();

        onDrawer(main, R.id.nav_account);
        AccountDetailsActivity details = open(nextStarted());
        assertEquals(EMAIL, details.accountEmailText.getText().toString());
        assertEquals("BASIC", details.accountTypeText.getText().toString());
        // One saved image row shows as "1 of 100" on a BASIC account.
        assertEquals("1 of 100", details.spaceUsedText.getText().toString());

        // no user record in the cloud store: the progress dialog still goes
        assertTrue(new File(FirestoreServer.root(), "users/" + EMAIL + ".json").delete());
        details.manageAccountButton.performClick();
        idle();
        // The latest dialog is the progress dialog opened by the click; it must be dismissed even
        // though no record was found.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        storePremiumRecord(EMAIL);
        details.manageAccountButton.performClick();
        idle();
        assertEquals("YEARLY", prefs().getString(R.string.pref_key_billing_account_type));
        assertTrue(snackbarTexts(details).contains(details.getString(R.string.restored_account_details)));

        details.findViewById(R.id.acctCleanData).performClick();
        // The first click only asks for confirmation, so the file is still there until the
        // dialog's confirm button is pressed.
        assertTrue(vaultFile.exists());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertFalse(vaultFile.exists());
        // Cleaning empties the IMAGES table but leaves the 4 album rows.
        assertEquals(0, count("IMAGES"));
        assertEquals(4, count("MAIN_ALBUMS"));
    }

    // ---- J06 ----

    /** A new install of the app: its preferences, databases and files are gone; the servers keep theirs. */
    static void newInstall() throws Exception {
        // Preference files end in .xml on disk, but deleteSharedPreferences takes the bare name,
        // so "user.xml" is passed as "user".
        for (String file : new File(app().getDataDir(), "shared_prefs").list()) {
            app().deleteSharedPreferences(file.replace(".xml", ""));
        }
        for (String database : app().databaseList()) {
            app().deleteDatabase(database);
        }
        // Vault files live under the files directory, so deleting it leaves the new install with
        // no pictures.
        FileUtils.deleteDirectory(app().getFilesDir());
    }

    @Test
    public void j06_restoreBackupOnANewInstallBringsBackNotesAlbumsAndFiles() throws Exception {
        // first install: an album, two imported pictures and two notes, uploaded by the upload service
        MainActivity main = open(signUp(EMAIL));
        // Moves the main looper's clock on by two seconds, running tasks delayed during start-up
        // before the floating button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.fab.performClick();
        main.fabAddAlbumLayout.performClick();
        // The add-album item shows a SweetAlertDialog whose first custom child is the album-name
        // field.
        SweetAlertDialog albumDialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) albumDialog.customViewContainer.getChildAt(0)).setText("Trips");
        albumDialog.confirmButton.performClick();
        byte[][] pictures = {"first picture".getBytes(), "second picture".getBytes()};
        main.fabImportLayout.performClick();
        VaultFileJobsTest.pick(main, VaultFileJobsTest.pictureFile("p1.jpg", pictures[0]),
                VaultFileJobsTest.pictureFile("p2.jpg", pictures[1]));
        NoteTakingMainActivity notes = NotesJobsTest.openNotes(main);
        NotesJobsTest.writeNote(notes, "Trip plan", "Pack light");
        NotesJobsTest.writeNote(notes, "Groceries", "milk");
        // The service is created directly and its work handler is called with the upload action,
        // so the upload runs on this thread. ApplicationBroadcastReceiver would otherwise forward
        // this work from an alarm.
        Robolectric.buildService(FileUploadService.class).create().get()
                .onHandleWork(new Intent("com.torvevel.vault.keepsafe.action.file.upload.firebase"));
        idle();

        // The servers keep the account and the uploads, so the restore below works only from what
        // was sent to the cloud.
        newInstall();
        signIn("secret-1");
        MainActivity again = open(nextStarted());
        onDrawer(again, R.id.nav_account);
        AccountDetailsActivity details = open(nextStarted());
        details.restoreBackupButton.performClick();
        idle();
        File[] decrypted = {VaultFileJobsTest.decrypted("Photo Videos", "p1.jpg"), VaultFileJobsTest.decrypted("Photo Videos", "p2.jpg")};
        // The decrypted copies are written outside the main looper. The test polls every 20 ms
        // until both files are non-empty or 10 seconds pass, then runs whatever was posted to the
        // main thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(decrypted[0].length() > 0 && decrypted[1].length() > 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        assertTrue(details.rewardEarned);
        assertArrayEquals(pictures[0], Files.readAllBytes(decrypted[0].toPath()));
        assertArrayEquals(pictures[1], Files.readAllBytes(decrypted[1].toPath()));
        // 5 album rows, one more than the 4 seen after a reset: the Trips album made before the
        // new install.
        assertEquals(5, count("MAIN_ALBUMS"));
        // The counter text has a space after the slash, as the screen formats it.
        assertEquals("2/ 2", details.downloadProgressCountText.getText().toString());
        assertEquals(View.VISIBLE, details.restoreImageView.getVisibility());
        ListAdapter list = Robolectric.buildActivity(NoteTakingMainActivity.class).setup().get().notesListView.getAdapter();
        // Compared as sets because the order of the two notes in the list is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Trip plan", "Groceries")), new HashSet<>(Arrays.asList(list.getItem(0), list.getItem(1))));

        // A second restore on a fresh screen finds nothing left to fetch and reports that the data
        // is in sync.
        AccountDetailsActivity second = open(new Intent(app(), AccountDetailsActivity.class));
        second.restoreBackupButton.performClick();
        idle();
        assertTrue(snackbarTexts(second).contains(second.getString(R.string.data_in_sync)));
    }

    @Test
    public void j06_restoreIsDoneOnlyWhenEveryImageArrivedAndFetchesMissingOnesAgain() throws Exception {
        signUp(EMAIL);
        java.util.Map<String, Object> images = new java.util.HashMap<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Both records are marked as in the cloud and point into StorageServer.BUCKET, but
            // only a.jpg gets an object file below.
            ImageDataModel image = VaultRulesTest.image("Photo Videos", "/old/" + name);
            image.setInCloud(true);
            image.setCloudUrlPath("gs://" + StorageServer.BUCKET + "/encrypted/" + name);
            images.put(name, image);
        }
        FirestoreServer.set("keep_safe_db/" + EMAIL + "/IMAGES/" + EMAIL, images, false);
        FileUtils.writeStringToFile(StorageServer.objectFile(StorageServer.BUCKET, "encrypted/a.jpg"), "a", "UTF-8");
        File a = VaultFileJobsTest.encrypted("Photo Videos", "a.jpg");
        File b = VaultFileJobsTest.encrypted("Photo Videos", "b.jpg");

        // b is not in storage: its download fails, so the restore stays open and leaves no placeholder
        AccountJobsTest.<AccountDetailsActivity>open(new Intent(app(), AccountDetailsActivity.class)).restoreBackupButton.performClick();
        idle();
        assertEquals("a", FileUtils.readFileToString(a, "UTF-8"));
        assertFalse(b.exists());
        // The getter's default is true, and true here means the first-time restore is still
        // pending after b's download failed.
        assertTrue(prefs().getBoolean(R.string.pref_key_is_first_time_login_restore, true));

        // next time b is there (an interrupted download left it empty) and a vault row was never uploaded
        assertTrue(b.createNewFile());
        FileUtils.writeStringToFile(StorageServer.objectFile(StorageServer.BUCKET, "encrypted/b.jpg"), "b", "UTF-8");
        VaultDao dao = new VaultDao(app()).open();
        dao.saveImages(Collections.singletonList(VaultRulesTest.image("Photo Videos", "/local/c.jpg")));
        dao.dbHelper.close();
        AccountJobsTest.<AccountDetailsActivity>open(new Intent(app(), AccountDetailsActivity.class)).restoreBackupButton.performClick();
        idle();
        assertEquals("b", FileUtils.readFileToString(b, "UTF-8"));
        // Both images have arrived, so the first-time restore flag is now stored as false.
        assertFalse(prefs().getBoolean(R.string.pref_key_is_first_time_login_restore, true));
    }

    // ---- J07 ----

    @Test
    public void j07_upgradeShowsPricesAndPurchaseIsCancelled() throws Exception {
        // The finally block stops MailServer even when an assertion fails, so a later test does
        // not find it already running.
        MailServer.start();
        try {
            MainActivity main = open(signUp(EMAIL));
            // The activity fills a RoboMenu through its own options-menu code, so the real upgrade
            // item can be selected.
            Menu menu = new RoboMenu(main);
            main.onCreateOptionsMenu(menu);
            main.onOptionsItemSelected(menu.findItem(R.id.action_upgrade));
            PremiumUpgradeActivity upgrade = open(nextStarted());
            assertEquals("$1.99", upgrade.monthlyPriceText.getText().toString());
            assertEquals("$11.99", upgrade.yearlyPriceText.getText().toString());
            assertEquals("$29.99", upgrade.lifetimePriceText.getText().toString());

            // Choosing the monthly plan ends with the cancelled message, and neither the premium
            // flag nor isPremiumUser turns true.
            upgrade.findViewById(R.id.monthlyLayout).performClick();
            idle();
            assertTrue(snackbarTexts(upgrade).contains(upgrade.getString(R.string.billing_was_cancelled)));
            assertFalse(prefs().getBoolean(R.string.pref_key_is_premium_user, false));
            assertFalse(LoginUtils.isPremiumUser(prefs()));
        } finally {
            MailServer.stop();
        }
    }
}
