// Stand-in for AndroidX ConstraintLayout: a FrameLayout (the code only casts to it; layouts position children with
// FrameLayout gravity/margins or nest their own LinearLayouts).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
