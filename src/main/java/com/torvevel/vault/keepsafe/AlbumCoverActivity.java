/*
 * Shows the album cover layout and holds no state or listeners; unlike the other screens, it
 * extends AppCompatActivity directly rather than the lock base.
 */
package com.torvevel.vault.keepsafe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AlbumCoverActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_cover);
    }
}
