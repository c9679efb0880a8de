// Stand-in for the yanzhenjie gallery (com.yanzhenjie.album.app.gallery.GalleryAlbumActivity): shows the files of
// "KEY_INPUT_CHECKED_LIST" in a grid from "KEY_INPUT_CURRENT_POSITION"; when "KEY_INPUT_GALLERY_CHECKABLE", tapping a
// tile checks it and "Done" hands the checked files to m_2; back calls n. o / p_2 receive a tapped / long-pressed file.
package com.yanzhenjie.album.app.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.yanzhenjie.album.app.album.AlbumActivity;

import f.n.a.d_2;

import java.util.ArrayList;

public class GalleryAlbumActivity extends Activity {
    /** result action */
    public static f.n.a.a<ArrayList<d_2>> m_2;
    /** cancel action */
    public static f.n.a.a<String> n;
    /** click action */
    public static f.n.a.a<d_2> o;
    /** long click action */
    public static f.n.a.a<d_2> p_2;

    public ArrayList<d_2> albumFiles;
    public final ArrayList<d_2> checkedFiles = new ArrayList<>();
    public GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f.n.a.r.h.a widget = getIntent().getParcelableExtra("KEY_INPUT_WIDGET");
        albumFiles = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
        int position = getIntent().getIntExtra("KEY_INPUT_CURRENT_POSITION", 0);
        boolean checkable = getIntent().getBooleanExtra("KEY_INPUT_GALLERY_CHECKABLE", true);

        Button doneButton = null;
        if (checkable) {
            doneButton = new Button(this);
            doneButton.setText("Done");
            doneButton.setOnClickListener(v -> complete());
        }
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new AlbumActivity.FileGridAdapter(this, albumFiles, checkedFiles, checkable, 3));
        gridView.setOnItemClickListener((parent, view, index, id) -> {
            d_2 file = albumFiles.get(index);
            if (o != null) {
                o.a(file);
            } else if (checkable) {
                if (!checkedFiles.remove(file)) {
                    checkedFiles.add(file);
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        gridView.setOnItemLongClickListener((parent, view, index, id) -> {
            if (p_2 != null) {
                p_2.a(albumFiles.get(index));
            }
            return p_2 != null;
        });
        setContentView(AlbumActivity.screen(this, widget, null, doneButton, gridView));
        gridView.setSelection(position);
    }

    public void complete() {
        f.n.a.a<ArrayList<d_2>> result = m_2;
        clearActions();
        if (result != null) {
            result.a(new ArrayList<>(checkedFiles));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        f.n.a.a<String> cancel = n;
        clearActions();
        if (cancel != null) {
            cancel.a("User canceled.");
        }
        finish();
    }

    public static void clearActions() {
        m_2 = null;
        n = null;
        o = null;
        p_2 = null;
    }
}
