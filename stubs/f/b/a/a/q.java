// Stand-in for Play Billing's obfuscated plain buy-intent Callable (f.b.a.a.q): asks the client's store for the
// buy-intent Bundle; the store reads only the SkuDetails.
package f.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class q implements Callable<Bundle> {

    public final d_2 a;
    public final k_2 b;

    public q(d_2 client, k_2 skuDetails, String skuType) {
        a = client;
        b = skuDetails;
    }

    @Override
    public Bundle call() {
        return a.getBuyIntent(b);
    }
}
