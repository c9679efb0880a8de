// Stand-in for Facebook LoginManager (plain stand-in): getInstance, logOut (nobody is logged in with Facebook).
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
