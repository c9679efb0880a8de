// Stand-in for the yanzhenjie gallery (com.yanzhenjie.album.app.gallery.GalleryAlbumActivity): shows the files of
// "KEY_INPUT_CHECKED_LIST" in a grid from "KEY_INPUT_CURRENT_POSITION"; when "KEY_INPUT_GALLERY_CHECKABLE", tapping a
// tile checks it and "Done" hands the checked files to sResult; back calls sCancel. sClick / sLongClick receive a
// tapped / long-pressed file.
package com.yanzhenjie.album.app.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.yanzhenjie.album.app.album.AlbumActivity;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class GalleryAlbumActivity extends Activity {
    /** the result action */
    public static Action<ArrayList<AlbumFile>> sResult;
    /** the cancel action */
    public static Action<String> sCancel;
    /** The click action. */
    public static Action<AlbumFile> sClick;
    /** The long click action. */
    public static Action<AlbumFile> sLongClick;

    public ArrayList<AlbumFile> albumFiles;
    public final ArrayList<AlbumFile> checkedFiles = new ArrayList<>();
    public GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Widget widget = getIntent().getParcelableExtra("KEY_INPUT_WIDGET");
        albumFiles = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
        int position = getIntent().getIntExtra("KEY_INPUT_CURRENT_POSITION", 0);
        boolean checkable = getIntent().getBooleanExtra("KEY_INPUT_GALLERY_CHECKABLE", true);

        Button doneButton = null;
        if (checkable) {
            doneButton = new Button(this);
            doneButton.setText("Done");
            doneButton.setOnClickListener(v -> complete());
        }
        // Shows the files as a three-column grid, unlike the library's gallery, which pages
        // through them one at a time in a full-screen ViewPager.
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new AlbumActivity.FileGridAdapter(this, albumFiles, checkedFiles, checkable, 3));
        gridView.setOnItemClickListener((parent, view, index, id) -> {
            AlbumFile file = albumFiles.get(index);
            if (sClick != null) {
                sClick.onAction(file);
            } else if (checkable) {
                if (!checkedFiles.remove(file)) {
                    checkedFiles.add(file);
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        gridView.setOnItemLongClickListener((parent, view, index, id) -> {
            if (sLongClick != null) {
                sLongClick.onAction(albumFiles.get(index));
            }
            return sLongClick != null;
        });
        setContentView(AlbumActivity.screen(this, widget, null, doneButton, gridView));
        gridView.setSelection(position);
    }

    public void complete() {
        Action<ArrayList<AlbumFile>> result = sResult;
        clearActions();
        if (result != null) {
            result.onAction(new ArrayList<>(checkedFiles));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Action<String> cancel = sCancel;
        clearActions();
        if (cancel != null) {
            cancel.onAction("User canceled.");
        }
        finish();
    }

    public static void clearActions() {
        sResult = null;
        sCancel = null;
        sClick = null;
        sLongClick = null;
    }
}
