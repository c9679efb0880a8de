// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager): starts drawable or bitmap requests for one
// context.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    public final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** load(String) as a drawable */
    public RequestBuilder load(String model) {
        return asDrawable().load(model);
    }

    public RequestBuilder asBitmap() {
        return new RequestBuilder(context, true);
    }

    public RequestBuilder asDrawable() {
        return new RequestBuilder(context, false);
    }
}
