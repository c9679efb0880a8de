// Stand-in for Play Core's Task (f.h.b.d.a.e.d): an already settled outcome (result or exception);
// a(listener) = addOnSuccessListener, run on the main looper when the task succeeded.
package f.h.b.d.a.e;

import android.os.Handler;
import android.os.Looper;

public final class d<T> {

    private final T result;
    private final Exception exception;

    private d(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> d<T> forResult(T result) {
        return new d<>(result, null);
    }

    public static <T> d<T> forException(Exception exception) {
        return new d<>(null, exception);
    }

    public d<T> a(a<? super T> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(result));
        }
        return this;
    }
}
