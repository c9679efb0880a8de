// Stand-in for the yanzhenjie AlbumConfig (f.n.a.c_2): the image loader of the album screens (which show in the
// system's locale).
package f.n.a;

import android.content.Context;

import java.util.Locale;

public class c_2 {
    /** the album loader */
    public final f_2 a;

    public c_2(b builder) {
        this.a = builder.loader;
    }

    /** newBuilder(Context) */
    public static b a(Context context) {
        return new b(context);
    }

    /** AlbumConfig.Builder */
    public static class b {
        public f_2 loader;

        public b(Context context) {
        }

        /** setAlbumLoader */
        public b a(f_2 albumLoader) {
            this.loader = albumLoader;
            return this;
        }

        /** setLocale */
        public b a(Locale locale) {
            return this;
        }

        /** build() */
        public c_2 a() {
            return new c_2(this);
        }
    }
}
