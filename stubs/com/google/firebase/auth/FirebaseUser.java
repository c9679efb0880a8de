// Stand-in for Firebase Auth FirebaseUser; the one implementation is f.h.d.q.n0.x0 (Firebase Auth's internal user).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getProviderId();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract boolean isEmailVerified();

    public abstract Uri getPhotoUrl();

    /** No mail leaves the machine: the send simply succeeds. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
