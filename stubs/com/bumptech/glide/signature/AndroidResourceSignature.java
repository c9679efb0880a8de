// Stand-in for Glide's AndroidResourceSignature (com.bumptech.glide.signature.AndroidResourceSignature): a Key. The
// stand-in Glide keeps no cache for a key to tell versions apart in, so the key carries nothing.
package com.bumptech.glide.signature;

import android.content.Context;

import com.bumptech.glide.load.Key;

public class AndroidResourceSignature implements Key {

    public static AndroidResourceSignature obtain(Context context) {
        return new AndroidResourceSignature();
    }
}
