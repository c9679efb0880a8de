// Stand-in for Play Billing's obfuscated buy-intent Callable with extra params (f.b.a.a.p): asks the client's
// store for the buy-intent Bundle (RESPONSE_CODE, BUY_INTENT); the store reads only the SkuDetails.
package f.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class p implements Callable<Bundle> {

    public final d_2 a;
    public final k_2 c;

    public p(d_2 client, int apiVersion, k_2 skuDetails, String skuType, f_2 flowParams, Bundle extraParams) {
        a = client;
        c = skuDetails;
    }

    @Override
    public Bundle call() {
        return a.getBuyIntent(c);
    }
}
