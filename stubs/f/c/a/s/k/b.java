// Stand-in for Glide Transition (f.c.a.s.k.b): type only.
package f.c.a.s.k;

public interface b {
}
