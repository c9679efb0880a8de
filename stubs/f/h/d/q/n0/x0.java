// Stand-in for Firebase Auth's internal user implementation (f.h.d.q.n0.x0); field d holds the profile.
package f.h.d.q.n0;

import android.net.Uri;

import f.h.d.q.t;

public class x0 extends t {

    public t0 d;

    public x0(t0 d) {
        this.d = d;
    }

    /** Email/password accounts have no photo. */
    @Override
    public Uri getPhotoUrl() {
        return null;
    }
}
