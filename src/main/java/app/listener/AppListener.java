package app.listener;

import app.names.AppName;

/**
 * What the app list (AppsAdapter) reports to its host: an app enabled or disabled for edge
 * lighting, and its colours changed.
 */
public interface AppListener {
    void onAppEnabled(AppName appName);

    void onAppDisabled(String packageName);

    /**
     * position is the row's adapter position at tap time, or -1 if the row has gone.
     */
    void onColorBgChanged(String packageName, int colorBg, int position);

    void onColorBorderChanged(String packageName, int colorBorder, int position);
}
