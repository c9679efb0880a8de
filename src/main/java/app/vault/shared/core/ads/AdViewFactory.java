package app.vault.shared.core.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the banner a screen adds to its ads_container, for the given format and ad unit, and
 * starts loading its ad.
 */
public class AdViewFactory {

    public static View createAdView(AdFormat format, String adUnitId, Context context) {
        AdView banner = new AdView(context);
        banner.setAdSize(format == AdFormat.LARGE_BANNER ? AdSize.LARGE_BANNER : AdSize.BANNER);
        banner.setAdUnitId(adUnitId);
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }
}
