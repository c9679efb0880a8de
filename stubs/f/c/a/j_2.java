// Stand-in for Glide RequestBuilder (f.c.a.j_2): loads a file path, Uri or resource id into an ImageView or a target.
// The load is posted to the main looper and decoded there with BitmapFactory (a video gives its first frame through
// MediaMetadataRetriever); the placeholder shows until then, the error drawable when nothing could be decoded.
package f.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class j_2 extends f.c.a.s.a<j_2> {
    /** The latest request per ImageView, so a recycled view shows only its newest load. */
    public static final Map<ImageView, j_2> latestRequests = new WeakHashMap<>();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final boolean asBitmap;
    /** context */
    public Context C;
    /** model */
    public Object H;
    /** isModelSet */
    public boolean N;

    public j_2(Context context, boolean asBitmap) {
        this.C = context;
        this.asBitmap = asBitmap;
    }

    /** load(String) */
    public j_2 a(String model) {
        H = model;
        N = true;
        return this;
    }

    /** into(ImageView) */
    public void a(final ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        latestRequests.put(view, this);
        view.setImageDrawable(placeholderId != 0 ? C.getDrawable(placeholderId) : null);
        mainHandler.post(() -> {
            if (latestRequests.get(view) != this) {
                return;
            }
            latestRequests.remove(view);
            Object resource = load(view.getWidth(), view.getHeight());
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else if (resource != null) {
                view.setImageDrawable((Drawable) resource);
            } else if (errorId != 0) {
                view.setImageDrawable(C.getDrawable(errorId));
            }
        });
    }

    /** into(Target) */
    public void a(final f.c.a.s.j.g_2 target) {
        mainHandler.post(() -> {
            Object resource = load(0, 0);
            if (resource != null) {
                target.a(resource, null);
            }
        });
    }

    /** Decodes the model: a Drawable (asDrawable) or a Bitmap (asBitmap), null when it cannot be read. */
    public Object load(int width, int height) {
        try {
            if (H instanceof Integer) {
                int resourceId = (Integer) H;
                return asBitmap ? BitmapFactory.decodeResource(C.getResources(), resourceId) : C.getDrawable(resourceId);
            }
            Uri uri = null;
            String path = null;
            if (H instanceof Uri) {
                uri = (Uri) H;
            } else if (H instanceof File) {
                path = ((File) H).getPath();
            } else if (H instanceof String) {
                uri = Uri.parse((String) H);
                if (uri.getScheme() == null) {
                    path = (String) H;
                    uri = null;
                }
            }
            if (uri != null && "file".equals(uri.getScheme())) {
                path = uri.getPath();
                uri = null;
            }
            if (path == null && uri == null) {
                return null;
            }
            Bitmap bitmap = decode(path, uri, width, height);
            if (bitmap == null) {
                bitmap = videoFrame(path, uri);
            }
            if (bitmap == null) {
                return null;
            }
            return asBitmap ? bitmap : new BitmapDrawable(C.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap decode(String path, Uri uri, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
        }
        return decodeStream(path, uri, options);
    }

    public Bitmap decodeStream(String path, Uri uri, BitmapFactory.Options options) throws Exception {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = C.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public Bitmap videoFrame(String path, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(C, uri);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }
}
