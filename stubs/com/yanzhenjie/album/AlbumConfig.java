// Stand-in for the yanzhenjie AlbumConfig (com.yanzhenjie.album.AlbumConfig): the image loader of the album screens
// (which show in the system's locale).
package com.yanzhenjie.album;

import android.content.Context;

import java.util.Locale;

public class AlbumConfig {
    public final AlbumLoader mLoader;

    public AlbumConfig(Builder builder) {
        this.mLoader = builder.mLoader;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public AlbumLoader mLoader;

        public Builder(Context context) {
        }

        public Builder setAlbumLoader(AlbumLoader albumLoader) {
            this.mLoader = albumLoader;
            return this;
        }

        public Builder setLocale(Locale locale) {
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
