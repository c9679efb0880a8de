/*
 * Runs each app-lock job from its own screen: choosing a lock type on first start, setting a PIN
 * or a pattern twice, and unlocking with a PIN, a pattern or a fingerprint. It also covers
 * relocking after the app was hidden, recovering a forgotten PIN by a mailed code, and the lock
 * settings. signedIn writes the preferences a returning user has and clears the static app lock,
 * start builds and idles an activity, and next takes the following started activity. Each test
 * therefore reads what a screen launched right after the action that launched it. The keypad and
 * pattern helpers feed taps and touch events into the real views, and the mail server started by
 * the forgot-PIN test is stopped after every test.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.external.pinlockview.PinLockView;
import com.torvevel.vault.keepsafe.ui.locks.EnterActivity;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.EnterPatternLock;
import com.torvevel.vault.keepsafe.ui.locks.SetNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.SetPatternLockActivity;

import app.backup.PreferenceStore;
import app.vault.callbacks.BaseLockActivity;
import local.servers.MailServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

/** One test per app-lock job J08-J16, each run from its screen the way a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * The backend runs around each test, since these screens send their analytics to it too.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    // ------------------------------------------------------------------ shared helpers (also used by the other lock tests)

    static PreferenceStore prefs() {
        // A fresh store over the application context on every call; every test here reads and
        // writes preferences through it.
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /** A signed-in returning user; lockType "pin"/"pattern" with its secret, or null for none chosen yet. */
    static void signedIn(String lockType, String secret) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user@mail.example", "secret");
        PreferenceStore p = prefs();
        p.put(R.string.pref_key_firsttimeuse, false);
        p.put(R.string.pref_key_user_has_logged_in, true);
        p.put(R.string.pref_key_user_record_in_cloud, true);
        // A null lock type is stored as is and no secret is written; this is the state in which
        // MainActivity asks for a lock type, as j08 shows.
        p.put(R.string.pref_key_lock_type, lockType);
        // The secret goes under the PIN key for "pin" and under the pattern key for any other
        // type; a pattern is stored as its dot ids in order, for example "048".
        if (lockType != null) p.put("pin".equals(lockType) ? R.string.pref_key_pin : R.string.pref_key_pattern, secret);
        // Cleared so the screens start unlocked rather than redirecting to a lock screen.
        BaseLockActivity.appLocked = false;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup runs the work the activity posted while starting, such as dialogs or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static Class<?> next(Activity activity) {
        // Consumes the oldest started activity not yet read, so two calls in a row return two
        // different launches.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the screen started nothing, which the tests use to show that an unlock was
        // refused.
        return next == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An intent naming a class missing from the classpath fails the test as an illegal
            // state.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the digits on the keypad: positions 0-8 are 1-9, 10 is 0. */
    static void typePin(PinLockView keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // Maps a digit to its adapter position: '1' to 0, '9' to 8 and '0' to 10, so "2468"
            // taps positions 1, 3, 5 and 7. Position 9 is the submit key used by submitPin.
            int position = c == '0' ? 10 : c - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button).performClick();
        }
    }

    static void submitPin(PinLockView keypad) {
        // Position 9 is the cell between 9 and 0; here the cell itself is clicked rather than a
        // button inside it.
        keypad.findViewHolderForAdapterPosition(9).itemView.performClick();
    }

    /** Drags a finger over the dots (ids r*3+c) of a 300x300 pattern view. */
    static void drawPattern(PatternLockView view, int... dots) {
        // The view is measured and laid out at 300 by 300 so touch coordinates map onto its dots.
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 300, 300);
        // With three dots per side each cell is 100 px, and a dot's centre lies half a cell in:
        // dot 5 gives x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) * 100 = 150.
        float cell = 300f / view.getDotCount();
        long time = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot. Step 0 is ACTION_DOWN on the first dot, the
        // middle steps are ACTION_MOVE, and the extra step is ACTION_UP on the last dot again
        // because the index is clamped. For dots 0 and 8 that gives DOWN at 0, MOVE at 8 and UP at
        // 8.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = (dot % view.getDotCount() + 0.5f) * cell;
            float y = (dot / view.getDotCount() + 0.5f) * cell;
            // Every event shares one timestamp, and each is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @After
    public void stopServers() {
        // Stopped after every test so a later test starts without the mail server running.
        MailServer.stop();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void j08_firstStartLockChoiceOpensPinOrPatternSetup() {
        signedIn(null, null);
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so a lock type must be picked.
        assertFalse(shadowOf(choice).isCancelable());
        // Item 0 leads to PIN setup and item 1 to pattern setup. The same dialog is clicked twice
        // because next consumes each launch.
        shadowOf(choice).clickOnItem(0);
        assertEquals(SetNormalPIN.class, next(main));
        shadowOf(choice).clickOnItem(1);
        assertEquals(SetPatternLockActivity.class, next(main));
    }

    @Test
    public void j09_setPinTwiceSavesItMismatchIsRefusedResetStartsOver() {
        signedIn(null, null);
        SetNormalPIN screen = start(SetNormalPIN.class, intent(SetNormalPIN.class));
        typePin(screen.setPinView, "1234");
        screen.confirmButton.performClick();
        // The second entry, 1299, differs from 1234, so nothing is stored.
        typePin(screen.confirmPinView, "1299");
        screen.confirmButton.performClick();
        assertEquals(screen.getString(R.string.pin_change_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString(R.string.pref_key_pin));

        // Reset shows the first keypad again, so both entries start over.
        screen.resetButton.performClick();
        assertEquals(View.VISIBLE, screen.setPinView.getVisibility());
        typePin(screen.setPinView, "5678");
        screen.confirmButton.performClick();
        typePin(screen.confirmPinView, "5678");
        screen.confirmButton.performClick();
        // A matching pair stores both the lock type and the PIN, then closes the screen.
        assertEquals("pin", prefs().getString(R.string.pref_key_lock_type));
        assertEquals("5678", prefs().getString(R.string.pref_key_pin));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j10_setPatternTwiceSavesItMismatchTurnsRed() {
        signedIn(null, null);
        SetPatternLockActivity screen = start(SetPatternLockActivity.class, intent(SetPatternLockActivity.class));
        drawPattern(screen.setPatternView, 0, 1, 2, 5, 8);
        // A confirm pattern that differs from the first is coloured pomegranate right after
        // drawing, before any button press.
        drawPattern(screen.confirmPatternView, 0, 3, 6);
        assertEquals(screen.getResources().getColor(R.color.pomegranate), screen.confirmPatternView.correctStateColor);
        screen.confirmButton.performClick();
        assertEquals(screen.getString(R.string.pattern_change_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString(R.string.pref_key_pattern));

        drawPattern(screen.confirmPatternView, 0, 1, 2, 5, 8);
        screen.confirmButton.performClick();
        assertEquals("pattern", prefs().getString(R.string.pref_key_lock_type));
        // Dots 0, 1, 2, 5 and 8 are saved as the string of their ids.
        assertEquals("01258", prefs().getString(R.string.pref_key_pattern));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j11_unlockWithPin() {
        signedIn("pin", "2468");
        EnterNormalPIN screen = start(EnterNormalPIN.class, intent(EnterNormalPIN.class));
        typePin(screen.pinLockView, "1111");
        submitPin(screen.pinLockView);
        // A wrong PIN shows the same mismatch text the setup screen uses, and starts nothing.
        assertEquals(screen.getString(R.string.pin_change_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
        typePin(screen.pinLockView, "2468");
        submitPin(screen.pinLockView);
        assertEquals(MainActivity.class, next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j12_unlockWithPattern() {
        signedIn("pattern", "048");
        EnterPatternLock screen = start(EnterPatternLock.class, intent(EnterPatternLock.class));
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // Drawing the view onto a canvas records its circles, and their paint colour must differ
        // from white.
        screen.patternView.draw(canvas);
        assertNotEquals("dots show on the white screen", Color.WHITE, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
        drawPattern(screen.patternView, 0, 1, 2);
        assertEquals(screen.getString(R.string.pattern_change_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
        // Dots 0 and 8 are the ends of the diagonal through dot 4, and this drag unlocks with the
        // saved 048.
        drawPattern(screen.patternView, 0, 8);
        assertEquals(MainActivity.class, next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j13_fingerprintUnlocks_failedOneTurnsIconRed() {
        signedIn("pin", "2468");
        prefs().put(R.string.pref_key_lock_fingerprint, true);
        // The stored switch, the permission, detected hardware and one enrolled fingerprint are
        // all set before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints =
                Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        EnterNormalPIN screen = start(EnterNormalPIN.class, intent(EnterNormalPIN.class));

        fingerprints.authenticationFails();
        // A failed reading tints the fingerprint icon with the red colour in SRC_ATOP mode and
        // opens nothing.
        assertEquals(new PorterDuffColorFilter(screen.getColor(R.color.Red), PorterDuff.Mode.SRC_ATOP),
                screen.fingerprintIcon.getColorFilter());
        assertNull(next(screen));
        fingerprints.authenticationSucceeds();
        assertEquals(MainActivity.class, next(screen));
    }

    /** Records finishAffinity, which leaves the app; Robolectric's own only marks the screen finishing. */
    @Implements(Activity.class)
    public static class LeavingShadow extends ShadowActivity {
        /**
         * Static, so the test that reads it resets it first.
         */
        static boolean leftApp;

        @Implementation
        protected void finishAffinity() {
            leftApp = true;
            // Still runs Robolectric's own handling, so the screen is also marked finishing.
            super.finishAffinity();
        }
    }

    /**
     * Installs LeavingShadow for this test only, so the back press can be observed.
     */
    @Test
    @Config(shadows = LeavingShadow.class)
    public void j14_hiddenAppRelocksWithTheLockScreenOfItsType_backLeaves() {
        signedIn("pin", "2468");
        LeavingShadow.leftApp = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Pause and stop, then the UI-hidden trim signal, put the app in the background; on
        // restart MainActivity starts the lock screen for the stored type.
        main.pause().stop();
        main.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        main.restart().start().resume();
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EnterNormalPIN.class, classOf(lock));
        // Back on the lock screen leaves the app through finishAffinity instead of returning to
        // MainActivity.
        start(EnterNormalPIN.class, lock).onBackPressed();
        assertTrue(LeavingShadow.leftApp);
    }

    @Test
    public void j15_forgotPinMailsACodeThatOpensTheLockChoice() throws Exception {
        signedIn("pin", "2468");
        MailServer.start();
        EnterNormalPIN lock = start(EnterNormalPIN.class, intent(EnterNormalPIN.class));
        // The forgot link opens ForgotPinActivity, which mails a code to the signed-in address
        // once it starts.
        lock.findViewById(R.id.forgotPinTxt).performClick();
        Intent forgot = shadowOf(lock).getNextStartedActivity();
        assertEquals(ForgotPinActivity.class, classOf(forgot));
        ForgotPinActivity screen = start(ForgotPinActivity.class, forgot);
        // Waits up to 10 s for the one message.
        assertTrue(MailServer.waitForMessages(1, 10000));
        MimeMessage mail = MailServer.received()[0];
        assertEquals("user@mail.example", mail.getAllRecipients()[0].toString());
        // The code is the subject text after the fixed prefix.
        String code = mail.getSubject().substring("Photo Vault Access Code:".length());

        ((EditText) screen.findViewById(R.id.forgotPinCodeEdit)).setText(code + "x");
        // A trailing character makes the code wrong, which gives a toast and no dialog.
        screen.verifyButton.performClick();
        assertEquals(screen.getString(R.string.wrong_code_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.forgotPinCodeEdit)).setText(code);
        screen.verifyButton.performClick();
        // The right code shows the lock choice, and item 1 starts pattern setup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(SetPatternLockActivity.class, next(screen));
        // After use, the stored recovery code is empty.
        assertEquals("", prefs().getString(R.string.pref_key_app_lock_recovery_code));
    }

    @Test
    public void j16_settingsStoreLockOnOffFingerprintAndTypeWhereTheLockScreensRead() {
        signedIn(null, null);
        SettingsActivity screen = start(SettingsActivity.class, intent(SettingsActivity.class));
        // The preferences are looked up by their key strings in the fragment placed in the
        // settings container.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getFragmentManager().findFragmentById(R.id.settings);
        SwitchPreferenceCompat lock = (SwitchPreferenceCompat) fragment.findPreference(screen.getString(R.string.pref_key_app_lock_switch));
        SwitchPreferenceCompat fingerprint = (SwitchPreferenceCompat) fragment.findPreference(screen.getString(R.string.pref_key_lock_fingerprint));
        ListPreference type = (ListPreference) fragment.findPreference(screen.getString(R.string.pref_key_lock_type));
        // The app lock switch starts on even though no lock type was chosen yet.
        assertTrue(lock.isChecked());
        // Choosing pin starts PIN setup from the settings screen.
        type.changeByUser("pin");
        assertEquals(SetNormalPIN.class, next(screen));
        SetNormalPIN setup = start(SetNormalPIN.class, intent(SetNormalPIN.class));
        // The same PIN is entered on both keypads, each followed by confirm, which completes the
        // setup.
        for (PinLockView keypad : new PinLockView[]{setup.setPinView, setup.confirmPinView}) {
            typePin(keypad, "2468");
            setup.confirmButton.performClick();
        }
        // EnterActivity now routes to the PIN lock, so settings and the lock screens read the same
        // stored type.
        assertEquals(EnterNormalPIN.class, next(start(EnterActivity.class, intent(EnterActivity.class))));

        fingerprint.performClick();
        // LockPreferences, the object the lock preferences are read through, now reports
        // fingerprint as enabled.
        assertTrue(new app.lock.LockPreferences(screen).fingerprintEnabled);

        type.changeByUser("pattern");
        assertEquals(SetPatternLockActivity.class, next(screen));

        // With the lock off, EnterActivity goes straight to MainActivity.
        lock.performClick();
        assertFalse(lock.isChecked());
        assertEquals(MainActivity.class, next(start(EnterActivity.class, intent(EnterActivity.class))));
        start(MainActivity.class, intent(MainActivity.class));
        // No lock choice dialog appears on MainActivity while a lock type is stored, even with the
        // lock switched off.
        assertNull("the chosen lock type is kept: no lock choice forced", ShadowAlertDialog.getLatestAlertDialog());

        lock.performClick();
        // Switching the lock back on after the pattern setup that was started but not finished
        // routes to the PIN screen again.
        assertEquals(EnterNormalPIN.class, next(start(EnterActivity.class, intent(EnterActivity.class))));
    }
}
