// Stand-in for Facebook LoginManager (plain stand-in): b() = getInstance, a() = logOut (nobody is logged in with
// Facebook).
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager b() {
        return INSTANCE;
    }

    public void a() {
    }
}
