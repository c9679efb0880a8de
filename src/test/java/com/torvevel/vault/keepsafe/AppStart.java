package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevel.vault.keepsafe.ui.locks.EnterActivity;

import local.servers.BackendServer;
import local.servers.MailServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way Android does (the manifest's launcher), with the local servers running, and prints the
 *  screen it ends on with its visible texts. README: mvn -B test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Runs the local backend around each test: the screens send their analytics to it. */
    public static class Backend extends ExternalResource {
        @Override
        protected void before() throws Throwable {
            BackendServer.start();
        }

        @Override
        protected void after() {
            BackendServer.stop();
        }
    }

    @Rule
    public final Backend backend = new Backend();

    /** Follows the activities the launcher starts, the way the system would, and returns the last one. */
    public static Activity launch() {
        Activity current = Robolectric.buildActivity(EnterActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = Robolectric.buildActivity(classOf(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void firstLaunchEndsOnSignIn() throws Exception {
        MailServer.start();
        try {
            Activity screen = launch();
            StringBuilder texts = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen: " + screen.getClass().getName() + "\n" + texts);
            assertEquals(LoginActivityFireBase.class, screen.getClass());
        } finally {
            MailServer.stop();
        }
    }
}
