// Stand-in for Play Billing's obfuscated acknowledge-timeout Runnable (f.b.a.a.j0): reports the timeout result.
package f.b.a.a;

public final class j0 implements Runnable {

    public final b a;

    public j0(b listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.a(w.m);
    }
}
