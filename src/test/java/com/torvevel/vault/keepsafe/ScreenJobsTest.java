/*
 * Robolectric tests that start from a signed-in main screen and check the in-app browser, the
 * about and help screens, the drawer's feedback, share and rate entries, the update prompt, the
 * file picker and the album cover screen. openMain stores the sign-in state through signIn, grants
 * storage access, runs the launcher screen and builds MainActivity from the intent that screen
 * started. Tests reach other screens with drawer or a menu click, and next builds whichever screen
 * was started. chosen and texts read what a screen offered or shows.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManagerImpl;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.filepicker.activity.NormalFilePickActivity;
import com.torvevel.vault.keepsafe.ui.locks.EnterActivity;

import app.backup.PreferenceStore;
import entity.NormalFile;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * JUnit applies this rule around each test; JUnit requires rule fields to be public.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /**
     * Used as the sign-in account, and two tests expect it at the end of the feedback mail
     * subject.
     */
    static final String EMAIL = "owner@vault.example";

    /** A signed-in user with the lock off, launched from the manifest's launcher: ends on the album grid. */
    static MainActivity openMain() {
        // The launcher screen is built only after the account and flags exist, so the intent it
        // starts is the one a signed-in user gets, and MainActivity is then built from that
        // intent.
        signIn();
        // Granted on the application's shadow, so any permission check made during the launch
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(EnterActivity.class).setup();
        // getNextStartedActivity pops the intent the launcher screen started, so MainActivity gets
        // the same extras a real launch would give it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The grid ignores album taps within a second of the previous one (the clock starts near zero here).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    /** The state a sign-in leaves (J02): the account signed in and the login flags stored. */
    static void signIn() {
        // createUserWithEmailAndPassword also signs the new account in, so later screens find a
        // current user whose address is EMAIL.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // apply() stores each flag: first-time use false and logged-in true together describe a
        // returning user.
        prefs.put(R.string.pref_key_firsttimeuse, false).apply();
        prefs.put(R.string.pref_key_user_has_logged_in, true).apply();
    }

    /** The grid cell that shows the album's name. */
    static View albumView(MainActivity main, String name) {
        // Only cells the RecyclerView has laid out as children are searched, so an album scrolled
        // out of view is not found and the AssertionError is thrown.
        for (int i = 0; i < main.recyclerView.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            AppStart.collectTexts(main.recyclerView.getChildAt(i), texts);
            // This is a substring match and the first matching cell wins: a search for "Photo"
            // would return a cell named "Photo Videos".
            if (texts.toString().contains(name)) {
                return main.recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError("No album " + name);
    }

    static void drawer(MainActivity main, int itemId) {
        // Calls the screen's item handler directly without opening the drawer; findItem returns
        // null when itemId is not in nav_view's menu.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the most recently started intent. The assert fails on a class-name mismatch when
        // another screen was started, and a null intent fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Reads only the layout under the content root, so window decorations outside it, such as
        // an action bar title, are not included.
        AppStart.collectTexts(activity.findViewById(android.R.id.content), texts);
        return texts.toString();
    }

    /** The intent a chooser offers. */
    static Intent chosen(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, and this returns that inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void browserFixesAMissingSchemeOpensQuickLinksAndBackLeaves() {
        MainActivity main = openMain();
        drawer(main, R.id.nav_browser);
        BrowserActivity browser = next(main, BrowserActivity.class);
        assertNull("no action bar covers the address row", browser.getActionBar());
        browser.urlEditText.setText("www.example.com");
        browser.urlEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.example.com", shadowOf(browser.webView).getLastLoadedUrl());
        // The quick-link panel is hidden once a typed address has been loaded.
        assertEquals(View.GONE, browser.quickBrowsingLayout.getVisibility());
        // Each page is pushed onto the shadow WebView's history by hand, so canGoBack and the back
        // key have an entry to return to.
        shadowOf(browser.webView).pushEntryToHistory("https://www.example.com");

        browser.youtubeLayout.performClick();
        assertEquals("https://www.youtube.com", shadowOf(browser.webView).getLastLoadedUrl());
        shadowOf(browser.webView).pushEntryToHistory("https://www.youtube.com");
        // Back returns to the earlier page, without loading a new one.
        assertTrue(browser.webView.canGoBack());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getUrl follows the history step, while the last loaded URL below is unchanged.
        assertEquals("https://www.example.com", browser.webView.getUrl());
        assertEquals("https://www.youtube.com", shadowOf(browser.webView).getLastLoadedUrl());
        // (System back runs into Robolectric's WebView history, which throws where a WebView answers null.)
        browser.backButton.performClick();
        // The toolbar back button finishes the browser instead of stepping back through its
        // history.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aboutShowsVersionStoreLinkAndFeedbackMail() {
        MainActivity main = openMain();
        drawer(main, R.id.nav_about_us);
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertTrue(texts(about).contains("Version: 3.5.8"));
        about.aboutAppStoreLayout.performClick();
        // The store link is opened as a plain https page, and its data string is compared in full.
        assertEquals("https://play.google.com/store/apps/details?id=com.torvevel.vault.keepsafe",
                shadowOf(about).getNextStartedActivity().getDataString());
        about.aboutFeedbackLayout.performClick();
        Intent mail = chosen(about);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first address in the EXTRA_EMAIL array is checked.
        assertEquals("feedback@acmesoft.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.aboutHelpLayout.performClick();
        // next asserts that the help row started HelpAndSupportActivity, and builds it.
        next(about, HelpAndSupportActivity.class);
    }

    @Test
    public void helpFromTheMenuSendsFeedbackMail() {
        MainActivity main = openMain();
        // clickMenuItem selects the item in the main screen's options menu.
        shadowOf(main).clickMenuItem(R.id.action_help_support);
        HelpAndSupportActivity help = next(main, HelpAndSupportActivity.class);
        help.feedbackButton.performClick();
        Intent mail = chosen(help);
        // The scheme and the scheme-specific part are joined with a space so that one assert
        // checks both.
        assertEquals("mailto feedback@vaultapp.example", mail.getScheme() + " " + mail.getData().getSchemeSpecificPart());
        // The signed-in address follows the hyphen with no space, as built from EMAIL.
        assertEquals("Feedback KeepSafe -" + EMAIL, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void drawerSendsFeedbackSharesAndRatesTheApp() {
        MainActivity main = openMain();
        // The drawer's ticket entry builds the same mailto intent and subject as the help screen's
        // feedback button.
        drawer(main, R.id.nav_raise_ticket);
        Intent mail = chosen(main);
        assertEquals("mailto feedback@vaultapp.example", mail.getScheme() + " " + mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback KeepSafe -" + EMAIL, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        drawer(main, R.id.nav_share);
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the shared text is pinned, so wording before the store link may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.torvevel.vault.keepsafe"));

        // No store app: the store page opens in the browser.
        drawer(main, R.id.nav_rate);
        // Only the scheme is checked here, so the host and path of the browser fallback are not
        // pinned.
        assertEquals("http", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // A store app is installed.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torvevel.vault.keepsafe"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // Registers an activity for this view intent, so the app's next lookup finds a store app
        // and opens the market: URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        drawer(main, R.id.nav_rate);
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void updateCheckOffersNothingAndADownloadedUpdateAsksForRestart() {
        MainActivity main = openMain();
        // Nothing was started during launch, so the update check opened no update flow.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(!texts(main).contains("RESTART"));

        // The cast reaches the listeners the activity registered on its update manager.
        for (InstallStateUpdatedListener listener : ((AppUpdateManagerImpl) main.appUpdateManager).listeners) {
            // Every registered listener gets the same install state, as the manager would
            // broadcast it.
            listener.onStateUpdate(new InstallState(11));
        }
        // Both the download message and the RESTART action are now part of the screen's text.
        assertTrue(texts(main).contains(main.getString(R.string.update_download_msg)));
        assertTrue(texts(main).contains("RESTART"));
    }

    @Test
    public void filePickerListsFilesWithTheSuffixesAndReturnsThePickedOnes() throws Exception {
        // The test files are placed under Documents in external storage, for the picker to scan.
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        documents.mkdirs();
        // Each file holds its own name as content, so none of them is empty.
        for (String name : new String[]{"report.pdf", "todo.txt", "photo.jpg"}) {
            Files.write(new File(documents, name).toPath(), name.getBytes());
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NormalFilePickActivity.class)
                .putExtra("Suffix", new String[]{"pdf", "txt"});
        NormalFilePickActivity picker = Robolectric.buildActivity(NormalFilePickActivity.class, start).setup().get();
        // Waits until the adapter holds exactly the two matching files, rather than assuming the
        // list is loaded when setup returns.
        CloudJobsTest.await(() -> picker.adapter.getItemCount() == 2);

        // Clicking the cell at position 0 selects one file; which file comes first is not fixed
        // here.
        picker.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(picker).clickMenuItem(R.id.nav_confirm);
        // The picked files come back as a parcelable list under mSelectedList in the result
        // intent.
        ArrayList<NormalFile> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("mSelectedList");
        assertEquals(1, picked.size());
        // Either name is accepted, because the list order is left open.
        assertTrue(picked.get(0).getName().matches("report.pdf|todo.txt"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void albumCoverShowsItsLayout() {
        // Built with no intent and no sign-in, so the cover screen's layout has to inflate on its
        // own.
        AlbumCoverActivity cover = Robolectric.buildActivity(AlbumCoverActivity.class).setup().get();
        assertTrue(texts(cover).contains(cover.getString(R.string.pref_title_album_cover)));
    }
}
