// Stand-in for the app's backend: the in-memory store shared by every host of the stand-in server.
// It starts empty of members and content; the catalogues (profile attributes, priced features,
// languages, units, open-chat categories) are the server's configuration.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

public class Store {
    public static class Member {
        public int id, genderId = -1, languageId, credits, roleId = 1, kinklevel, unitId = 2, privacyStatus, privacyVisible;
        public String email = "", password = "", fullName = "", birthday = "", city = "", lookingFor = "", device = "",
                pin = "", deviceToken = "", inviteCode = "", description = "", personalFetishes = "", hardLimits = "",
                avatar = "", appVersion = "";
        public boolean confirmed, deactivated, verify, verifyRequested, avatarDeleted, subscribePromo, subscribePartner, hasLocation;
        public double lat, lng;
        public long created, lastActive, putMeHereUntil, vipUntil;
        public Map<String, String> attrs = new LinkedHashMap<>();
        public List<Photo> photos = new ArrayList<>();
        public Map<String, Integer> notify = new LinkedHashMap<>(), chatBlock = new LinkedHashMap<>();
        public JsonObject searchSetting;
        public List<JsonObject> history = new ArrayList<>();
        public Map<String, Long> bought = new LinkedHashMap<>();
        public List<Long> friendRemovals = new ArrayList<>();
        public long newsRead;

        public int age() {
            String[] p = birthday.split("[-/ ]");
            try {
                int y = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
                Calendar now = Calendar.getInstance();
                int a = now.get(Calendar.YEAR) - y;
                if (now.get(Calendar.MONTH) + 1 < m || (now.get(Calendar.MONTH) + 1 == m && now.get(Calendar.DAY_OF_MONTH) < d)) a--;
                return a;
            } catch (Exception e) {
                return 0;
            }
        }

        public boolean vip() {
            return roleId == 2;
        }
    }

    public static class Photo {
        public int id, status; // status 0 private, 1 public, 2 avatar
        public String file;
    }

    /** A relation from one member to another: like, pass, match, favorite, friend, request, view, block, access, chatpaid, advert. */
    public static class Edge {
        public String kind;
        public int from, to;
        public long time;
        public boolean seen;
    }

    public static class Msg {
        public int id, from, to, status, cost;
        public String text = "", chatType = "CHAT", payload = "", payload2 = "";
        public long time;
        public boolean read;
    }

    public static class Room {
        public int id, cateId, creator, star;
        public String title = "", description = "", image = "";
        public long created, last;
        public Set<Integer> members = new LinkedHashSet<>();
        public Map<Integer, Long> lastRead = new LinkedHashMap<>();
    }

    public static class RoomMsg {
        public int id, roomId, userId, cost;
        public String text = "", payload;
        public long time;
    }

    /** A news or weekenders entry. */
    public static class Item {
        public int id;
        public String title = "", description = "", imageUrl = "", youtubeId, mobile = "", email = "", linkUrl;
        public long time;
    }

    /** A product shown in the chat's product panel (chat ads). */
    public static class Product {
        public int id, cateId, status;
        public String imageUrl = "", imageThumbnailUrl = "", link = "";
    }

    /** An advert a member may view once for credits. */
    public static class Advert {
        public int id, credits;
        public String title = "", description = "", imageUrl = "", url = "";
    }

    public static class Feature {
        public int funcId, credits, typeTimeId;
        public String code, funcName, message;
        public double amount;
    }

    public static class Tool {
        public int id, parent, pmulti, smulti, start, end, step;
        public String name, code;
        public List<Tool> childs;
    }

    public static class Mail {
        public String to, subject, body, link;
    }

    public final Map<Integer, Member> members = new LinkedHashMap<>();
    public final Map<String, Edge> edges = new LinkedHashMap<>();
    public final List<Msg> messages = new ArrayList<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final List<RoomMsg> roomMessages = new ArrayList<>();
    public final List<Item> news = new ArrayList<>(), weekenders = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    public final List<Advert> adverts = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>(), registrations = new ArrayList<>(), transactions = new ArrayList<>(),
            clicks = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Invite codes: code -> member who used it (0 = still free). */
    public final Map<String, Integer> inviteCodes = new LinkedHashMap<>();
    /** Invite code -> member who sent it. */
    public final Map<String, Integer> inviters = new LinkedHashMap<>();
    final Map<String, Supplier<String>> tokens = new LinkedHashMap<>();
    private int seq;

