package styles;

import com.torvevel.vault.keepsafe.R;

/**
 * Attribute sets for obtainStyledAttributes, in the order the views read them by index.
 */
public class StyleableAttrs {

    /** MaxHeightLayout: [0] app:maxHeight (dimension), [1] app:heightRatio (float). */
    public static int[] maxHeightLayout = {R.attr.maxHeight, R.attr.heightRatio};
}
