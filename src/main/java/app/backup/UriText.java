package app.backup;

import android.net.Uri;

/**
 * Uri to text for stored profile fields.
 */
public class UriText {
    /**
     * Null for a null Uri.
     */
    public static String toText(Uri uri) {
        return uri != null ? uri.toString() : null;
    }
}
