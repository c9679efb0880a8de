// Stand-in for Glide BaseRequestOptions (f.c.a.s.a): the options shared by RequestOptions (f_2) and
// RequestBuilder (j_2); every setter returns the concrete type T.
package f.c.a.s;

public abstract class a<T extends a<T>> {
    public int placeholderId;
    public int errorId;
    public boolean centerCrop;

    /** placeholder(int) */
    public T b(int resourceId) {
        placeholderId = resourceId;
        return self();
    }

    /** error(int) */
    public T a(int resourceId) {
        errorId = resourceId;
        return self();
    }

    /** centerCrop() */
    public T a() {
        centerCrop = true;
        return self();
    }

    /** apply(options): takes over what the other options set. */
    public T a(a<?> options) {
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
