// Stand-in for the yanzhenjie album entry (com.yanzhenjie.album.Album): holds the album configuration.
package com.yanzhenjie.album;

public class Album {
    public static AlbumConfig config;

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        return config;
    }
}
