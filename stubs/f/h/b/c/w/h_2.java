// Stand-in for Material Snackbar's action-click wrapper (f.h.b.c.w.h_2, an anonymous class in Snackbar.setAction, so
// it has no real name): runs the action's listener, then dismisses the snackbar.
package f.h.b.c.w;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class h_2 implements View.OnClickListener {
    private final Snackbar snackbar;
    private final View.OnClickListener listener;

    public h_2(Snackbar snackbar, View.OnClickListener listener) {
        this.snackbar = snackbar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        snackbar.dismiss();
    }
}
