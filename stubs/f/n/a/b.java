// Stand-in for the yanzhenjie Album entry (f.n.a.b): holds the album configuration.
package f.n.a;

public class b {
    public static c_2 config;

    /** initialize(AlbumConfig) */
    public static void a(c_2 albumConfig) {
        config = albumConfig;
    }

    /** getAlbumConfig() */
    public static c_2 a() {
        return config;
    }
}