    public final List<Tool> tools = new ArrayList<>();
    public final List<Feature> features = new ArrayList<>(), vipPlans = new ArrayList<>(), creditPacks = new ArrayList<>();
    public final String[] languages = {"English", "Deutsch", "Français", "Español", "Italiano", "Nederlands"};
    public final String[][] units = {{"1", "Imperial", "Feet, inches and pounds"}, {"2", "Metric", "Centimetres and kilograms"}};
    public final String[] categories = {"General", "Dating", "Fetish", "Events", "Travel", "Advice"};
    public final String[] notifyKeys = {"invitationsToPlay", "newChat", "openChat", "newMatch", "beingLiked", "newFan",
            "profileVisitor", "beingAdded", "friendRequest"};
    public final String[] chatBlockKeys = {"memberNoPhoto", "memberTooShortMessage", "memberNoVerify", "memberBlock",
            "memberNoMatches", "swing", "memberNoVip"};

    public Store() {
        clear();
    }

    synchronized void clear() {
        members.clear();
        edges.clear();
        messages.clear();
        rooms.clear();
        roomMessages.clear();
        news.clear();
        weekenders.clear();
        products.clear();
        adverts.clear();
        mails.clear();
        reports.clear();
        registrations.clear();
        transactions.clear();
        clicks.clear();
        files.clear();
        inviteCodes.clear();
        inviters.clear();
        tokens.clear();
        tools.clear();
        features.clear();
        vipPlans.clear();
        creditPacks.clear();
        seq = 0;
        tool("Height ", "HeightId", 140, 220);
        tool("Weight ", "WeightId", 40, 150);
        tool("Sexual orientation", "SexualOrienId", 0, 0, "Straight", "Gay", "Lesbian", "Bisexual", "Pansexual");
        tool("Sexual role", "SexualRoleId", 0, 0, "Dominant", "Submissive", "Switch", "Vanilla");
        tool("Relationship status", "RelationshipStatusId", 0, 0, "Single", "In a relationship", "Married", "Open relationship");
        tool("Looking for", "LookingForId", 1, 0, "Friendship", "Dating", "Play partner", "Relationship");
        tool("Figure", "FigureId", 0, 0, "Slim", "Average", "Athletic", "Curvy");
        tool("Hair colour", "HaircolourId", 0, 0, "Black", "Brown", "Blonde", "Red", "Grey");
        tool("Eye colour", "EyecolourId", 0, 0, "Blue", "Green", "Brown", "Grey");
        tool("Smoker", "SmokerId", 0, 0, "No", "Occasionally", "Yes");
        tool("Fetishes", "FetishesId", 1, 0, "Bondage", "Role play", "Leather", "Latex", "Feet", "Spanking");
        feature(features, "ChatFeature", "Start a conversation", 10, 0, 0);
        feature(features, "PutMeHere", "Put me here", 50, 0, 0);
        feature(features, "ITPBondage", "Invite to play: bondage", 20, 0, 0);
        feature(features, "ITPWorship", "Invite to play: worship", 20, 0, 0);
        feature(features, "ITPSparking", "Invite to play: spanking", 20, 0, 0);
        feature(features, "MoreSearchFilter", "More search filters", 30, 0, 0);
        feature(features, "SendKiss", "Send a kiss", 5, 0, 0);
        feature(features, "CloserMatchesCriteria", "Closer matches", 30, 0, 0);
        feature(features, "PositionOnChatlist", "Top of the chat list", 40, 0, 0);
        feature(features, "ViewPrivatePhoto", "View private photos", 15, 0, 0);
        feature(vipPlans, "VIP1", "VIP 1 month", 0, 1, 9.99);
        feature(vipPlans, "VIP3", "VIP 3 months", 0, 3, 24.99);
        feature(vipPlans, "VIP12", "VIP 12 months", 0, 12, 79.99);
        feature(creditPacks, "CREDIT100", "100 credits", 100, 0, 4.99);
        feature(creditPacks, "CREDIT500", "500 credits", 500, 0, 19.99);
        feature(creditPacks, "CREDIT1000", "1000 credits", 1000, 0, 34.99);
    }

