/*
 * Shows a keypad lock that either unlocks the whole app or checks one album's password. In album
 * mode, set by the boolean extra isAlbumClicked, it hands the album back to the caller as a
 * RESULT_OK result. Each submitted PIN is compared first with the album's fake password and then
 * with the real one, and a match finishes through finishWithIntent and stops the fingerprint
 * listener. Fingerprint sensing is armed in onCreate and onStart and stopped on unlock or destroy;
 * it unlocks only outside album mode. Every third wrong PIN in a row triggers a CameraCapture
 * photo.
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
import androidx.core.content.ContextCompat;

import com.torvevel.vault.keepsafe.ForgotPinActivity;
import com.torvevel.vault.keepsafe.MainActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.external.pinlockview.IndicatorDots;
import com.torvevel.vault.keepsafe.external.pinlockview.PinLockView;
import com.torvevel.vault.keepsafe.models.Album;

import app.pinlock.keypad.PinListener;
import app.lock.CameraCapture;
import app.lock.FingerprintCallback;
import app.lock.FingerprintHandler;
import app.lock.LockPreferences;
import app.backup.LoginUtils;
import app.backup.VaultUtils;

public class EnterNormalPIN extends AppCompatActivity implements FingerprintCallback {

    public PinLockView pinLockView;
    public IndicatorDots indicatorDots;
    public TextView fingerPrintText, appNameText, pinStatusText;
    public ImageView fingerprintIcon;
    public ImageButton cameraButton;

    /**
     * Counts failures since the last photo and goes back to 0 at three, so photos come on the 3rd,
     * 6th and 9th wrong PIN. The count starts from zero again whenever the activity is recreated.
     */
    public int wrongAttempts = 0;
    public LockPreferences lockPrefs;
    /**
     * Stays null below API 23 or while the keyguard restricts input, which is why every use is
     * null-checked.
     */
    public FingerprintHandler fingerprintHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_normal_pin);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.black_overlay));
        } else {
            getWindow().getDecorView().setSystemUiVisibility(8151);
        }

        lockPrefs = new LockPreferences(this);
        this.getSharedPreferences("com.org.torvevel.keepsafe.prefs.default", Context.MODE_PRIVATE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // initCipher runs only here; onStart repeats just getCryptoObject and startListening.
        // Because onStart follows onCreate, the first launch starts listening twice.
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

        fingerprintIcon = (ImageView) findViewById(R.id.fingerprintIcon);
        fingerPrintText = (TextView) findViewById(R.id.fingerPrintTxt);
        pinLockView = (PinLockView) findViewById(R.id.enterPinLockView);
        pinStatusText = (TextView) findViewById(R.id.setPinEditText);
        ImageView appIcon = (ImageView) findViewById(R.id.appIconPin);
        appNameText = (TextView) findViewById(R.id.appNamePin);
        cameraButton = (ImageButton) findViewById(R.id.lockScreenCameraButton);

        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);

        indicatorDots.setIndicatorType(2);
        appNameText.setText(getTitle().toString());
        // pinListener is a field initialized when the object is built, so it already exists when
        // it is wired here.
        pinLockView.setPinLockListener(pinListener);
        cameraButton.setOnClickListener(v -> {
            new LoginUtils("EnterNormalPinActivity", this);
            VaultUtils.openCamera(this, "Photo Videos", "picture");
        });

        // The fingerprint UI is hidden in album mode because onFingerprintSucceeded does nothing
        // there.
        if (isOpenedFromAlbum()) {
            fingerprintIcon.setVisibility(View.INVISIBLE);
            fingerPrintText.setVisibility(View.INVISIBLE);
        }
        //code for forgot pin activity
        TextView forgotPinText = (TextView) findViewById(R.id.forgotPinTxt);
        Bundle extras = getIntent().getExtras();
        // Same test as isOpenedFromAlbum: an album prompt gets no forgot-PIN link.
        boolean callerNotVault = (extras != null && extras.getBoolean("isAlbumClicked"));
        if (callerNotVault) {
            forgotPinText.setVisibility(View.GONE);
        } else {
            forgotPinText.setOnClickListener(v -> startActivity(new Intent(EnterNormalPIN.this, ForgotPinActivity.class)));
        }
    }

    /**
     * False when there are no extras or the key is absent, since getBoolean then returns false.
     * The intent is read again on every call.
     */
    public final boolean isOpenedFromAlbum() {
        Bundle extras = getIntent().getExtras();
        return extras != null && extras.getBoolean("isAlbumClicked");
    }

    public PinListener pinListener = new PinListener() {
        @Override
        public void onPinChanged(int pinLength, String intermediatePin) {
            // Echoes the digits typed so far into the status field.
            pinStatusText.setText(intermediatePin);
        }

        @Override
        public void onSubmit(String pin) {
            // Defaults to the app PIN from LockPreferences; album mode swaps in the album's lock
            // and fake passwords.
            String storedPinLock = lockPrefs.pinPreferenceKey;
            Album clickedAlbum = null;
            Intent intent = new Intent();
            String albumTitle ="";
            String storedAlbumFakePassword = "";

            if(isOpenedFromAlbum()) {
                // Get the album data from the intent
                Album album = (Album) getIntent().getSerializableExtra("selectedItemData");
                storedPinLock = album.getLockPassword();
                storedAlbumFakePassword = album.getFakePassword();
                clickedAlbum = album;

                intent.putExtra("selectedItemData", clickedAlbum);
                intent.putExtra("album_title", album.getName());
                albumTitle = album.getName();
            }
            // The fake password is tested first, so a PIN equal to both opens the album in fake
            // mode, and the result carries fakeAlbumPassword true.
            if (pin.equals(storedAlbumFakePassword)) {
                intent.putExtra("fakeAlbumPassword", true);
                completeUnlock(EnterNormalPIN.this, true, intent);
            }
            else if (pin.equals(storedPinLock)) {
                // Outside album mode the empty result intent is replaced by a launch of the main
                // screen, which finishWithIntent starts instead of returning.
                if (!isOpenedFromAlbum()) {
                    intent = new Intent(EnterNormalPIN.this, MainActivity.class);
                }
                completeUnlock(EnterNormalPIN.this, false, intent);
            } else {
                pinLockView.resetPinLockView();
                pinStatusText.setText("");
                wrongAttempts++;
                // Example: wrong PINs one and two only reset the pad and show the toast. The third
                // sets the count back to 0, tries a photo and still shows the toast.
                if (wrongAttempts == 3) {
                    wrongAttempts = 0;
                    // take picture
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The photo is named after the album, or after the activity title when the
                        // album name is empty.
                        if ((ContextCompat.checkSelfPermission(EnterNormalPIN.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                || ContextCompat.checkSelfPermission(EnterNormalPIN.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            CameraCapture cc = new CameraCapture(getApplicationContext(), VaultUtils.isEmptyString(albumTitle) ? getTitle().toString() : albumTitle);
                            cc.takePhoto();
                        }
                    } else {
                        CameraCapture cc = new CameraCapture(getApplicationContext(), VaultUtils.isEmptyString(albumTitle) ? getTitle().toString() : albumTitle);
                        cc.takePhoto();
                    }
                }
                Toast.makeText(EnterNormalPIN.this, R.string.pin_change_not_match, Toast.LENGTH_SHORT).show();
            }
        }

        // Not used for checking; only onSubmit compares the PIN.
        @Override
        public void onPinComplete(String pin) {
        }

        @Override
        public void onClear() {
            pinStatusText.setText("");
        }
    };

    /**
     * Closes the prompt through finishWithIntent, then stops any fingerprint listener so the
     * sensor does not keep running after unlock.
     */
    public static void completeUnlock(EnterNormalPIN eNP, boolean isAlbumFakePassword, Intent intent) {
        eNP.finishWithIntent(intent);
        if (eNP.fingerprintHelper != null)
            eNP.fingerprintHelper.stopListening();
    }

    /**
     * An album prompt returns RESULT_OK with the intent to the activity that started it; an app
     * prompt starts the intent as a new screen. The prompt closes either way.
     */
    public final void finishWithIntent(Intent intent) {
        if(isOpenedFromAlbum()){
            setResult(Activity.RESULT_OK, intent);
        }else{
            startActivity(intent);
        }
        finish();
    }

    /**
     * Ignored in album mode, so albums open only by password. Otherwise the icon turns green and
     * the main screen opens.
     */
    @Override
    public void onFingerprintSucceeded() {
        if(!isOpenedFromAlbum()){
            fingerprintIcon.setColorFilter(ContextCompat.getColor(this, R.color.flat_green));
            finishWithIntent(new Intent(EnterNormalPIN.this, MainActivity.class));
            if (fingerprintHelper != null)
                fingerprintHelper.stopListening();
        }
    }

    /**
     * The red tint is skipped in album mode, where the icon is hidden; the failure is logged
     * either way.
     */
    @Override
    public void onFingerprintFailed() {
        if(!isOpenedFromAlbum()){
            fingerprintIcon.setColorFilter(ContextCompat.getColor(this, R.color.Red));
        }
        Log.i("EnterPIN", "Error in Fingerprint reader");
    }

    /**
     * Outside album mode finishAffinity closes this activity and every activity below it in the
     * task that shares its affinity, so Back does not return to a screen beneath the prompt.
     */
    @Override
    public void onBackPressed() {
        if (isOpenedFromAlbum()) {
            finish();
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onDestroy() {

        if (fingerprintHelper != null)
            fingerprintHelper.stopListening();
        super.onDestroy();
    }

    /**
     * Re-arms the sensor each time the prompt becomes visible, as long as a handler exists and
     * fingerprint unlock is enabled.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (fingerprintHelper != null && lockPrefs.fingerprintEnabled) {
            fingerprintHelper.getCryptoObject();
            fingerprintHelper.startListening();
        }
    }
}
