// Stand-in for Glide RequestOptions (f.c.a.s.f_2).
package f.c.a.s;

public class f_2 extends a<f_2> {

    /** signatureOf(Key): with no cache here, the key changes nothing. */
    public static f_2 b(f.c.a.n.f key) {
        return new f_2();
    }
}
