package app.imageload;

import android.widget.ImageView;

import com.torvevel.vault.keepsafe.R;

import f.c.a.b;
import f.c.a.j_2;
import f.n.a.d_2;
import f.n.a.f_2;

public class PlaceholderImageLoader implements f_2
{
    /*loads an image into the given ImageView, using the placeholder image while loading.*/

    @Override
    public void a(final ImageView view, final d_2 model) {
        this.a(view, model.c);
    }

    @Override
    public void a(final ImageView view, final String url) {
        j_2 request = b.b(view.getContext()).c();
        request.a(url);
        ((j_2) ((j_2) request.a(R.mipmap.placeholder)).b(R.mipmap.placeholder)).a(view);
    }
}
