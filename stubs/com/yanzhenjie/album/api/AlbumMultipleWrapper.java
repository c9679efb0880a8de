// Stand-in for the yanzhenjie AlbumMultipleWrapper (com.yanzhenjie.album.api.AlbumMultipleWrapper): start() starts the
// multiple-choice picker com.yanzhenjie.album.app.album.AlbumActivity, handing it the result and cancel actions.
package com.yanzhenjie.album.api;

import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.util.ArrayList;

public class AlbumMultipleWrapper {
    public final Context mContext;
    /** the result action: the picked files */
    public Action<ArrayList<AlbumFile>> mResult;
    /** the cancel action */
    public Action<String> mCancel;
    public Widget mWidget;
    /** a camera cell */
    public boolean mHasCamera;
    /** the number of grid columns */
    public int mColumnCount = 2;

    public AlbumMultipleWrapper(Context context) {
        this.mContext = context;
    }

    public void start() {
        AlbumActivity.sResult = mResult;
        AlbumActivity.sCancel = mCancel;
        Intent intent = new Intent(mContext, AlbumActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", mWidget);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", mColumnCount);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", mHasCamera);
        mContext.startActivity(intent);
    }
}
