// Stand-in for the yanzhenjie GalleryAlbumWrapper (com.yanzhenjie.album.api.GalleryAlbumWrapper): the settings the
// caller hands to com.yanzhenjie.album.app.gallery.GalleryAlbumActivity (the caller starts the activity itself).
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class GalleryAlbumWrapper {
    /** mContext */
    public final Context a_4;
    /** mResult, the result action: the checked files */
    public Action<ArrayList<AlbumFile>> b;
    /** mCancel, the cancel action */
    public Action<String> c;
    public Widget mWidget;
    /** mChecked: the files shown */
    public ArrayList<AlbumFile> e;
    /** mCurrentPosition: the position first shown */
    public int f;
    /** mCheckable: whether files can be checked */
    public boolean g;

    public GalleryAlbumWrapper(Context context) {
        this.a_4 = context;
    }
}
