/*
 * Process-wide application object. It configures the album picker library once and tracks whether
 * the app has a started activity, using the process lifecycle observer.
 */
package com.torvevel.vault.keepsafe;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import app.imageload.PlaceholderImageLoader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Locale;

public class Application extends MultiDexApplication implements LifecycleObserver {
    /**
     * Set true on the process ON_START event, when the first activity starts. Set false on
     * ON_STOP, which the process lifecycle dispatches shortly after the last activity stops.
     */
    public static boolean isForeground;
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Guards the static instance and the one-time library setup against a second onCreate call
        // in the same process.
        if (instance == null) {
            instance = this;
            AlbumConfig.Builder builder = AlbumConfig.newBuilder(this);
            builder.setAlbumLoader(new PlaceholderImageLoader());
            builder.setLocale(Locale.getDefault());
            Album.initialize(builder.build());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        isForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        isForeground = true;
    }

}
