// Stand-in for Firebase Auth's internal user profile (type of x0.d): c uid, d providerId, e displayName, h email,
// i phoneNumber, emailVerified.
package f.h.d.q.n0;

public class t0 {

    public String c;
    public String d;
    public String e;
    public String h;
    public String i;
    public boolean emailVerified;

    public t0(String c, String d, String e, String h, String i, boolean emailVerified) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.h = h;
        this.i = i;
        this.emailVerified = emailVerified;
    }
}
