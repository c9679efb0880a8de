// Stand-in for PatternLockUtils (com.andrognito.patternlockview.utils.PatternLockUtils): a pattern as text.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** The dot ids (row * dotCount + column) in drawing order, "" for no dots. */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return text.toString();
    }
}
