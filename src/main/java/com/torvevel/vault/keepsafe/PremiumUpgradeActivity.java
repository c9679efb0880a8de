/*
 * Shows three upgrade plans, fills in their prices from the billing client, starts a purchase when
 * a plan layout is tapped, and records purchases that complete. onCreate connects billingClient,
 * and its setup callback sends two detail queries, one for subscriptions and one for one-time
 * items; their results fill skuDetailsMap and the price views. launchBillingFlow reads that map,
 * so a plan can only be bought after its query has returned. Results come back through a(g_2,
 * List), the j_2 callback this activity implements. handlePurchase then saves the premium flag,
 * writes Firestore records, syncs a summary, mails a notice through PurchaseMailTask and
 * acknowledges the purchase when that is needed.
 */
package com.torvevel.vault.keepsafe;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.BillingInfo;
import com.torvevel.vault.keepsafe.models.LoggedInUser;
import com.torvevel.vault.keepsafe.models.UserDBSave;
import com.torvevel.vault.keepsafe.models.UserDetail;

import app.vault.callbacks.BaseLockActivity;
import app.mail.MailSender;
import app.remote.sync.RemoteSyncer;
import app.remote.sync.SyncTarget;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;

import f.b.a.a.d_2;
import f.b.a.a.e_2;
import f.b.a.a.f0;
import f.b.a.a.f_2;
import f.b.a.a.g_2;
import f.b.a.a.i_2;
import f.b.a.a.j0;
import f.b.a.a.j_2;
import f.b.a.a.k_2;
import f.b.a.a.l_2;
import f.b.a.a.m;
import f.b.a.a.o;
import f.b.a.a.p;
import f.b.a.a.q;
import f.f.a.c.r;
import f.h.d.q.n0.x0;
import f.h.d.x.w;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PremiumUpgradeActivity extends BaseLockActivity implements View.OnClickListener, j_2 {

    /**
     * Product ids compared with the id taken from each query result; they also key skuDetailsMap,
     * so a result whose id matches none of these three is dropped.
     */
    private static final String MONTHLY_UPGRADE = "sku_monthly_upgrade";
    private static final String YEARLY_UPGRADE = "sku_yearly_upgrade";
    private static final String LIFETIME_UPGRADE = "sku_lifetime_upgrade";
    /**
     * Display prices as returned by the queries; each stays null until its query callback has run
     * with response code 0.
     */
    public String monthlyPrice;
    public String yearlyPrice;
    public String lifetimePrice;
    public TextView monthlyPriceText, yearlyPriceText, lifetimePriceText, yearlyPerMonthPriceText;
    public PreferenceStore preferences;
    public f.b.a.a.c_2 billingClient;
    public FirebaseFirestore firestore;
    public SyncTarget analytics;
    /**
     * Query results keyed by product id, filled only inside the two query callbacks in onCreate;
     * launchBillingFlow looks plans up here and gets null for any plan whose query has not
     * returned yet.
     */
    public Map<String, k_2> skuDetailsMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_upgrade);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0F);
        }

        // These collaborators are created before the click listeners are attached, so a tap can
        // never find them unset.
        preferences = new PreferenceStore(this);
        analytics = new RemoteSyncer(this);
        firestore = FirebaseFirestore.getInstance();

        // All three plan layouts send their clicks to onClick, which turns the view id into an
        // AccountEnum.
        findViewById(R.id.monthlyLayout).setOnClickListener(this);
        findViewById(R.id.yearlyLayout).setOnClickListener(this);
        findViewById(R.id.lifetimeLayout).setOnClickListener(this);

        monthlyPriceText = findViewById(R.id.monthlyPriceTxt);
        yearlyPriceText = findViewById(R.id.yearlyPriceTxt);
        lifetimePriceText = findViewById(R.id.lifetimePriceTxt);
        yearlyPerMonthPriceText = findViewById(R.id.yearlyPerMonthPriceTxt);
        ((RemoteSyncer) analytics).logLoginEvent("app_open","Started Upgrade Activity","");

        //Initialize Billing Client to query Sku Details
        billingClient = new d_2(true, this, this);
        // The setup listener's a(g_2) gets the connection result; both detail queries are sent
        // from inside it, so no prices load before setup reports back.
        billingClient.a(new e_2() {
            @Override
            public void a(g_2 billingResult) {
                // Any non-zero code skips both queries, leaving the price views with their layout
                // text and skuDetailsMap empty.
                int responseCode = billingResult.a;
                // 0 means the billing setup succeeded
                if (responseCode == 0) {

                    // Monthly and yearly go in one request because both are subscriptions; a
                    // request carries a single item type, set in the next lines.
                    List<String> skuList = new ArrayList<>();
                    skuList.add(MONTHLY_UPGRADE);
                    skuList.add(YEARLY_UPGRADE);
                    l_2.a params = l_2.a();
                    params.a(skuList);
                    params.a = "subs";

                    billingClient.a(params.a(), new m() {
                            @Override
                            public void a(g_2 g2, List<k_2> list) {
                                int responseCode = g2.a;
                                // An error code or a null list leaves the map and views untouched,
                                // and tapping those plans then finds no map entry.
                                if (responseCode == 0 && list != null) {
                                    for (k_2 details : list) {

                                        // The value read as sku decides which constant the result
                                        // belongs to; results for other ids are skipped.
                                        String sku = details.b();
                                        String price = details.a();
                                        if (MONTHLY_UPGRADE.equals(sku)) {
                                            skuDetailsMap.put(MONTHLY_UPGRADE, details);
                                            monthlyPrice = price;
                                            monthlyPriceText.setText(price);
                                        } else if (YEARLY_UPGRADE.equals(sku)) {
                                            skuDetailsMap.put(YEARLY_UPGRADE, details);
                                            yearlyPrice = price;
                                            yearlyPriceText.setText(price);

                                            // The currency symbol is taken as the first character
                                            // of the formatted price, so "$59.99" gives "$"; a
                                            // longer prefix would be cut to one character.
                                            String symbol = price.substring(0, 1);

                                            // Micro-units are divided by 1,000,000 and then by 12,
                                            // giving a per-month figure: 59,990,000 gives 59.99,
                                            // then 4.99916…, which the "0.00" format shows as
                                            // 5.00. A missing key reads as 0. The local
                                            // yearlyPrice hides the String field of the same name.
                                            double yearlyPrice = (Double.valueOf(details.b.optLong("price_amount_micros")/1000000.0)/12);
                                            DecimalFormat decimalFormat = new DecimalFormat("0.00");

                                            // A zero result, such as a missing micros value,
                                            // leaves the per-month text as the layout set it.
                                            if(yearlyPrice != 0){
                                                StringBuilder net = new StringBuilder("You pay \nmonthly: ").append(symbol);
                                                net.append(decimalFormat.format(yearlyPrice));
                                                yearlyPerMonthPriceText.setText(net.toString());
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    // The lifetime plan is a one-time item, so it needs its own request typed
                    // "inapp".
                    List<String> inAppSkuList = new ArrayList<>();
                    inAppSkuList.add(LIFETIME_UPGRADE);
                    l_2.a skuDetailsinAppParamsRequest = l_2.a();
                    skuDetailsinAppParamsRequest.a(inAppSkuList);
                    skuDetailsinAppParamsRequest.a = "inapp";
                    billingClient.a(skuDetailsinAppParamsRequest.a(), new m() {
                        @Override
                        public void a(g_2 g2, List<k_2> list) {
                            int responseCode = g2.a;
                            if (responseCode == 0 && list != null) {
                                for (k_2 details : list) {
                                    String sku = details.b();
                                    String price = details.a();
                                    if (LIFETIME_UPGRADE.equals(sku)) {
                                        skuDetailsMap.put(LIFETIME_UPGRADE, details);
                                        lifetimePrice = price;
                                        lifetimePriceText.setText(price);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void a() {

            }
        });

    }

    /**
     * Maps the chosen plan to its product id; AccountEnum values other than these three start
     * nothing.
     */
    public final void startPurchase(AccountEnum accountEnum) {
        switch (accountEnum) {
            case MONTHLY:
                launchBillingFlow(MONTHLY_UPGRADE);
                Log.i("PremiumUpgradeActivity","Started Monthly Billing flow");
                break;
            case YEARLY:
                launchBillingFlow(YEARLY_UPGRADE);
                Log.i("PremiumUpgradeActivity","Started Yearly Billing flow");
                break;
            case LIFETIME:
                launchBillingFlow(LIFETIME_UPGRADE);
                Log.i("PremiumUpgradeActivity","Started Lifetime Billing flow");
                break;

        }
    }

    /**
     * Sends a start-of-order mail and an analytics event, checks the looked-up details, builds the
     * flow parameters and then asks the client for a buy intent. It launches ProxyBillingActivity
     * on success; otherwise it passes a result object to client.a.
     */
    public final void launchBillingFlow(String skuItemToBuy) {

        // The mail goes out before any check below, so it is sent even when the launch later
        // fails; it takes a value read from the current auth user plus two literal strings in the
        // sku and order slots.
        new PurchaseMailTask().execute(((x0) FirebaseAuth.getInstance().c()).d.h, "initialte_sku", "initiate_order");

        ((RemoteSyncer) analytics).logLoginEvent("item_id",skuItemToBuy,"Started Billing flow");
        // Null when the plan's query has not filled the map; the null check below then throws
        // IllegalArgumentException.
        k_2 skuDetails = skuDetailsMap.get(skuItemToBuy);

        ArrayList<k_2> params = new ArrayList<>();
        params.add(skuDetails);

        // Validate the SKU list before building the flow params
        if (params.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        // The list is built from one map lookup, so this loop is where a missing entry surfaces.
        for (k_2 item : params) {
            if (item == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        // params always holds exactly one entry here, so the type and package checks in this block
        // never run.
        if (params.size() > 1) {
            k_2 first = params.get(0);
            String type = first.c();
            for (k_2 item : params) {
                if (!type.equals(item.c())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String packageName = first.d();
            if (TextUtils.isEmpty(packageName)) {
                for (k_2 item : params) {
                    if (!TextUtils.isEmpty(item.d())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            } else {
                for (k_2 item : params) {
                    if (!packageName.equals(item.d())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
        }

        // Every optional field is cleared and f is 0, leaving g, the one-item list, as the only
        // content.
        f_2 flowParams = new f_2(null);
        flowParams.a = null;
        flowParams.b = null;
        flowParams.e = null;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.f = 0;
        flowParams.g = params;
        flowParams.h = false;
        RemoteSyncer.sendAnalytics("BillingFlow","Billing flow started", PremiumUpgradeActivity.class.getName());

        // Build the buy intent on the billing client and start the purchase screen
        d_2 client = (d_2) billingClient;
        g_2 result;
        // When client.a() is false, no buy intent is requested; result becomes w.l and is handed
        // to client.a at the end.
        if (client.a()) {
            ArrayList<k_2> skuList = flowParams.a();
            k_2 firstSku = skuList.get(0);
            String skuType = firstSku.c();
            // Subscription items need client.h to be set; otherwise the launch stops with w.n.
            if (skuType.equals("subs") && !client.h) {
                zzb.zzb("BillingClient", "Current client doesn't support subscriptions.");
                result = f.b.a.a.w.n;
            } else {
                // c was set to null above, so isUpdate is false on this path and the update check
                // never rejects.
                boolean isUpdate = flowParams.c != null;
                if (isUpdate && !client.i) {
                    zzb.zzb("BillingClient", "Current client doesn't support subscriptions update.");
                    result = f.b.a.a.w.o;
                } else {
                    // allHavePackage turns true only when every item has a non-empty d(); since
                    // every other extra field was cleared, it alone decides whether hasExtraParams
                    // is true.
                    boolean allHavePackage = true;
                    for (k_2 item : flowParams.g) {
                        if (item.d().isEmpty()) {
                            allHavePackage = false;
                            break;
                        }
                    }
                    boolean hasExtraParams = flowParams.h || flowParams.b != null || flowParams.a != null
                            || flowParams.e != null || flowParams.f != 0 || allHavePackage;
                    if (hasExtraParams && !client.j) {
                        zzb.zzb("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = f.b.a.a.w.h;
                    } else {
                        // Builds the log text by joining the items with ", ", so two items give
                        // "A, B" and one item gives just its own text.
                        String skuNames = "";
                        for (int i = 0; i < skuList.size(); i++) {
                            skuNames = skuNames + skuList.get(i);
                            if (i < skuList.size() - 1) {
                                skuNames = skuNames.concat(", ");
                            }
                        }
                        zzb.zza("BillingClient", "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                        Callable callable;
                        // client.j picks the Bundle-based callable p; without it, o handles
                        // updates and q handles plain buys.
                        if (client.j) {
                            Bundle bundle = zzb.zza(flowParams, client.l, client.p, client.b);
                            // The details token and package name are added only when present, and
                            // the account name only when client.r is set.
                            if (!firstSku.b.optString("skuDetailsToken").isEmpty()) {
                                bundle.putString("skuDetailsToken", firstSku.b.optString("skuDetailsToken"));
                            }
                            if (!TextUtils.isEmpty(firstSku.d())) {
                                bundle.putString("skuPackageName", firstSku.d());
                            }
                            if (!TextUtils.isEmpty(client.r)) {
                                bundle.putString("accountName", client.r);
                            }
                            if (skuList.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                for (int i = 1; i < skuList.size(); i++) {
                                    additionalSkus.add(skuList.get(i).b());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                            }
                            // Version 9 when client.l is set, else 7 when h is true, else 6; h is
                            // false here, so only 9 or 6 can occur.
                            int apiVersion = client.l ? 9 : flowParams.h ? 7 : 6;
                            callable = new p(client, apiVersion, firstSku, skuType, flowParams, bundle);
                        } else {
                            callable = isUpdate ? new o(client, flowParams, firstSku) : new q(client, firstSku, skuType);
                        }
                        // The callable is submitted with 5000 ms, and get waits the same 5000 ms
                        // for its Bundle.
                        Future future = client.a(callable, 5000L, null);
                        try {
                            Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = zzb.zza(bundle, "BillingClient");
                            String debugMessage = zzb.zzb(bundle, "BillingClient");
                            // A non-zero code from the Bundle is wrapped in a new g_2 with its
                            // debug message and passed to client.d.b.a.a with a null list; the
                            // method then returns without reaching client.a.
                            if (responseCode != 0) {
                                zzb.zzb("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                g_2.a builder = g_2.a();
                                builder.a = responseCode;
                                builder.b = debugMessage;
                                g_2 errorResult = builder.a();
                                client.d.b.a.a(errorResult, null);
                                return;
                            }
                            // On success the PendingIntent from the Bundle is handed to
                            // ProxyBillingActivity along with client.s as its result receiver, and
                            // the method returns.
                            Intent intent = new Intent(this, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.s);
                            intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                            startActivity(intent);
                            return;
                        } catch (TimeoutException | CancellationException e) {
                            zzb.zzb("BillingClient", "Time out while launching billing flow: ; for sku: " + skuNames
                                    + "; try to reconnect");
                            result = f.b.a.a.w.m;
                            client.a(result);
                            return;
                        } catch (Exception e) {
                            zzb.zzb("BillingClient", "Exception while launching billing flow: ; for sku: " + skuNames
                                    + "; try to reconnect");
                        }
                        result = f.b.a.a.w.l;
                    }
                }
            }
        } else {
            result = f.b.a.a.w.l;
        }
        // Reached only by the failure paths above, never after a launched intent.
        client.a(result);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        AccountEnum accountType;
        // Ids other than the three plan layouts return without starting anything.
        switch (v.getId()) {
            case R.id.monthlyLayout:
                accountType = AccountEnum.MONTHLY;
                break;
            case R.id.yearlyLayout:
                accountType = AccountEnum.YEARLY;
                break;
            case R.id.lifetimeLayout:
                accountType = AccountEnum.LIFETIME;
                break;
            default:
                return;
        }

        startPurchase(accountType);
    }

    /**
     * This handler and the four after it are empty, so clicks routed to them have no effect.
     */
    public void useAllPremiumFeatures(View view) {
    }

    public void biggerCloudFeatures(View view) {
    }

    public void syncAcrossDeviceFeatures(View view) {
    }

    public void breakInAlertFeatures(View view) {
    }

    public void noAdvertisementFeatures(View view) {
    }

    /**
     * Purchase results from the billing client arrive here on the j_2 callback.
     */
    @Override
    public void a(g_2 billingResult, List<i_2> purchases) {

        int responseCode = billingResult.a;
        // 0 = OK, 1 = cancelled by the user
        if (responseCode == 0 && purchases != null) {
            // Each purchase in a successful result is handled in order by handlePurchase.
            for (i_2 purchase : purchases) {
                Log.i("PremiumUpgradeActivity","Purchase completed");
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            VaultUtils.showSnackbar(this,getString(R.string.billing_was_cancelled),true);
            RemoteSyncer.sendAnalytics("BillingFlow","Billing was cancelled", PremiumUpgradeActivity.class.getName());
        }

    }

    /**
     * Records a purchase that is not pending: it sets the local premium flag, writes the user
     * document and a billing-history document to Firestore, syncs a summary, sends a mail and
     * acknowledges the purchase when it is unacknowledged.
     */
    public void handlePurchase(i_2 purchase) {

        // A raw state of 4 is pending (2); anything else counts as purchased (1)
        int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
        // A pending purchase returns here, so nothing is stored or acknowledged for it at this
        // point.
        if (purchaseState != 1) {
            return;
        }
        Log.i("PremiumUpgradeActivity","Handling purchase");
        RemoteSyncer.sendAnalytics("BillingFlow","Purchase completed Successfully, Updating details to server...", PremiumUpgradeActivity.class.getName());

        LoggedInUser loggedInUser = LoggedInUser.toLoggedInUserDto(FirebaseAuth.getInstance().c(),false);
        // The premium flag is saved before any cloud write, so it stays set even if the Firestore
        // calls fail.
        preferences.putPreference(R.string.pref_key_is_premium_user,true).apply();
        RemoteSyncer.sendAnalytics("BillingFlow","Purchase completed saving details, OrderId:" + purchase.a() +", SKU:" + purchase.b(), PremiumUpgradeActivity.class.getName());

        // The user's email is used as the document id under "users", both for the user record and
        // for its billing_history subcollection.
        String uId = loggedInUser.getEmail();

        UserDetail userDetail = UserDetail.toUserDetail(loggedInUser,true);

        //Main Billing Object for this Premium User
        BillingInfo billingObject = new BillingInfo();
        billingObject.setSku(purchase.b());
        billingObject.setSignature(purchase.b); // a.k.a = purchase.getSignature()
        // Reads "token" first and falls back to "purchaseToken", the same lookup used for
        // acknowledgement below.
        billingObject.setPurchaseToken(purchase.c.optString("token", purchase.c.optString("purchaseToken")));
        billingObject.setPurchaseState(purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2);
        billingObject.setOriginalJson(purchase.a);
        billingObject.setPurchaseTime(purchase.c.optLong("purchaseTime"));
        billingObject.setPackageName(purchase.c.optString("packageName"));
        billingObject.setOrderId(purchase.a());
        // The creation time is stored as epoch milliseconds in string form.
        billingObject.setCreatedAt(String.valueOf(System.currentTimeMillis()));
        billingObject.setDeveloperPayload(purchase.c.optString("developerPayload"));

        // A fresh map holding only this order, keyed by its order id, replaces whatever map
        // userDetail carried.
        Map<String, BillingInfo> billingInfoMap = new HashMap();
        billingInfoMap.put(billingObject.getOrderId(),billingObject);

        userDetail.setBillingInfoMap(billingInfoMap);
        userDetail.setBillingInfo(billingObject);
        userDetail.setAccountType(VaultUtils.accountForSku(purchase.b()));
        userDetail.setPremiumUser(true);
        // A fixed total of 10000 is set for every premium user.
        userDetail.setTotalObject(10000);

        r transformer = new r(null,null,null);
        //Convert the user detail into a map to pass in fire store
        Map<String, Object> userValues = transformer.a(userDetail, Map.class);

        //Update user in firebase and then user object in preferences
        firestore.a("users")
                .a(uId)
                .a(userValues)
                .addOnSuccessListener(aVoid -> {

                    // These three preferences are written only after the Firestore write succeeds;
                    // on failure the error is only logged, and the uploaded flag stays unset.
                    preferences.putPreference(R.string.pref_key_billing_account_type, (Object) VaultUtils.accountForSku(purchase.b()).name())
                            .apply();

                    preferences.putPreference(R.string.pref_key_billing_details_uploaded_on_cloud,true).apply();

                    // The full userDetail is stored as a JSON string, so the preference mirrors
                    // what was sent to the cloud.
                    f.h.f.j_2 gson = new f.h.f.j_2();
                    String jsonInString = gson.a(userDetail);
                    preferences.putPreference(R.string.pref_key_billing_details_for_user,(Object) jsonInString).apply();

                    Log.i("PremiumUpgradeActivity", "Billing info saved in firebase for user :" + loggedInUser.getEmail());
                    ((RemoteSyncer) analytics).logLoginEvent("BillingCompleted","Updated UserObject with Billing information on cloud",purchase.b());
                    RemoteSyncer.sendAnalytics("BillingFlow","Updated UserObject with Purchase Billing information on cloud, SKU:" + purchase.b(), PremiumUpgradeActivity.class.getName());
        })
                .addOnFailureListener(e -> Log.e("PremiumUpgradeActivity","Failure to save BillingInfo to cloud",e));

        //Update Billing Details in Firebase as a separate entity of Billing History
        firestore.a("users")
                .a(uId)
                .a("billing_history")
                .a(billingObject.getOrderId() + "-" + billingObject.getPurchaseTime())
                .a(billingObject,w.d)
                .addOnSuccessListener(aVoid -> {
                    Log.i("PremiumUpgradeActivity", "Billing info saved in firebase for user :" + loggedInUser.getEmail());
                    ((RemoteSyncer) analytics).logLoginEvent("BillingCompleted","User updated with Billing object","");
                    RemoteSyncer.sendAnalytics("BillingFlow","Updated billing history and billing info in user, SKU:" + purchase.b(), PremiumUpgradeActivity.class.getName());
                })
                .addOnFailureListener(e -> Log.e("PremiumUpgradeActivity","Failure to save BillingInfo to cloud",e));

        //Sync the purchased plan details of the user
        UserDBSave userDBSave = new UserDBSave();
        userDBSave.setEmailId(loggedInUser.getEmail());
        userDBSave.setProUser(true);
        userDBSave.setAccountType(VaultUtils.accountForSku(purchase.b()));
        userDBSave.setPremiumUser(true);
        userDBSave.setOrderId(purchase.a());

        f.h.f.r jsonObjectAgain = new f.h.f.r();
        jsonObjectAgain.a("emailId",userDBSave.getEmailId());
        jsonObjectAgain.a("accountType",userDBSave.getAccountType().toString());
        jsonObjectAgain.a("orderId",userDBSave.getOrderId());
        RemoteSyncer.syncUserDetails(jsonObjectAgain);
        ((RemoteSyncer) analytics).logLoginEvent("BillingCompleted","Billing completed",purchase.b());

        // Send Purchase Completion mail
        new PurchaseMailTask().execute(loggedInUser.getEmail(), purchase.b(), purchase.a());

        // The flag defaults to true, so a purchase JSON without "acknowledged" is treated as
        // already acknowledged and skips this block.
        if (!purchase.c.optBoolean("acknowledged", true)) {

            String token = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            f.b.a.a.a acknowledge = new f.b.a.a.a(null);
            acknowledge.a = token;

            // The listener does not read billingResult, so the same success dialog appears for
            // every result passed to it, including the early results below.
            f.b.a.a.b listener = new f.b.a.a.b() {
                public void a(g_2 billingResult) {

                    RemoteSyncer.sendAnalytics("BillingFlow","Payment Acknowledgement done and Intent shown to the user", PremiumUpgradeActivity.class.getName());

                    //Success sweet alert dialog
                    new SweetAlertDialog(PremiumUpgradeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getString(R.string.success_title))
                            .setContentText(getString(R.string.purchase_confirmation_text))
                            .setConfirmText(getString(R.string.ok_msg))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            };

            // Acknowledge the purchase on the billing client, reporting failures to the listener
            d_2 client = (d_2) billingClient;
            g_2 ackResult;
            // client.a() false gives w.l, an empty token gives w.i, and a client without l gives
            // w.b; each is passed straight to the listener.
            if (!client.a()) {
                ackResult = f.b.a.a.w.l;
            } else if (TextUtils.isEmpty(acknowledge.a)) {
                zzb.zzb("BillingClient", "Please provide a valid purchase token.");
                ackResult = f.b.a.a.w.i;
            } else if (!client.l) {
                ackResult = f.b.a.a.w.b;
            } else {
                // A non-null return means the submitted f0 task will call the listener itself, so
                // the method returns; on null, client.b() supplies the result passed to the
                // listener directly.
                if (client.a(new f0(client, acknowledge, listener), 30000L, new j0(listener)) != null) {
                    return;
                }
                ackResult = client.b();
            }
            listener.a(ackResult);
        }
    }

    /**
     * A raw AsyncTask whose params must be three Strings in the order email, sku, order id; the
     * casts fail on other types, and fewer than three values make the array reads fail.
     */
    public class PurchaseMailTask extends AsyncTask{


        @Override
        public Object doInBackground(Object[] params) {

            String email = (String)params[0];
            String sku = (String)params[1];
            String orderId = (String)params[2];

            // A new MailSender is built on each run with fixed sender details.
            MailSender mailSender = new MailSender("sender@mail.example","YOUR_MAIL_APP_PASSWORD");
            // The subject carries the order id, and the body lists the user, plan and order id;
            // the recipients are passed as one comma-separated string.
            mailSender.sendPlainEmail("PhotoVault: New Subscription in PlayStore OrderId:"+orderId,"New user has subscribed for the billing plan, UserId:"+email
                + ", \n Plan Selected:"+sku+", \n Order Id:"+orderId+", \n\n Thank you."
            ,"sender@mail.example","admin@mail.example, support@mail.example");

            // The analytics event is sent only after sendPlainEmail returns.
            RemoteSyncer.sendAnalytics("BillingFlow","Purchase Mail sent!!!", PremiumUpgradeActivity.class.getName());
            return null;
        }
    }

}
