// Stand-in for PatternLockUtils (transition.y): a pattern as text.
package transition;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class y {

    /** patternToString: the dot ids (row * dotCount + column) in drawing order, "" for no dots. */
    public static String a(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return text.toString();
    }
}
