/*
 * Reacts to a rewarded ad shown by AccountDetailsActivity. It clears the shared static ad once the
 * ad appears. When the ad is dismissed, it restores the backup only if the activity recorded an
 * earned reward.
 */
package app.vault.callbacks;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.torvevel.vault.keepsafe.AccountDetailsActivity;

public class AdDismissCallback extends FullScreenContentCallback {

    public final AccountDetailsActivity activity;

    public AdDismissCallback(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        Log.i("AccountDetailsActvity", "Rewarded ad is dismissed");
        // Dismissing the ad without earning the reward skips the restore.
        if (this.activity.rewardEarned) {
            this.activity.restoreBackup();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Clearing the static field means later code finds no loaded ad until a new one is stored.
        AccountDetailsActivity.rewardedAd = null;
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }
}
