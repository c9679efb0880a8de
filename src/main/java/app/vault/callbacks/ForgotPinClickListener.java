/*
 * Responds to the choice in the forgot-PIN dialog. It clears the stored recovery code and opens
 * the screen for setting the chosen lock type. It then closes the affected activities and sends an
 * analytics event.
 */
package app.vault.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import app.remote.sync.RemoteSyncer;

import com.torvevel.vault.keepsafe.ForgotPinActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.ui.locks.SetNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.SetPatternLockActivity;

public class ForgotPinClickListener implements DialogInterface.OnClickListener {

    public final ForgotPinActivity activity;

    public ForgotPinClickListener(ForgotPinActivity forgotPinActivity) {
        this.activity = forgotPinActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The recovery code is overwritten with an empty string, not removed.
        this.activity.preferenceHelper.put(R.string.pref_key_app_lock_recovery_code, "").apply();
        // 1 = normal PIN, 2 = pattern lock
        int lockType = which == 0 ? 1
                : 2;

        // Index 0 maps to type 1, and every other index maps to type 2, so exactly one branch
        // always runs.
        if (lockType == 1) {
            this.activity.startActivity(new Intent(this.activity, SetNormalPIN.class));
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity, leaving only the new lock-setup screen.
            this.activity.finishAffinity();
        }
        else if (lockType == 2) {
            this.activity.startActivity(new Intent(this.activity, SetPatternLockActivity.class));
            this.activity.finishAffinity();
        }
        // The event is sent after the new screen starts, whichever lock type was chosen.
        RemoteSyncer.sendAnalytics("FORGOT_PIN", "Opened password, resetting now", "ForgotPinActivity.class");
    }
}
