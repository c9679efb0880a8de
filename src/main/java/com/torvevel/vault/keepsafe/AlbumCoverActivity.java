package com.torvevel.vault.keepsafe;

import android.os.Bundle;

import d.b.k.n;

/**
 * Only inflates its layout. No views or data are wired here.
 */
public class AlbumCoverActivity extends n {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_cover);
    }
}
