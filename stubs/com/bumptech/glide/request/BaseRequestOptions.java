// Stand-in for Glide's BaseRequestOptions (com.bumptech.glide.request.BaseRequestOptions): the options shared by
// RequestOptions and RequestBuilder; every setter returns the concrete type T.
package com.bumptech.glide.request;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    public int placeholderId;
    public int errorId;
    public boolean centerCrop;

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        return self();
    }

    public T error(int resourceId) {
        errorId = resourceId;
        return self();
    }

    public T centerCrop() {
        centerCrop = true;
        return self();
    }

    /** apply(options): takes over what the other options set. */
    public T apply(BaseRequestOptions<?> options) {
        if (options.placeholderId != 0) {
            placeholderId = options.placeholderId;
        }
        if (options.errorId != 0) {
            errorId = options.errorId;
        }
        if (options.centerCrop) {
            centerCrop = true;
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    public T self() {
        return (T) this;
    }
}
