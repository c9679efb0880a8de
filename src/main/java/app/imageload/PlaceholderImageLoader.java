package app.imageload;

import android.widget.ImageView;

import com.torvevel.vault.keepsafe.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
        RequestBuilder request = Glide.with(view.getContext()).asDrawable();
        request.load(url);
        ((RequestBuilder) ((RequestBuilder) request.error(R.mipmap.placeholder)).placeholder(R.mipmap.placeholder)).into(view);
    }
}
