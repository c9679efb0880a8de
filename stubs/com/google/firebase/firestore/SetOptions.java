// Stand-in for Cloud Firestore SetOptions: merge(). The field d (the merge options) is what PremiumUpgradeActivity's
// purchase code (left as it is) reaches as f.h.d.x.w.d.
package com.google.firebase.firestore;

public class SetOptions {

    public static final SetOptions d = new SetOptions(true);

    final boolean merge;

    protected SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return d;
    }
}
