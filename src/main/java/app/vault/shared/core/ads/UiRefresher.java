package app.vault.shared.core.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Ad checkpoint reached after an import, after a delete and on every launch from the eleventh
 * on. No ad is shown between screens, so it only records the checkpoint; the screen is left as
 * it is (MainActivity calls it from onCreate).
 */
public class UiRefresher {

    public static void refresh(Activity activity) {
        Log.i("UiRefresher", "Ad checkpoint in " + activity.getClass().getSimpleName());
    }
}
