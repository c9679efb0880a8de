// Stand-in for Cloud Firestore's obfuscated SetOptions (f.h.d.x.w); w.d is SetOptions.merge(). Only
// PremiumUpgradeActivity's purchase code (left as it is) names it.
package f.h.d.x;

import com.google.firebase.firestore.SetOptions;

public class w extends SetOptions {

    private w() {
        super(true);
    }
}
