// Stand-in for the app's backend: the REST endpoints of every made-up API host (one store behind all),
// plus the uploaded photos served at every photo URL prefix.
package backend;

import static backend.BackendServer.arr;
import static backend.BackendServer.date;
import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.BackendServer.Res;
import backend.Store.Edge;
import backend.Store.Feature;
import backend.Store.Item;
import backend.Store.Member;
import backend.Store.Msg;
import backend.Store.Photo;
import backend.Store.Room;
import backend.Store.RoomMsg;
import backend.Store.Tool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Routes one HTTP request: photo paths go to file(), the fixed info pages get a small HTML page,
 * and /api/ paths are dispatched by api() while holding the Store's monitor, where a null result
 * means an unknown endpoint. Each endpoint reads request fields, changes the shared Store
 * (members, directed relation edges such as like, match, friend, block and view, messages, rooms)
 * and answers through ok/fail with rows built by card, profile, menu and msgRow. Edge lists are
 * read with S.list, passing 0 for the end that is not fixed. A reply object holding a "page" key
 * is sent as HTML instead of JSON.
 */
class Api {
    /**
     * Case-insensitive and one leading folder of any name; group 2 keeps everything after the
     * photo kind, slashes included, e.g. "/img/UserPhoto/u7.jpg" gives "u7.jpg".
     */
    private static final Pattern FILE = Pattern.compile("(?i)^/[^/]+/(userphoto|chatphoto|chatad|openchatphoto|weekener)/(.+)$");
    /**
     * Milliseconds in 24 hours; VIP terms, the spotlight, the friend-removal window and
     * private-photo access are all counted in it.
     */
    private static final long DAY = 86400000L;
    /** The help, policy and about pages the app shows in a WebView. */
    private static final Map<String, String> PAGES = Map.of("/help.html", "Help", "/privacypolicy.html", "Privacy policy",
            "/safetypolicy.html", "Safety policy", "/aboutus.html", "About us");
    /**
     * The one store behind every endpoint; handle and file read or change it only inside
     * synchronized (S).
     */
    static final Store S = BackendServer.store();

    /**
     * The photo match uses the raw request path while the page and API lookups use p; page names
     * are lower-cased first, so "/Help.html" also finds its page.
     */
    static Res handle(Req r, String p) {
        Matcher fm = FILE.matcher(r.path);
        if (fm.matches()) return file(fm.group(2));
        String title = PAGES.get(p.toLowerCase(Locale.ROOT));
        if (title != null) return new Res(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + title + "</h1><p>Vanilla Umbrella: " + title + ".</p></body></html>").getBytes(StandardCharsets.UTF_8));
        if (!p.startsWith("/api/")) return Res.text(404, "Not found");
        JsonObject out;
        // Holding the store's monitor makes each endpoint's reads and writes one step for other
        // requests; substring(5) drops "/api/" and the regex drops trailing slashes, so
        // "/api/user/login2/" routes as "user/login2".
        synchronized (S) {
            out = api(r, p.substring(5).replaceAll("/+$", ""));
        }
        // Null comes only from the switch's default branch, so unknown endpoints still get a JSON
        // failure with code 1001.
        if (out == null) return Res.json(fail(1001, "Unknown endpoint " + r.path));
        if (out.has("page")) return new Res(200, "text/html; charset=utf-8", out.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
        return Res.json(out);
    }

    /**
     * Scans every stored name case-insensitively; when several names differ only in case, the last
     * one met in the map's order wins.
     */
    private static Res file(String name) {
        byte[] b = null;
        synchronized (S) {
            for (Map.Entry<String, byte[]> e : S.files.entrySet()) if (e.getKey().equalsIgnoreCase(name)) b = e.getValue();
        }
        if (b == null) return Res.text(404, "No such file");
        // Bytes 1 to 3 spell "PNG" in a PNG file's signature; the length test keeps the indexes in
        // range, and anything else is served as JPEG unless its name ends in .txt.
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return new Res(200, png ? "image/png" : name.endsWith(".txt") ? "text/plain" : "image/jpeg", b);
    }

