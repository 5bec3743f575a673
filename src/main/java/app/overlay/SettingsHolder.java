package app.overlay;

/**
 * Per-call settings holder that OverlayScreenBinder creates for each applied mode; no mode reads
 * anything from it yet.
 */
public class SettingsHolder {
    /**
     * Holds no state, so any instance serves as well as another.
     */
    public SettingsHolder() {
    }
}