    private void tool(String name, String code, int start, int end, String... childs) {
        Tool t = new Tool();
        t.id = next();
        t.name = name;
        t.code = code;
        t.start = start;
        t.end = end;
        t.step = 1;
        if (childs.length > 0) {
            t.pmulti = start; // for child tools the 3rd argument is the multi-select flag
            t.smulti = 1;
            t.start = 0;
            t.childs = new ArrayList<>();
            for (String c : childs) {
                Tool ch = new Tool();
                ch.id = next();
                ch.parent = t.id;
                ch.name = c;
                ch.code = code + ":" + ch.id;
                t.childs.add(ch);
            }
        }
        tools.add(t);
    }

    private void feature(List<Feature> list, String code, String name, int credits, int months, double amount) {
        Feature f = new Feature();
        f.funcId = next();
        f.code = code;
        f.funcName = name;
        f.credits = credits;
        f.typeTimeId = months;
        f.amount = amount;
        f.message = credits > 0 ? name + " costs " + credits + " credits"
                : months > 0 ? "All VIP features for " + months + (months == 1 ? " month" : " months") : name;
        list.add(f);
    }

    synchronized int next() {
        if (++seq == 100) ++seq; // id 100 means "free text" among fetishes
        return seq;
    }

    // ---------------------------------------------------------------- lookups

    public synchronized Member member(int id) {
        return members.get(id);
    }

    public synchronized Member byEmail(String email) {
        for (Member m : members.values()) if (m.email.equalsIgnoreCase(email.trim())) return m;
        return null;
    }

    public synchronized Feature feature(String code) {
        for (List<Feature> l : List.of(features, vipPlans, creditPacks))
            for (Feature f : l) if (f.code.equalsIgnoreCase(code)) return f;
        return null;
    }

    public synchronized Feature feature(int funcId) {
        for (List<Feature> l : List.of(features, vipPlans, creditPacks))
            for (Feature f : l) if (f.funcId == funcId) return f;
        return null;
    }

    public Tool tool(String code) {
        for (Tool t : tools) if (t.code.equalsIgnoreCase(code)) return t;
        return null;
    }

    private static String key(String kind, int a, int b) {
        return kind + ":" + a + ":" + b;
    }

    public synchronized boolean has(String kind, int from, int to) {
        return edges.containsKey(key(kind, from, to));
    }

    public synchronized Edge edge(String kind, int from, int to) {
        return edges.get(key(kind, from, to));
    }

    synchronized Edge put(String kind, int from, int to) {
        Edge e = edges.get(key(kind, from, to));
        if (e == null) {
            e = new Edge();
            e.kind = kind;
            e.from = from;
            e.to = to;
            edges.put(key(kind, from, to), e);
        }
        e.time = System.currentTimeMillis();
        e.seen = false;
        return e;
    }

    synchronized boolean remove(String kind, int from, int to) {
        return edges.remove(key(kind, from, to)) != null;
    }

