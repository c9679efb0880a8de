// Stand-in for Glide's RequestBuilder (com.bumptech.glide.RequestBuilder): loads a file path, Uri or resource id into
// an ImageView or a target. The load is posted to the main looper and decoded there with BitmapFactory (a video gives its first frame through
// MediaMetadataRetriever); the placeholder shows until then, the error drawable when nothing could be decoded.
package com.bumptech.glide;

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

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder extends BaseRequestOptions<RequestBuilder> {
    /** The latest request per ImageView, so a recycled view shows only its newest load. */
    public static final Map<ImageView, RequestBuilder> latestRequests = new WeakHashMap<>();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final boolean asBitmap;
    public Context context;
    public Object model;
    public boolean isModelSet;

    public RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder load(String model) {
        this.model = model;
        isModelSet = true;
        return this;
    }

    public void into(final ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        latestRequests.put(view, this);
        view.setImageDrawable(placeholderId != 0 ? context.getDrawable(placeholderId) : null);
        mainHandler.post(() -> {
            if (latestRequests.get(view) != this) {
                return;
            }
            latestRequests.remove(view);
            Object resource = decodeModel(view.getWidth(), view.getHeight());
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else if (resource != null) {
                view.setImageDrawable((Drawable) resource);
            } else if (errorId != 0) {
                view.setImageDrawable(context.getDrawable(errorId));
            }
        });
    }

    public void into(final CustomTarget target) {
        mainHandler.post(() -> {
            Object resource = decodeModel(0, 0);
            if (resource != null) {
                target.onResourceReady(resource, null);
            }
        });
    }

    /** Decodes the model: a Drawable (asDrawable) or a Bitmap (asBitmap), null when it cannot be read. */
    public Object decodeModel(int width, int height) {
        try {
            if (model instanceof Integer) {
                int resourceId = (Integer) model;
                return asBitmap ? BitmapFactory.decodeResource(context.getResources(), resourceId) : context.getDrawable(resourceId);
            }
            Uri uri = null;
            String path = null;
            if (model instanceof Uri) {
                uri = (Uri) model;
            } else if (model instanceof File) {
                path = ((File) model).getPath();
            } else if (model instanceof String) {
                uri = Uri.parse((String) model);
                if (uri.getScheme() == null) {
                    path = (String) model;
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
            return asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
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
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public Bitmap videoFrame(String path, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(context, uri);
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
