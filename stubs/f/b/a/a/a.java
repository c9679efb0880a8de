// Stand-in for Play Billing's obfuscated AcknowledgePurchaseParams (f.b.a.a.a): a = purchase token. The one
// constructor parameter is the builder marker the code passes as null.
package f.b.a.a;

public final class a {

    public String a;

    public a(Object unusedMarker) {
    }
}
