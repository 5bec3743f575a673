/*
 * Reacts to call-state callbacks from PhoneCallReceiver by recording in BlockerPrefs whether a
 * call is in progress. When a call is answered, an incoming call ends or a call is missed, it also
 * sends JalneTorServiceTrexx an intent with "jalneTor" set to "offEdges". That intent is sent only
 * when both isOnForClass and isJalneTorEnabled return true. Outgoing calls only toggle the in-call
 * flag, and each callback builds its own BlockerPrefs from the given context.
 */
package com.bridarex.on.display.amoled.clock.classes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridarex.on.display.amoled.clock.service.JalneTorServiceTrexx;

import java.util.Date;

import phone.PhoneCallReceiver;

import app.blocker.BlockerPrefs;

public class CallReceiver extends PhoneCallReceiver {
    /**
     * Each callback overwrites this field, so it carries no state from one callback to the next.
     */
    BlockerPrefs prefs;

    /**
     * Asks JalneTorServiceTrexx to stop its edge light through the "jalneTor" extra.
     */
    private void stopJalneTor(Context context) {
        // startService hands this intent to the service's onStartCommand, starting the service
        // first if it is not running.
        context.startService(new Intent(context, JalneTorServiceTrexx.class).putExtra("jalneTor", "offEdges"));
    }

    @Override
    protected void onCallAnswered(Context context, String number, Date start) {
        // The in-call flag is left as it is here, because onIncomingCallStarted already set it to
        // true.
        Log.i("iaminc", " onCallAnswered ");
        prefs = new BlockerPrefs(context);
        // Both checks must pass before the stop request is sent.
        if (prefs.isOnForClass()) {
            if (prefs.isJalneTorEnabled()) {
                stopJalneTor(context);
            }
        }
    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc", " onIncomingCallEnded ");
        prefs = new BlockerPrefs(context);
        // The in-call flag is true while a call is under way and false once it ends or is
        // missed.
        prefs.setInCall(false);
        if (prefs.isOnForClass()) {
            if (prefs.isJalneTorEnabled()) {
                stopJalneTor(context);
            }
        }
    }

    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {
        // A ringing call only sets the in-call flag; no service intent is sent.
        Log.i("iaminc", " onIncomingCallStarted ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(true);
    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Log.i("iaminc", " onMissedCall ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(false);
        if (prefs.isOnForClass()) {
            if (prefs.isJalneTorEnabled()) {
                stopJalneTor(context);
            }
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        // An outgoing call that ends clears the flag without sending any service request.
        Log.i("iaminc", " onOutgoingCallEnded ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(false);
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Log.i("iaminc", " onOutgoingCallStarted ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(true);
    }

}
