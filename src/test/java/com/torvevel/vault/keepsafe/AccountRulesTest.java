/*
 * Checks the rules the account journeys depend on. It covers which stored billing details
 * LoginUtils.isPremiumUser accepts, what a completed yearly purchase writes to preferences and to
 * the users record with its billing_history, and that the sign-in screen refuses an empty password
 * without signing anyone in. It reuses AccountJobsTest's static helpers for preferences, looper
 * idling, started intents and sign-up, and resets the same static flags before each test.
 */
package com.torvevel.vault.keepsafe;

import static com.torvevel.vault.keepsafe.AccountJobsTest.EMAIL;
import static com.torvevel.vault.keepsafe.AccountJobsTest.idle;
import static com.torvevel.vault.keepsafe.AccountJobsTest.nextStarted;
import static com.torvevel.vault.keepsafe.AccountJobsTest.open;
import static com.torvevel.vault.keepsafe.AccountJobsTest.prefs;
import static com.torvevel.vault.keepsafe.AccountJobsTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.BillingInfo;
import com.torvevel.vault.keepsafe.models.UserDetail;

import app.backup.LoginUtils;
import app.vault.callbacks.BaseLockActivity;

import f.b.a.a.d_2;
import f.b.a.a.i_2;

import local.servers.FirestoreServer;
import local.servers.MailServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: who counts as premium, a paid purchase, and the sign-in screen's check. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    @Before
    public void setUp() throws Exception {
        BaseLockActivity.appLocked = false;
        Application.isForeground = true;
    }

    /**
     * Serialises a UserDetail with Gson into the billing-details preference, then returns what
     * isPremiumUser makes of it. Only the three arguments differ between calls.
     */
    private static boolean premiumWith(boolean premium, AccountEnum type, boolean withBilling) {
        UserDetail user = new UserDetail();
        user.setPremiumUser(premium);
        user.setAccountType(type);
        user.setBillingInfo(withBilling ? new BillingInfo() : null);
        prefs().put(R.string.pref_key_billing_details_for_user, new Gson().toJson(user));
        return LoginUtils.isPremiumUser(prefs());
    }

    @Test
    public void premiumOnlyForStoredPaidPlanWithBillingInfo() {
        // With nothing stored yet, the user is not premium.
        assertFalse(LoginUtils.isPremiumUser(prefs()));
        // Premium needs all three: the premium flag, a paid plan and billing info present. Each
        // line after this one drops exactly one of them and gets false, with BASIC standing in for
        // the unpaid plan.
        assertTrue(premiumWith(true, AccountEnum.YEARLY, true));
        assertFalse(premiumWith(true, AccountEnum.BASIC, true));
        assertFalse(premiumWith(true, AccountEnum.LIFETIME, false));
        assertFalse(premiumWith(false, AccountEnum.MONTHLY, true));
    }

    @Test
    public void paidPurchaseStoresPlanLocallyAndInCloud() throws Exception {
        MailServer.start();
        try {
            signUp(EMAIL);
            PremiumUpgradeActivity upgrade = open(new Intent(RuntimeEnvironment.getApplication(), PremiumUpgradeActivity.class));
            // The purchase JSON carries order GPA.77 and purchaseTime 5. The billing_history key
            // checked later, GPA.77-5, is those two values joined with a dash.
            d_2.setTestPurchase(new i_2("{\"orderId\":\"GPA.77\",\"productId\":\"sku_yearly_upgrade\","
                    + "\"purchaseToken\":\"tok-77\",\"purchaseTime\":5,\"acknowledged\":false}", "sig"));
            upgrade.findViewById(R.id.yearlyLayout).performClick();
            long deadline = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds, idling the main looper each round, until the
            // confirmation SweetAlertDialog is the latest dialog. One idle() may not be enough
            // because the purchase finishes outside the looper.
            while (!(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog) && System.currentTimeMillis() < deadline) {
                idle();
                Thread.sleep(10);
            }

            assertTrue(prefs().getBoolean(R.string.pref_key_is_premium_user, false));
            assertEquals("YEARLY", prefs().getString(R.string.pref_key_billing_account_type));
            assertTrue(LoginUtils.isPremiumUser(prefs()));
            Map<String, Object> record = FirestoreServer.get("users/" + EMAIL);
            // The cloud record stores the plan as its enum name and the SKU inside the nested
            // billingInfo map.
            assertEquals("YEARLY", record.get("accountType"));
            assertEquals("sku_yearly_upgrade", ((Map<?, ?>) record.get("billingInfo")).get("sku"));
            assertNotNull(FirestoreServer.get("users/" + EMAIL + "/billing_history/GPA.77-5"));
            assertEquals(upgrade.getString(R.string.purchase_confirmation_text),
                    ((SweetAlertDialog) ShadowDialog.getLatestDialog()).contentTextView.getText().toString());
        } finally {
            MailServer.stop();
        }
    }

    @Test
    public void signInRefusesEmptyPassword() {
        LoginActivityFireBase screen = Robolectric.buildActivity(LoginActivityFireBase.class).setup().get();
        screen.emailEditText.setText(EMAIL);
        // The email is filled in but the password is empty.
        screen.passwordEditText.setText("");
        screen.signInButton.performClick();
        idle();
        assertEquals(screen.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        // Refused before any sign-in: no screen started, no current user, and the logged-in flag
        // still false.
        assertNull(nextStarted());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(prefs().getBoolean(R.string.pref_key_user_has_logged_in, false));
    }
}
