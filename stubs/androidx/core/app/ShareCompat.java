// Stand-in for AndroidX ShareCompat: IntentBuilder builds an ACTION_SEND intent naming the calling package and
// activity.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

public class ShareCompat {

    public static class IntentBuilder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        private IntentBuilder(Activity launchingActivity) {
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", launchingActivity.getPackageName());
            intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", launchingActivity.getComponentName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        public static IntentBuilder from(Activity launchingActivity) {
            return new IntentBuilder(launchingActivity);
        }

        public IntentBuilder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
