/*
 * Opens the lock-setup screen picked from a dialog list. It maps the tapped index to lock code 1
 * or 2 and starts the matching activity from the context it was given.
 */
package app.backup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torvevel.vault.keepsafe.ui.locks.SetNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.SetPatternLockActivity;

public final class LockTypeListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the listener's lifetime and used to start the chosen activity.
     */
    public final Context context;

    public LockTypeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // first item is the PIN lock, any other item the pattern lock
        int lockType = which == 0 ? 1 : 2;
        // lockType can only be 1 or 2, so exactly one activity is started per click.
        switch (lockType) {
            case 1:
                context.startActivity(new Intent(context, SetNormalPIN.class));
                break;
            case 2:
                context.startActivity(new Intent(context, SetPatternLockActivity.class));
                break;
        }
    }
}
