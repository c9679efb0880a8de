// Stand-in for Firebase Auth's obfuscated FirebaseUser face (f.h.d.q.t), between FirebaseUser and x0.
package f.h.d.q;

import com.google.firebase.auth.FirebaseUser;

public abstract class t extends FirebaseUser {
}
