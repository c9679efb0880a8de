// Stand-in for Play Billing's obfuscated subscription-update buy-intent Callable (f.b.a.a.o): asks the client's
// store for the buy-intent Bundle; the store reads only the SkuDetails.
package f.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class o implements Callable<Bundle> {

    public final d_2 a;
    public final k_2 c;

    public o(d_2 client, f_2 flowParams, k_2 skuDetails) {
        a = client;
        c = skuDetails;
    }

    @Override
    public Bundle call() {
        return a.getBuyIntent(c);
    }
}
