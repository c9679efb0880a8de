// Stand-in for Google Sign-In GoogleSignInClient (plain stand-in): nobody is signed in with Google, so signOut()
// simply succeeds.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