    /**
     * Every call, even to an unknown endpoint, first expires VIP terms; m is the caller resolved
     * from UserId or, when that is absent, UserSend, and may be null, so each case checks it as it
     * needs.
     */
    private static JsonObject api(Req r, String p) {
        boolean get = r.method.equalsIgnoreCase("GET");
        long now = System.currentTimeMillis();
        // vipUntil 0 means no VIP term, so only a positive time already past drops the member back
        // to role 1 and clears the term.
        for (Member x : S.members.values()) if (x.vipUntil > 0 && x.vipUntil < now) { x.roleId = 1; x.vipUntil = 0; }
        Member m = S.member(r.i(r.has("UserId") ? "UserId" : "UserSend"));
        switch (p) {
            // ------------------------------------------------------------ account
            case "user/login2": {
                // The checks run in this order: password, confirmed email, deactivation, device
                // binding, live hub session; a deactivated account answers 1033 until the app
                // sends the same login again with Reactive=1.
                m = S.byEmail(r.s("UserName"));
                if (m == null || !m.password.equals(r.s("Password"))) return fail(1008, "The email or password is not correct.");
                if (!m.confirmed) return fail(1012, "Please confirm your email address first.");
                if (m.deactivated) {
                    if (r.i("Reactive") != 1) return fail(1033, "Your account is deactivated. Do you want to reactivate it?");
                    m.deactivated = false;
                }
                // device() falls back to a DeviceCode header when the body has none.
                String dev = device(r);
                // An empty code on either side skips the check; e.g. stored "" with request "A"
                // passes and binds "A" below, after which a login from "B" gets 1004.
                if (!dev.isEmpty() && !m.device.isEmpty() && !dev.equals(m.device))
                    return fail(1004, "This account is used on another device.");
                // A live hub connection counts as another device: 1025 unless Status=1, in which
                // case that connection is dropped and this login goes on.
                if (ChatHub.isConnected(m.id)) {
                    if (r.i("Status") != 1) return fail(1025, "You are logged in on another device. Log in here and log out there?");
                    ChatHub.drop(m.id);
                }
                if (!dev.isEmpty()) m.device = dev;
                m.lastActive = now;
                JsonObject pr = profile(m, m);
                // The PIN is added only to the login reply; profile() never includes it.
                pr.addProperty("pin", m.pin);
                return ok(one(pr));
            }
            case "user/signup": {
                // All checks come before any write, so a failed signup leaves the store unchanged.
                String email = r.s("Email").trim(), name = r.s("FullName").trim(), code = r.s("InviteCode").trim();
                if (name.isEmpty()) return fail(1023, "Please enter your name.");
                // Names must be unique ignoring case across all members, deactivated or
                // unconfirmed ones included.
                for (Member o : S.members.values())
                    if (o.fullName.equalsIgnoreCase(name)) return fail(1023, "This name is already taken. Please choose another one.");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(1001, "Please enter a valid email address.");
                if (S.byEmail(email) != null) return fail(1021, "This email address is already used.");
                if (r.s("Password").length() < 6) return fail(1007, "The password must have at least 6 characters.");
                Member inviter = null;
                String issued = null;
                // A code issued by invitecode/sendmail maps to the id of the member who used it, 0
                // while unused, so it works once; any other code must equal some member's own
                // inviteCode, which can be reused.
                for (String c : S.inviteCodes.keySet()) if (c.equalsIgnoreCase(code)) issued = c;
                if (issued != null && S.inviteCodes.get(issued) != 0) return fail(1022, "This invite code has already been used.");
                if (issued != null) inviter = S.member(S.inviters.getOrDefault(issued, 0));
                else {
                    for (Member o : S.members.values()) if (o.inviteCode.equalsIgnoreCase(code)) inviter = o;
                    if (inviter == null) return fail(1009, "The invite code is not correct.");
                }
                // The inviter gets 20 credits through a negative charge, the form every credit
                // grant here uses.
                m = S.addMember(email, r.s("Password"), name, r.i("GenderId"), r.s("Birthday"));
                // The account cannot log in (1012) until the link in the confirmation mail runs
                // its callback.
                m.confirmed = false;
                m.city = r.s("City");
                m.languageId = r.i("LanguageId");
                m.pin = r.s("PIN");
                m.device = r.s("DeviceCode");
                m.lookingFor = r.s("Lookingfor");
                m.subscribePromo = r.s("subscribePromo").equals("1");
                m.subscribePartner = r.s("subscribePartner").equals("1");
                if (issued != null) S.inviteCodes.put(issued, m.id);
                if (inviter != null) S.charge(inviter, -20, "Invited " + name);
                confirmationMail(m);
                // Answers with its own code 1017 and an empty model instead of ok(), so the app
                // shows the message without logging in.
                return obj("msg", obj("code", 1017, "buyFeature", 100, "content", "Thank you for signing up! We have sent an email to "
                        + email + ". Please confirm your address, then log in."), "model", new JsonArray());
            }
            case "language": {
                List<JsonElement> l = new ArrayList<>();
                // Language ids are the 1-based positions in S.languages.
                for (int i = 0; i < S.languages.length; i++) l.add(obj("languageId", i + 1, "name", S.languages[i]));
                return ok(arr(l));
            }
            case "email/resetpassword": {
                Member t = S.byEmail(r.s("Email"));
                if (t == null) return fail(1008, "No account uses this email address.");
                // No password changes at request time; the new one, the first 8 characters of a
                // random UUID, is set and mailed inside the callback handed to S.mail.
                S.mail(t.email, "Reset your password", "Open this link to get a new password:", () -> {
                    t.password = UUID.randomUUID().toString().substring(0, 8);
                    S.mail(t.email, "Your new password", "Your new password is " + t.password, null);
                    return "Your new password is " + t.password;
                });
                return ok(null, "We have sent you an email to reset your password.");
            }
            case "email/resetdevice": {
                Member t = S.byEmail(r.s("Email"));
                if (t == null) return fail(1008, "No account uses this email address.");
                String dev = r.s("DeviceCode");
                // The new device code is captured now but only stored on the member when the
                // callback runs.
                S.mail(t.email, "Use your account on a new device", "Open this link to use your account on the new device:", () -> {
                    t.device = dev;
                    return "Your account now works on the new device.";
                });
                return ok(null, "We have sent you an email to switch your device.");
            }
            case "email/verifyemail": {
                Member t = S.byEmail(r.s("Email"));
                if (t == null) return fail(1008, "No account uses this email address.");
                if (t.confirmed) return fail(1001, "Your email address is already confirmed.");
                confirmationMail(t);
                return ok(null, "We have sent the confirmation email again.");
            }
            case "email/resetpin": {
                Member t = S.byEmail(r.s("Email"));
                if (t == null) return fail(1008, "No account uses this email address.");
                S.mail(t.email, "Reset your PIN", "Open this link to remove your PIN:", () -> {
                    t.pin = "";
                    return "Your PIN was removed. Open the app to choose a new one.";
                });
                return ok(null, "We have sent you an email to reset your PIN.");
            }
            // Both paths show, as an HTML page, the text S.openLink returns for the token.
            case "email/confirm":
            case "user/confiremmail":
                return obj("page", "<html><body><p>" + S.openLink("token=" + r.s("token")) + "</p></body></html>");
            case "user/devicetoken":
                if (m == null) return unknown();
                m.deviceToken = r.s("DeviceToken");
                return ok(null);
            case "user/pinlogin": {
                if (m == null) return unknown();
                // An empty stored PIN lets any PIN through; the device test matches login's but
                // reads only the body field and never binds a new device.
                if (!m.pin.isEmpty() && !m.pin.equals(r.s("PIN"))) return fail(1010, "The PIN is not correct.");
                String dev = r.s("DeviceCode");
                if (!dev.isEmpty() && !m.device.isEmpty() && !dev.equals(m.device)) return fail(1004, "This account is used on another device.");
                m.lastActive = now;
                return ok(one(profile(m, m)));
            }
            case "user/updatepincode":
                if (m == null) return unknown();
                m.pin = r.s("PIN");
                return ok(null, "Your PIN was changed.");
            case "user/updateaccount": {
                if (m == null) return unknown();
                // The email is refused only when another member already holds it; empty fields
                // below leave values as they are.
                Member o = S.byEmail(r.s("Email"));
                if (o != null && o != m) return fail(1021, "This email address is already used.");
                // A short password fails before any field is written, so the whole update is
                // rejected.
                if (!r.s("Password").isEmpty() && r.s("Password").length() < 6) return fail(1007, "The password must have at least 6 characters.");
                if (!r.s("FullName").isEmpty()) m.fullName = r.s("FullName");
                if (!r.s("Birthday").isEmpty()) m.birthday = r.s("Birthday");
                // City and LanguageId are tested with has(), so sending an empty City clears it,
                // unlike the other text fields.
                if (r.has("City")) m.city = r.s("City");
                if (r.has("LanguageId")) m.languageId = r.i("LanguageId");
                if (!r.s("Email").isEmpty()) m.email = r.s("Email").trim();
                if (!r.s("Password").isEmpty()) m.password = r.s("Password");
                return ok(one(profile(m, m)), "Your account was updated.");
            }
            case "user/appversion":
                // Stores the whole request body as text; an unknown caller is ignored and still
                // gets ok.
                if (m != null) m.appVersion = r.body.toString();
                return ok(null);
            case "user/myblock":
                if (m == null) return unknown();
                m.deactivated = true;
                // Dropping the hub connection ends the live session; logging in with Reactive=1
                // undoes the deactivation.
                ChatHub.drop(m.id);
                return ok(null, "Your account is deactivated.");
            case "user/verify":
                // Four modes: GET with type serves the sign-in page, GET without it reports the
                // state, POST with Verifier completes a sign-in, and any other POST files a manual
                // request.
                if (m == null) m = S.member(r.i("userid"));
                if (m == null) return unknown();
                if (get && r.has("type")) { // the network's sign-in page: back to the app's callback with a verifier
                    String v = UUID.randomUUID().toString(), id = "" + m.id;
                    // The verifier is kept in S.tokens as a callback giving this member's id, and
                    // the page sends it to the app's oauth callback URL.
                    S.tokens.put("verify:" + v, () -> id);
                    return obj("page", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=oauth://callback?oauth_verifier="
                            + v + "\"></head><body>Signed in with " + r.s("type") + ".</body></html>");
                }
                if (get) return ok(one(obj("userId", m.id, "verify", m.verify, "requested", m.verifyRequested)));
                if (r.has("Verifier")) {
                    // remove() makes each verifier single-use, and one issued for another member
                    // fails the id comparison.
                    java.util.function.Supplier<String> v = S.tokens.remove("verify:" + r.s("Verifier"));
                    if (v == null || !v.get().equals("" + m.id)) return fail(1001, "Verification failed. Please try again.");
                    m.verify = true;
                    return ok(null, "Your account is verified.");
                }
                m.verifyRequested = true;
                return ok(null, "Thank you. We will check your verification soon.");

            // ------------------------------------------------------------ own profile, photos, location
            case "user/view320": {
                if (m == null) return fail(1001, "This member does not exist.");
                Member v = S.member(r.i("UserViewId"));
                // An unknown or missing UserViewId falls back to the caller.
                if (v == null) v = m;
                JsonObject res = ok(one(profile(m, v)));
                // Code 1040 is raised only on the caller's own profile, after its avatar was
                // removed through updateimagestatus.
                if (v == m && m.avatarDeleted) {
                    res.getAsJsonObject("msg").addProperty("code", 1040);
                    res.getAsJsonObject("msg").addProperty("content", "Your profile photo was removed. Please upload a new one.");
                }
                return res;
            }
            case "user/aboutme3":
                return ok(arr(S.tools.stream().map(Api::tool).collect(Collectors.toList())));
            case "user/updatedetailprofile1":
                if (m == null) return unknown();
                // Only attribute codes present in the request are replaced; the four fields after
                // it are always written, with whatever r.i or r.s give for a missing key.
                for (Tool t : S.tools) if (r.has(t.code)) m.attrs.put(t.code, r.s(t.code));
                m.kinklevel = r.i("Kinklevel");
                m.description = r.s("Description");
                m.personalFetishes = r.s("PersonalFetishes");
                m.hardLimits = r.s("HardLimits");
                return ok(one(profile(m, m)), "Your profile was updated.");
            case "fileupload": {
                if (m == null) return unknown();
                Part f = r.parts.get("fileimg");
                if (f == null || f.data.length == 0) return fail(1001, "No photo was sent.");
                Photo ph = new Photo();
                ph.id = S.next();
                ph.file = S.keepFile(f.data, "u" + m.id, ".jpg");
                // Clamped to 0..2, e.g. 5 becomes 2 and -1 becomes 0; profile() treats 0 as
                // private, and 2 makes the photo the avatar.
                ph.status = Math.max(0, Math.min(2, r.i("status")));
                if (ph.status == 2) setAvatar(m, ph);
                m.photos.add(ph);
                return ok(one(obj("imageId", ph.id, "imageUrl", ph.file, "status", ph.status)), "Your photo was submitted for approval.");
            }
            case "user/updateimagestatus": {
                if (m == null) return unknown();
                Photo ph = null;
                // Matched by id or by URL; if several match, the last in the list wins.
                for (Photo x : m.photos) if (x.id == r.i("ImageId") || x.file.equals(r.s("ImageUrl"))) ph = x;
                if (ph == null) return fail(1001, "This photo does not exist.");
                int st = r.i("Status");
                // Status 3 deletes the photo; if it, or any change away from 2, hits the avatar,
                // the avatar is cleared and flagged, e.g. setting the avatar photo to 1 leaves it
                // public and the profile without an avatar.
                if (st == 3) m.photos.remove(ph);
                if (ph.status == 2 && st != 2) {
                    m.avatar = "";
                    m.avatarDeleted = true;
                }
                if (st == 2) setAvatar(m, ph);
                else if (st == 0 || st == 1) ph.status = st;
                return ok(null, st == 3 ? "Your photo was deleted." : "Your photo was updated.");
            }
            case "user/updatelocation":
                if (m == null) return unknown();
                m.lat = r.d("Lat");
                m.lng = r.d("Lng");
                m.hasLocation = true;
                // An empty City keeps the stored one.
                if (!r.s("City").isEmpty()) m.city = r.s("City");
                return ok(null);
            case "user/menu":
                // Reads only the lower-case userid; refreshing lastActive keeps the member inside
                // online()'s two-minute window.
                m = S.member(r.i("userid"));
                if (m == null || m.deactivated) return fail(1018, "Your session has ended. Please log in again.");
                m.lastActive = now;
                return ok(one(menu(m)));
            case "user/unit/getall": {
                List<JsonElement> l = new ArrayList<>();
                // Unit rows are string arrays of id, name and description; the id is parsed to a
                // number.
                for (String[] u : S.units) l.add(obj("unitId", Integer.parseInt(u[0]), "name", u[1], "description", u[2]));
                return ok(arr(l));
            }
            case "user/unit":
                if (m == null) return unknown();
                // Any UnitId other than 1 is stored as 2, and the row is read at unitId - 1, so
                // S.units needs at least two rows.
                if (!get) m.unitId = r.i("UnitId") == 1 ? 1 : 2;
                String[] u = S.units[m.unitId - 1];
                return ok(one(obj("unitId", m.unitId, "name", u[1], "description", u[2])));
            case "user/views":
                Member seen = S.member(r.i("UserFriendId"));
                // No visit is recorded when Allow is 0 or when the viewer's privacyStatus is 1,
                // the same setting that hides them in online().
                if (m != null && seen != null && m != seen && r.i("Allow") != 0 && m.privacyStatus != 1) S.put("view", m.id, seen.id);
                return ok(null);

            // ------------------------------------------------------------ search, discovery
            case "search/profile20":
            case "search/newprofile20":
            case "search": {
                if (m == null) return unknown();
                List<Member> l = search(r, m);
                double[] c = centre(r, m);
                // newprofile20 lists newest members first; the others sort by distance from the
                // centre, unknown locations last, then by latest activity.
                if (p.equals("search/newprofile20")) l.sort(Comparator.comparingLong((Member x) -> -x.created));
                else l.sort(Comparator.comparingDouble((Member x) -> dist(x, c)).thenComparingLong(x -> -x.lastActive));
                return ok(cards(page(l, r.i("PageIndex"), r.i("PageSize"), false), m, null));
            }
            case "search/radar20": {
                if (m == null) return unknown();
                double[] c = centre(r, m);
                // Defaults: 50 km, ages up to 200 and any gender (-1); only members with a
                // location pass, and the 50 nearest are kept.
                int km = r.i("Distance") > 0 ? r.i("Distance") : 50, from = r.i("FromAge"), to = r.i("ToAge") > 0 ? r.i("ToAge") : 200;
                int gender = r.has("Gender") ? r.i("Gender") : -1;
                List<Member> l = candidates(m).stream().filter(x -> x.hasLocation && dist(x, c) <= km * 1000.0
                                && x.age() >= from && x.age() <= to && (gender < 0 || x.genderId == gender))
                        .sorted(Comparator.comparingDouble(x -> dist(x, c))).limit(50).collect(Collectors.toList());
                List<JsonElement> rows = new ArrayList<>();
                for (Member x : l) {
                    JsonObject o = card(x, m, false);
                    o.addProperty("latLng", x.lat + "," + x.lng);
                    o.addProperty("distance", dist(x, c));
                    rows.add(o);
                }
                return ok(arr(rows));
            }
            case "settings/search":
                // A POST stores a copy of the whole body as the saved filter; GET returns it
                // through searchSetting.
                m = S.member(r.i(r.has("userid") ? "userid" : "UserId"));
                if (m == null) return unknown();
                if (!get) {
                    m.searchSetting = r.body.deepCopy();
                    return ok(null, "Your search settings were saved.");
                }
                return ok(one(searchSetting(m)));
            case "settings/lookingfor":
                if (m == null) return unknown();
                // Stored as the raw GenderId string, a comma or semicolon list that ids() later
                // reads.
                m.lookingFor = r.s("GenderId");
                return ok(null, "Saved.");
            case "search/putmehere20": {
                Member me = m;
                double[] c = {r.d("lat"), r.d("lng")};
                // The caller may be null, and visible() then passes every confirmed active member;
                // paging here treats pageindex as a row offset, not a page number.
                List<Member> l = S.members.values().stream().filter(x -> x.putMeHereUntil > now && visible(x, me))
                        .sorted(Comparator.comparingDouble(x -> dist(x, c))).collect(Collectors.toList());
                return ok(cards(page(l, r.i("pageindex"), r.i("pagesize"), true), m, null));
            }
            case "user/updateputmehere": {
                if (m == null) return unknown();
                Feature f = S.feature("PutMeHere");
                // Costs the PutMeHere feature's price for 24 hours; the expiry is also put in
                // bought so dynamicfeature lists it.
                if (m.credits < f.credits) return notEnough(m, f.credits);
                S.charge(m, f.credits, f.funcName);
                m.putMeHereUntil = now + DAY;
                m.bought.put(f.code, m.putMeHereUntil);
                return ok(null, "You are in the spotlight for 24 hours.");
            }
            case "user/matches/list20": {
                m = S.member(r.i("userid"));
                if (m == null) return unknown();
                Member me = m;
                double[] c = centre(r, m);
                // Leaves out members the caller already liked or passed and those of genders not
                // in the caller's lookingFor.
                List<Member> l = candidates(m).stream().filter(x -> wanted(me, x) && !S.has("like", me.id, x.id) && !S.has("pass", me.id, x.id))
                        .sorted(Comparator.comparingDouble(x -> dist(x, c))).collect(Collectors.toList());
                List<JsonElement> rows = new ArrayList<>();
                for (Member x : page(l, r.i("pageindex"), r.i("pagesize"), false)) {
                    JsonObject o = card(x, m, false);
                    o.addProperty("city", x.city);
                    o.addProperty("distance", dist(x, c));
                    o.addProperty("friends", S.list("friend", x.id, 0).size());
                    // Like profile(), the likes figure counts favourite edges pointing at the
                    // member.
                    o.addProperty("likes", S.list("favorite", 0, x.id).size());
                    o.addProperty("kinklevel", x.kinklevel);
                    rows.add(o);
                }
                return ok(arr(rows));
            }

            // ------------------------------------------------------------ likes, favourites, friends, visitors
            case "user/likes": {
                Member f = S.member(r.i("UserFriendId"));
                if (m == null || f == null || f == m) return unknown();
                // Allow 1 likes and clears any pass; a like back from the other side creates the
                // match in both directions once, e.g. A likes B, then B likes A makes A↔B a match.
                if (r.i("Allow") == 1) {
                    S.remove("pass", m.id, f.id);
                    S.put("like", m.id, f.id);
                    if (S.has("like", f.id, m.id) && !S.has("match", m.id, f.id)) {
                        S.put("match", m.id, f.id);
                        S.put("match", f.id, m.id);
                    }
                } else {
                    S.remove("like", m.id, f.id);
                    S.remove("match", m.id, f.id);
                    S.remove("match", f.id, m.id);
                    S.put("pass", m.id, f.id);
                }
                return ok(null);
            }
            // The flag picks the direction: false lists who points at the caller (likers, fans,
            // visitors, incoming requests), true lists whom the caller points at (matches, blocks,
            // favourites, friends, sent requests).
            case "user/likes/list20":
                return edgeList(r, "like", false);
            case "user/likes/matcheslist20":
                return edgeList(r, "match", true);
            case "user/fans/list20":
                return edgeList(r, "favorite", false);
            case "user/views/list20":
                return edgeList(r, "view", false);
            case "settings/memberblock20":
                return edgeList(r, "block", true);
            case "user/favorites/list20":
                return edgeList(r, "favorite", true);
            case "user/favorites": {
                if (m == null) return unknown();
                Member f = S.member(r.i("UserFriendId"));
                // An unknown target or the caller themselves is silently accepted without any
                // change.
                if (f == null || f == m) return ok(null);
                if (r.i("Allow") == 1) S.put("favorite", m.id, f.id);
                else S.remove("favorite", m.id, f.id);
                return ok(null);
            }
            case "user/friends20":
                return edgeList(r, "friend", true);
            case "user/friendsrequest20":
                return edgeList(r, "request", false);
            case "user/myfriendsrequest20":
                return edgeList(r, "request", true);
            case "user/rejectfriend": {
                if (m == null) return unknown();
                // A sliding 30-day window: removals on days 1, 5 and 20 refuse a fourth on day 25,
                // but on day 32 the day-1 entry has dropped out.
                m.friendRemovals.removeIf(t -> t < now - 30 * DAY);
                if (m.friendRemovals.size() >= 3) return fail(1041, "You can only remove 3 friends per month.");
                // The non-short-circuit | removes both directions, and a removal is counted only
                // if at least one edge existed.
                if (S.remove("friend", m.id, r.i("UserFriendId")) | S.remove("friend", r.i("UserFriendId"), m.id)) m.friendRemovals.add(now);
                return ok(null, "The friend was removed.");
            }
            case "user/acceptfriend": {
                Member f = S.member(r.i("UserFriendId"));
                if (m == null || f == null) return unknown();
                // The incoming request is removed whatever Allow says; only Allow 1 makes the two
                // friends.
                if (!S.remove("request", f.id, m.id)) return fail(1001, "This friend request does not exist any more.");
                if (r.i("Allow") == 1) befriend(m, f);
                return ok(null);
            }
            case "user/deleterequest":
                if (m == null) return unknown();
                S.remove("request", m.id, r.i("UserFriendId"));
                return ok(null);
            case "user/addfriend": {
                Member f = S.member(r.i("UserFriendId"));
                if (m == null || f == null || f == m) return unknown();
                if (S.has("friend", m.id, f.id)) return fail(1042, "You are already friends.");
                if (S.has("block", m.id, f.id) || S.has("block", f.id, m.id)) return fail(1043, "You cannot add this member as a friend.");
                // If the other member had already asked, sending a request back makes both friends
                // at once.
                if (S.remove("request", f.id, m.id)) {
                    befriend(m, f);
                    return ok(null, "You are now friends.");
                }
                if (S.has("request", m.id, f.id)) return fail(1044, "You have already sent a friend request.");
                S.put("request", m.id, f.id);
                return ok(null, "Friend request sent.");
            }
            case "user/invitecode/sendmail": {
                if (m == null) return unknown();
                String to = r.s("Email").trim();
                if (!to.contains("@")) return fail(1001, "Please enter a valid email address.");
                // The issued code is tied to the sender, so signup can credit them when it is
                // used.
                String code = S.newInviteCode();
                S.inviters.put(code, m.id);
                S.mail(to, m.fullName + " invites you", m.fullName + " invites you to join. Your invite code: " + code, null);
                return ok(null, "Your invitation was sent to " + to + ".");
            }

            // ------------------------------------------------------------ private chat
            case "user/chats/friend20": {
                Member me = S.member(r.i("userid")), f = S.member(r.i("friendid"));
                if (me == null || f == null) return unknown();
                List<Msg> l = conversation(me.id, f.id);
                // Opening the conversation marks every unread message to the caller as read, not
                // only the page returned, and sets CHAT messages to status 3.
                for (Msg x : l)
                    if (x.to == me.id && !x.read) {
                        x.read = true;
                        if (x.chatType.equals("CHAT")) x.status = 3;
                    }
                // Pages count back from the newest: with 25 messages and size 10, page 1 is rows
                // 15..24, page 2 rows 5..14, page 3 rows 0..4 and page 4 is empty, each in time
                // order.
                int size = Math.max(1, r.i("pagesize")), end = l.size() - (Math.max(1, r.i("pageindex")) - 1) * size;
                List<JsonElement> rows = new ArrayList<>();
                for (Msg x : l.subList(Math.max(0, Math.min(end, l.size()) - size), Math.max(0, Math.min(end, l.size()))))
                    rows.add(msgRow(x, me));
                JsonObject res = ok(arr(rows));
                res.addProperty("isOnline1", online(f) ? 1 : 0);
                res.addProperty("isFriend", S.has("friend", me.id, f.id));
                res.addProperty("isMatch", S.has("match", me.id, f.id));
                // True when the friend has blocked the caller.
                res.addProperty("isBlocked", S.has("block", f.id, me.id));
                res.addProperty("city", f.city);
                res.addProperty("friendName", f.fullName);
                res.addProperty("genderId", f.genderId);
                res.addProperty("friendAge", f.age());
                return res;
            }
            case "user/chats/mychat20": {
                Member me = S.member(r.i("userid"));
                if (me == null) return unknown();
                Map<Integer, Msg> last = new LinkedHashMap<>();
                List<Msg> rows = new ArrayList<>();
                for (Msg x : S.messages) {
                    // Private-photo requests to the caller are listed one by one; every other type
                    // is folded into the last message per other member, last in store order.
                    if (x.chatType.equals("PVP")) {
                        if (x.to == me.id) rows.add(x);
                    } else if (x.from == me.id || x.to == me.id) last.put(x.from == me.id ? x.to : x.from, x);
                }
                rows.addAll(last.values());
                // Newest first, ties broken by the higher message id.
                rows.sort(Comparator.comparingLong((Msg x) -> -x.time).thenComparingInt(x -> -x.id));
                List<JsonElement> out = new ArrayList<>();
                for (Msg x : page(rows, r.i("pageindex"), r.i("pagesize"), false)) out.add(msgRow(x, me));
                return ok(arr(out));
            }
            case "user/chats/delete": {
                if (m == null) return unknown();
                int me = m.id, f = r.i("UserFriendId"), id = r.i("ChatId");
                // A PVP entry is deleted alone by ChatId if the caller is a party; any other type
                // deletes the whole non-PVP conversation with UserFriendId, for both sides.
                if (r.s("Type").equals("PVP")) S.messages.removeIf(x -> x.id == id && (x.to == me || x.from == me));
                else S.messages.removeIf(x -> !x.chatType.equals("PVP") && ((x.from == me && x.to == f) || (x.from == f && x.to == me)));
                return ok(null, "The conversation was deleted.");
            }
            case "chat/uploadphoto": {
                if (m == null) return unknown();
                Part f = r.parts.get("fileimg");
                if (f == null || f.data.length == 0) return fail(1001, "No photo was sent.");
                return ok(one(obj("imageUrl", S.keepFile(f.data, "c" + m.id, ".jpg"))));
            }
            case "user/privatepicture": {
                Member f = S.member(r.i("UserFriendId"));
                if (m == null || f == null) return unknown();
                // ChatId 0 with Allow 0 is a request to see the friend's private photos; it is
                // refused when access already holds or a pending (status 0) request exists.
                if (r.i("ChatId") == 0 && r.i("Allow") == 0) {
                    if (access(m, f)) return fail(1045, "You can already see the private photos of " + f.fullName + ".");
                    for (Msg x : S.messages)
                        if (x.chatType.equals("PVP") && x.from == m.id && x.to == f.id && x.status == 0)
                            return fail(1046, "You have already asked to see these photos.");
                    message(m, f, "PVP", m.fullName + " asks to see your private photos", "", 0);
                    return ok(null, "Your request was sent.");
                }
                Msg req = null;
                for (Msg x : S.messages)
                    if (x.chatType.equals("PVP") && x.to == m.id && (x.id == r.i("ChatId") || (x.from == f.id && x.status == 0))) req = x;
                if (req == null) return fail(1001, "This request does not exist any more.");
                req.read = true;
                if (r.i("Allow") == 1) {
                    req.status = 1;
                    // The access edge runs from owner to requester, and its time starts the 15-day
                    // window that access() checks.
                    S.put("access", m.id, req.from);
                    message(m, S.member(req.from), "PVP", m.fullName + " lets you see the private photos for 15 days", "", 1);
                    return ok(null, "Access granted for 15 days.");
                }
                // Status 5 marks a declined request.
                req.status = 5;
                return ok(null, "Request declined.");
            }
            case "user/invitetoplay": {
                Member f = S.member(r.i("UserFriendId"));
                if (m == null || f == null) return unknown();
                // Allow 3 sends an invitation; it is free between friends, matches or members
                // already invited once, otherwise it costs the ITP feature's credits.
                if (r.i("Allow") == 3) {
                    Feature fe = S.feature(r.s("Code"));
                    if (fe == null || !fe.code.startsWith("ITP")) return fail(1001, "Unknown invitation.");
                    boolean free = S.has("friend", m.id, f.id) || S.has("match", m.id, f.id) || S.has("itp", m.id, f.id);
                    int price = free ? 0 : fe.credits;
                    if (m.credits < price) return notEnough(m, price);
                    if (price > 0) S.charge(m, price, fe.funcName);
                    S.put("itp", m.id, f.id);
                    Msg x = message(m, f, "ITP", m.fullName + " invites you to play: " + fe.funcName.replace("Invite to play: ", ""), "", 3);
                    // Stored with status 3 and pushed live through the hub.
                    ChatHub.deliver(x, false);
                    return ok(null, "Your invitation was sent to " + f.fullName + ".");
                }
                // Any other Allow answers the invitation given by ChatId: 1 turns it into ITPOK
                // with status 1, anything else sets status 4.
                for (Msg x : S.messages)
                    if (x.id == r.i("ChatId") && x.chatType.equals("ITP") && x.to == m.id) {
                        x.read = true;
                        if (r.i("Allow") == 1) {
                            x.chatType = "ITPOK";
                            x.status = 1;
                            return ok(null, "You accepted the invitation.");
                        }
                        x.status = 4;
                        return ok(null, "You declined the invitation.");
                    }
                return fail(1001, "This invitation does not exist any more.");
            }
            case "settings/memberblock": {
                Member f = S.member(r.i("BlockMemberId"));
                if (m == null || f == null) return unknown();
                // Status 0 blocks; any other value unblocks.
                if (r.i("Status") == 0) S.put("block", m.id, f.id);
                else S.remove("block", m.id, f.id);
                return ok(null, r.i("Status") == 0 ? "You have blocked this person." : "You have unblocked this person.");
            }
            case "user/chatad/bycate": {
                List<JsonElement> l = new ArrayList<>();
                for (Store.Product x : S.products)
                    if (r.has("CateId") ? x.cateId == r.i("CateId") : r.i("Status") != 1 || x.status == 1)
                        l.add(obj("id", x.id, "imageUrl", x.imageUrl, "imageThumbnailUrl", x.imageThumbnailUrl, "link", x.link, "status", x.status, "cateId", x.cateId));
                JsonArray outer = new JsonArray();
                // The rows are wrapped in one more array.
                outer.add(arr(l));
                return ok(outer);
            }
            case "user/chatad/sendemail": {
                Store.Product x = S.products.stream().filter(o -> o.id == r.i("ChatAdId")).findFirst().orElse(null);
                if (m == null || x == null) return unknown();
                S.mail(r.s("email"), m.fullName + " sends you a product", x.link, null);
                return ok(null, "Email sent.");
            }
            case "user/chatad/click":
            case "advideo/click":
            case "advideo/view":
                // Only logs the path, query and time; no member is linked and nothing is counted.
                S.clicks.add(obj("what", p, "query", r.q.toString(), "time", date(now)));
                return ok(null);
            case "user/report/notbugs":
            case "user/report": {
                JsonObject rep = r.body.deepCopy();
                // Plain form parts are added as text; file parts are stored and referenced by
                // their kept name, .txt ones as text, all others as .jpg.
                for (Part x : r.parts.values())
                    rep.addProperty(x.name, x.filename == null ? new String(x.data, StandardCharsets.UTF_8)
                            : S.keepFile(x.data, "report", x.filename.endsWith(".txt") ? ".txt" : ".jpg"));
                rep.addProperty("endpoint", p);
                rep.addProperty("time", date(now));
                S.reports.add(rep);
                return ok(null, "Thank you. We will look into your report.");
            }

            // ------------------------------------------------------------ open chats
            case "openchat/catebyuser": {
                Member me = S.member(r.i("userid"));
                if (me == null) return unknown();
                List<JsonElement> l = new ArrayList<>();
                for (int i = 0; i < S.categories.length; i++) {
                    int cate = i + 1;
                    // Counts every room in the category with activity after the caller last read
                    // it, not only rooms the caller belongs to.
                    long n = S.rooms.values().stream().filter(x -> x.cateId == cate && isNew(x, me)).count();
                    l.add(obj("cateId", cate, "name", S.categories[i], "newCount", n));
                }
                return ok(arr(l));
            }
            case "openchat/roombycate":
            case "openchat/roombyuser": {
                Member me = m;
                if (me == null) return unknown();
                String kw = r.s("Keyword").toLowerCase(Locale.ROOT);
                boolean byCate = p.endsWith("roombycate"), onlyMine = r.i("ShowOnlyCreate") == 1;
                List<Room> l = S.rooms.values().stream()
                        .filter(x -> byCate ? x.cateId == r.i("CateId") : x.creator == me.id || (!onlyMine && x.members.contains(me.id)))
                        .filter(x -> (x.title + " " + x.description).toLowerCase(Locale.ROOT).contains(kw))
                        .sorted(Comparator.comparingInt((Room x) -> -x.star).thenComparingLong(x -> -x.last)).collect(Collectors.toList());
                return ok(arr(page(l, r.i("PageIndex"), r.i("PageSize"), false).stream().map(x -> roomRow(x, me)).collect(Collectors.toList())));
            }
            case "openchat/chatbyuser": {
                Room room = S.rooms.get(r.i("RoomId"));
                if (m == null) return unknown();
                if (room == null) return fail(1001, "This open chat does not exist any more.");
                List<RoomMsg> l = S.roomMessages.stream().filter(x -> x.roomId == room.id).collect(Collectors.toList());
                // Paged back from the newest message, as in user/chats/friend20.
                int size = Math.max(1, r.i("PageSize")), end = Math.min(l.size(), l.size() - (Math.max(1, r.i("PageIndex")) - 1) * size);
                List<JsonElement> rows = new ArrayList<>();
                for (RoomMsg x : l.subList(Math.max(0, end - size), Math.max(0, end))) rows.add(roomMsgRow(x));
                // Reading updates the caller's lastRead, so isNew stops counting the room for
                // them.
                room.lastRead.put(m.id, now);
                JsonObject res = ok(arr(rows));
                Member c = S.member(room.creator);
                res.add("room", obj("id", room.id, "cateName", cate(room.cateId), "title", room.title, "creatorName", c == null ? "" : c.fullName,
                        "description", room.description, "userId", room.creator, "cateId", room.cateId, "star", room.star, "imageUrl", room.image));
                return res;
            }
            case "openchat/createroom":
            case "openchat/updateroom": {
                if (m == null) return unknown();
                // A new Room starts with id 0, which marks the create path below; updates are
                // allowed only to the creator.
                Room room = p.endsWith("createroom") ? new Room() : S.rooms.get(r.i("RoomId"));
                if (room == null) return fail(1001, "This open chat does not exist any more.");
                if (room.id != 0 && room.creator != m.id) return fail(1001, "Only the creator can change this open chat.");
                int star = r.i("Star") == 1 ? 1 : 0;
                // 300 credits are charged only when turning the star on; removing it is free, and
                // starring again charges again.
                if (star == 1 && room.star == 0) {
                    if (m.credits < 300) return notEnough(m, 300);
                    S.charge(m, 300, "Starred open chat");
                }
                if (room.id == 0) {
                    room.id = S.next();
                    room.creator = m.id;
                    room.created = now;
                    room.members.add(m.id);
                    S.rooms.put(room.id, room);
                }
                room.star = star;
                // CateId, Title and Description are written on every update, so a missing field
                // replaces the old value.
                room.cateId = r.i("CateId");
                room.title = r.s("Title");
                room.description = r.s("Description");
                room.last = now;
                room.lastRead.put(m.id, now);
                Part f = r.parts.get("file");
                // The image is replaced only when a non-empty file part is sent.
                if (f != null && f.data.length > 0) room.image = S.keepFile(f.data, "room" + room.id, ".png");
                return ok(one(obj("id", room.id)));
            }
            case "openchat/deleteroom": {
                Room room = S.rooms.get(r.i("RoomId"));
                if (m == null || room == null) return unknown();
                if (room.creator != m.id) return fail(1001, "Only the creator can delete this open chat.");
                S.rooms.remove(room.id);
                // Deleting a room also drops all its messages.
                S.roomMessages.removeIf(x -> x.roomId == room.id);
                return ok(null, "The open chat was deleted.");
            }
            case "openchat/deletemessage": {
                RoomMsg x = S.roomMessages.stream().filter(o -> o.id == r.i("ChatId")).findFirst().orElse(null);
                if (m == null || x == null) return unknown();
                Room room = S.rooms.get(x.roomId);
                // The author or the room's creator may delete a message.
                if (x.userId != m.id && (room == null || room.creator != m.id)) return fail(1001, "You cannot delete this message.");
                S.roomMessages.remove(x);
                return ok(null);
            }
            case "openchatinvite/invite": {
                Member f = S.member(r.i("UserFriendId"));
                Room room = S.rooms.get(r.i("RoomId"));
                if (m == null || f == null || room == null) return unknown();
                // The edge kind includes the room id, so invitations are tracked per room; the
                // CHAT message carries a JSON payload of type 3 with the room.
                S.put("roominvite" + room.id, m.id, f.id);
                Msg x = message(m, f, "CHAT", m.fullName + " invites you to the open chat \"" + room.title + "\"",
                        obj("type", 3, "title", room.title, "roomId", room.id).toString(), 1);
                ChatHub.deliver(x, false);
                return ok(null, "Invitation sent.");
            }
            case "openchatinvite/listfriends":
            case "openchatinvite/listinvitefriends": {
                Member me = S.member(r.i("userid"));
                Room room = S.rooms.get(r.i("roomId"));
                if (me == null || room == null) return unknown();
                List<Member> l = new ArrayList<>();
                // listfriends offers the caller's friends; listinvitefriends lists the room's
                // other members.
                if (p.endsWith("listfriends")) for (Edge e : S.list("friend", me.id, 0)) l.add(S.member(e.to));
                else for (int id : room.members) if (id != me.id) l.add(S.member(id));
                // Drops ids whose member no longer exists.
                l.removeIf(x -> x == null);
                List<JsonElement> rows = new ArrayList<>();
                for (Member x : page(l, r.i("pageIndex"), r.i("pageSize"), false)) {
                    // Status 1 means already handled: invited to or in the room for listfriends,
                    // already a friend or asked for the other list.
                    boolean done = p.endsWith("listfriends") ? S.has("roominvite" + room.id, me.id, x.id) || room.members.contains(x.id)
                            : S.has("friend", me.id, x.id) || S.has("request", me.id, x.id);
                    rows.add(obj("userId", x.id, "fullName", x.fullName, "imageUrl", x.avatar, "age", x.age(), "city", x.city, "status", done ? 1 : 0));
                }
                return ok(arr(rows));
            }

            // ------------------------------------------------------------ settings
            case "settings/privacy":
                m = member(r);
                if (m == null) return unknown();
                if (!get) {
                    // privacyStatus 1 hides online state and visit records; privacyVisible 1 hides
                    // the member from others through visible().
                    m.privacyStatus = r.i("Status");
                    m.privacyVisible = r.i("Visible");
                    return ok(null, "Your privacy settings were saved.");
                }
                return ok(one(obj("status", m.privacyStatus, "visible", m.privacyVisible)));
            case "settings/notificationsver1":
                return flags(r, get, true);
            case "settings/chatblock":
                return flags(r, get, false);

            // ------------------------------------------------------------ credits, VIP, adverts
            case "user/dynamicfeature": {
                Member me = S.member(r.i("userid"));
                List<JsonElement> l = new ArrayList<>();
                // Without a member the whole catalogue is listed; with one, only features bought
                // and not yet expired, each with its expiry.
                if (me == null) for (Feature f : S.features) l.add(feature(f));
                else for (Map.Entry<String, Long> e : me.bought.entrySet())
                    if (e.getValue() > now) {
                        JsonObject o = feature(S.feature(e.getKey()));
                        o.addProperty("expireDate", date(e.getValue()));
                        l.add(o);
                    }
                return ok(arr(l));
            }
            case "user/dynamicfeature/buy": {
                Feature f = S.feature(r.i("FuncId"));
                // The contains check keeps purchases to items of S.features, so an id S.feature
                // finds elsewhere is refused here.
                if (m == null || f == null || !S.features.contains(f)) return unknown();
                if (m.credits < f.credits) return notEnough(m, f.credits);
                S.charge(m, f.credits, f.funcName);
                // Every purchase lasts 30 days, though the PutMeHere spotlight itself still ends
                // after 24 hours.
                m.bought.put(f.code, now + 30 * DAY);
                if (f.code.equals("PutMeHere")) m.putMeHereUntil = now + DAY;
                if (f.code.equals("ChatFeature") && r.i("UserFriendId") != 0) S.put("chatpaid", m.id, r.i("UserFriendId"));
                // Buying ViewPrivatePhoto adds the owner-to-buyer access edge, starting the same
                // 15-day window a granted request does.
                if (f.code.equals("ViewPrivatePhoto") && r.i("UserFriendId") != 0) S.put("access", r.i("UserFriendId"), m.id);
                return ok(null, f.funcName + ": done.");
            }
            case "user/dynamicfeature/byvip":
                return ok(arr(S.vipPlans.stream().map(Api::feature).collect(Collectors.toList())));
            case "user/dynamicfeature/bycredit":
                return ok(arr(S.creditPacks.stream().map(Api::feature).collect(Collectors.toList())));
            case "user/dynamicfeature/productinfo": {
                List<JsonElement> l = new ArrayList<>();
                S.vipPlans.forEach(f -> l.add(feature(f)));
                S.creditPacks.forEach(f -> l.add(feature(f)));
                return ok(arr(l));
            }
            case "user/transaction/new": {
                if (m == null) return unknown();
                JsonObject t = r.body.deepCopy();
                Feature f = S.feature(r.i("funcId"));
                boolean sold = f != null && f.code.equals(r.s("Sku")) && (S.vipPlans.contains(f) || S.creditPacks.contains(f));
                boolean paid = sold && storeConfirmsPayment(r.s("Token"), r.s("Sku"));
                t.addProperty("paid", paid);
                // Every attempt is logged with its paid flag, even when refused.
                S.transactions.add(t);
                if (!paid) return fail(1030, "The store has not confirmed this payment.");
                if (S.vipPlans.contains(f)) {
                    m.roleId = 2;
                    // Extends from the later of now and the current end: typeTimeId 3 with 10 days
                    // left gives now + 10 + 90 days.
                    m.vipUntil = Math.max(now, m.vipUntil) + f.typeTimeId * 30 * DAY;
                } else S.charge(m, -f.credits, f.funcName);
                return ok(one(profile(m, m)));
            }
            case "user/credit/free": {
                m = S.member(r.i("userid"));
                if (m == null) return unknown();
                Member me = m;
                // The offer is the sum of credits of adverts the member has not claimed yet, and
                // is active only when above 0.
                int ads = S.adverts.stream().filter(a -> !S.has("advert", me.id, a.id)).mapToInt(a -> a.credits).sum();
                return ok(arr(List.of(
                        obj("code", "ViewAds", "funcName", "Watch adverts", "credits", ads, "message", "Open an advert to get its credits.", "isActive", ads > 0),
                        obj("code", "InviteFriend", "funcName", "Invite a friend", "credits", 20, "message", "When your friend signs up with your code.", "isActive", true),
                        obj("code", "History", "funcName", "Credit history", "credits", m.credits, "message", "What you got and spent.", "isActive", true))));
            }
            case "user/credit/history":
                m = S.member(r.i("userid"));
                if (m == null) return unknown();
                return ok(arr(m.history));
            case "user/advertise": {
                m = member(r);
                if (m == null) return unknown();
                Member me = m;
                // GET lists only unclaimed adverts; a POST claims one, once per member, through an
                // advert edge and a negative charge.
                if (get) return ok(arr(S.adverts.stream().filter(a -> !S.has("advert", me.id, a.id))
                        .map(a -> obj("advertiseId", a.id, "title", a.title, "description", a.description, "imageUrl", a.imageUrl,
                                "url", a.url, "credits", a.credits)).collect(Collectors.toList())));
                Store.Advert a = S.adverts.stream().filter(o -> o.id == r.i("AdvertiseId")).findFirst().orElse(null);
                if (a == null) return fail(1001, "This advert does not exist any more.");
                if (S.has("advert", m.id, a.id)) return fail(1047, "You already got credits for this advert.");
                S.put("advert", m.id, a.id);
                S.charge(m, -a.credits, "Advert: " + a.title);
                return ok(null, "You got " + a.credits + " credits.");
            }

            // ------------------------------------------------------------ news, weekenders
            case "news/getall":
            case "weekenders/getall": {
                Member me = S.member(r.i("userid"));
                // Opening news moves newsRead, which menu() compares with each item's time for
                // newsCount.
                if (me != null && p.startsWith("news")) me.newsRead = now;
                List<Item> l = p.startsWith("news") ? S.news : S.weekenders;
                return ok(arr(page(l, r.i("pageindex"), r.i("pagesize"), false).stream().map(Api::item).collect(Collectors.toList())));
            }
            case "news/add":
            case "weekenders/add": {
                // Empty youtubeId and linkUrl are stored as null through emptyNull.
                Item i = p.startsWith("news") ? S.addNews(r.s("title"), r.s("description"), r.s("imageUrl"))
                        : S.addWeekender(r.s("title"), r.s("description"), r.s("imageUrl"), emptyNull(r.s("youtubeId")),
                        r.s("mobile"), r.s("email"), emptyNull(r.s("linkUrl")));
                return ok(one(item(i)));
            }
            case "weekenders/sendemail": {
                // The id is looked up among weekenders first, then news.
                Item w = java.util.stream.Stream.concat(S.weekenders.stream(), S.news.stream()).filter(x -> x.id == r.i("weekenderId")).findFirst().orElse(null);
                Member me = S.member(r.i("userId"));
                if (w == null || me == null) return unknown();
                String contact = r.s("email");
                S.registrations.add(obj("weekenderId", w.id, "userId", me.id, "contact", contact, "time", date(now)));
                // A contact of "phone" sends no mail; otherwise the item's address is mailed when
                // it has one.
                if (!contact.equals("phone") && !w.email.isEmpty())
                    S.mail(w.email, me.fullName + " is interested in " + w.title, "Contact: " + contact, null);
                return ok(null, "Email registered.");
            }
            case "user/appmessage":
                return ok(new JsonArray());
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject unknown() {
        return fail(1001, "This member or item does not exist.");
    }

    private static JsonObject notEnough(Member m, int price) {
        return fail(1005, "You need " + price + " credits for this. You have " + m.credits + " credits.");
    }

    private static Member member(Req r) {
        // Prefers the lower-case userid key, as some endpoints send it instead of UserId.
        return S.member(r.i(r.has("userid") ? "userid" : "UserId"));
    }

    private static String device(Req r) {
        String d = r.s("DeviceCode");
        return d.isEmpty() ? String.valueOf(r.headers.getOrDefault("DeviceCode", "")) : d;
    }

    private static String emptyNull(String s) {
        return s.isEmpty() ? null : s;
    }

    /** Asks the app store's stand-in whether it took the payment behind this token (once per token). */
    private static boolean storeConfirmsPayment(String token, String sku) {
        return appstore.BillingClient.confirms(token, sku);
    }

    /**
     * Replies carry their model as an array, so a single object is wrapped in one.
     */
    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static void confirmationMail(Member m) {
        // The callback marks the address confirmed, which login checks before anything else after
        // the password.
        S.mail(m.email, "Confirm your email address", "Hello " + m.fullName + ", please confirm your email address:", () -> {
            m.confirmed = true;
            return "Thank you, your email address is confirmed. You can now log in.";
        });
    }

    private static void setAvatar(Member m, Photo ph) {
        // Demoting the old avatar to 1 keeps at most one photo at status 2.
        for (Photo x : m.photos) if (x.status == 2) x.status = 1;
        ph.status = 2;
        m.avatar = ph.file;
        m.avatarDeleted = false;
    }

    /**
     * Clears requests both ways and writes the friend edge in both directions, so either side's
     * list shows it.
     */
    private static void befriend(Member a, Member b) {
        S.remove("request", a.id, b.id);
        S.remove("request", b.id, a.id);
        S.put("friend", a.id, b.id);
        S.put("friend", b.id, a.id);
    }

    static boolean online(Member m) {
        // privacyStatus 1 always reads as offline; otherwise a hub connection or activity within
        // the last 120000 ms, two minutes, counts as online.
        return m.privacyStatus != 1 && (ChatHub.isConnected(m.id) || System.currentTimeMillis() - m.lastActive < 120000);
    }

    private static boolean access(Member viewer, Member owner) {
        // Owners always see their own photos; others need an owner-to-viewer access edge younger
        // than 15 days, e.g. one granted 16 days ago no longer works.
        Edge e = S.edge("access", owner.id, viewer.id);
        return viewer == owner || (e != null && e.time > System.currentTimeMillis() - 15 * DAY);
    }

    /** Metres between a member's stored location and a point (unknown location = far away). */
    static double dist(Member m, double[] c) {
        // A centre of exactly (0, 0) counts as no point, and Double.MAX_VALUE sorts such members
        // last.
        if (!m.hasLocation || (c[0] == 0 && c[1] == 0)) return Double.MAX_VALUE;
        double la1 = Math.toRadians(m.lat), la2 = Math.toRadians(c[0]), dla = la2 - la1, dlo = Math.toRadians(c[1] - m.lng);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        // Haversine with an earth radius of 6371000 m, rounded to whole metres; one degree of
        // latitude gives 111195. min(1, …) keeps rounding error from pushing asin past 1.
        return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static double[] centre(Req r, Member m) {
        double lat = r.d("Lat"), lng = r.d("Lng");
        // The request's Lat/Lng win unless both are 0, in which case the member's own location is
        // used when known.
        return lat == 0 && lng == 0 && m.hasLocation ? new double[]{m.lat, m.lng} : new double[]{lat, lng};
    }

    private static boolean visible(Member x, Member viewer) {
        // Deactivated or unconfirmed members are hidden from everyone; a null viewer then sees
        // every other member.
        if (x.deactivated || !x.confirmed) return false;
        if (viewer == null || x == viewer) return true;
        // Others are hidden when privacyVisible is 1 or a block exists in either direction.
        return x.privacyVisible != 1 && !S.has("block", x.id, viewer.id) && !S.has("block", viewer.id, x.id);
    }

    private static List<Member> candidates(Member me) {
        return S.members.values().stream().filter(x -> x != me && visible(x, me)).collect(Collectors.toList());
    }

    private static Set<Integer> ids(String s) {
        Set<Integer> out = new HashSet<>();
        // Splits on commas or semicolons and skips tokens that are not whole numbers: "1; 3,x"
        // gives {1, 3}, and an empty string gives an empty set.
        for (String t : s.split("[,;]")) {
            try {
                out.add(Integer.parseInt(t.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private static boolean wanted(Member me, Member x) {
        // An empty lookingFor accepts every gender.
        return me.lookingFor.trim().isEmpty() || ids(me.lookingFor).contains(x.genderId);
    }

    /** The members a search request asks for (filters of profile20, newprofile20 and search). */
    private static List<Member> search(Req r, Member me) {
        double[] c = centre(r, me);
        String name = r.s("fullName").toLowerCase(Locale.ROOT).trim(), kw = r.s("keyword").toLowerCase(Locale.ROOT).trim();
        int gender = r.has("Gender") ? r.i("Gender") : -1, from = r.i("FromAge"), to = r.i("ToAge") <= 0 ? 200 : r.i("ToAge");
        boolean onlineOnly = r.i("Status") == 1 || r.i("userOnline") == 1;
        int days = r.i("DayOnline"), km = r.i("Distance");
        // The default range is left untouched unless kinklevel is exactly two comma-separated
        // numbers; one bad number keeps 1..10.
        int[] kink = {1, 10}; // the whole scale: any level, set or not
        String[] kl = r.s("kinklevel").split(",");
        if (kl.length == 2) try {
            kink = new int[]{Integer.parseInt(kl[0].trim()), Integer.parseInt(kl[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        int[] k = kink;
        long now = System.currentTimeMillis();
        List<Member> out = new ArrayList<>();
        for (Member x : candidates(me)) {
            if (!name.isEmpty() && !x.fullName.toLowerCase(Locale.ROOT).contains(name)) continue;
            if (!kw.isEmpty() && !(x.fullName + " " + x.description + " " + x.city).toLowerCase(Locale.ROOT).contains(kw)) continue;
            // An explicit Gender filters by it; without one, the caller's lookingFor applies only
            // when no name is searched.
            if (gender >= 0 ? x.genderId != gender : name.isEmpty() && !wanted(me, x)) continue;
            if (x.age() < from || x.age() > to) continue;
            if (onlineOnly && !online(x)) continue;
            // E.g. DayOnline 3 keeps members active in the last three days.
            if (days > 0 && x.lastActive < now - days * DAY) continue;
            // Distance applies only with a centre; members without a location then fail, as dist
            // gives them Double.MAX_VALUE.
            if (km > 0 && (c[0] != 0 || c[1] != 0) && dist(x, c) > km * 1000.0) continue;
            // The kink filter applies only when the range is narrower than 1..10, so members with
            // an unset level pass the default.
            if ((k[0] > 1 || k[1] < 10) && (x.kinklevel < k[0] || x.kinklevel > k[1])) continue;
            if (!attributesMatch(r, x)) continue;
            out.add(x);
        }
        return out;
    }

    /**
     * Numeric tools (no childs) take a range "lo,hi" from the tool's own field or from its From
     * and To fields, 0 meaning no bound; e.g. "160,180" keeps 175 and drops a member with no
     * number. Choice tools pass when any requested id or name is among the member's selections.
     */
    private static boolean attributesMatch(Req r, Member x) {
        for (Tool t : S.tools) {
            String want = r.s(t.code).trim(), have = x.attrs.getOrDefault(t.code, "");
            if (t.childs == null) {
                double v;
                try {
                    v = Double.parseDouble(have);
                } catch (NumberFormatException e) {
                    v = Double.NaN;
                }
                String[] range = want.split(",");
                double lo = range.length == 2 ? num(range[0]) : num(r.s("From" + t.code)), hi = range.length == 2 ? num(range[1]) : num(r.s("To" + t.code));
                if ((lo > 0 || hi > 0) && (Double.isNaN(v) || (lo > 0 && v < lo) || (hi > 0 && v > hi))) return false;
                continue;
            }
            // The literal "null", as stored in default search settings, means no filter.
            if (want.isEmpty() || want.equals("null")) continue;
            Set<Integer> mine = ids(have);
            boolean hit = false;
            for (String tok : want.split(",")) {
                String w = tok.trim();
                for (Tool ch : t.childs)
                    if (mine.contains(ch.id) && (w.equals(String.valueOf(ch.id)) || w.equalsIgnoreCase(ch.name))) hit = true;
            }
            if (!hit) return false;
        }
        return true;
    }

    /**
     * Anything unparseable counts as 0, which attributesMatch reads as no bound.
     */
    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Rows of a list: pageindex is a 1-based row offset (offset=true) or a 1-based page number; size 0 = all. */
    static <T> List<T> page(List<T> l, int index, int size, boolean offset) {
        // Returns subList views; index 0 counts as 1. Offset mode with index 11 and size 10 gives
        // rows 10..19, page mode with index 2 and size 10 the same rows, and a start past the end
        // an empty list.
        if (size <= 0) return l;
        int start = offset ? Math.max(0, index - 1) : Math.max(0, index - 1) * size;
        return start >= l.size() ? new ArrayList<>() : l.subList(start, Math.min(l.size(), start + size));
    }

    /** A member list read from relations: mine=true lists the members I point at, else those pointing at me. */
    private static JsonObject edgeList(Req r, String kind, boolean mine) {
        Member me = member(r);
        if (me == null) return unknown();
        List<Edge> l = S.list(kind, mine ? me.id : 0, mine ? 0 : me.id);
        // Drops edges to members that no longer exist and, except in block lists, members now
        // hidden from the caller.
        l.removeIf(e -> {
            Member x = S.member(mine ? e.to : e.from);
            return x == null || (!kind.equals("block") && !visible(x, me));
        });
        List<Edge> pg = page(l, r.i("pageindex"), r.i("pagesize"), true);
        List<JsonElement> rows = new ArrayList<>();
        for (Edge e : pg) {
            // Only unseen edges are marked new, and never in block lists, the caller's own
            // favourites or the caller's own sent requests.
            boolean fresh = !e.seen && !kind.equals("block") && !(mine && kind.equals("favorite")) && !(mine && kind.equals("request"));
            rows.add(card(S.member(mine ? e.to : e.from), me, fresh));
        }
        // Marks only the rows returned, after they were built, so this page still shows them as
        // new.
        pg.forEach(e -> e.seen = true);
        return ok(arr(rows));
    }

    private static JsonArray cards(List<Member> l, Member viewer, Boolean isNew) {
        JsonArray a = new JsonArray();
        for (Member x : l) a.add(card(x, viewer, isNew != null && isNew));
        return a;
    }

    static JsonObject card(Member x, Member viewer, boolean isNew) {
        // images counts the photos other than the avatar.
        return obj("userId", x.id, "fullName", x.fullName, "age", x.age(), "genderId", x.genderId, "imageUrl", x.avatar,
                "status", online(x) ? 1 : 0, "images", (int) x.photos.stream().filter(ph -> ph.status != 2).count(),
                "verify", x.verify, "roleId", x.roleId, "isNew", isNew, "city", x.city);
    }

    static JsonObject profile(Member m, Member v) {
        // The distance is measured from the viewer's location; when either side has none it is
        // reported as 0.
        double[] c = v.hasLocation ? new double[]{v.lat, v.lng} : new double[]{0, 0};
        double d = dist(m, c);
        JsonObject o = card(m, v, false);
        o.addProperty("email", v == m ? m.email : "");
        o.addProperty("address", m.city);
        o.addProperty("credits", v == m ? m.credits : 0);
        o.addProperty("likes", S.list("favorite", 0, m.id).size());
        o.addProperty("friends", S.list("friend", m.id, 0).size());
        o.addProperty("description", m.description);
        o.addProperty("personalFetishes", m.personalFetishes);
        o.addProperty("birthday", m.birthday);
        o.addProperty("kinklevel", m.kinklevel);
        o.addProperty("hardLimits", m.hardLimits);
        o.addProperty("unitId", m.unitId);
        o.addProperty("lookingFor", m.lookingFor);
        o.addProperty("distance", d == Double.MAX_VALUE ? 0 : d);
        o.addProperty("lastSeen", date(m.lastActive));
        o.addProperty("isCompleted", !m.avatar.isEmpty() && !m.description.isEmpty() && !m.attrs.isEmpty());
        o.addProperty("isLike", S.has("like", v.id, m.id));
        o.addProperty("isFriend", S.has("friend", v.id, m.id));
        o.addProperty("isFavorite", S.has("favorite", v.id, m.id));
        o.addProperty("isMatch", S.has("match", v.id, m.id));
        o.addProperty("isBlocked", S.has("block", m.id, v.id));
        o.addProperty("invitedToPlay", S.has("itp", v.id, m.id));
        JsonArray attrs = new JsonArray(), fetis = new JsonArray(), gallery = new JsonArray();
        // The last tool is read as the fetish list and shown apart from the other attributes.
        Tool fet = S.tools.get(S.tools.size() - 1);
        for (Tool t : S.tools) {
            String raw = m.attrs.getOrDefault(t.code, "").trim();
            // Empty or "0" counts as not set.
            if (raw.isEmpty() || raw.equals("0")) continue;
            Set<Integer> sel = ids(raw);
            if (t == fet) {
                for (Tool ch : t.childs) if (sel.contains(ch.id)) fetis.add(obj("userId", "" + m.id, "fetishesId", "" + ch.id, "name", ch.name));
            } else if (t.childs == null) attrs.add(obj("key", t.name, "value", raw));
            else attrs.add(obj("key", t.name, "value", t.childs.stream().filter(ch -> sel.contains(ch.id)).map(ch -> ch.name).collect(Collectors.joining(", "))));
        }
        if (!m.personalFetishes.isEmpty()) fetis.add(obj("userId", "" + m.id, "fetishesId", "100", "name", m.personalFetishes));
        int priv = 0;
        for (Photo ph : m.photos) {
            if (ph.status == 2) continue;
            if (ph.status == 0) priv++;
            // The avatar is left out; private photos (status 0) keep their row but get an empty
            // URL unless the viewer has access.
            gallery.add(obj("imageId", ph.id, "imageUrl", ph.status == 0 && !access(v, m) ? "" : ph.file, "status", ph.status, "isPrivate", ph.status == 0));
        }
        o.add("attributes", attrs);
        o.add("fetis", fetis);
        o.add("gallery", gallery);
        o.add("galleryList", obj("isPrivate", priv, "gallery", gallery));
        o.add("menu", menu(m));
        return o;
    }

    static JsonObject menu(Member m) {
        long now = System.currentTimeMillis();
        // Counts unread messages of every type, private-photo requests included.
        int unread = (int) S.messages.stream().filter(x -> x.to == m.id && !x.read).count();
        int rooms = (int) S.rooms.values().stream().filter(x -> (x.creator == m.id || x.members.contains(m.id)) && isNew(x, m)).count();
        // friendsRequest counts all incoming requests, seen or not; fans and favorites both count
        // incoming favourite edges.
        return obj("userId", m.id, "fans", unseen(S.list("favorite", 0, m.id)), "friends", unseen(S.list("friend", m.id, 0)),
                "friendsRequest", S.list("request", 0, m.id).size(), "messages", unread, "likes", unseen(S.list("like", 0, m.id)),
                "matches", unseen(S.list("match", m.id, 0)), "visitor", unseen(S.list("view", 0, m.id)),
                "favorites", unseen(S.list("favorite", 0, m.id)), "openChat", rooms,
                "newsCount", (int) S.news.stream().filter(i -> i.time > m.newsRead).count(), "sexEdCount", 0,
                "expTime", m.vipUntil > now ? (int) ((m.vipUntil - now + DAY - 1) / DAY) : 0, "verify", m.verify, "credits", m.credits, "putMeHere", m.putMeHereUntil > now);
    }

    private static int unseen(List<Edge> l) {
        return (int) l.stream().filter(e -> !e.seen).count();
    }

    private static JsonObject tool(Tool t) {
        JsonObject o = obj("aboutMeId", t.id, "name", t.name, "parentId", "" + t.parent, "code", t.code, "pmulti", t.pmulti,
                "smulti", t.smulti, "start", t.start, "end", t.end, "step", t.step);
        if (t.childs != null) o.add("childs", arr(t.childs.stream().map(Api::tool).collect(Collectors.toList())));
        return o;
    }

    private static JsonObject searchSetting(Member m) {
        // Defaults when nothing was saved; a saved kinklevel range "a,b" is cut to its first
        // number, and genderId always comes from lookingFor.
        JsonObject s = m.searchSetting == null ? obj("searchfilterId", 1, "userId", m.id, "fromAge", 18, "toAge", 99,
                "sexualOrienId", "null", "relationshipStatusId", "null", "lookingForId", "null", "sexualRoleId", "null",
                "kinklevel", 0, "city", m.city, "userOnline", 0) : m.searchSetting.deepCopy();
        if (s.has("kinklevel")) s.addProperty("kinklevel", (int) num(s.get("kinklevel").getAsString().split(",")[0]));
        s.addProperty("genderId", m.lookingFor);
        return s;
    }

    private static JsonObject flags(Req r, boolean get, boolean notify) {
        Member m = member(r);
        if (m == null) return unknown();
        Map<String, Integer> map = notify ? m.notify : m.chatBlock;
        if (!get) {
            // a push setting is 0 none, 1 phone, 2 email, 3 both; a chat block rule is on or off
            for (String k : new ArrayList<>(map.keySet())) if (r.has(k)) map.put(k, notify ? Math.max(0, Math.min(3, r.i(k))) : r.i(k) == 1 ? 1 : 0);
            return ok(null, "Your settings were saved.");
        }
        JsonObject o = new JsonObject();
        map.forEach(o::addProperty);
        return ok(one(o));
    }

    private static JsonObject feature(Feature f) {
        return obj("funcId", f.funcId, "funcName", f.funcName, "code", f.code, "credits", f.credits, "message", f.message,
                "typeTimeId", f.typeTimeId, "amount", f.amount, "isActive", true);
    }

    private static JsonObject item(Item i) {
        return obj("id", i.id, "title", i.title, "description", i.description, "imageUrl", i.imageUrl, "youtubeId", i.youtubeId,
                "mobile", i.mobile, "email", i.email, "linkUrl", i.linkUrl, "createDate", date(i.time));
    }

    // ---------------------------------------------------------------- messages (also used by the chat hub)

    static Msg message(Member from, Member to, String type, String text, String payload, int status) {
        // Only stores the message; callers that need it pushed live call ChatHub.deliver
        // themselves.
        Msg x = new Msg();
        x.id = S.next();
        x.from = from.id;
        x.to = to.id;
        x.chatType = type;
        x.text = text;
        x.payload = payload;
        x.status = status;
        x.time = System.currentTimeMillis();
        S.messages.add(x);
        return x;
    }

    static List<Msg> conversation(int a, int b) {
        // PVP requests are left out; messages come in store order.
        return S.messages.stream().filter(x -> !x.chatType.equals("PVP") && ((x.from == a && x.to == b) || (x.from == b && x.to == a)))
                .collect(Collectors.toList());
    }

    static JsonObject msgRow(Msg x, Member me) {
        Member o = S.member(x.from == me.id ? x.to : x.from);
        // A missing other member is replaced by a blank Member, so the row still builds.
        if (o == null) o = new Member();
        int otherId = o.id;
        // For a PVP row only that row counts, if unread; otherwise all unread non-PVP messages
        // from the other member count.
        int unread = (int) S.messages.stream().filter(y -> y.to == me.id && y.from == otherId && !y.read
                && (x.chatType.equals("PVP") ? y == x : !y.chatType.equals("PVP"))).count();
        return obj("chatId", x.id, "user1Id", x.from, "user2Id", x.to, "me", me.fullName, "myImageUrl", me.avatar, "myAge", me.age(),
                "friend", o.fullName, "friendImageUrl", o.avatar, "friendAge", o.age(), "genderId", o.genderId, "message", x.text,
                "createDate", date(x.time), "isRead", x.read || x.from == me.id, "readDate", "", "status", x.status,
                "chatType", x.chatType, "isOnline1", online(o) ? 1 : 0, "lastSeen", date(o.lastActive), "user1NotRead", unread,
                "amountMessage", unread, "payload", x.payload, "payload2", x.payload2, "cost", x.cost);
    }

    private static boolean isNew(Room x, Member me) {
        // A room never read by the member counts from 0, so any room with activity is new to them.
        return x.last > x.lastRead.getOrDefault(me.id, 0L);
    }

    private static String cate(int id) {
        // Category ids are 1-based; out-of-range ids give an empty name.
        return id >= 1 && id <= S.categories.length ? S.categories[id - 1] : "";
    }

    private static JsonObject roomRow(Room x, Member me) {
        Member c = S.member(x.creator);
        return obj("id", x.id, "title", x.title, "cateName", cate(x.cateId), "cateId", x.cateId, "creatorName", c == null ? "" : c.fullName,
                "createDate", date(x.created), "replyCount", S.roomMessages.stream().filter(y -> y.roomId == x.id).count(),
                "members", x.members.size(), "imageUrl", x.image, "status", isNew(x, me) ? 1 : 0, "star", x.star, "userId", x.creator,
                "description", x.description);
    }

    static JsonObject roomMsgRow(RoomMsg x) {
        Member u = S.member(x.userId);
        // The payload is sent under both key spellings.
        return obj("chatId", x.id, "userId", x.userId, "name", u == null ? "" : u.fullName, "imageUrl", u == null ? "" : u.avatar,
                "message", x.text, "createDate", date(x.time), "payLoad", x.payload, "payload", x.payload, "roomId", x.roomId);
    }
}
