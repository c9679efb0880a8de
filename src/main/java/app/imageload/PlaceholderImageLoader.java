/*
 * Implements the album library's image loader with Glide, showing the placeholder mipmap while an
 * image loads and again if loading fails.
 */
package app.imageload;

import android.widget.ImageView;

import com.torvevel.vault.keepsafe.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class PlaceholderImageLoader implements AlbumLoader
{
    /*loads an image into the given ImageView, using the placeholder image while loading.*/

    @Override
    public void load(final ImageView view, final AlbumFile model) {
        // Album entries are loaded by their mPath, so both overloads end in the URL version below.
        this.load(view, model.mPath);
    }

    @Override
    public void load(final ImageView view, final String url) {
        RequestBuilder request = Glide.with(view.getContext()).asDrawable();
        request.load(url);
        ((RequestBuilder) ((RequestBuilder) request.error(R.mipmap.placeholder)).placeholder(R.mipmap.placeholder)).into(view);
    }
}
