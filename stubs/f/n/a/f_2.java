// Stand-in for the yanzhenjie AlbumLoader (f.n.a.f_2): shows an album file or a path in an ImageView.
package f.n.a;

import android.widget.ImageView;

public interface f_2 {

    void a(ImageView imageView, d_2 albumFile);

    void a(ImageView imageView, String url);
}
