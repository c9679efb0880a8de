/*
 * Stateless singleton callback that appends the delivered list to the static
 * MainActivity.subscriptionDetails, but only when field a of the result is 0 and the list is
 * non-null. Each call appends again, so repeated deliveries add duplicate entries.
 */
package app.vault.callbacks;

import com.torvevel.vault.keepsafe.MainActivity;

import f.b.a.a.g_2;
import f.b.a.a.m;

import java.util.List;

public final class SubscriptionDetailsAppender implements m {

    public static final SubscriptionDetailsAppender INSTANCE = new SubscriptionDetailsAppender();

    private SubscriptionDetailsAppender() {
    }

    @Override
    public final void a(g_2 billingResult, List list) {
        if (billingResult.a == 0 && list != null) {
            MainActivity.subscriptionDetails.addAll(list);
        }
    }
}
