// Stand-in for Glide AndroidResourceSignature (f.c.a.t.a): a Key from the app's version code and night mode.
package f.c.a.t;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class a implements f.c.a.n.f {
    public final String value;

    public a(String value) {
        this.value = value;
    }

    /** obtain(Context) */
    public static a a(Context context) {
        long versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new a(context.getPackageName() + ":" + versionCode + ":" + nightMode);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof a && ((a) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
