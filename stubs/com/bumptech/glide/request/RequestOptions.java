// Stand-in for Glide's RequestOptions (com.bumptech.glide.request.RequestOptions).
package com.bumptech.glide.request;

import com.bumptech.glide.load.Key;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    /** With no cache here, the key changes nothing. */
    public static RequestOptions signatureOf(Key key) {
        return new RequestOptions();
    }
}
