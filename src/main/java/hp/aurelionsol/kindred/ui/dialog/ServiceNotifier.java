/*
 * Shows and removes one ongoing notification that opens HomeActivity when tapped. Both methods use
 * id 12, so cancel clears what show posted.
 */
package hp.aurelionsol.kindred.ui.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.views.v2.HomeActivity;

public class ServiceNotifier {
    /**
     * Looked up lazily and shared across calls; volatile plus the synchronized recheck in
     * initManager fetch the system service once even if calls race.
     */
    private static volatile NotificationManager manager;

    public static void show(Context context) {
        PendingIntent pi;
        Notification mynotif;

        if (manager == null)
            initManager(context);

        pi = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), 0);
        mynotif = new Notification(R.drawable.wfbstatus, "Service started", System.currentTimeMillis());
        mynotif.flags |= Notification.FLAG_ONGOING_EVENT;
        // These flags keep the notification from being swiped or cleared until cancel runs.
        mynotif.flags |= Notification.FLAG_NO_CLEAR;

        mynotif.setLatestEventInfo(context, "WiFi File Browser", "Service started", pi);
        manager.notify(12, mynotif);
    }


    public static void cancel(Context context) {
        if (manager == null)
            initManager(context);

        manager.cancel(12);
    }

    private static synchronized void initManager(Context context) {
        if (manager == null)
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
