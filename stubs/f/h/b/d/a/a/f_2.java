// Stand-in for Play Core's obfuscated update service client (f.h.b.d.a.a.f_2). There is no Play Store here, so
// it offers no update: a(pkg) (getAppUpdateInfo) succeeds with updateAvailability 1 (UPDATE_NOT_AVAILABLE) and
// installStatus 0 (UNKNOWN); b(pkg) (completeUpdate) fails, as there is no downloaded update to install.
package f.h.b.d.a.a;

import android.content.Context;

import f.h.b.d.a.e.d;

public class f_2 {

    public f_2(Context context) {
    }

    public d<a> a(String packageName) {
        return d.forResult(new k_2(1, 0));
    }

    public d<Void> b(String packageName) {
        return d.forException(new IllegalStateException("No downloaded update to install for " + packageName));
    }
}
