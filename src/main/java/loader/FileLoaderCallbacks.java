package loader;

import android.content.Context;
import android.view.View;

import com.torvevel.vault.keepsafe.filepicker.activity.NormalFilePickActivity;

import java.util.ArrayList;
import java.util.List;

import entity.NormalFile;
import media.MediaLoader;

/**
 * Loads the file picker's files (off the main thread, through MediaLoader) and, back on the main
 * thread, fills the activity's file list and folder list and hides its progress bar.
 */
public class FileLoaderCallbacks {

    public final Context context;
    public final MediaLoader mediaLoader;
    public final String[] suffixes;

    public FileLoaderCallbacks(Context context, MediaLoader mediaLoader, String[] suffixes) {
        this.context = context;
        this.mediaLoader = mediaLoader;
        this.suffixes = suffixes;
    }

    /** Runs on the loader's thread. */
    public List<NormalFile> loadInBackground() {
        return mediaLoader.loadFiles(suffixes);
    }

    /** Runs on the main thread. */
    public void onLoadFinished(List<NormalFile> files) {
        NormalFilePickActivity activity = (NormalFilePickActivity) context;
        activity.progressBar.setVisibility(View.GONE);
        activity.adapter.refresh(files);
        if (activity.folderPopup != null) {
            List<String> folders = new ArrayList<>();
            for (NormalFile file : files) {
                if (!folders.contains(file.getBucketName())) {
                    folders.add(file.getBucketName());
                }
            }
            activity.folderPopup.adapter.refresh(folders);
        }
    }
}
