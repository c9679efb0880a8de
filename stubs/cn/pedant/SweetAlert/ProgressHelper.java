// Stand-in for SweetAlertDialog's ProgressHelper (cn.pedant.SweetAlert.ProgressHelper): colours the progress wheel.
package cn.pedant.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {
    public final ProgressBar progressBar;

    public ProgressHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setBarColor(int barColor) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
    }
}
