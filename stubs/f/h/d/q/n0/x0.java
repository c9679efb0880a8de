// Stand-in for Firebase Auth's internal user implementation (f.h.d.q.n0.x0), the one FirebaseUser; field d holds the
// profile. PremiumUpgradeActivity's purchase code (left as it is) still casts to x0 and reads d.h (the email).
package f.h.d.q.n0;

import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;

public class x0 extends FirebaseUser {

    public t0 d;

    public x0(t0 d) {
        this.d = d;
    }

    @Override
    public String getUid() {
        return d.c;
    }

    @Override
    public String getProviderId() {
        return d.d;
    }

    @Override
    public String getDisplayName() {
        return d.e;
    }

    @Override
    public String getEmail() {
        return d.h;
    }

    @Override
    public String getPhoneNumber() {
        return d.i;
    }

    @Override
    public boolean isEmailVerified() {
        return d.emailVerified;
    }

    /** Email/password accounts have no photo. */
    @Override
    public Uri getPhotoUrl() {
        return null;
    }
}
