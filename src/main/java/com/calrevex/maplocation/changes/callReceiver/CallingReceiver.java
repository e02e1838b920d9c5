/*
 * Responds to call events reported through the PhoneCallReceiver hooks by opening
 * CallDialogActivity after a call, passing the number in the num extra. Only ended incoming calls,
 * ended outgoing calls and missed calls open it, and only while the CallDialogPrefs flag is on.
 * The two ended-call hooks also require READ_PHONE_STATE, while the missed-call hook does not
 * check it. Answered and started calls are only logged.
 */
package com.calrevex.maplocation.changes.callReceiver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import calls.CallDialogPrefs;
import calls.PhoneCallReceiver;

import java.util.Date;

public class CallingReceiver extends PhoneCallReceiver {

    /**
     * Replaced with a fresh CallDialogPrefs on each handled event, so each check reads the flag as
     * it is stored at that moment.
     */
    public CallDialogPrefs prefs;

    @Override
    public void onCallAnswered(Context context, String number, Date start) {
        Log.i("iaminc", " onCallAnswered ");
    }

    @Override
    public void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc", " onIncomingCallEnded  = " + number);
        // Without READ_PHONE_STATE the event is only logged, and no dialog opens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.i("iaminr", " reeiver no permission call");
        } else {
            prefs = new CallDialogPrefs(context);
            if (prefs.isCallDialogEnabled()) {
                Intent intent = new Intent(context, CallDialogActivity.class);
                intent.putExtra("num", number);
                // The receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onIncomingCallStarted(Context context, String number, Date start) {
        Log.i("iaminc", " onIncomingCallStarted ");
    }

    @Override
    public void onMissedCall(Context context, String number, Date start) {
        Log.i("iaminc", " onMissedCall = "+number);
        // Same launch as for ended calls, but without the permission check.
        prefs=new CallDialogPrefs(context);
        if(prefs.isCallDialogEnabled()){
            Intent intent=new Intent(context,CallDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("num",number);
            context.startActivity(intent);
        }
    }

    @Override
    public void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc", " onOutgoingCallEnded "+number);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.i("iaminr", " reeiver no permission call");
        } else {
            prefs = new CallDialogPrefs(context);
            Log.i("iaminc", " onOutgoingCallEnded sharedPrefs_obj.getCallDialog()  == " + prefs.isCallDialogEnabled());
            if (prefs.isCallDialogEnabled()) {
                Intent intent = new Intent(context, CallDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("num", number);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onOutgoingCallStarted(Context context, String number, Date start) {
        Log.i("iaminc", " onOutgoingCallStarted ");
    }
}
