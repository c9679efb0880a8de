/*
 * Base activity that sends the user back to a lock screen after the app was hidden. Background
 * events set the static appLocked flag: onPause does so while the device lock screen is up, and
 * onTrimMemory does so when the UI is hidden. The next onResume reads the lock type and starts the
 * matching PIN or pattern entry activity in place of itself.
 */
package app.vault.callbacks;

import android.app.KeyguardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.PreferenceStore;

import com.torvevel.vault.keepsafe.Application;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.EnterPatternLock;

public class BaseLockActivity extends AppCompatActivity implements ComponentCallbacks2 {

    /**
     * Static, so one flag is shared by every activity that extends this class.
     */
    public static boolean appLocked = false;


    @Override
    public void onPause() {
        super.onPause();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean lockScreenVisible = keyguardManager.inKeyguardRestrictedInputMode();
        // An ordinary pause with the device unlocked leaves the flag unchanged.
        if (lockScreenVisible) {
            appLocked = true;
            Application.isForeground = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Application.isForeground = true;
        Intent intent;
        if (appLocked) {
            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
            // Type 1 opens PIN entry and type 2 opens pattern entry. Any other type leaves
            // appLocked true and this activity stays open.
            if (preferenceStore.getLockType() == 1) {
                intent = new Intent(getApplicationContext(), EnterNormalPIN.class);
                // The flag is cleared before the lock screen starts, so that screen's own resume
                // does not redirect again.
                appLocked = false;
                startActivity(intent);
                // finish removes this activity, so after unlocking the user does not come back to
                // it.
                finish();
            } else if (preferenceStore.getLockType() == 2) {
                intent = new Intent(getApplicationContext(), EnterPatternLock.class);
                appLocked = false;
                startActivity(intent);
                finish();
            }
        }
        Log.i("isAppShouldBeLocked", "Resumed " + appLocked);

    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN locks the app; other trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.i("BaseActivity", "UI hidden locked APP again    ******************");
            appLocked = true;
            Application.isForeground = false;
            Log.i("isAppShouldBeLocked", "OnTrim " + appLocked);
        }
    }
}