    /** Edges of a kind, filtered by from and/or to (0 = any), newest first. */
    public synchronized List<Edge> list(String kind, int from, int to) {
        List<Edge> out = new ArrayList<>();
        for (Edge e : edges.values())
            if (e.kind.equals(kind) && (from == 0 || e.from == from) && (to == 0 || e.to == to)) out.add(e);
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    // ---------------------------------------------------------------- test set-up and inspection

    /** Creates a confirmed member directly (for tests that need other members quickly). */
    public synchronized Member addMember(String email, String password, String fullName, int genderId, String birthday) {
        Member m = new Member();
        m.id = next();
        m.email = email;
        m.password = password;
        m.fullName = fullName;
        m.genderId = genderId;
        m.birthday = birthday;
        m.confirmed = true;
        m.created = m.lastActive = System.currentTimeMillis();
        m.inviteCode = code();
        for (String k : notifyKeys) m.notify.put(k, 1);
        for (String k : chatBlockKeys) m.chatBlock.put(k, 0);
        members.put(m.id, m);
        return m;
    }

    public synchronized Member addMember(String email, String password, String fullName, int genderId, String birthday,
                                         double lat, double lng, String city) {
        Member m = addMember(email, password, fullName, genderId, birthday);
        m.lat = lat;
        m.lng = lng;
        m.city = city;
        m.hasLocation = true;
        return m;
    }

    /** Issues a fresh single-use invite code (as the service's staff would). */
    public synchronized String newInviteCode() {
        String c = code();
        inviteCodes.put(c, 0);
        return c;
    }

    private String code() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
    }

    public synchronized void confirmEmail(String email) {
        Member m = byEmail(email);
        if (m != null) m.confirmed = true;
    }

    public synchronized Mail lastMail(String to) {
        for (int i = mails.size() - 1; i >= 0; i--) if (mails.get(i).to.equalsIgnoreCase(to)) return mails.get(i);
        return null;
    }

    /** Follows the link of a mail (as the member clicking it); returns the page text. */
    public synchronized String openLink(String link) {
        String t = link.substring(link.indexOf("token=") + 6);
        Supplier<String> action = tokens.remove(t);
        return action == null ? "This link has expired." : action.get();
    }

    synchronized void mail(String to, String subject, String body, Supplier<String> onOpen) {
        Mail m = new Mail();
        m.to = to;
        m.subject = subject;
        if (onOpen != null) {
            String t = UUID.randomUUID().toString();
            tokens.put(t, onOpen);
            m.link = "https://api.app-backend.example/api/email/confirm?token=" + t;
        }
        m.body = body + (m.link != null ? "\n" + m.link : "");
        mails.add(m);
    }

    public synchronized Item addNews(String title, String description, String imageUrl) {
        Item i = item(title, description, imageUrl);
        news.add(0, i);
        return i;
    }

    public synchronized Item addWeekender(String title, String description, String imageUrl, String youtubeId,
                                          String mobile, String email, String linkUrl) {
        Item i = item(title, description, imageUrl);
        i.youtubeId = youtubeId;
        i.mobile = mobile;
        i.email = email;
        i.linkUrl = linkUrl;
        weekenders.add(0, i);
        return i;
    }

    private Item item(String title, String description, String imageUrl) {
        Item i = new Item();
        i.id = next();
        i.title = title;
        i.description = description;
        i.imageUrl = imageUrl == null ? "" : imageUrl;
        i.time = System.currentTimeMillis();
        return i;
    }

    public synchronized Product addProduct(int cateId, boolean star, String imageUrl, String thumbnailUrl, String link) {
        Product p = new Product();
        p.id = next();
        p.cateId = cateId;
        p.status = star ? 1 : 0;
        p.imageUrl = imageUrl;
        p.imageThumbnailUrl = thumbnailUrl;
        p.link = link;
        products.add(p);
        return p;
    }

    public synchronized Advert addAdvert(String title, String description, String imageUrl, String url, int credits) {
        Advert a = new Advert();
        a.id = next();
        a.title = title;
        a.description = description;
        a.imageUrl = imageUrl;
        a.url = url;
        a.credits = credits;
        adverts.add(a);
        return a;
    }

    /** Keeps an uploaded file under a new name, served at every photo URL prefix. */
    public synchronized String keepFile(byte[] data, String prefix, String ext) {
        String name = prefix + "_" + next() + ext;
        files.put(name, data);
        return name;
    }

    synchronized void charge(Member m, int credits, String what) {
        m.credits -= credits;
        JsonObject h = new JsonObject();
        h.addProperty("funcName", what);
        h.addProperty("credits", -credits);
        h.addProperty("actionDateTime", BackendServer.date(System.currentTimeMillis()));
        m.history.add(0, h);
    }
}
