// Stand-in for Play Billing's obfuscated BillingClientImpl (f.b.a.a.d_2), the one BillingClient (c_2). There is
// no Play Store here, so this client talks to a small in-process store that ANSWERS UNPAID:
//  - startConnection a(e_2): setup finishes with code 0 on the main looper; from then on a() (isReady) is true and
//    the feature flags h (subscriptions), i (subscription update), j (extra params) and l (acknowledge) are set.
//  - querySkuDetailsAsync a(l_2, m): answers, on the main looper, with SkuDetails (k_2) from the store's catalogue
//    (sku_monthly_upgrade and sku_yearly_upgrade as "subs", sku_lifetime_upgrade as "inapp"), matched by id and type.
//  - every purchase: the buy-intent Callables (p, o, q) get a Bundle with RESPONSE_CODE 1 (USER_CANCELED), which
//    PremiumUpgradeActivity hands to the purchases listener as (code 1, null). Nothing is ever bought.
// TEST-ONLY: d_2.setTestPurchase(i_2 purchase) makes the NEXT buy-intent answer RESPONSE_CODE 0 and delivers that
// purchase, with code 0, to the purchases listener of the client that launched the flow (through its result
// receiver s, posted on the main looper), so handlePurchase runs. Only tests call it; the app never does.
// Acknowledge (f0) answers 0 for a token of a purchase delivered this way, else 8 (ITEM_NOT_OWNED).
// executeAsync a(Callable, long, Runnable) runs the Callable on a background executor and returns its Future.
package f.b.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.android.gms.internal.play_billing.zzb;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d_2 extends c_2 {

    /** The store's catalogue: sku id → SkuDetails JSON. */
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
    private static final Set<String> OWNED_PURCHASE_TOKENS = new HashSet<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing-client");
        thread.setDaemon(true);
        return thread;
    });
    private static i_2 testPurchase;

    static {
        addToCatalogue("sku_monthly_upgrade", "subs", "$1.99", 1990000L);
        addToCatalogue("sku_yearly_upgrade", "subs", "$11.99", 11990000L);
        addToCatalogue("sku_lifetime_upgrade", "inapp", "$29.99", 29990000L);
    }

    public String b = "3.0.3";
    public final PurchasesUpdatedBroadcastManager d;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean l;
    public final boolean p;
    public String r;
    public final ResultReceiver s;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public d_2(boolean enablePendingPurchases, Context context, j_2 listener) {
        this.p = enablePendingPurchases;
        this.d = new PurchasesUpdatedBroadcastManager(listener);
        this.s = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                d.b.a.a(w.result(resultCode), purchasesFrom(resultData));
            }
        };
    }

    /** TEST-ONLY: the next purchase flow delivers this purchase with code 0 instead of answering USER_CANCELED. */
    public static synchronized void setTestPurchase(i_2 purchase) {
        testPurchase = purchase;
    }

    public boolean a() {
        return connected;
    }

    @Override
    public void a(e_2 listener) {
        if (connected) {
            listener.a(w.result(0));
            return;
        }
        mainHandler.post(() -> {
            connected = true;
            h = true;
            i = true;
            j = true;
            l = true;
            listener.a(w.result(0));
        });
    }

    @Override
    public void a(l_2 params, m listener) {
        if (!connected) {
            listener.a(w.l, null);
            return;
        }
        mainHandler.post(() -> {
            List<k_2> details = new ArrayList<>();
            try {
                for (String sku : params.b) {
                    String json = CATALOGUE.get(sku);
                    if (json != null && params.a.equals(new JSONObject(json).optString("type"))) {
                        details.add(new k_2(json));
                    }
                }
            } catch (JSONException e) {
                listener.a(w.result(6), null);
                return;
            }
            listener.a(w.result(0), details);
        });
    }

    public <T> Future<T> a(Callable<T> callable, long timeoutMillis, Runnable onTimeout) {
        Future<T> future = EXECUTOR.submit(callable);
        mainHandler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                zzb.zzb("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    /** Hands a result to the purchases listener as (result, null), on the main looper. */
    public void a(g_2 result) {
        mainHandler.post(() -> d.b.a.a(result, null));
    }

    /** The result to report when executeAsync gave no Future. */
    public g_2 b() {
        return connected ? w.result(6) : w.l;
    }

    /** The store's answer to a buy-intent request (see the top of this file). */
    Bundle getBuyIntent(k_2 skuDetails) {
        i_2 purchase;
        synchronized (d_2.class) {
            purchase = testPurchase;
            testPurchase = null;
            if (purchase != null) {
                OWNED_PURCHASE_TOKENS.add(purchase.c.optString("token", purchase.c.optString("purchaseToken")));
            }
        }
        Bundle answer = new Bundle();
        if (purchase == null) {
            zzb.zza("BillingClient", "Purchase of " + skuDetails.b() + " was not completed.");
            answer.putInt("RESPONSE_CODE", 1);
            return answer;
        }
        answer.putInt("RESPONSE_CODE", 0);
        Bundle purchaseData = new Bundle();
        ArrayList<String> purchaseJsons = new ArrayList<>();
        purchaseJsons.add(purchase.a);
        ArrayList<String> signatures = new ArrayList<>();
        signatures.add(purchase.b);
        purchaseData.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseJsons);
        purchaseData.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        s.send(0, purchaseData);
        return answer;
    }

    /** The store's answer to an acknowledge request. */
    g_2 acknowledgePurchase(String purchaseToken) {
        synchronized (d_2.class) {
            if (OWNED_PURCHASE_TOKENS.contains(purchaseToken)) {
                return w.result(0);
            }
        }
        return w.result(8);
    }

    private static List<i_2> purchasesFrom(Bundle resultData) {
        ArrayList<String> purchaseJsons = resultData.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = resultData.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        List<i_2> purchases = new ArrayList<>();
        try {
            for (int index = 0; index < purchaseJsons.size(); index++) {
                purchases.add(new i_2(purchaseJsons.get(index), signatures.get(index)));
            }
        } catch (JSONException e) {
            zzb.zzb("BillingClient", "Got an exception trying to decode the purchase!");
            return null;
        }
        return purchases;
    }

    private static void addToCatalogue(String sku, String type, String price, long priceAmountMicros) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("price", price);
            json.put("price_amount_micros", priceAmountMicros);
            json.put("price_currency_code", "USD");
            json.put("skuDetailsToken", "details-token-" + sku);
            CATALOGUE.put(sku, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds the receiver that carries purchase updates to the app's listener (d.b.a). */
    public static final class PurchasesUpdatedBroadcastManager {

        public final PurchasesUpdatedReceiver b;

        PurchasesUpdatedBroadcastManager(j_2 listener) {
            b = new PurchasesUpdatedReceiver(listener);
        }
    }

    public static final class PurchasesUpdatedReceiver {

        public final j_2 a;

        PurchasesUpdatedReceiver(j_2 listener) {
            a = listener;
        }
    }
}
