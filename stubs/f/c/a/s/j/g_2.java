// Stand-in for Glide CustomTarget (f.c.a.s.j.g_2): receives the decoded resource on the main thread.
package f.c.a.s.j;

public abstract class g_2 {

    /** onResourceReady(resource, transition) */
    public abstract void a(Object resource, f.c.a.s.k.b transition);
}
