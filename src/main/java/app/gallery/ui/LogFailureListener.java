package app.gallery.ui;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A simple {@link OnFailureListener} that logs the failure of a storage task
 */
public final class LogFailureListener implements OnFailureListener {

    /**
     * The one shared instance; the private constructor keeps it the only one.
     */
    public static final LogFailureListener INSTANCE = new LogFailureListener();

    private LogFailureListener() {}

    @Override
    public final void onFailure(Exception e) {
        Log.e("", e.getMessage(), e);
        e.printStackTrace();
    }

}
