/*
 * Checks rules away from the main lock flows: when the note editor refuses, discards or saves,
 * when a basic user is barred from uploading, how the browser turns words into a search, and how
 * MaxHeightLayout limits its height. Activities and the upload service are built in Robolectric
 * and driven directly, and results are read from shadows, toasts, the notes file and the cloud
 * helpers of CloudJobsTest. The upload test runs the service three times in order: basic over the
 * limit, basic again, then premium.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.torvevel.vault.keepsafe.filepicker.MaxHeightLayout;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.BillingInfo;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.notetaking.NoteEditActivity;
import com.torvevel.vault.keepsafe.notetaking.NoteTakingMainActivity;
import com.torvevel.vault.keepsafe.service.FileUploadService;

import app.backup.PreferenceStore;
import app.vault.storage.VaultDao;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OtherRulesTest {

    /**
     * JUnit creates the rule per test, so each test has its own backend setup and teardown.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /**
     * Opens the editor on an existing note with an explicit component and request code 3, and with
     * title and body already filled.
     */
    static NoteEditActivity openNote(String title, String body) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class).putExtra("requestCode", 3)
                .putExtra("title", title).putExtra("body", body).putExtra("colour", "#FFFFFF")
                .putExtra("fontSize", 18).putExtra("hideBody", false);
        return Robolectric.buildActivity(NoteEditActivity.class, open).setup().get();
    }

    @Test
    public void newNoteLeftEmptyIsRefusedAndADiscardedOneIsNotAdded() {
        // The notes screen is built without an intent, so no album click is needed.
        NoteTakingMainActivity notes = Robolectric.buildActivity(NoteTakingMainActivity.class).setup().get();
        notes.newNoteButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(notes).getNextStartedActivityForResult();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, started.intent).setup().get();
        // A title of spaces only counts as empty.
        editor.titleEditText.setText("   ");

        editor.onBackPressed();
        assertTrue(editor.saveChangesDialog.isShowing());
        // The positive button saves, which is refused here: a toast shows and the editor stays
        // open.
        editor.saveChangesDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.toast_edittext_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // The negative button discards, finishing with RESULT_CANCELED and a "discard" request
        // extra.
        editor.saveChangesDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals("discard", shadowOf(editor).getResultIntent().getStringExtra("request"));
        NotesJobsTest.returnResult(notes, started, editor);
        assertEquals(notes.getString(R.string.notes_discarded), ShadowToast.getTextOfLatestToast());
        assertEquals(0, notes.notesAdapter.getCount());
        // Nothing is added to the list, and notes.json is never created for a discarded note.
        assertFalse(notes.notesFile.exists());
    }

    @Test
    public void backOnAnOpenedNoteSavesOnlyChangesAndRefusesEmptyingIt() {
        NoteEditActivity unchanged = openNote("Plan", "Body");
        // Back with nothing changed finishes without a result intent.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertNull(shadowOf(unchanged).getResultIntent());

        NoteEditActivity emptied = openNote("Plan", "Body");
        emptied.titleEditText.setText("");
        // An empty title with a body of only whitespace is refused just like the empty new note.
        emptied.bodyEditText.setText(" \n");
        emptied.onBackPressed();
        assertFalse(emptied.isFinishing());
        assertEquals(emptied.getString(R.string.toast_edittext_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        NoteEditActivity changed = openNote("Plan", "Body");
        changed.bodyEditText.setText("Body 2");
        // Back on a changed note saves without asking and returns the new body with RESULT_OK.
        changed.onBackPressed();
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());
        assertEquals("Body 2", shadowOf(changed).getResultIntent().getStringExtra("body"));
    }

    @Test
    public void overTheBasicUploadLimitNothingIsUploadedAndUpgradeIsOfferedOncePremiumUploads() throws Exception {
        ScreenJobsTest.signIn();
        Context context = RuntimeEnvironment.getApplication();
        File photo = CloudJobsTest.addImage(context, "Photo Videos", "photo.jpg");
        VaultDao dao = new VaultDao(context).open();
        // Adds 99 image rows with ids 1 to 99 and missing files on top of the real photo, to push
        // the user over the basic upload limit.
        for (int i = 1; i < 100; i++) {
            dao.database.execSQL("INSERT INTO IMAGES (_id, path, bucketName, mimeType) VALUES (?, ?, 'x', 'image/jpeg')",
                    new Object[]{i, "/missing/" + i + ".jpg"});
        }
        // The test's connection is closed before the service opens the database itself.
        dao.database.close();
        Application.isForeground = true;
        FileUploadService service = Robolectric.buildService(FileUploadService.class).create().get();
        Intent upload = new Intent("com.torvevel.vault.keepsafe.action.file.upload.firebase");

        // onHandleWork runs on the test thread, so the upload decision is made before the next
        // line.
        service.onHandleWork(upload);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CloudJobsTest.inCloud(context, photo));
        // The upgrade screen is started from the application context, not from an activity.
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PremiumUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        service.onHandleWork(upload);
        // A second run right after the first starts no upgrade screen.
        assertNull("asked once a day", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        UserDetail premium = new UserDetail();
        premium.setPremiumUser(true);
        premium.setAccountType(AccountEnum.YEARLY);
        premium.setBillingInfo(new BillingInfo());
        // A premium yearly detail is saved as JSON under the billing key, the same key
        // LockRulesTest fills with literal JSON.
        new PreferenceStore(context).put(R.string.pref_key_billing_details_for_user, new Gson().toJson(premium)).apply();
        service.onHandleWork(upload);
        // Once premium, the upload goes ahead, and the test waits until the photo is in the cloud.
        CloudJobsTest.await(() -> CloudJobsTest.inCloud(context, photo) == 1);
    }

    @Test
    public void browserSearchesTypedWords() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        browser.urlEditText.setText("apple pie");
        browser.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Words that are not a URL become a search query with the space percent-encoded as %20.
        assertEquals("https://www.google.com/search?q=apple%20pie", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void maxHeightLayoutClampsToTheLowerOfMaxHeightAndScreenRatio() {
        Context context = RuntimeEnvironment.getApplication();
        int screen = context.getSystemService(WindowManager.class).getDefaultDisplay().getHeight();
        // The measured height is the least of the offered height, maxHeight and the ratio times
        // screen height. With no attributes the ratio is 0.6, so offering 100000 gives 0.6 times
        // the screen.
        assertEquals((int) (0.6f * screen), measuredHeight(new MaxHeightLayout(context, null), 100_000));
        // Offered height below every cap is kept, so 10 stays 10.
        assertEquals(10, measuredHeight(new MaxHeightLayout(context, null), 10));
        // 40px is lower than half the screen, so maxHeight wins.
        assertEquals(40, measuredHeight(new MaxHeightLayout(context, attrs("40px", "0.5")), 100_000));
        // 100000px exceeds half the screen, so the ratio wins.
        assertEquals((int) (0.5f * screen), measuredHeight(new MaxHeightLayout(context, attrs("100000px", "0.5")), 100_000));
    }

    static AttributeSet attrs(String maxHeight, String ratio) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, maxHeight)
                .addAttribute(R.attr.heightRatio, ratio).build();
    }

    static int measuredHeight(View view, int offered) {
        // Both specs are EXACTLY, with width fixed at 100, so any height below the offered one
        // comes from the layout's own clamp.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(offered, View.MeasureSpec.EXACTLY));
        return view.getMeasuredHeight();
    }
}
