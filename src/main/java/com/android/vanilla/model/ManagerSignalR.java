/*
 * Keeps one process-wide SignalR hub connection for chat: it sends private and room messages
 * through a hub proxy and turns server pushes into activity callbacks or system notifications. The
 * first getInstance or initialize call builds the singleton, whose constructor starts connecting,
 * and every call records the calling activity for later deliveries. When the connection reports
 * connected, connected() announces the user and subscribes to server events; each event is packed
 * into a Bundle and queued with a numeric code on the Handler, which calls the activity. Lifecycle
 * events reach an optional SignalRConnectionListener, and closed or error clears the connection so
 * reconnect() can build a new one.
 */
package com.android.vanilla.model;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.vanilla.ChatActivity;
import com.android.vanilla.InboxActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.chatroom.ChatRoomActivity;
import com.google.gson.JsonArray;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler3;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler4;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerSignalR implements ConnectionSignalrListener {
    /**
     * Proxy for the hub named by SERVER_HUB; every send method invokes through it, and closed() or
     * error() set it back to null.
     */
    protected HubProxy mHubProxy = null;
    /**
     * Static and shared across the process; null means no connection exists, which is the
     * condition connectionServer() checks before building one.
     */
    public static HubConnection mConnection;
    final private String SERVER_HUB = "ChatHub";
    private final static String SERVER_ADDRESS = "https://chat-api.example/";
    private final static String Tag = "ManagerSignalR";

    /**
     * Created lazily and never replaced once set; only the stored activity changes between calls.
     */
    private static ManagerSignalR mInstance = null;
    /**
     * Holds at most one listener, and each lifecycle callback checks it for null before
     * forwarding.
     */
    private SignalRConnectionListener listener;
    /**
     * Receives every server-pushed callback and serves as the context for notifications; each
     * initialize or getInstance call overwrites it, so the most recent caller gets the events.
     */
    private static BasicActivity mBasiccActivity = null;

    /**
     * Lets one screen follow connection state; the manager forwards each lifecycle event here
     * after its own bookkeeping, such as clearing the connection on close.
     */
    public interface SignalRConnectionListener {
        public void OnConnected();

        public void OnReconnecting();

        public void OnReconnected();

        public void OnClosed();

        public void OnError();
    }

    /**
     * Creates the singleton if needed, which starts connecting, and records the activity; unlike
     * getInstance it returns nothing.
     */
    public static void initialize(BasicActivity basicActivity) {
        if (mInstance == null) {
            mInstance = new ManagerSignalR();
        }
        mBasiccActivity = basicActivity;
    }

    public static ManagerSignalR getInstance(BasicActivity basicActivity) {
        if (mInstance == null) {
            mInstance = new ManagerSignalR();
        }
        mBasiccActivity = basicActivity;
        return mInstance;
    }

    /**
     * Private so that only the static accessors create it. The handler field is already
     * initialized here, because instance initializers run before the constructor body, so events
     * raised after connectionServer() can be queued.
     */
    private ManagerSignalR() {
        connectionServer();
    }

    @SuppressLint("NewApi")
    public void MakeNotification(String title, String message, String idFrom, String ChatType) {
        if (mBasiccActivity == null) return;
        Intent intent = new Intent(mBasiccActivity, ChatActivity.class);

        // If a ChatActivity is already in the task, the activities above it are cleared, so the
        // chat comes to the top instead of a second copy stacking above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            intent.putExtra("friendid", Integer.parseInt(idFrom));
        } catch (Exception e) {
            return;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this
        // activity and swaps in the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mBasiccActivity, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti;
        if (ChatType.equals("ADS")) {
            noti = new Notification.Builder(mBasiccActivity).setContentTitle(title).setContentText("Sent an image").setSmallIcon(R.drawable.icon_logo)
                    .setContentIntent(pendingIntent).setAutoCancel(true).build();
        } else {
            noti = new Notification.Builder(mBasiccActivity).setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.icon_logo)
                    .setContentIntent(pendingIntent).setAutoCancel(true).build();
        }

        NotificationManager notificationManager =
                (NotificationManager) mBasiccActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is shared with MakeNotificationForChatRoom, so each new notification
        // replaces whichever one was showing.
        notificationManager.notify(0, noti);
    }

    @SuppressLint("NewApi")
    public void MakeNotificationForChatRoom(String title, String message, int idRoom, String Payload) {
        if (mBasiccActivity == null) return;
        Intent intent = new Intent(mBasiccActivity, ChatRoomActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            intent.putExtra("RoomId", idRoom);
        } catch (Exception e) {
            return;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(mBasiccActivity, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti = new Notification.Builder(mBasiccActivity).setContentTitle(title).setContentText("replied to one of your Open Chats")
                .setSmallIcon(R.drawable.icon_logo).setContentIntent(pendingIntent).setAutoCancel(true).build();

        NotificationManager notificationManager =
                (NotificationManager) mBasiccActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, noti);
    }

    /**
     * These lifecycle methods are invoked from the runnables that connectionServer() registers on
     * the connection.
     */
    @Override
    public void reconnecting() {
        Log.e(Tag, "Signalr - reconnecting");
        if (listener != null) {
            listener.OnReconnecting();
        }
    }

    @Override
    public void reconnected() {
        Log.e(Tag, "Signalr - reconnected");
        if (listener != null) {
            listener.OnReconnected();
        }
    }

    @Override
    public void closed() {
        Log.e(Tag, "Signalr - closed");
        mConnection = null;
        mHubProxy = null;
        if (listener != null) {
            listener.OnClosed();
        }
    }

    @Override
    public void error() {
        Log.e(Tag, "Signalr - error");
        disconnect();
        mConnection = null;
        mHubProxy = null;
        if (listener != null) {
            listener.OnError();
        }
    }

    @Override
    public void connected() {
        Log.e(Tag, "Signalr - connected");
        if (BasicActivity.mProfile == null) return;
        String userId = BasicActivity.mProfile.getUserId() + "";
        String userName = BasicActivity.mProfile.getFullName();
        // The completion action ignores the result, and the handlers below are registered without
        // waiting for Connect to finish.
        mHubProxy.invoke("Connect", userId, userName).done(new Action<Void>() {
            @Override
            public void run(Void aVoid) throws Exception {

            }
        });
        // A null credit is dropped; any other value is delivered through code 9 to onReceiveReward
        // on the activity.
        mHubProxy.on("onReceiveReward", new SubscriptionHandler1<String>() {
            @Override
            public void run(String credit) {
                if (credit != null) {
                    if (mBasiccActivity != null) {
                        Bundle dataPack = new Bundle();
                        dataPack.putString("credit", credit);
                        createMessageHandler(9, dataPack);
                    }
                } else {
                    return;
                }
            }
        }, String.class);
        // Only the size of the users array matters. Three users queue code 8, which calls
        // onConnected on the activity; an empty array queues nothing, and a null array throws
        // inside the try and is only printed.
        mHubProxy.on("onConnected", new SubscriptionHandler4<String, String, JsonArray, JsonArray>() {
            @Override
            public void run(String ConnectionId, String userId, JsonArray users, JsonArray chatrrom) {
                try {
                    int userCount = users.size();
                    if (userCount > 0) {
                        Bundle dataPack = new Bundle();
                        createMessageHandler(8, dataPack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, String.class, String.class, JsonArray.class, JsonArray.class);
        mHubProxy.on("onNewUserConnected", new SubscriptionHandler2<String, String>() {
            @Override
            public void run(String ConnectionId, String userNameNewOnline) {
                Bundle dataPack = new Bundle();
                // All whitespace is stripped, so " 42 " becomes "42" before code 0 reports the
                // user online.
                dataPack.putString("userId", userNameNewOnline.replaceAll("\\s", ""));
                createMessageHandler(0, dataPack);
            }
        }, String.class, String.class);
        mHubProxy.on("onUserDisconnected", new SubscriptionHandler3<String, String, String>() {
            @Override
            public void run(String connectionId, String userNameLeaveOnline, String name) {
                Bundle dataPack = new Bundle();
                // Only the second argument is used; its whitespace is stripped and code 1 reports
                // the user offline.
                dataPack.putString("userId", userNameLeaveOnline.replaceAll("\\s", ""));
                createMessageHandler(1, dataPack);
            }
        }, String.class, String.class, String.class);
        mHubProxy.on("sendPrivateMessage", new SubscriptionHandler1<String>() {
            @Override
            public void run(String data) {
                if (data != null) {
                    if (mBasiccActivity != null) {

                        // The branch is chosen by the activity type when the event arrives. Inbox
                        // and chat screens get the full message through code 2; any other screen
                        // gets code 3, which shows a notification.
                        if (mBasiccActivity instanceof InboxActivity || mBasiccActivity instanceof ChatActivity) {
                            try {
                                // FromUserId, FromUserName, message, Time, MessageId and Status
                                // are required, and a missing one raises JSONException, which
                                // drops the whole message. Payload defaults to "", Payload2 to
                                // null, ChatType to "CHAT" and Cost to 0.
                                JSONObject obj = new JSONObject(data);
                                Bundle dataPack = new Bundle();
                                dataPack.putString("userId", obj.getString("FromUserId"));
                                dataPack.putString("userName", obj.getString("FromUserName"));
                                dataPack.putString("message", obj.getString("message"));
                                dataPack.putString("time", obj.getString("Time"));
                                dataPack.putString("messageId",  obj.getString("MessageId"));

                                if(obj.has("Payload")){
                                    dataPack.putString("Payload",  obj.getString("Payload"));
                                }
                                else
                                {
                                    dataPack.putString("Payload",  "");
                                }
                                //Payload2
                                if(obj.has("Payload2")){
                                    dataPack.putString("Payload2",  obj.getString("Payload2"));
                                }
                                else
                                {
                                    dataPack.putString("Payload2",  null);
                                }
                                if (obj.has("ChatType")) {
                                    dataPack.putString("ChatType", obj.getString("ChatType"));
                                } else {
                                    dataPack.putString("ChatType", "CHAT");
                                }


                                dataPack.putInt("status", obj.getInt("Status"));

                                if(obj.has("Cost")){
                                    dataPack.putInt("cost", obj.getInt("Cost"));
                                }
                                else
                                {
                                    dataPack.putInt("cost", 0);
                                }

                                createMessageHandler(2, dataPack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Here ChatType is required rather than defaulted, so a message
                                // without it raises JSONException and no notification appears.
                                JSONObject obj = new JSONObject(data);
                                Bundle dataPack = new Bundle();
                                dataPack.putString("userId", obj.getString("FromUserId"));
                                dataPack.putString("userName", obj.getString("FromUserName"));
                                dataPack.putString("message", obj.getString("message"));
                                dataPack.putString("ChatType", obj.getString("ChatType"));
                                createMessageHandler(3, dataPack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        }, String.class);
        mHubProxy.on("sendMessageToRoom", new SubscriptionHandler1<String>() {
            @Override
            public void run(String msg) {
                if (msg != null) {
                    if (mBasiccActivity != null) {

                        // Room messages are split the same way: inside ChatRoomActivity code 6
                        // delivers the full message, and elsewhere code 7 shows a notification.
                        if (mBasiccActivity instanceof ChatRoomActivity) {
                            try {
                                // Every field, including Payload, Status and Cost, is required on
                                // this path, and MessageId, RoomId, Status and Cost must convert
                                // to int or the message is dropped.
                                JSONObject obj = new JSONObject(msg);
                                Bundle dataPack = new Bundle();
                                dataPack.putString("FromUserId", obj.getString("FromUserId"));
                                dataPack.putString("FromUserName", obj.getString("FromUserName"));
                                dataPack.putString("message", obj.getString("message"));
                                dataPack.putString("Time", obj.getString("Time"));
                                dataPack.putInt("MessageId", obj.getInt("MessageId"));
                                dataPack.putInt("RoomId", obj.getInt("RoomId"));
                                dataPack.putString("Payload", obj.getString("Payload"));
                                dataPack.putInt("Status", obj.getInt("Status"));
                                dataPack.putInt("Cost", obj.getInt("Cost"));

                                createMessageHandler(6, dataPack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Only RoomId, FromUserName, message and Payload are read for the
                                // notification path.
                                JSONObject obj = new JSONObject(msg);
                                Bundle dataPack = new Bundle();
                                dataPack.putInt("RoomId", obj.getInt("RoomId"));
                                dataPack.putString("FromUserName", obj.getString("FromUserName"));
                                dataPack.putString("message", obj.getString("message"));
                                dataPack.putString("Payload", obj.getString("Payload"));

                                createMessageHandler(7, dataPack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        }, String.class);
        mHubProxy.on("onConfirmMessage", new SubscriptionHandler1<String>() {
            @Override
            public void run(String messageId) {
                Bundle dataPack = new Bundle();
                // Code 4 hands the whitespace-stripped id to onConfirmMessage on the activity.
                dataPack.putString("messageId", messageId.replaceAll("\\s", ""));
                createMessageHandler(4, dataPack);
            }
        }, String.class);
        mHubProxy.on("onChat", new SubscriptionHandler1<String>() {
            @Override
            public void run(String userId) {
                Bundle dataPack = new Bundle();
                // Code 5 later parses this id with Integer.parseInt, so a non-numeric value throws
                // on the handler's thread.
                dataPack.putString("userId", userId.replaceAll("\\s", ""));
                createMessageHandler(5, dataPack);
            }
        }, String.class);
        mHubProxy.on("onUserOnline", new SubscriptionHandler1<String>() {
            @Override
            public void run(String list) {
            }
        }, String.class);

        // The listener is told only after all the handlers above are registered.
        if (listener != null) {
            listener.OnConnected();
        }
    }


    /**
     * Each send method first checks for a live Connected state. True means the invoke was handed
     * to the proxy, not that the server accepted it; false means nothing was sent.
     */
    public boolean ConfirmMessage(String messageId, String ToUserName) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("ConfirmMessage", messageId, ToUserName);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Invokes SendPrivateMessage with friendId as a string, so 42 becomes "42", followed by the
     * message text.
     */
    public boolean SendMessageToFriend(int userId, int friendId, String msg, String key, String chatType) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("SendPrivateMessage", friendId + "", msg);
            return true;
        } else {
            return false;
        }

    }

    /**
     * The recipient id travels as a string, while Cost stays numeric.
     */
    public boolean SendPayPrivateMessage(int UserId, String msg, int Cost) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("SendPayPrivateMessage", UserId + "", msg, Cost);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Arguments go in the order recipient id as a string, text, status, cost and chat type.
     */
    public boolean SendPrivateMessage2(int UserId, String msg, int Status, int Cost, String ChatType) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("SendPrivateMessage2", UserId + "", msg, Status, Cost, ChatType);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs only a hub proxy, not a Connected state, and reports nothing back; after closed() or
     * error() the null proxy turns it into a no-op.
     */
    public void SendPrivateMessage3(int ChatId, int UserId, String msg, int Status, int Cost, String ChatType) {
        if (mHubProxy != null) {
            mHubProxy.invoke("SendPrivateMessage3", ChatId, UserId + "", msg, Status, Cost, ChatType);
        }
    }

    /// <summary>
    /// Sends a paid advertisement as a private message
    /// </summary>
    public boolean SendPayAdvertisePrivateMessage(int UserId, String msg, int Cost, int Status) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("SendPayAdvertisePrivateMessage", UserId + "", msg, Cost, Status);
            return true;
        } else {
            return false;
        }
    }

    /// <summary>
    /// Send message to a chat room
    /// </summary>
    public boolean SendMessageToRoom(int RoomId, String msg, int status, int Cost, String Payload) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("SendMessageToRoom", RoomId + "", msg, status, Cost, Payload);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Invokes the same SendMessageToRoom hub method with the same arguments, sending the room id
     * as a string.
     */
    public boolean SendMessageToRoom1(int UserId, int RoomId, String msg, int status, int Cost, String Payload) {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("SendMessageToRoom", RoomId + "", msg, status, Cost, Payload);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the hub for the online users, passing an empty list argument, and returns whether the
     * request was sent.
     */
    public boolean getUserOnline() {
        if (mConnection != null && mConnection.getState() == ConnectionState.Connected) {
            mHubProxy.invoke("UserOnline", new ArrayList<>(0));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new connection when none exists. closed() and error() set mConnection to null, so
     * calling this after either starts over through connectionServer().
     */
    public void reconnect() {
        Log.i(Tag, "reconnect()");
        if (mConnection != null) {
            if (mConnection.getState() == ConnectionState.Disconnected) {
                connectionServer();
            }
        } else {
            connectionServer();
        }
    }

    /**
     * Stops a connection that is not yet Disconnected, swallowing any failure from stop(). With no
     * connection, or one already Disconnected, there is nothing to stop and the listener gets
     * OnClosed directly.
     */
    public void disconnect() {
        Log.i(Tag, "disconnect()");
        if (mConnection != null && mConnection.getState() != ConnectionState.Disconnected) {
            try {
                mConnection.stop();
            } catch (Exception e) {
            }
        } else {
            if (listener != null) {
                listener.OnClosed();
            }
        }
    }

    /**
     * Does nothing while a connection object exists, so repeated calls cannot create a second one.
     * Otherwise it creates the connection, creates the hub proxy before start() because the client
     * accepts proxies only while disconnected, then starts and wires each lifecycle event to the
     * matching method of this class.
     */
    private void connectionServer() {
        if (mConnection != null) {
            return;
        }
        final Uri server = Uri.parse(SERVER_ADDRESS);
        // Passes an empty query string, and true asks the client to append its default path to the
        // server address; the logger discards all output.
        mConnection = new HubConnection(server.toString(), "", true, new Logger() {
            @Override
            public void log(String message, LogLevel level) {
            }
        });


        mHubProxy = mConnection.createHubProxy(SERVER_HUB);
        mConnection.start();

        mConnection.connected(new Runnable() {
            @Override
            public void run() {
                connected();
            }
        });

        mConnection.closed(new Runnable() {
            @Override
            public void run() {
                closed();
            }
        });

        mConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                reconnecting();
            }
        });

        mConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                reconnected();
            }
        });

        // Logs the throwable, then error() stops and clears the connection.
        mConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.e(Tag, throwable.toString());
                error();
            }
        });
    }

    /**
     * Replaces any previous listener, so only one screen is told about connection changes at a
     * time.
     */
    public void setSignalRConnectionListener(SignalRConnectionListener listener) {
        this.listener = listener;
    }

    public void removeSignalRConnectionListener() {
        this.listener = null;
    }

    /**
     * Created with the singleton and bound to the looper of the constructing thread; handleMessage
     * runs there and dispatches on msg.what, the code chosen by the hub event handlers in
     * connected().
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 user online, 1 user offline, 2 private message for inbox or chat, 3 private
            // message notification, 4 delivery confirmation, 5 onChat, 6 room message in the room
            // screen, 7 room notification, 8 connected with users present, 9 reward.
            if (msg.what == 0) {
                //onNewUserConnected
                String userID = msg.getData().getString("userId");
                if (mBasiccActivity != null && userID != null) {
                    mBasiccActivity.onUserOnlineMessage(userID);
                }
            } else if (msg.what == 1) {
                //onUserDisconnected
                String userID = msg.getData().getString("userId");
                if (mBasiccActivity != null && userID != null) {
                    mBasiccActivity.onUserOfflineMessage(userID);
                }
            } else if (msg.what == 2) {
                //sendPrivateMessage
                String userName = msg.getData().getString("userName");
                String message = msg.getData().getString("message");
                String messageId = msg.getData().getString("messageId");
                String formUserId = msg.getData().getString("userId");
                String time = msg.getData().getString("time");
                String ChatType = msg.getData().getString("ChatType");
                String Payload = msg.getData().getString("Payload");
                String Payload2 = msg.getData().getString("Payload2");
                // getInt would return 0 for a missing key, but the code 2 producer always fills
                // both status and cost.
                int status = msg.getData().getInt("status");
                int cost = msg.getData().getInt("cost");

                mBasiccActivity.onNewMessage(formUserId, messageId, userName, message, time, status, cost, ChatType, Payload,Payload2);
            } else if (msg.what == 3) {
                //sendPrivateMessage outside the chat screens: show a notification
                String message = msg.getData().getString("message");
                String userId = msg.getData().getString("userId");
                String userName = msg.getData().getString("userName");
                String ChatType = msg.getData().getString("ChatType");
                // The sender's name becomes the notification title and the message its text,
                // unless ChatType is "ADS".
                MakeNotification(userName, message, userId, ChatType);
            } else if (msg.what == 4) {
                String messageId = msg.getData().getString("messageId");
                if (mBasiccActivity != null && messageId != null) {
                    mBasiccActivity.onConfirmMessage(messageId);
                }
            } else if (msg.what == 5) {
                String userId = msg.getData().getString("userId");
                if (mBasiccActivity != null && userId != null) {
                    mBasiccActivity.onChat(Integer.parseInt(userId));
                }
            } else if (msg.what == 6) {
                String message = msg.getData().getString("message");
                String FromUserId = msg.getData().getString("FromUserId");
                String FromUserName = msg.getData().getString("FromUserName");
                String Time = msg.getData().getString("Time");
                String Payload = msg.getData().getString("Payload");
                int MessageId = msg.getData().getInt("MessageId");
                int status = msg.getData().getInt("Status");
                int Cost = msg.getData().getInt("Cost");
                int RoomId = msg.getData().getInt("RoomId");

                mBasiccActivity.onNewMessageChatRoom(FromUserId, FromUserName, MessageId, message, Time, status, Cost, RoomId, Payload);
            } else if (msg.what == 7) {
                int RoomId = msg.getData().getInt("RoomId");
                String message = msg.getData().getString("message");
                String FromUserName = msg.getData().getString("FromUserName");
                String Payload = msg.getData().getString("Payload");

                MakeNotificationForChatRoom(FromUserName, message, RoomId, Payload);
            } else if (msg.what == 8) {
                if (mBasiccActivity != null) {
                    mBasiccActivity.onConnected();
                }
            } else if (msg.what == 9) {
                if (mBasiccActivity != null) {
                    String credit = msg.getData().getString("credit");
                    mBasiccActivity.onReceiveReward(credit);
                }
            }
        }
    };

    /**
     * Wraps the code and bundle in a Message and queues it on handler, so calls on the activity
     * happen in arrival order on the handler's thread rather than on the thread that received the
     * hub event.
     */
    private void createMessageHandler(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
