/*
 * Checks the signed-in user's purchases and records each acknowledged one. handleWork creates the
 * preferences and a billing client that reports purchases back to this service, then connects
 * through BillingConnectionListener. Purchase lists arrive in onPurchasesUpdated, which feeds
 * processPurchases. That method updates the user record, writes billing details to Firestore
 * through saveSubscription, and stores the account type and premium flag in preferences.
 */
package com.torvevel.vault.keepsafe.service;

import android.content.Intent;
import android.util.Log;

import util.AppUtils;
import util.PrefsManager;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.BillingInfo;
import com.torvevel.vault.keepsafe.models.UserDBSave;

import auth.AuthUser;

import common.PurchaseUpdateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import logging.AppLogger;

import lombok.SneakyThrows;

import sync.BillingConnectionListener;
import sync.BillingInfoSaveListener;
import sync.UserDataSync;

import work.WorkIntentService;

/**
 * This service checks for subscriptions of the logged-in user from the billing API.
 */
public class CheckSubscriptionService extends WorkIntentService implements PurchaseUpdateListener {

    public static final int JOB_ID = 0;

    /**
     * Set in handleWork and used by processPurchases, so purchase callbacks must come after
     * handleWork has run.
     */
    public PrefsManager prefs;


    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @SneakyThrows
    @Override
    public final void handleWork(Intent intent) {
        prefs = new PrefsManager(this);
        Log.i("CheckSubscripService", "Started check subscription");
        com.android.billingclient.api.b_2 billingClient = new com.android.billingclient.api.b_2(true, this, this);
        billingClient.d(new BillingConnectionListener(this,billingClient));
    }

    public final void processPurchases(List<Purchase> purchaseList) {
            for (Purchase purchase : purchaseList) {
                // Reads the "acknowledged" flag from the purchase JSON. A missing flag counts as
                // acknowledged, while false skips the purchase.
                if (purchase.c.optBoolean("acknowledged", true)) {
                    HashMap<String,Object> subDetails = new HashMap<>();
                    subDetails.put("premiumUser", true);
                    // The account type comes from the first entry of purchase.b(), mapped by
                    // AppUtils.toAccountType. The same mapping is repeated for the log and the
                    // preferences.
                    subDetails.put("accountType",AppUtils.toAccountType(purchase.b().get(0)).name());
                    UserDataSync.updateUser(subDetails);
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    AuthUser firebaseUser = firebaseAuth.f;
                    // With no signed-in user this throws NullPointerException, ending the loop
                    // after the user record was already updated for this purchase.
                    Objects.requireNonNull(firebaseUser);
                    String loggedinUserEmail = firebaseUser.getEmail();
                    saveSubscription(loggedinUserEmail,true,purchase);
                    AppLogger.log("CHECK_SUBS", "Subscription check done, SKU:"+AppUtils.toAccountType(purchase.b().get(0)).name()+", OrderId:" + purchase.a(), CheckSubscriptionService.class.getName());
                    prefs.put(R.string.pref_key_billing_account_type,AppUtils.toAccountType(purchase.b().get(0)).name()).apply();
                    prefs.put(R.string.pref_key_is_premium_user,true).apply();
                }
            }
    }

    public final void saveSubscription(String email, boolean isProUser, Purchase purchase){
        UserDBSave userDBSave = new UserDBSave();
        userDBSave.setEmailId(email);
        userDBSave.setProUser(true);
        userDBSave.setPremiumUser(isProUser);

        // A null purchase only sets BASIC and an empty order id on the local object; nothing is
        // written to Firestore in that case.
        if( purchase == null){
            userDBSave.setAccountType(AccountEnum.BASIC);
            userDBSave.setOrderId("");
        }else{
            userDBSave.setAccountType(AppUtils.toAccountType(purchase.b().get(0)));
            userDBSave.setOrderId(purchase.a());
            AppLogger.logJson(AppUtils.toJson(userDBSave));
            BillingInfo billingInfo = BillingInfo.toBillingInfo(purchase);

            // Billing info is keyed by its order id, and the listener gets both this map and the
            // single entry.
            HashMap<String,BillingInfo> billingInfoHashMap = new HashMap<>();
            billingInfoHashMap.put(billingInfo.getOrderId(),billingInfo);

            FirebaseFirestore fstore = FirebaseFirestore.b();
            // Fetches the users document named by the email; BillingInfoSaveListener runs only if
            // that read succeeds.
            fstore.a("users").b(email).c()
                    .addOnSuccessListener(new BillingInfoSaveListener(this,billingInfoHashMap,billingInfo,purchase,email));
        }
    }

    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.e_2 billingResult, List<Purchase> list) {
        // A null list is ignored whatever the billing result says.
        if(list!=null){
            processPurchases(list);
        }
    }
}
