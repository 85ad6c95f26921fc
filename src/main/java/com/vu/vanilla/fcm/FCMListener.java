/*
 * Turns incoming Firebase Cloud Messaging data messages into tappable system notifications.
 * onMessageReceived unwraps a JSON string from the "default" data key and reads its GCM.data
 * object. It passes that object's "type" to createIntent, which picks the target activity and its
 * extras. showNotification then wraps the intent in a PendingIntent and posts it on the "VU"
 * channel. Any parse or lookup failure is logged, and the message is dropped without a
 * notification.
 */
package com.vu.vanilla.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.vanilla.ChatActivity;
import com.android.vanilla.FriendActivity;
import com.android.vanilla.InboxActivity;
import com.android.vanilla.LikeActivity;
import com.android.vanilla.VanillaApplication;
import com.android.vanilla.VisitorActivity;
import com.android.vanilla.chatroom.ChatRoomActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vanilla.umbrella.R;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class FCMListener extends FirebaseMessagingService {

    private static String TAG = "VUmbrella";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "Remote notification data: " + data.toString());
        try {
            // Expected shape: "default" holds a JSON string of the form
            // {"GCM":{"data":{type,title,content,data}}}. If any level is missing, the lookup
            // throws and the catch below handles it.
            String gcmStr = data.get("default");
            JSONObject json = new JSONObject(gcmStr);
            json = json.getJSONObject("GCM");
            json = json.getJSONObject("data");
            String type = json.getString("type");
            Intent intent = createIntent(type, json);
            if (intent == null) {
                Log.e(TAG, "Unusable notification payload for type: " + type);
                return;
            }
            // Title and content are read only after the intent is built, so a message that lacks
            // either one is dropped even when its type is valid.
            showNotification(json.getString("content"),
                    json.getString("title"), intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Maps a notification type to its activity. For example, "NewMatch" opens LikeActivity with
     * key_user_id from data.data.userFriendId and screen "match", while "OpenChat" reads
     * data.data.roomId instead. Returns null when a lookup fails or the type matches no branch.
     */
    private Intent createIntent(String type, JSONObject json) {
        Intent intent = null;
        try {

            // Types are matched exactly and case-sensitively; compareTo returning 0 acts like
            // equals here.
            if (type.compareTo("ListMessage") == 0) {
                intent = new Intent(this, InboxActivity.class);
            } else if (type.compareTo("NewChat") == 0) {
                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("friendid",json.getJSONObject("data").getInt("userFriendId"));
            } else if (type.compareTo("NewMatch") == 0) {
                intent = new Intent(this, LikeActivity.class);
                intent.putExtra("key_user_id",json.getJSONObject("data").getInt("userFriendId"));
                intent.putExtra("screen","match");
            } else if (type.compareTo("ProfileVisitor") == 0) {
                intent = new Intent(this, VisitorActivity.class);
                intent.putExtra("key_user_id",json.getJSONObject("data").getInt("userFriendId"));
            } else if (type.compareTo("BeingAdded") == 0) {
                intent = new Intent(this, FriendActivity.class);
                intent.putExtra("key_user_id",json.getJSONObject("data").getInt("userFriendId"));
                intent.putExtra("screen","friend");
            } else if (type.compareTo("BeingLiked") == 0) {
                intent = new Intent(this, LikeActivity.class);
                intent.putExtra("key_user_id",json.getJSONObject("data").getInt("userFriendId"));
                intent.putExtra("screen","like");
            } else if (type.compareTo("FriendRequest") == 0) {
                intent = new Intent(this, FriendActivity.class);
                intent.putExtra("key_user_id",json.getJSONObject("data").getInt("userFriendId"));
                intent.putExtra("screen","requests");
            } else if (type.compareTo("OpenChat") == 0) {
                intent = new Intent(this, ChatRoomActivity.class);
                intent.putExtra("RoomId",json.getJSONObject("data").getInt("roomId"));
            }
            // An unmatched type leaves intent null, so this call throws and the catch returns
            // null. NEW_TASK together with CLEAR_TASK starts the tapped screen in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Set as soon as any intent is built, before the notification is shown or tapped.
            VanillaApplication.hasPendingNotificationScreen = true;
            intent.putExtra("notification", true);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            intent = null;
        }
        return intent;
    }

    private void showNotification(String message, String title, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification gets its own request code, so intents that target the same activity
        // do not share one PendingIntent and each tap delivers its own extras.
        PendingIntent resultIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from Android O. Creating the "VU" channel again on every message
        // leaves an existing channel unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("VU", "Vanilla Umbrella", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(getApplicationContext(), "VU")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title)
                .setDefaults(android.app.Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultIntent);

        // Seconds since the epoch, wrapped into int range: 5,000,000 ms gives id 5000.
        // Notifications posted within the same second share an id, so the later one replaces the
        // earlier.
        long mNotificationId = (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        notificationManager.notify((int) mNotificationId, builder.build());
    }
}
