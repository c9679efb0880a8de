// Stand-in for the yanzhenjie multiple-choice picker (com.yanzhenjie.album.app.album.AlbumActivity): lists the image
// and video files of the shared Pictures, Movies and DCIM folders in a grid; tapping a tile checks it, "Done" hands
// the checked files to the result action sResult, "Cancel" or back calls the cancel action sCancel.
// AlbumMultipleWrapper.start() sets both. With KEY_INPUT_ALLOW_CAMERA the first cell takes a picture with the camera
// app into the shared Pictures folder (through the app's FileProvider) and adds it to the list, checked.
package com.yanzhenjie.album.app.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
    /** the result action */
    public static Action<ArrayList<AlbumFile>> sResult;
    /** the cancel action */
    public static Action<String> sCancel;

    public final ArrayList<AlbumFile> albumFiles = new ArrayList<>();
    public final ArrayList<AlbumFile> checkedFiles = new ArrayList<>();
    public GridView gridView;
    public boolean allowCamera;
    public File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Widget widget = getIntent().getParcelableExtra("KEY_INPUT_WIDGET");
        int columnCount = getIntent().getIntExtra("KEY_INPUT_COLUMN_COUNT", 2);
        allowCamera = getIntent().getBooleanExtra("KEY_INPUT_ALLOW_CAMERA", false);
        // Only these three public folders are walked, on the main thread, whereas the library
        // queries MediaStore for every image and video in a background task.
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM}) {
            scan(Environment.getExternalStoragePublicDirectory(folder));
        }
        albumFiles.sort((first, second) -> Long.compare(second.mAddDate, first.mAddDate));

        Button cancelButton = new Button(this);
        // The button labels are fixed English strings, unlike the library's screens, which take
        // translated resources.
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(v -> cancel());
        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(v -> complete());
        gridView = new GridView(this);
        gridView.setNumColumns(columnCount);
        FileGridAdapter adapter = new FileGridAdapter(this, albumFiles, checkedFiles, true, columnCount);
        adapter.cameraCell = allowCamera;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (allowCamera && position-- == 0) {
                takePicture();
                return;
            }
            AlbumFile file = albumFiles.get(position);
            // Checking has no upper limit here, unlike the library's multiple picker, which
            // refuses checks beyond the count set with selectCount.
            if (!checkedFiles.remove(file)) {
                checkedFiles.add(file);
            }
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        });
        setContentView(screen(this, widget, cancelButton, doneButton, gridView));
    }

    /** Adds the image and video files under the folder, newest first once sorted. */
    public void scan(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child);
                continue;
            }
            AlbumFile file = mediaFile(child);
            if (file != null) {
                albumFiles.add(file);
            }
        }
    }

    /** The picker's entry for an image or video file, null for any other file. */
    public AlbumFile mediaFile(File child) {
        String name = child.getName();
        // The MIME type is guessed from the file extension, so a file whose extension has no known
        // type is left out, unlike the library, which takes the type that MediaStore recorded.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null || !(mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
            return null;
        }
        AlbumFile file = new AlbumFile();
        file.mPath = child.getPath();
        file.mBucketName = child.getParentFile().getName();
        file.mMimeType = mimeType;
        file.mAddDate = child.lastModified();
        file.mSize = child.length();
        if (mimeType.startsWith("video/")) {
            file.mMediaType = 2;
            readVideo(file);
        } else {
            file.mMediaType = 1;
            file.mDuration = 0L;
            file.mThumbPath = file.mPath;
        }
        return file;
    }

    /** The camera cell: the camera app writes a new picture into the shared Pictures folder. */
    public void takePicture() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        captureFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && captureFile.length() > 0) {
            AlbumFile file = mediaFile(captureFile);
            albumFiles.add(0, file);
            checkedFiles.add(file);
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Duration and a first-frame thumbnail (in the album cache folder) of a video. */
    public void readVideo(AlbumFile file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.mPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            file.mDuration = duration == null ? 0L : Long.parseLong(duration);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                File cacheFolder = f.h.b.a.h.g_2.a(this);
                File thumb = new File(cacheFolder, Integer.toHexString(file.mPath.hashCode()) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                file.mThumbPath = thumb.getPath();
            }
        } catch (Exception e) {
            file.mDuration = 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    public void complete() {
        if (checkedFiles.isEmpty()) {
            Toast.makeText(this, "Please select at least one file", Toast.LENGTH_SHORT).show();
            return;
        }
        Action<ArrayList<AlbumFile>> result = sResult;
        sResult = null;
        sCancel = null;
        if (result != null) {
            result.onAction(new ArrayList<>(checkedFiles));
        }
        finish();
    }

    public void cancel() {
        Action<String> cancel = sCancel;
        sResult = null;
        sCancel = null;
        if (cancel != null) {
            cancel.onAction("User canceled.");
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /** A title bar (title, cancel, done) over the grid. */
    public static View screen(Activity activity, Widget widget, View cancelButton, View doneButton, GridView gridView) {
        TextView title = new TextView(activity);
        if (widget != null && widget.mTitle != null) {
            title.setText(widget.mTitle);
            activity.setTitle(widget.mTitle);
        }
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (cancelButton != null) {
            bar.addView(cancelButton);
        }
        if (doneButton != null) {
            bar.addView(doneButton);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Square tiles: the file shown through the configured album loader, with a check box. */
    public static class FileGridAdapter extends BaseAdapter {
        public final Activity activity;
        public final List<AlbumFile> files;
        public final List<AlbumFile> checkedFiles;
        public final boolean checkable;
        public final int columnCount;
        /** a camera cell first, before the files */
        public boolean cameraCell;

        public FileGridAdapter(Activity activity, List<AlbumFile> files, List<AlbumFile> checkedFiles, boolean checkable, int columnCount) {
            this.activity = activity;
            this.files = files;
            this.checkedFiles = checkedFiles;
            this.checkable = checkable;
            this.columnCount = columnCount;
        }

        @Override
        public int getCount() {
            return files.size() + (cameraCell ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout tile = (FrameLayout) convertView;
            if (tile == null) {
                tile = new FrameLayout(activity);
                int size = activity.getResources().getDisplayMetrics().widthPixels / Math.max(columnCount, 1);
                tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setFocusable(false);
                checkBox.setClickable(false);
                tile.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            CheckBox checkBox = (CheckBox) tile.getChildAt(1);
            if (cameraCell && position-- == 0) {
                ((ImageView) tile.getChildAt(0)).setImageResource(android.R.drawable.ic_menu_camera);
                checkBox.setVisibility(View.GONE);
                return tile;
            }
            AlbumFile file = files.get(position);
            Album.getAlbumConfig().mLoader.load((ImageView) tile.getChildAt(0), file);
            checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
            checkBox.setChecked(checkedFiles.contains(file));
            return tile;
        }
    }
}
