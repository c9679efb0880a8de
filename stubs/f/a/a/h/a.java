// Stand-in for PatternLockViewListener (f.a.a.h.a): hears a PatternLockView's drawing.
package f.a.a.h;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface a {

    /** onStarted() */
    void b();

    /** onProgress(pattern) */
    void b(List<PatternLockView.Dot> progressPattern);

    /** onComplete(pattern): finger lifted */
    void a(List<PatternLockView.Dot> pattern);

    /** onCleared() */
    void a();
}
