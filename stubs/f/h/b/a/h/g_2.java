// Stand-in for an R8-merged static grab-bag (f.h.b.a.h.g_2): a(Context, String, int) progress Dialog from the
// given layout; a(Context) the album library's cache folder (cacheDir/AlbumCache, created); a(long) a duration as
// "[HH:]MM:SS"; a(File, JSONArray) writes the array to the file; a(Context, String, String) an attention message
// (a Toast, as callers pass the application context).
package f.h.b.a.h;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class g_2 {

    private g_2() {
    }

    /** A non-cancelable progress dialog built from layoutRes, its first TextView showing the message. */
    public static Dialog a(Context context, String message, int layoutRes) {
        Dialog dialog = new Dialog(context);
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView messageView = firstTextView(content);
        if (messageView != null) {
            messageView.setText(message);
        }
        dialog.setContentView(content);
        dialog.setCancelable(false);
        return dialog;
    }

    /** The album library's cache folder, created if missing. */
    public static File a(Context context) {
        File folder = new File(context.getCacheDir(), "AlbumCache");
        folder.mkdirs();
        return folder;
    }

    /** A duration in milliseconds as "MM:SS", or "HH:MM:SS" from one hour on. */
    public static String a(long durationMillis) {
        long totalSeconds = durationMillis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Writes the array's JSON text to the file (UTF-8); true on success. */
    public static boolean a(File file, JSONArray array) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Shows an attention message; needs no Activity window. */
    public static void a(Context context, String title, String message) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                TextView found = firstTextView(group.getChildAt(index));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
