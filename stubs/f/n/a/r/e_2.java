// Stand-in for the yanzhenjie GalleryAlbumWrapper (f.n.a.r.e_2): the settings the caller hands to
// com.yanzhenjie.album.app.gallery.GalleryAlbumActivity (the caller starts the activity itself).
package f.n.a.r;

import android.content.Context;

import java.util.ArrayList;

public class e_2 {
    public final Context a_4;
    /** result action: the checked files */
    public f.n.a.a<ArrayList<f.n.a.d_2>> b;
    /** cancel action */
    public f.n.a.a<String> c;
    public f.n.a.r.h.a d_5;
    /** the files shown */
    public ArrayList<f.n.a.d_2> e;
    /** the position first shown */
    public int f;
    /** whether files can be checked */
    public boolean g;

    public e_2(Context context) {
        this.a_4 = context;
    }
}
