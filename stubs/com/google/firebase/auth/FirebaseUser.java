// Stand-in for Firebase Auth FirebaseUser; the one implementation is f.h.d.q.n0.x0 (through f.h.d.q.t).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseUser {

    public abstract Uri getPhotoUrl();

    /** No mail leaves the machine: the send simply succeeds. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
