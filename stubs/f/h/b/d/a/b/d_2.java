// Stand-in for Play Core's obfuscated InstallState (f.h.b.d.a.b.d_2): a_4 = installStatus (4 installed,
// 11 downloaded).
package f.h.b.d.a.b;

public class d_2 {

    public final int a_4;

    public d_2(int installStatus) {
        a_4 = installStatus;
    }
}
