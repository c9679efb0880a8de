// Stand-in for Play Core's obfuscated OnSuccessListener (f.h.b.d.a.e.a).
package f.h.b.d.a.e;

public interface a<T> {

    void a(T result);
}
