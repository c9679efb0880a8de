package app.vault.shared.core.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the banner a screen adds to its ads_container. No ad network is reached here, so the
 * banner is a placeholder view of the format's height that names the ad unit it stands for.
 */
public class AdViewFactory {

    public static View createAdView(AdFormat format, String adUnitId, Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad placeholder: " + adUnitId);
        banner.setGravity(Gravity.CENTER);
        // Standard banner heights: 50dp, and 100dp for the large banner.
        int heightDp = format == AdFormat.LARGE_BANNER ? 100 : 50;
        banner.setMinHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
        return banner;
    }
}
