package com.torvevel.vault.keepsafe;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import app.imageload.PlaceholderImageLoader;
import f.n.a.c_2;

import java.util.Locale;

public class Application extends MultiDexApplication implements LifecycleObserver {
    public static boolean isForeground;
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        if (instance == null) {
            instance = this;
            c_2.b b = c_2.a(this);
            b.a(new PlaceholderImageLoader());
            b.a(Locale.getDefault());
            f.n.a.b.a(b.a());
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
