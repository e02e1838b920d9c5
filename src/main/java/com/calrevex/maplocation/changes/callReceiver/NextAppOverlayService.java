/*
 * A start-only foreground service: on API 26 and up, each start creates a low-importance
 * notification channel and promotes the service to the foreground with a notification on that
 * channel. This supplies the startForeground call that API 26 and up require after
 * CallPermissionActivity's startForegroundService calls. Below API 26 it does nothing except
 * return the default start result.
 */
package com.calrevex.maplocation.changes.callReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.mobile.numberlocation.gps.callerid.R;

public class NextAppOverlayService extends Service {

    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_LOW);

            // Creating a channel with an ID that already exists does not change its importance or
            // other settings, so repeated starts leave it as first created.
            notificationManager.createNotificationChannel(notificationChannel);


            builder.setOngoing(false);

            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("Always On Display");

            builder.setAutoCancel(true);
            Intent contentIntent = new Intent();
            builder.setContentIntent(PendingIntent.getActivity(this, 0, contentIntent, 0));


            builder.setOnlyAlertOnce(true);


            builder.build();
            // The notification ID must be non-zero, and reusing ID 2 on every start updates the
            // same notification.
            startForeground(2, builder.build());

        }


        // The default Service result, START_STICKY for current target levels, asks the system to
        // recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}
