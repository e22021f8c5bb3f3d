/*
 * Handles incoming Firebase Cloud Messaging messages. A notification payload's title and body are
 * only logged. The data map supplies vehicle id, dialog id, title and body, which feed a system
 * notification that opens MessagesActivity, after which a RefreshMessagesEvent with the same ids
 * is posted on the app-wide bus. Showing the notification comes before the bus event, in that
 * order, on every message that reaches the data branch.
 */
package eu.talrivo.mobo.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.RefreshMessagesEvent;
import eu.talrivo.mobo.ui.MessagesActivity;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The same id is used both to create the channel and to build the notification. On Android 8
     * and later a notification is only shown if its channel id matches an existing channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "gman_default_channel";
    private static final String BODY = "body";
    private static final String TITLE = "title";
    private static final String DIALOG_ID = "dialogId";
    private static final String VEHICLE_ID = "vehicleId";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {
            Log.d("Mobo", "notificationTitle=" + remoteMessage.getNotification().getTitle());
            Log.d("Mobo", "notificationBody=" + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();
            // Keys that are missing leave the ids at -1 and title and body at null. An empty data
            // map still produces a notification and an event with those defaults.
            int vehicleId = -1;
            int dialogId = -1;
            String title = null;
            String body = null;

            if (data.containsKey(VEHICLE_ID)) {
                vehicleId = Integer.parseInt(data.get(VEHICLE_ID));
            }
            if (data.containsKey(DIALOG_ID)) {
                dialogId = Integer.parseInt(data.get(DIALOG_ID));
            }
            if (data.containsKey(TITLE)) {
                title = data.get(TITLE);
            }
            if (data.containsKey(BODY)) {
                body = data.get(BODY);
            }
            sendMessageNotification(vehicleId, dialogId, title, body);
            MoboApp.getInstance().getBus().post(new RefreshMessagesEvent(vehicleId, dialogId));
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendMessageNotification(int vehicleId, int dialogId, String title, String body) {


        // The extra names match the data keys, and messageTo is always sent empty.
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("messageTo", "");
        // If MessagesActivity is already in the task, CLEAR_TOP removes the activities above it
        // instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android ignores extras when matching PendingIntents, so using dialogId as the request
        // code keeps intents for different dialogs apart. FLAG_ONE_SHOT lets each one fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, dialogId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating the channel again on every
        // message does no harm, because an existing channel keeps its importance setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.push_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // dialogId doubles as the notification id, so a new message for the same dialog replaces
        // the one already shown. All messages without a dialogId share id -1 and replace each
        // other.
        notificationManager.notify(dialogId, notificationBuilder.build());
    }
}
