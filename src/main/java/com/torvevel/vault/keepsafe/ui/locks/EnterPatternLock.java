/*
 * Pattern counterpart of the keypad lock. PatternLockView reports a finished drawing to
 * patternListener, which converts the dots to a string with PatternLockUtils. It compares that
 * string with the stored app pattern or, when isAlbumClicked is set, with the fake and real
 * passwords of the album in selectedItemData. A match goes through completeUnlock, which closes
 * the prompt with a MainActivity launch or a RESULT_OK result and then stops the fingerprint
 * listener. Three wrong drawings in a row trigger a CameraCapture photo.
 */
package com.torvevel.vault.keepsafe.ui.locks;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.ForgotPinActivity;
import com.torvevel.vault.keepsafe.MainActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.Album;


import app.lock.CameraCapture;
import app.lock.FingerprintCallback;
import app.lock.FingerprintHandler;
import app.lock.LockPreferences;
import app.backup.VaultUtils;

import java.util.List;

public class EnterPatternLock extends AppCompatActivity implements FingerprintCallback {
    public PatternLockView patternView;
    public TextView appNameText, fingerPrintText;
    public ImageView fingerprintIcon;
    public ImageButton cameraButton;
    /**
     * Holds the activity itself, set in onCreate, and supplies the mismatch toast and the
     * fingerprint tint colors. The appContext inside the fingerprint block is a separate local
     * holding the application context.
     */
    public Context appContext;

