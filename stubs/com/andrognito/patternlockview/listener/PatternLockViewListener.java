// Stand-in for PatternLockViewListener (com.andrognito.patternlockview.listener.PatternLockViewListener): hears a
// PatternLockView's drawing.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger lifted. */
    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
