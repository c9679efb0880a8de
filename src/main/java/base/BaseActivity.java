package base;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvevel.vault.keepsafe.R;

import java.util.List;

import entity.NormalFile;
import loader.FileLoaderCallbacks;

/**
 * Base of the file picker screens: the layout's toolbar as the action bar with an Up arrow, and a
 * loader that runs FileLoaderCallbacks on a background thread and hands the result back on the
 * main thread.
 */
public class BaseActivity extends AppCompatActivity {

    public FileLoaderManager loaderManager;

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void setupToolbar(Toolbar toolbar, AppCompatActivity activity) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public FileLoaderManager getSupportLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new FileLoaderManager();
        }
        return loaderManager;
    }

    public class FileLoaderManager {

        /** Starts loading; the callbacks get the result on the main thread unless the screen is gone by then. */
        public void initLoader(int id, FileLoaderCallbacks callbacks) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                List<NormalFile> files = callbacks.loadInBackground();
                mainHandler.post(() -> {
                    if (!isDestroyed()) {
                        callbacks.onLoadFinished(files);
                    }
                });
            }, "FileLoader-" + id).start();
        }
    }
}
