// Stand-in for the yanzhenjie GalleryAlbumWrapper (com.yanzhenjie.album.api.GalleryAlbumWrapper): the settings the
// caller hands to com.yanzhenjie.album.app.gallery.GalleryAlbumActivity (the caller starts the activity itself).
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class GalleryAlbumWrapper {
    public final Context mContext;
    /** the result action: the checked files */
    public Action<ArrayList<AlbumFile>> mResult;
    /** the cancel action */
    public Action<String> mCancel;
    public Widget mWidget;
    /** the files shown */
    public ArrayList<AlbumFile> mChecked;
    /** The position first shown. */
    public int mCurrentPosition;
    /** Whether files can be checked. */
    public boolean mCheckable;

    public GalleryAlbumWrapper(Context context) {
        this.mContext = context;
    }
}
