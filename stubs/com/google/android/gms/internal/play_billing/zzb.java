// Stand-in for Play Billing's BillingHelper (com.google.android.gms.internal.play_billing.zzb), all static:
// zza(String,String) / zzb(String,String) log; zza(f_2, boolean, boolean, String) gives the buy-intent extra params
// (empty: the in-process store of f.b.a.a.d_2 reads none); zza(Bundle,String) reads RESPONSE_CODE (0 when absent);
// zzb(Bundle,String) reads DEBUG_MESSAGE ("" when absent).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import f.b.a.a.f_2;

public final class zzb {

    private zzb() {
    }

    public static void zza(String tag, String message) {
        Log.v(tag, message);
    }

    public static void zzb(String tag, String message) {
        Log.w(tag, message);
    }

    public static Bundle zza(f_2 flowParams, boolean iabV9Supported, boolean enablePendingPurchases, String version) {
        return new Bundle();
    }

    public static int zza(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE");
    }

    public static String zzb(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }
}
