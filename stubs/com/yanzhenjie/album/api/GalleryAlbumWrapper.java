// Stand-in for the yanzhenjie GalleryAlbumWrapper (com.yanzhenjie.album.api.GalleryAlbumWrapper): the settings the
// caller hands to com.yanzhenjie.album.app.gallery.GalleryAlbumActivity (the caller starts the activity itself).
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class GalleryAlbumWrapper {
    /** mContext (kept obfuscated: budget) */
    public final Context a_4;
    /** the result action: the checked files */
    public Action<ArrayList<AlbumFile>> mResult;
    /** the cancel action */
    public Action<String> mCancel;
    public Widget mWidget;
    /** the files shown */
    public ArrayList<AlbumFile> mChecked;
    /** mCurrentPosition: the position first shown (kept obfuscated: budget) */
    public int f;
    /** mCheckable: whether files can be checked (kept obfuscated: budget) */
    public boolean g;

    public GalleryAlbumWrapper(Context context) {
        this.a_4 = context;
    }
}
