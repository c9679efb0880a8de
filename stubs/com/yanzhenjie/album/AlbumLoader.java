// Stand-in for the yanzhenjie AlbumLoader (com.yanzhenjie.album.AlbumLoader): shows an album file or a path in an
// ImageView.
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
