package app.overlay;

import android.app.Activity;

/**
 * The ad session of one clock chooser screen. The screen starts it once its clock layout has been
 * laid out, detaches itself while paused and attaches again on resume, and releases the session
 * when it is destroyed, so no activity reference is held past onPause or onDestroy.
 */
public class AdSessionManager {
    private Activity activity;
    private boolean started;

    public AdSessionManager(Activity activity) {
        this.activity = activity;
    }

    /** Starts the session once; later calls do nothing until release(). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
    }

    /** Ends the session and drops the activity. */
    public void release() {
        started = false;
        activity = null;
    }

    /** The current host activity, or null while it is paused. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Same as setActivity (used by the digital chooser). */
    public void attach(Activity activity) {
        setActivity(activity);
    }
}
