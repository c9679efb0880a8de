/*
 * Calls b(1), then adds a d_2 in MODE_OUT, a c_2 and a d_2 in MODE_IN, in that order.
 */
package d.a0;

public class b extends q {
    public b() {
        b(1);
        a(new d_2(d_2.MODE_OUT));
        a(new c_2());
        a(new d_2(d_2.MODE_IN));
    }
}
