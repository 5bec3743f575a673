package app.overlay;

import android.app.Activity;

/**
 * The ad session of one clock chooser screen. The screen starts it once its clock layout has been
 * laid out, detaches itself while paused and attaches again on resume, and releases the session
 * when it is destroyed, so no activity reference is held past onPause or onDestroy. Nothing in
 * the choosers asks the session for more than that.
 */
public class AdSessionManager {
    /**
     * Not final: release and setActivity set it to null.
     */
    private Activity activity;

    public AdSessionManager(Activity activity) {
        this.activity = activity;
    }

    /** Opens the session for the screen it was made for; it holds nothing else to start. */
    public void start() {
    }

    /** Ends the session and drops the activity. */
    public void release() {
        activity = null;
    }

    /** The current host activity, or null while it is paused. */
    public void setActivity(Activity activity) {
        // The screen passes null on pause and itself on resume.
        this.activity = activity;
    }

    /** Same as setActivity (the digital chooser calls it by this name). */
    public void attach(Activity activity) {
        setActivity(activity);
    }
}
