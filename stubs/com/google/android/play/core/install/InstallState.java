// Stand-in for Play Core's InstallState (com.google.android.play.core.install.InstallState): installStatus()
// (4 installed, 11 downloaded).
package com.google.android.play.core.install;

public class InstallState {

    public final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
