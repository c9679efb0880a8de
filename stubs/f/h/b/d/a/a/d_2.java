// Stand-in for Play Core's obfuscated AppUpdateManager implementation (f.h.b.d.a.a.d_2): a = the update service
// client (f_2), c = Context; a(c_2) / b(c_2) = register / unregister InstallStateUpdatedListener;
// a(info, updateType, Activity, requestCode) = startUpdateFlowForResult, which starts nothing, as no update is
// ever offered (false).
package f.h.b.d.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import f.h.b.d.a.b.c_2;

import java.util.ArrayList;
import java.util.List;

public class d_2 implements b {

    public final f_2 a;
    public final Context c;
    public final List<c_2> listeners = new ArrayList<>();

    public d_2(f_2 serviceClient, Context context) {
        a = serviceClient;
        c = context;
    }

    public synchronized void a(c_2 listener) {
        listeners.add(listener);
    }

    public synchronized void b(c_2 listener) {
        listeners.remove(listener);
    }

    public boolean a(a appUpdateInfo, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return false;
    }
}
