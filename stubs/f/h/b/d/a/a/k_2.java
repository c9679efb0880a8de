// Stand-in for Play Core's obfuscated AppUpdateInfo implementation (f.h.b.d.a.a.k_2): c updateAvailability (1 none,
// 2 available), d installStatus (0 unknown, 11 downloaded). No update is offered here, so a(updateType)
// (isUpdateTypeAllowed) allows none.
package f.h.b.d.a.a;

public final class k_2 extends a {

    public final int c;
    public final int d;

    public k_2(int updateAvailability, int installStatus) {
        c = updateAvailability;
        d = installStatus;
    }

    @Override
    public boolean a(int updateType) {
        return false;
    }
}
