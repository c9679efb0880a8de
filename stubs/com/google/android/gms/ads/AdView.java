// Stand-in for the Google Mobile Ads banner view (AdView). No ad network is reached: the banner is a plain view of
// its ad size's height that names the ad unit it stands for, and loading an ad fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        setText("Ad: " + adUnitId);
    }

    public void loadAd(AdRequest request) {
    }
}
