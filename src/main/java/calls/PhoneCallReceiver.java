/*
 * Derives call events from the order of phone states. Ringing then off-hook is an answered
 * incoming call, off-hook straight from idle is an outgoing call, idle after ringing is a missed
 * call, and idle after off-hook ends the call in the direction isIncoming records. onReceive maps
 * each broadcast's state text to a TelephonyManager constant and passes it on. Outgoing-call
 * intents only save the number for the off-hook that follows. Subclasses supply the six callbacks.
 */
package calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns phone-state broadcasts and outgoing-call intents into call callbacks. A receiver instance
 * lives for one broadcast, so the call in progress is kept in static fields.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Starts idle, so the first ringing or off-hook broadcast counts as a change. All four fields
     * are static and so shared by every subclass instance in the process.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early; the off-hook broadcast that follows reads this saved number.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateName = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Any state text other than ringing or off-hook, null included, counts as idle.
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateName)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateName)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        onCallStateChanged(context, state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    private void onCallStateChanged(Context context, int state, String number) {
        if (state == lastState) {
            // The same state can arrive twice, once without the number.
            if (number != null && state == TelephonyManager.CALL_STATE_RINGING) {
                savedNumber = number;
            }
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
                callStartTime = new Date();
                // Off-hook straight after ringing answers the incoming call. Off-hook from any
                // other state is a call this device placed, reported with the number the outgoing
                // intent saved.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = true;
                    onCallAnswered(context, savedNumber, callStartTime);
                } else {
                    isIncoming = false;
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                // Idle after ringing means the call was never answered. Otherwise isIncoming, set
                // at the off-hook step, picks which end callback runs.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        lastState = state;
    }

    public abstract void onCallAnswered(Context context, String number, Date start);

    public abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    public abstract void onIncomingCallStarted(Context context, String number, Date start);

    public abstract void onMissedCall(Context context, String number, Date start);

    public abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    public abstract void onOutgoingCallStarted(Context context, String number, Date start);
}
