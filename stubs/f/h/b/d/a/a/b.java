// Stand-in for Play Core's obfuscated AppUpdateManager (f.h.b.d.a.a.b); its implementation is d_2.
package f.h.b.d.a.a;

public interface b {
}
