// Stand-in for Play Core's obfuscated InstallStateUpdatedListener (f.h.b.d.a.b.c_2).
package f.h.b.d.a.b;

public interface c_2 {

    void a(d_2 state);
}
