// Stand-in for AndroidX SupportMenuInflater (d.b.p.f_2): the framework MenuInflater.
package d.b.p;

import android.content.Context;
import android.view.MenuInflater;

public class f_2 extends MenuInflater {

    public f_2(Context context) {
        super(context);
    }
}
