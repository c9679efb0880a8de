// Stand-in for Play Core's obfuscated AppUpdateInfo implementation (f.h.b.d.a.a.k_2): a package name,
// b available version code, c updateAvailability (1 none, 2 available), d installStatus (0 unknown, 11 downloaded),
// e / f the PendingIntents of an immediate / flexible update (null when that update type is not allowed).
package f.h.b.d.a.a;

import android.app.PendingIntent;

public final class k_2 extends a {

    public final String a;
    public final int b;
    public final int c;
    public final int d;
    public final PendingIntent e;
    public final PendingIntent f;

    public k_2(String packageName, int availableVersionCode, int updateAvailability, int installStatus,
               PendingIntent immediateUpdateIntent, PendingIntent flexibleUpdateIntent) {
        a = packageName;
        b = availableVersionCode;
        c = updateAvailability;
        d = installStatus;
        e = immediateUpdateIntent;
        f = flexibleUpdateIntent;
    }

    @Override
    public boolean a(int updateType) {
        return (updateType == 0 ? e : f) != null;
    }
}
