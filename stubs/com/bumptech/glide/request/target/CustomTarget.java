// Stand-in for Glide's CustomTarget (com.bumptech.glide.request.target.CustomTarget): receives the decoded resource on
// the main thread.
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public abstract class CustomTarget {

    public abstract void onResourceReady(Object resource, Transition transition);
}
