// Stand-in for Play Core's obfuscated AppUpdateInfo (f.h.b.d.a.a.a): a(int updateType) = isUpdateTypeAllowed
// (0 immediate, 1 flexible). The implementation is k_2.
package f.h.b.d.a.a;

public abstract class a {

    public abstract boolean a(int updateType);
}
