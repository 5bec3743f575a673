/*
 * Abstract base for call listeners. onReceive maps each broadcast to a CALL_STATE constant.
 * onCallStateChanged compares that constant with the static last state and calls one of six
 * abstract hooks, which subclasses implement.
 */
package phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the PHONE_STATE broadcasts (idle, ringing, off-hook) into call events. A ring followed by
 * off-hook is an answered incoming call, off-hook without a ring is an outgoing call, and idle
 * right after a ring is a missed call. The state is static because the system builds a new
 * receiver for every broadcast.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Starts at idle, so an idle broadcast that arrives before any call is dropped as a repeat.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // This broadcast carries only the dialled number, which is saved here and reported at
            // the off-hook that follows.
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A broadcast without a state extra is ignored and leaves the saved state as it was.
        if (stateExtra == null) {
            return;
        }
        // Only the ringing branch uses this value; off-hook and idle report savedNumber, which was
        // stored at the ring or by the outgoing-call broadcast.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Any state string other than ringing or off-hook counts as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateExtra)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateExtra)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        onCallStateChanged(context, state, number);
    }

    protected abstract void onIncomingCallStarted(Context context, String number, Date start);

    protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

    protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onMissedCall(Context context, String number, Date start);

    protected abstract void onCallAnswered(Context context, String number, Date start);

    private void onCallStateChanged(Context context, int state, String number) {
        // The same state can be broadcast more than once (once per listening app).
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Example: idle, then ringing, then off-hook gives onIncomingCallStarted and then
                // onCallAnswered, with callStartTime reset to the moment of answering.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = true;
                    callStartTime = new Date();
                    onCallAnswered(context, savedNumber, callStartTime);
                } else {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                // Ringing then idle gives onMissedCall with the ring time. Ringing, off-hook, idle
                // gives onIncomingCallEnded. Off-hook with no ring, then idle, gives
                // onOutgoingCallEnded.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // This is set only after the hook returns, so a hook that throws leaves lastState
        // unchanged and the same state is handled again on the next broadcast.
        lastState = state;
    }
}
