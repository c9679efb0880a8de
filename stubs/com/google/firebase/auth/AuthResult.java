// Stand-in for Firebase Auth AuthResult: only getUser().
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
