package app.backup;

import android.net.Uri;

/**
 * Uri to text for stored profile fields.
 */
public class c0 {
    /**
     * Null for a null Uri.
     */
    public static String a(Uri uri) {
        return uri != null ? uri.toString() : null;
    }
}
