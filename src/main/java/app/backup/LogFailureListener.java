/*
 * Shared, stateless failure listener that logs each task failure's message and stack trace; the
 * private constructor leaves INSTANCE as the only way to get one.
 */
package app.backup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class LogFailureListener implements OnFailureListener {
    public static final LogFailureListener INSTANCE =
            new LogFailureListener();

    private LogFailureListener() {
    }

    @Override
    public final void onFailure(Exception it) {
        Log.e("FileCopyServiceCloud", it.getMessage(), it);
    }
}