    /**
     * Wrong drawings counted toward the next photo, kept only in this instance.
     */
    public int wrongAttempts = 0;
    public LockPreferences lockPrefs;
    /**
     * Null unless the API 23 and keyguard checks in onCreate pass; every later use checks for
     * null.
     */
    public FingerprintHandler fingerprintHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_pattern_lock);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.black_overlay));
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(8151);
        }

        FirebaseAuth.getInstance().getCurrentUser();

        appContext = this;
        this.getSharedPreferences("com.org.torvevel.keepsafe.prefs.default", Context.MODE_PRIVATE);
        lockPrefs = new LockPreferences(this);

        final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.enterPatternLockREL);
        fingerprintIcon = (ImageView) findViewById(R.id.fingerprintIcon);
        fingerPrintText = (TextView) findViewById(R.id.fingerPrintTxt);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The three fingerprint calls run in this order only when fingerprint unlock is enabled in
        // LockPreferences; onStart later repeats the last two.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                Context appContext = getApplicationContext();
                FingerprintManager fm = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
                fingerprintHelper = new FingerprintHandler(appContext, fm, this);
                if (lockPrefs.fingerprintEnabled) {
                    fingerprintHelper.initCipher();
                    fingerprintHelper.getCryptoObject();
                    fingerprintHelper.startListening();
                }
            }
        }
        ImageView appIcon = (ImageView) findViewById(R.id.appIconPattern);
        appNameText = (TextView) findViewById(R.id.appNamePattern);
        appNameText.setText(getTitle().toString());
        patternView = (PatternLockView) findViewById(R.id.enterPatternLockView);
        // patternListener is a field initializer, so it already exists when it is registered here.
        patternView.addPatternLockListener(patternListener);
        cameraButton = (ImageButton) findViewById(R.id.lockScreenCameraButton);
        cameraButton.setOnClickListener(v-> {
            VaultUtils.openCamera(this, "Photo Videos", "picture");
        });
        // The fingerprint prompt is hidden for albums, matching onFingerprintSucceeded, which
        // ignores album prompts.
        if (isOpenedFromAlbum()) {
            fingerprintIcon.setVisibility(View.INVISIBLE);
            fingerPrintText.setVisibility(View.INVISIBLE);
        }
        TextView forgotPatternText = (TextView) findViewById(R.id.forgotPinTxt);

        // Forgot-pattern recovery is offered only for the app lock, not for an album.
        if (!isOpenedFromAlbum() ) {
            forgotPatternText.setOnClickListener(v -> startActivity(new Intent(EnterPatternLock.this, ForgotPinActivity.class)));
        }
        else{
            forgotPatternText.setVisibility(View.GONE);
        }
    }

    public PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        // Intermediate dots are not used; only onComplete checks the pattern.
        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {

        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The drawn dots become a string, which is compared with equals against the stored
            // pattern or the album password.
            String drawnLock = PatternLockUtils.patternToString(patternView, pattern);
            String storedPatternLock = lockPrefs.patternPreferenceKey;
            Album clickedAlbum = null;
            Intent intent = new Intent();
            String storedAlbumFakePassword = "";
            String albumTitle = "";

            // Album mode replaces the app pattern with the album's lock password and copies the
            // album and its name into the result intent.
            if(isOpenedFromAlbum()) {
                // Get the album data from the intent
                Album album = (Album) getIntent().getSerializableExtra("selectedItemData");
                storedPatternLock = album.getLockPassword();
                storedAlbumFakePassword = album.getFakePassword();
                clickedAlbum = album;
                intent.putExtra("selectedItemData", clickedAlbum);
                intent.putExtra("album_title", album.getName());
                albumTitle = album.getName();
            }

            // Checked before the real pattern, so a drawing that matches the fake password always
            // unlocks in fake mode and marks the result with fakeAlbumPassword.
            if (drawnLock.equals(storedAlbumFakePassword)) {
                intent.putExtra("fakeAlbumPassword", true);
                completeUnlock(EnterPatternLock.this, true, intent);
            }
            else if (drawnLock.equals(storedPatternLock)) {
                // A correct app pattern launches the main screen; a correct album pattern returns
                // the prepared result.
                if (!isOpenedFromAlbum()) {
                    intent = new Intent(EnterPatternLock.this, MainActivity.class);
                }
                completeUnlock(EnterPatternLock.this, false, intent);
            } else {
                // Clearing the view lets the user draw again at once.
                patternView.clearPattern();
                wrongAttempts++;
                // The counter returns to 0 at the third miss, so misses four and five pass without
                // a photo and the sixth triggers another.
                if (wrongAttempts == 3) {
                    wrongAttempts = 0;
                    // take picture
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The capture is named after the album, or after the activity title when
                        // the album name is empty.
                        if ((ContextCompat.checkSelfPermission(EnterPatternLock.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                || ContextCompat.checkSelfPermission(EnterPatternLock.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            CameraCapture cc = new CameraCapture(getApplicationContext(), VaultUtils.isEmptyString(albumTitle) ? getTitle().toString() : albumTitle);
                            cc.takePhoto();
                        }
                    } else {
                        // No permission check is made on versions before Lollipop.
                        CameraCapture cc = new CameraCapture(getApplicationContext(), VaultUtils.isEmptyString(albumTitle) ? getTitle().toString() : albumTitle);
                        cc.takePhoto();
                    }
                }

                // Every miss shows the mismatch toast, including the one that triggers a photo.
                Toast.makeText(appContext, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shared success path for real and fake matches: closes the prompt with the given intent, then
     * stops the fingerprint listener if there is one.
     */
    public static void completeUnlock(EnterPatternLock eNP, boolean isAlbumFakePassword, Intent intent) {
        eNP.finishWithIntent(intent);
        if (eNP.fingerprintHelper != null)
            eNP.fingerprintHelper.stopListening();
    }

    /**
     * Album prompts hand the intent back through setResult with RESULT_OK; app prompts start it.
     * finish follows in both cases.
     */
    public final void finishWithIntent(Intent intent){
        if(isOpenedFromAlbum()){
            setResult(Activity.RESULT_OK, intent);
        }else{
            startActivity(intent);
        }
        finish();
    }

    /**
     * Does nothing for album prompts. For the app lock it tints the icon green, opens the main
     * screen and stops listening.
     */
    @Override
    public void onFingerprintSucceeded() {
        if(!isOpenedFromAlbum()){
            fingerprintIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.flat_green));
            finishWithIntent(new Intent(EnterPatternLock.this, MainActivity.class));
            if (fingerprintHelper != null)
                fingerprintHelper.stopListening();
        }
    }

    /**
     * Only the icon tint depends on album mode; the log line is always written.
     */
    @Override
    public void onFingerprintFailed() {
        if(!isOpenedFromAlbum()){
            fingerprintIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.Red));
        }
        Log.i("EnterPIN", "Error in Fingerprint reader");
    }


    @Override
    public void onBackPressed() {
        // An album's prompt was started for a result: only it closes, as on the PIN prompt.
        if (isOpenedFromAlbum()) {
            finish();
        } else {
            finishAffinity();
        }
    }

    /**
     * Releases the fingerprint listener when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (fingerprintHelper != null)
            fingerprintHelper.stopListening();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts fingerprint listening each time the prompt becomes visible, provided a handler was
     * created and fingerprint unlock is enabled.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (fingerprintHelper != null && lockPrefs.fingerprintEnabled){
            fingerprintHelper.getCryptoObject();
            fingerprintHelper.startListening();
        }

    }

    /**
     * Only logs the loss of focus; the prompt's state does not change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Log.d("Focus debug", "Lost focus !");
        }
    }

    /**
     * True only when extras exist and isAlbumClicked is true; an absent key reads as false.
     */
    public final boolean isOpenedFromAlbum() {
        Bundle extras = getIntent().getExtras();
        return extras != null && extras.getBoolean("isAlbumClicked");
    }

}
