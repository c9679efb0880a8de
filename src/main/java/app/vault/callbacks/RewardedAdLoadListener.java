/*
 * Receives the outcome of loading a rewarded ad for AccountDetailsActivity. On success it stores
 * the ad in the activity's static rewardedAd field and attaches the given full-screen callback. On
 * failure it logs the message and clears the field, so no stale ad remains.
 */
package app.vault.callbacks;

import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torvevel.vault.keepsafe.AccountDetailsActivity;

public class RewardedAdLoadListener extends RewardedAdLoadCallback {

    public final FullScreenContentCallback contentCallback;

    public RewardedAdLoadListener(AccountDetailsActivity activity, FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AccountDetailsActvity", loadAdError.getMessage());
        AccountDetailsActivity.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        AccountDetailsActivity.rewardedAd = rewardedAd;
        Log.d("AccountDetailsActvity", "On RewardedAd loaded");
        // Attaching the callback here lets the dismissal and show events reach it, such as
        // AdDismissCallback's.
        AccountDetailsActivity.rewardedAd.setFullScreenContentCallback(this.contentCallback);
    }
}
