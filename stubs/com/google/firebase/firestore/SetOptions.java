// Stand-in for Cloud Firestore SetOptions; d = merge() (also reached as f.h.d.x.w.d).
package com.google.firebase.firestore;

public class SetOptions {

    public static final SetOptions d = new SetOptions(true);

    final boolean merge;

    protected SetOptions(boolean merge) {
        this.merge = merge;
    }
}
