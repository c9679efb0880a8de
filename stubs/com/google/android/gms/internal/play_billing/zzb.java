// Stand-in for Play Billing's BillingHelper (com.google.android.gms.internal.play_billing.zzb), all static:
// zza(String,String) / zzb(String,String) log; zza(f_2, boolean, boolean, String) builds the buy-intent extra
// params; zza(Bundle,String) reads RESPONSE_CODE; zzb(Bundle,String) reads DEBUG_MESSAGE.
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
        Bundle extraParams = new Bundle();
        extraParams.putString("playBillingLibraryVersion", version);
        if (flowParams.f != 0) {
            extraParams.putInt("prorationMode", flowParams.f);
        }
        if (flowParams.a != null) {
            extraParams.putString("accountId", flowParams.a);
        }
        if (flowParams.b != null) {
            extraParams.putString("obfuscatedProfileId", flowParams.b);
        }
        if (flowParams.h) {
            extraParams.putBoolean("vr", true);
        }
        if (flowParams.c != null) {
            java.util.ArrayList<String> skusToReplace = new java.util.ArrayList<>();
            skusToReplace.add(flowParams.c);
            extraParams.putStringArrayList("skusToReplace", skusToReplace);
        }
        if (flowParams.d != null) {
            extraParams.putString("oldSkuPurchaseToken", flowParams.d);
        }
        if (flowParams.e != null) {
            extraParams.putString("paymentsPurchaseParams", flowParams.e);
        }
        if (iabV9Supported && enablePendingPurchases) {
            extraParams.putBoolean("enablePendingPurchases", true);
        }
        return extraParams;
    }

    public static int zza(Bundle bundle, String tag) {
        if (bundle == null) {
            zzb(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object responseCode = bundle.get("RESPONSE_CODE");
        if (responseCode == null) {
            zza(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (responseCode instanceof Integer) {
            return (Integer) responseCode;
        }
        zzb(tag, "Unexpected type for bundle response code: " + responseCode.getClass().getName());
        return 6;
    }

    public static String zzb(Bundle bundle, String tag) {
        if (bundle == null) {
            zzb(tag, "Unexpected null bundle received!");
            return "";
        }
        Object debugMessage = bundle.get("DEBUG_MESSAGE");
        if (debugMessage == null) {
            return "";
        }
        if (debugMessage instanceof String) {
            return (String) debugMessage;
        }
        zzb(tag, "Unexpected type for debug message: " + debugMessage.getClass().getName());
        return "";
    }
}
