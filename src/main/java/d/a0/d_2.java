/*
 * Builds fade animators for views entering and leaving, based on a float stored per view under the
 * android:fade:transitionAlpha key. Capture stores that value in the values map, and the static
 * helper reads it back with a fallback the caller chooses. The entering path animates towards 1.0
 * and the leaving path towards 0.0, both through the shared builder, which returns no animator
 * when start and end are equal. The builder attaches the nested listener, which gives a view a
 * hardware layer for the animation only when the view had none.
 */
package d.a0;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends i0 {

    public static final int MODE_IN = 1;
    public static final int MODE_OUT = 2;

    public d_2(int fadingMode) {
        // Only bits 1 and 2 are accepted: 3 (both modes) passes, while 4 or 5 throws.
        if ((fadingMode & ~MODE_IN & ~MODE_OUT) != 0) {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
        K = fadingMode;
    }

    /**
     * Returns the captured float, or the fallback when the values or the entry are missing. For
     * example, null values with fallback 0.0 give 0.0.
     */
    public static float a(s startValues, float fallbackValue) {
        if (startValues != null) {
            Float startAlpha = (Float) startValues.a_4.get("android:fade:transitionAlpha");
            if (startAlpha != null) {
                return startAlpha;
            }
        }
        return fallbackValue;
    }

    @Override
    public void c(s transitionValues) {
        d(transitionValues);
        transitionValues.a_4.put("android:fade:transitionAlpha",
                c0.b(transitionValues.b));
    }

    @Override
    public Animator b(ViewGroup sceneRoot, final View view,
                                      s startValues, s endValues) {
        // An appearing view fades in to 1.0, from 0.0 when no alpha was captured or it was opaque.
        float startAlpha = a(startValues, 0.0F);
        if (startAlpha == 1.0F) {
            startAlpha = 0.0F;
        }
        return a(view, startAlpha, 1.0F);
    }

    @Override
    public Animator a(ViewGroup sceneRoot, final View view,
                                      s startValues, s endValues) {
        c0.a.c(view);
        // With no captured value the leaving view starts from 1.0, so it fades out completely.
        final float startAlpha = a(startValues, 1.0F);
        return a(view, startAlpha, 0.0F);
    }

    public final Animator a(final View view, float startAlpha,
                                    float endAlpha) {
        // Equal ends would animate nothing, so null comes back and no listener is registered.
        if (startAlpha == endAlpha) {
            return null;
        }
        c0.a.a(view, startAlpha);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, c0.d_5, endAlpha);
        d_2.b listener = new d_2.b(view);
        anim.addListener(listener);
        a(new n() {
            @Override
            public void d(k_2 transition) {
                c0.a.a(view, 1.0F);
                c0.a.a(view);
                transition.b(this);
            }
        });
        return anim;

    }

    public static class b extends AnimatorListenerAdapter {
        public final View a;
        /**
         * Set only when this listener switched on the hardware layer, so the end handler resets
         * just the layer it added.
         */
        public boolean b = false;

        public b(View view) {
            this.a = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // A view whose layer type is already something other than none is left untouched.
            if (d.i.l.r.u(a) && a.getLayerType() == View.LAYER_TYPE_NONE) {
                b = true;
                a.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            c0.a.a(a, 1.0F);
            if (b) {
                a.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

}
