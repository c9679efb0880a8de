// Stand-in for Firebase Auth FirebaseAuth (sign-in service, plain stand-in): create-account takes a well-formed email
// that has no account yet with a non-empty password, and keeps the account in local.servers.AuthServer; sign-in takes
// only an existing account with the password given at create-account. The signed-in user is kept in a
// SharedPreferences file of its own ("firebase_auth_local": "email", plus "verified:<email>" per account), so it
// survives an app restart.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import f.h.d.q.n0.t0;
import f.h.d.q.n0.x0;
import local.servers.AuthServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final String PREFS_NAME = "firebase_auth_local";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_VERIFIED = "verified:";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser();
    }

    /** getCurrentUser, as PremiumUpgradeActivity's purchase code (left as it is) calls it. */
    public FirebaseUser c() {
        return getCurrentUser();
    }

    public void signOut() {
        prefs().edit().remove(KEY_EMAIL).apply();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signIn(email, password, false);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return signIn(email, password, true);
    }

    private Task<AuthResult> signIn(String email, String password, boolean created) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        if (password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The given password is empty."));
        }
        try {
            String known = AuthServer.password(email);
            if (created && known != null) {
                return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
            }
            if (!created && !password.equals(known)) {
                return Tasks.forException(new IllegalStateException("There is no account with this email and password."));
            }
            if (created) {
                AuthServer.create(email, password);
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_EMAIL, email);
        if (created) {
            editor.putBoolean(KEY_VERIFIED + email, false);
        }
        editor.commit();
        x0 user = currentUser();
        return Tasks.forResult(() -> user);
    }

    private x0 currentUser() {
        if (ActivityThread.currentApplication() == null) {
            return null; // no application (yet): between two runs of the host nobody is signed in
        }
        SharedPreferences prefs = prefs();
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        return new x0(new t0(uid, "firebase", null, email, null, prefs.getBoolean(KEY_VERIFIED + email, false)));
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
