// Stand-in for Play Core in-app update (com.google.android.play.core.install.InstallStateUpdatedListener):
// told of install progress (the stand-in manager never calls it).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
