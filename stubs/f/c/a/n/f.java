// Stand-in for Glide Key (f.c.a.n.f): identifies a version of a loaded resource.
package f.c.a.n;

public interface f {
}
