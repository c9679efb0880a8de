// Stand-in for the yanzhenjie album Action (com.yanzhenjie.album.Action): a callback taking one result.
package com.yanzhenjie.album;

public interface Action<T> {

    void onAction(T result);
}
