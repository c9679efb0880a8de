// Stand-in for the yanzhenjie AlbumMultipleWrapper (f.n.a.r.a): starts the multiple-choice picker
// com.yanzhenjie.album.app.album.AlbumActivity, handing it the result and cancel actions.
package f.n.a.r;

import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.album.app.album.AlbumActivity;

import java.util.ArrayList;

public class a {
    public final Context a_4;
    /** result action: the picked files */
    public f.n.a.a<ArrayList<f.n.a.d_2>> b;
    /** cancel action */
    public f.n.a.a<String> c;
    public f.n.a.r.h.a d_5;
    /** camera cell */
    public boolean f;
    /** column count */
    public int g = 2;

    public a(Context context) {
        this.a_4 = context;
    }

    /** start() */
    public void a() {
        AlbumActivity.m_2 = b;
        AlbumActivity.n = c;
        Intent intent = new Intent(a_4, AlbumActivity.class);
        intent.putExtra("KEY_INPUT_WIDGET", d_5);
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", g);
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", f);
        a_4.startActivity(intent);
    }
}
