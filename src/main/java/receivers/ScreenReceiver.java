package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by JalneTorServiceTrexx for screen on/off and user-present while the edge light
 * service lives; it only logs the screen state change.
 */
public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenReceiver";

    /**
     * The action string is concatenated as is; a null action is logged as "null".
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: " + intent.getAction());
    }
}
