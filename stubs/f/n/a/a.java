// Stand-in for the yanzhenjie Album Action (f.n.a.a): a callback taking one result.
package f.n.a;

public interface a<T> {

    /** onAction(result) */
    void a(T result);
}
