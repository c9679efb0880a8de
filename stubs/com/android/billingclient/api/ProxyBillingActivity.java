// Stand-in for Play Billing's ProxyBillingActivity (real name), started with extras "result_receiver" (the
// client's ResultReceiver) and "BUY_INTENT" (the store's purchase screen). The in-process store of f.b.a.a.d_2
// has no purchase screen: it has already sent its answer to the result receiver when it gave the buy intent,
// so this activity has nothing to show and closes at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
