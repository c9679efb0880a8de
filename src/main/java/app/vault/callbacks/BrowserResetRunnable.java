/*
 * When run, clears the browser activity's exitPending flag.
 */
package app.vault.callbacks;

import com.torvevel.vault.keepsafe.BrowserActivity;

public class BrowserResetRunnable implements Runnable {


    public final BrowserActivity activity;

    public BrowserResetRunnable(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
