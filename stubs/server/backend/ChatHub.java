// Stand-in for the app's backend chat hub (ChatHub at https://chat-api.example/signalr): the classic
// SignalR long-polling transport (negotiate, connect, reconnect, poll, send, abort, ping, start) and the
// hub methods the app invokes, relayed to the connected members and kept in the store.
package backend;

import static backend.BackendServer.date;
import static backend.BackendServer.obj;

import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.Store.Member;
import backend.Store.Msg;
import backend.Store.Room;
import backend.Store.RoomMsg;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class ChatHub {
    static class Conn {
        String id = UUID.randomUUID().toString();
        int userId, seq;
        String name = "";
        long lastSeen = System.currentTimeMillis();
        boolean closed;
        final List<Object[]> out = new ArrayList<>(); // {seq, message}
    }

    private static final Map<String, Conn> CONNS = new LinkedHashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "chathub");
        t.setDaemon(true);
        return t;
    });
    private static final Store S = BackendServer.store();

    static {
        TIMER.scheduleAtFixedRate(ChatHub::reap, 5, 5, TimeUnit.SECONDS);
    }

    static Res handle(Req r, String op) {
        Conn c;
        synchronized (CONNS) {
            if (op.equals("negotiate")) {
                c = new Conn();
                CONNS.put(c.id, c);
                return Res.json(obj("Url", "/signalr", "ConnectionToken", c.id, "ConnectionId", c.id, "KeepAliveTimeout", 20.0,
                        "DisconnectTimeout", 30.0, "ConnectionTimeout", 110.0, "TryWebSockets", false, "ProtocolVersion", "1.3",
                        "TransportConnectTimeout", 5.0, "LongPollDelay", 0.0));
            }
            if (op.equals("ping")) return Res.json(obj("Response", "pong"));
            c = CONNS.get(r.s("connectionToken").isEmpty() ? r.s("connectionId") : r.s("connectionToken"));
        }
        if (c == null || c.closed) return Res.text(404, "Unknown connection");
        // Only the longPolling transport is accepted here and other transports get a 400; ASP.NET
        // SignalR also serves webSockets, serverSentEvents and foreverFrame, and negotiate here
        // always reports TryWebSockets as false.
        if (!r.s("transport").equals("longPolling") && !op.equals("abort"))
            return Res.text(400, "This hub offers the longPolling transport only");
        c.lastSeen = System.currentTimeMillis();
        switch (op) {
            case "start":
                return Res.json(obj("Response", "started"));
            case "connect":
                return Res.json(frame(c, r, 0, true));
            case "reconnect":
                return Res.json(frame(c, r, 0, false));
            case "poll":
                // A poll is held for at most 8 seconds before an empty frame is returned, whereas
                // ASP.NET SignalR long polling holds a poll until messages arrive or the
                // ConnectionTimeout (advertised here as 110 seconds) runs out.
                return Res.json(frame(c, r, 8000, false));
            case "send": {
                JsonObject inv = JsonParser.parseString(r.s("data")).getAsJsonObject();
                JsonObject res = obj("I", inv.get("I"));
                try {
                    invoke(c, inv.get("M").getAsString(), inv.getAsJsonArray("A"));
                } catch (RuntimeException e) {
                    res.addProperty("E", "Hub method failed: " + e);
                }
                return Res.json(res);
            }
            case "abort":
                close(c);
                return Res.text(200, "");
            default:
                return Res.text(404, "Unknown operation");
        }
    }

    /** The next frame for a connection: messages after the client's cursor, waiting up to wait ms for some. */
    private static JsonObject frame(Conn c, Req r, long wait, boolean init) {
        int cursor = 0;
        try {
            cursor = Integer.parseInt(r.s("messageId").trim());
        } catch (NumberFormatException ignored) {
        }
        long end = System.currentTimeMillis() + wait;
        JsonArray msgs = new JsonArray();
        boolean disconnect = false;
        synchronized (c) {
            int cur = cursor;
            c.out.removeIf(e -> (int) e[0] <= cur);
            while (c.out.isEmpty() && !c.closed && System.currentTimeMillis() < end) {
                try {
                    c.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            for (Object[] e : c.out) {
                if (e[1] == null) disconnect = true;
                else msgs.add((JsonElement) e[1]);
            }
            c.lastSeen = System.currentTimeMillis();
            JsonObject f = obj("C", "" + c.seq, "M", msgs);
            if (init) f.addProperty("S", 1);
            if (disconnect) f.addProperty("D", 1);
            return f;
        }
    }

    // ---------------------------------------------------------------- hub methods (client -> server)

    private static void invoke(Conn c, String method, JsonArray a) {
        synchronized (S) {
            switch (method.toLowerCase()) {
                case "connect": {
                    c.userId = Integer.parseInt(a.get(0).getAsString().trim());
                    c.name = a.size() > 1 && !a.get(1).isJsonNull() ? a.get(1).getAsString() : "";
                    Member m = S.member(c.userId);
                    if (m != null) m.lastActive = System.currentTimeMillis();
                    for (Conn o : conns()) if (o != c && o.userId != c.userId) emit(o, "onNewUserConnected", c.id, "" + c.userId);
                    TIMER.schedule(() -> {
                        JsonArray users = new JsonArray(), rooms = new JsonArray();
                        for (Conn o : conns()) if (o.userId != 0) users.add(obj("ConnectionId", o.id, "UserId", "" + o.userId, "UserName", o.name));
                        synchronized (S) {
                            for (Room room : S.rooms.values()) if (room.members.contains(c.userId)) rooms.add(room.id);
                        }
                        emit(c, "onConnected", c.id, "" + c.userId, users, rooms);
                    }, 400, TimeUnit.MILLISECONDS);
                    return;
                }
                case "sendprivatemessage3":
                    sendPrivate(c, a.get(1).getAsString(), a.get(2).getAsString(), a.get(3).getAsInt(), a.get(4).getAsInt());
                    return;
                case "sendprivatemessage2":
                    sendPrivate(c, a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsInt(), a.get(3).getAsInt());
                    return;
                case "sendpayadvertiseprivatemessage":
                    sendPrivate(c, a.get(0).getAsString(), a.get(1).getAsString(), a.get(3).getAsInt(), a.get(2).getAsInt());
                    return;
                case "sendpayprivatemessage":
                    sendPrivate(c, a.get(0).getAsString(), a.get(1).getAsString(), 1, a.get(2).getAsInt());
                    return;
                case "sendprivatemessage":
                    sendPrivate(c, a.get(0).getAsString(), a.get(1).getAsString(), 0, 0);
                    return;
                case "sendmessagetoroom":
                    sendToRoom(c, Integer.parseInt(a.get(0).getAsString().trim()), a.get(1).getAsString(), a.get(3).getAsInt());
                    return;
                case "confirmmessage": {
                    int sender = Integer.parseInt(a.get(0).getAsString().trim());
                    for (Msg x : S.messages)
                        if (x.from == sender && x.to == c.userId && !x.chatType.equals("PVP")) {
                            x.read = true;
                            if (x.chatType.equals("CHAT")) x.status = 3;
                        }
                    for (Conn o : conns()) if (o.userId == sender) emit(o, "onConfirmMessage", a.get(1).getAsString());
                    return;
                }
                case "useronline": {
                    JsonArray ids = new JsonArray();
                    for (Conn o : conns()) if (o.userId != 0) ids.add("" + o.userId);
                    emit(c, "onUserOnline", ids.toString());
                    return;
                }
                default:
                    throw new IllegalArgumentException("unknown hub method " + method);
            }
        }
    }

    /** A private message: kind 0 text, 1 product JSON, 2 photo JSON; paying = the sender accepted the ChatFeature price. */
    private static void sendPrivate(Conn c, String toId, String text, int paying, int kind) {
        Member from = S.member(c.userId), to = S.member(Integer.parseInt(toId.trim()));
        if (from == null) return;
        String refused = null;
        int charged = 0;
        boolean known = S.has("friend", from.id, to == null ? 0 : to.id) || (to != null && S.has("match", from.id, to.id));
        if (to == null || to.deactivated) refused = "This member is not available.";
        else if (S.has("block", to.id, from.id)) refused = "This user does not allow you to message them";
        else if (!known && !answered(from, to)) {
            Map<String, Integer> b = to.chatBlock;
            if (b.getOrDefault("memberNoPhoto", 0) == 1 && from.avatar.isEmpty()) refused = to.fullName + " only accepts messages from members with a photo.";
            else if (b.getOrDefault("memberNoVerify", 0) == 1 && !from.verify) refused = to.fullName + " only accepts messages from verified members.";
            else if (b.getOrDefault("memberNoVip", 0) == 1 && !from.vip()) refused = to.fullName + " only accepts messages from VIP members.";
            else if (b.getOrDefault("memberNoMatches", 0) == 1) refused = to.fullName + " only accepts messages from matches.";
            else if (b.getOrDefault("memberTooShortMessage", 0) == 1 && kind == 0 && text.trim().length() < 10)
                refused = to.fullName + " does not accept very short first messages.";
            else if (!S.has("chatpaid", from.id, to.id)) {
                int price = S.feature("ChatFeature").credits;
                if (paying != 1) refused = "Starting this conversation costs " + price + " credits.";
                else if (from.credits < price) refused = "You need " + price + " credits to start this conversation. You have " + from.credits + ".";
                else {
                    S.charge(from, price, S.feature("ChatFeature").funcName);
                    S.put("chatpaid", from.id, to.id);
                    charged = price;
                }
            }
        }
        if (refused != null) {
            emit(c, "sendPrivateMessage", obj("FromUserId", "" + from.id, "FromUserName", from.fullName, "message", refused,
                    "Time", date(System.currentTimeMillis()), "MessageId", "0", "Status", 0, "Cost", -1, "ChatType", "CHAT", "Payload", "").toString());
            return;
        }
        Msg x = Api.message(from, to, kind == 0 ? "CHAT" : "ADS", kind == 0 ? text : kind == 1 ? "Sent a product" : "Sent an image",
                kind == 0 ? "" : text, isConnected(to.id) ? 2 : 1);
        x.cost = charged;
        from.lastActive = System.currentTimeMillis();
        deliver(x, true);
    }

    /** Whether the recipient has written to the sender before (then a reply is free). */
    private static boolean answered(Member from, Member to) {
        for (Msg x : S.messages) if (x.from == to.id && x.to == from.id && !x.chatType.equals("PVP")) return true;
        return false;
    }

    private static void sendToRoom(Conn c, int roomId, String text, int kind) {
        Member from = S.member(c.userId);
        Room room = S.rooms.get(roomId);
        if (from == null || room == null) throw new IllegalArgumentException("no such member or room");
        RoomMsg x = new RoomMsg();
        x.id = S.next();
        x.roomId = roomId;
        x.userId = from.id;
        x.text = kind == 1 ? "Sent a product" : text;
        x.payload = kind == 1 ? text : null;
        x.time = room.last = System.currentTimeMillis();
        S.roomMessages.add(x);
        room.members.add(from.id);
        room.lastRead.put(from.id, x.time);
        String json = obj("FromUserId", "" + from.id, "FromUserName", from.fullName, "message", x.text, "Time", date(x.time),
                "MessageId", x.id, "RoomId", roomId, "Payload", x.payload == null ? JsonNull.INSTANCE : x.payload, "Status", 0, "Cost", kind).toString();
        for (Conn o : conns()) if (room.members.contains(o.userId) || o.userId == room.creator) emit(o, "sendMessageToRoom", json);
    }

    /** Sends a stored private message to the recipient's connections (and back to the sender's when echo). */
    static void deliver(Msg x, boolean echo) {
        Member from = S.member(x.from);
        String json = obj("FromUserId", "" + x.from, "FromUserName", from == null ? "" : from.fullName, "message", x.text,
                "Time", date(x.time), "MessageId", "" + x.id, "Status", x.status, "Cost", x.cost, "ChatType", x.chatType,
                "Payload", x.payload, "Payload2", x.payload2).toString();
        for (Conn o : conns()) if (o.userId == x.to || (echo && o.userId == x.from)) emit(o, "sendPrivateMessage", json);
    }

    // ---------------------------------------------------------------- connections

    static boolean isConnected(int userId) {
        for (Conn o : conns()) if (o.userId == userId) return true;
        return false;
    }

    /** Ends a member's connections (logged in elsewhere, account deactivated). */
    static void drop(int userId) {
        for (Conn o : conns())
            if (o.userId == userId) {
                synchronized (o) {
                    o.out.add(new Object[]{++o.seq, null});
                    o.notifyAll();
                }
                close(o);
            }
    }

    static void reset() {
        for (Conn o : conns()) close(o);
    }

    private static List<Conn> conns() {
        synchronized (CONNS) {
            List<Conn> l = new ArrayList<>();
            for (Conn o : CONNS.values()) if (!o.closed) l.add(o);
            return l;
        }
    }

    private static void close(Conn c) {
        synchronized (CONNS) {
            if (CONNS.remove(c.id) == null) return;
        }
        synchronized (c) {
            c.closed = true;
            c.notifyAll();
        }
        if (c.userId != 0 && !isConnected(c.userId)) {
            Member m = S.member(c.userId);
            if (m != null) m.lastActive = System.currentTimeMillis();
            for (Conn o : conns()) emit(o, "onUserDisconnected", c.id, "" + c.userId, c.name);
        }
    }

    /** Drops connections that have not polled for 30 seconds. */
    private static void reap() {
        long limit = System.currentTimeMillis() - 30000;
        for (Conn o : conns()) if (o.lastSeen < limit) close(o);
    }

    private static void emit(Conn c, String event, Object... args) {
        JsonArray a = new JsonArray();
        for (Object o : args) a.add(BackendServer.el(o));
        synchronized (c) {
            c.out.add(new Object[]{++c.seq, obj("H", "ChatHub", "M", event, "A", a)});
            c.notifyAll();
        }
    }
}
