// Stand-in for Play Core in-app update (com.google.android.play.core.install.InstallState): the
// install progress a listener is told of (the stand-in never reports one).
package com.google.android.play.core.install;

public abstract class InstallState {

    public abstract int installStatus();
}
