package app.vault.callbacks;

import com.torvevel.vault.keepsafe.MainActivity;

import f.b.a.a.g_2;
import f.b.a.a.m;

import java.util.List;

/**
 * Stateless singleton callback that appends the delivered list to the static
 * MainActivity.inAppDetails, but only when field a of the result is 0 and the list is non-null.
 * Each call appends, so repeated deliveries add entries again.
 */
public final class InAppDetailsAppender implements m {

    public static final InAppDetailsAppender INSTANCE = new InAppDetailsAppender();

    private InAppDetailsAppender() {
    }

    @Override
    public final void a(g_2 billingResult, List list) {
        if (billingResult.a == 0 && list != null) {
            MainActivity.inAppDetails.addAll(list);
        }
    }
}
