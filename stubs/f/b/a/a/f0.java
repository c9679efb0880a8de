// Stand-in for Play Billing's obfuscated acknowledge Callable (f.b.a.a.f0): asks the client's store to
// acknowledge the token and hands the result to the listener on the main looper.
package f.b.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class f0 implements Callable<Void> {

    public final d_2 a;
    public final a b;
    public final b c;

    public f0(d_2 client, a params, b listener) {
        a = client;
        b = params;
        c = listener;
    }

    @Override
    public Void call() {
        g_2 result = a.acknowledgePurchase(b.a);
        new Handler(Looper.getMainLooper()).post(() -> c.a(result));
        return null;
    }
}
