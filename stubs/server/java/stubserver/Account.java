// Stand-in for the app's server: login, profile, points, places and schools, referral, teachers, tickets, reports, pages.
package stubserver;

import static stubserver.Store.*;
import static stubserver.StubServer.on;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import stubserver.StubServer.Http;
import stubserver.StubServer.Req;

/** Account and messaging calls. */
final class Account {
    private Account() {
    }

    static void routes() {
        on("POST", "/api/bk-login", Account::requestCode);
        on("POST", "/api/m/v1/login", Account::login);
        on("POST", "/api/m/v1/update-user-role", Account::role);
        on("GET", "/api/m/v1/profile/get-user", r -> Row.of("data", profile(r.auth())));
        on("POST", "/api/m/v1/profile/update", Account::update);
        on("GET", "/api/m/v1/profile/get-points", r -> {
            Row u = r.auth();
            List<Row> mine = newest(where(points, p -> p.i("user_id") == u.i("id")));
            return Row.of("data", Row.of("sum", mine.stream().mapToInt(p -> p.i("point")).sum(), "points", mine));
        });
        on("GET", "/api/m/v1/option/get/province", r -> Row.of("data", seed.l("provinces")));
        on("GET", "/api/m/v1/option/get/city/{index}", r -> {
            List<Object> cities = seed.l("cities");
            return Row.of("data", r.pi(1) >= 0 && r.pi(1) < cities.size() ? cities.get(r.pi(1)) : List.of());
        });
        on("GET", "/api/m/v1/get/school", r -> {
            r.auth();
            int p = r.qi("province", 0), c = r.qi("city", 0);
            List<Row> out = new ArrayList<>();
            for (Row s : schools) if ((p == 0 || s.i("province") == p) && (c == 0 || s.i("city") == c)) out.add(schoolObj(s));
            return Row.of("data", out);
        });
        on("GET", "/api/m/v1/get/new-schools", r -> {
            r.auth();
            List<Row> out = new ArrayList<>();
            for (Row s : newest(schools)) out.add(schoolObj(s));
            return Row.of("data", Row.of("data", out));
        });
        on("GET", "/api/m/v1/get/teachers-school/{id}", r -> {
            r.auth();
            List<Row> out = new ArrayList<>();
            for (Row t : users)
                if ("teacher".equals(t.get("role")) && t.r("meta").i("school_id") == r.pi(1))
                    out.add(Row.of("id", t.i("id"), "user_id", t.i("id"), "first_name", t.r("meta").get("first_name"),
                            "last_name", t.r("meta").get("last_name"), "school_id", r.pi(1)));
            return Row.of("data", out);
        });
        on("GET", "/api/m/v1/friends/get", r -> {
            Row u = r.auth();
            List<Row> out = new ArrayList<>();
            for (Row f : newest(where(users, x -> u.I("id").equals(x.I("referrer_id"))))) out.add(userRec(f).set("meta", friendMeta(f)));
            return Row.of("data", page(out, r));
        });
        on("POST", "/api/m/v1/profile/send-referral-code", Account::referral);
        on("POST", "/api/m/v1/edit-my-teacher", Account::editTeacher);
        on("GET", "/api/m/v1/profile/get-teacher-students", r -> {
            Row u = r.auth();
            List<Row> out = new ArrayList<>();
            if ("teacher".equals(u.get("role")))
                for (Row s : newest(where(users, x -> u.I("id").equals(x.I("teacher_id"))))) out.add(userRec(s));
            return Row.of("data", Row.of("students", page(out, r)));
        });
        on("GET", "/api/m/v1/admins", r -> {
            r.auth();
            List<Row> out = new ArrayList<>();
            for (Row a : users) if ("admin".equals(a.get("role"))) out.add(userRec(a));
            return Row.of("data", out);
        });
        on("POST", "/api/m/v1/profile/tickets/send", Account::newTicket);
        on("GET", "/api/m/v1/profile/tickets/get", r -> {
            Row u = r.auth();
            List<Row> out = new ArrayList<>();
            for (Row t : newest(where(tickets, t -> party(t, u)))) out.add(ticketOut(t).set("message", messagesOut(t)));
            return Row.of("data", page(out, r));
        });
        on("GET", "/api/m/v1/profile/tickets/get/{id}", r -> {
            Row t = ticketOf(r.auth(), r.pi(1));
            return Row.of("data", Row.of("ticket", ticketOut(t), "messages", messagesOut(t)));
        });
        on("POST", "/api/m/v1/profile/tickets/message/send", Account::reply);
        on("GET", "/api/m/v1/option/report_items", r -> {
            List<Object> items = seed.l("report_items");
            List<Row> nv = new ArrayList<>();
            for (int k = 0; k < items.size(); k++) nv.add(Row.of("key", k + 1, "value", items.get(k)));
            // The report-items record has a fixed id, name and timestamps. Its newValue numbers
            // the seeded items from 1, so the second item gets key 2.
            return Row.of("data", Row.of("id", 1, "name", "report_items", "value", items, "newValue", nv,
                    "created_at", null, "updated_at", "2024-01-01T00:00:00.000000Z"));
        });
        on("POST", "/api/m/v1/send-report", Account::report);
        on("POST", "/api/report/application", r -> {
            Row u = r.user(), c = Row.of("id", nextId(crashes), "user_id", u == null ? null : u.I("id"),
                    "report_message", r.f("report_message"), "created_at", now());
            crashes.add(c);
            // The report_id is the stored crash id padded to six digits, so id 42 gives
            // "R-000042".
            return Row.of("success", true, "message", "saved", "report_id", String.format("R-%06d", c.i("id")));
        });
        // The update answer is the seeded object as it stands, and nothing the request sends
        // changes it.
        on("GET", "/api/m/v1/update-app", r -> seed.r("update"));
        on("GET", "/api/m/v1/page/{name}", r -> {
            Object html = seed.r("pages").get(r.p(1));
            if (html == null) throw new Http(404, Row.of("error", "page not found"));
            return Row.of("data", html);
        });
    }

    // ---------------------------------------------------------------------------------------------------- login

    /** Sends a fresh 6-digit code "by SMS" (stdout and the outbox); a new number becomes a new user. The SMS names the app,
     *  which is what the app's SMS receiver passes on. */
    private static Object requestCode(Req r) {
        String mobile = r.f("mobile");
        if (mobile == null || !mobile.matches("0\\d{10}")) throw new Http(422, Row.of("success", false, "message", "invalid mobile"));
        long now = System.currentTimeMillis();
        Row last = otps.get(mobile), settings = seed.r("settings");
        if (last != null && !last.b("used") && now - ((Number) last.get("at")).longValue() < settings.i("otp_resend_seconds") * 1000L)
            throw new Http(503, Row.of("success", false, "message", "wait before asking for another code"));
        Row u = byMobile(mobile);
        if (u == null) {
            u = Row.of("id", nextId(users), "mobile", mobile, "name", null, "role", null, "my_code", freshCode(), "referrer_id", null,
                    "referral_code", null, "avatar", null, "teacher_id", null, "teacher_name", null, "fcm_token", null,
                    "created_at", now(), "updated_at", now(), "meta", Row.of("first_name", null, "last_name", null, "gender", null,
                            "grade_id", null, "base_id", null, "field_id", null, "field_name", null, "school_id", null, "sheba", null,
                            "province", null, "city", null));
            users.add(u);
            Row ref = byCode(r.f("reagenCode") != null ? r.f("reagenCode") : r.f("referral_code"));
            if (ref != null) linkReferrer(u, ref, now());
        }
        // The code is random and reaches no phone: it is only stored in otps and outbox and
        // printed, and a later request for the same number replaces the stored code.
        String code = String.format("%06d", RND.nextInt(1_000_000));
        otps.put(mobile, Row.of("code", code, "at", now, "used", false));
        outbox.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + smsText(code));
        return Row.of("success", true, "message", "code sent");
    }

    /** The code SMS as the phone receives it. */
    static String smsText(String code) {
        return "آموزشیار\nکد ورود شما: " + code;
    }

    /** Checks the last code sent to the number and issues a token. */
    private static Object login(Req r) {
        String mobile = r.f("mobile"), code = r.f("otp") != null ? r.f("otp") : r.f("code");
        Row o = mobile == null ? null : otps.get(mobile);
        long age = o == null ? 0 : System.currentTimeMillis() - ((Number) o.get("at")).longValue();
        if (o == null || o.b("used") || age > seed.r("settings").i("otp_ttl_seconds") * 1000L || !o.s("code").equals(code))
            throw new Http(422, Row.of("error", "invalid code"));
        o.put("used", true);
        Row u = byMobile(mobile);
        byte[] b = new byte[20];
        RND.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), u.i("id"));
        // The value of expires_in is fixed at one year in seconds (365 × 86400 = 31536000). Each
        // login puts a fresh 40-hex-digit token in tokens and removes none of the user's earlier
        // ones.
        return Row.of("access_token", token.toString(), "token_type", "bearer", "expires_in", 31536000, "user", userRec(u), "error", null);
    }

    /** Sets the role once (student or teacher). */
    private static Object role(Req r) {
        Row u = r.auth();
        String role = r.f("newRole");
        if (u.get("role") != null && !u.s("role").isEmpty()) return Row.of("status", "error", "message", "role already set");
        if (!"student".equals(role) && !"teacher".equals(role)) return Row.of("status", "error", "message", "unknown role");
        u.set("role", role, "updated_at", now());
        return Row.of("status", "success", "message", "role updated");
    }

    static Row byMobile(String mobile) {
        for (Row u : users) if (u.s("mobile").equals(mobile)) return u;
        return null;
    }

    private static Row byCode(String code) {
        if (code != null && !code.isEmpty()) for (Row u : users) if (code.equalsIgnoreCase(u.s("my_code"))) return u;
        return null;
    }

    private static String freshCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", c;
        do {
            StringBuilder s = new StringBuilder();
            for (int k = 0; k < 6; k++) s.append(abc.charAt(RND.nextInt(abc.length())));
            c = s.toString();
        } while (byCode(c) != null);
        return c;
    }

    // ---------------------------------------------------------------------------------------------------- profile

    static Row profile(Row u) {
        Row ref = byId(users, u.I("referrer_id"));
        return userRec(u).set("referral", ref == null ? null : Row.of("name", ref.get("name"), "email", null), "meta", meta(u));
    }

    /** The friends list's meta: like the profile's, but province and city are plain names. */
    private static Row friendMeta(Row u) {
        Row m = meta(u);
        for (String k : new String[]{"province", "city"}) m.put(k, m.r(k) == null ? null : m.r(k).get("value"));
        if (m.get("school") == null) m.remove("school");
        return m;
    }

    /** Names, gender, grade/base/field, school, place, sheba and the avatar (a data URL). */
    private static Object update(Req r) {
        Row u = r.auth(), b = r.body, m = u.r("meta");
        String first = r.f("first_name"), last = r.f("last_name");
        if (first == null || first.isEmpty() || last == null || last.isEmpty())
            throw new Http(422, Row.of("data", null, "success", false, "message", "first_name and last_name are required"));
        m.set("first_name", first, "last_name", last);
        if (r.f("gender") != null) m.put("gender", r.f("gender"));
        if (r.f("sheba") != null) m.put("sheba", r.f("sheba"));
        if (r.f("password") != null) m.put("password", r.f("password"));
        Integer grade = positive(b.I("grade_id")), base = positive(b.I("base_id")), field = positive(b.I("field_id"));
        if (grade != null) {
            m.set("grade_id", grade, "base_id", base, "field_id", field, "field_name", null);
            if (field != null) m.put("field_name", r.f("field_name") != null ? r.f("field_name") : fieldObj(field) == null ? null : fieldObj(field).get("name"));
        }
        if (b.containsKey("school_id")) m.put("school_id", byId(schools, b.I("school_id")) == null ? null : b.I("school_id"));
        for (String k : new String[]{"province", "city"}) {
            Row kv = b.r(k);
            if (kv != null && Row.num(kv.get("key")) != null) m.put(k, Row.of("key", kv.s("key"), "value", kv.s("value")));
        }
        String image = r.f("image");
        if (image != null && image.startsWith("data:") && image.contains(",")) {
            String name = "u" + u.i("id") + "-" + (uploads.size() + 1) + ".png";
            uploads.put(name, Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1)));
            u.put("avatar", name);
        }
        u.set("name", first + " " + last, "updated_at", now());
        return Row.of("data", null, "success", true, "message", "updated");
    }

    private static Integer positive(Integer v) {
        return v == null || v <= 0 ? null : v;
    }

    static void award(Row u, int point, String description, String type, String at) {
        points.add(Row.of("id", nextId(points), "user_id", u.i("id"), "description", description, "point", point, "meta", null,
                "type", type, "created_at", at, "updated_at", at));
    }

    /** Records that ref referred u; both earn points. */
    static void linkReferrer(Row u, Row ref, String at) {
        u.set("referrer_id", ref.i("id"), "referral_code", ref.get("my_code"));
        award(ref, 20, "معرفی دوست: " + fullName(u), "referral", at);
        award(u, 10, "ثبت کد معرف", "referral", at);
    }

    /** A code of another user, once per user; anything else is 422. */
    private static Object referral(Req r) {
        Row u = r.auth(), ref = byCode(r.f("referral_code"));
        if (ref == null || ref == u || u.get("referrer_id") != null) throw new Http(422, Row.of("success", false, "message", "invalid referral code"));
        linkReferrer(u, ref, now());
        return Row.of("data", userRec(u));
    }

    /** A teacher of the list, or a typed name; neither is HTTP 500. */
    private static Object editTeacher(Req r) {
        Row u = r.auth(), t = byId(users, Row.num(r.f("mainTeacher")));
        String custom = r.f("customTeacher");
        if (t != null && "teacher".equals(t.get("role"))) u.set("teacher_id", t.i("id"), "teacher_name", fullName(t));
        else if (custom != null && !custom.isEmpty()) u.set("teacher_id", null, "teacher_name", custom);
        else throw new Http(500, Row.of("data", null, "success", false, "message", "teacher name required"));
        u.put("updated_at", now());
        return Row.of("data", null, "success", true, "message", "saved");
    }

    // ---------------------------------------------------------------------------------------------------- tickets

    private static boolean party(Row t, Row u) {
        return t.i("user_id") == u.i("id") || t.i("admin_id") == u.i("id");
    }

    private static Row ticketOf(Row u, int id) {
        Row t = byId(tickets, id);
        if (t == null || !party(t, u)) throw new Http(404, Row.of("error", "ticket not found"));
        return t;
    }

    private static Row ticketOut(Row t) {
        return t.pick("id", "title", "status", "created_at", "updated_at");
    }

    private static List<Row> messagesOut(Row t) {
        List<Row> out = new ArrayList<>();
        for (Row m : t.rows("messages"))
            out.add(m.pick("id", "ticket_id", "sender_id", "receiver_id", "title", "description", "created_at", "updated_at")
                    .set("sender", userRec(byId(users, m.i("sender_id"))), "receiver", userRec(byId(users, m.i("receiver_id")))));
        return out;
    }

    private static void addMessage(Row t, Row from, Row to, String title, String text) {
        int id = 1;
        for (Row x : tickets) for (Row m : x.rows("messages")) id = Math.max(id, m.i("id") + 1);
        t.rows("messages").add(Row.of("id", id, "ticket_id", t.i("id"), "sender_id", from.i("id"), "receiver_id", to.i("id"),
                "title", title, "description", text, "created_at", now(), "updated_at", now()));
        t.put("updated_at", now());
    }

    /** A new ticket to an admin, with its first message. */
    private static Object newTicket(Req r) {
        Row u = r.auth(), admin = byId(users, Row.num(r.f("receiver_id")));
        String title = r.f("title"), text = r.f("description");
        if (admin == null || !"admin".equals(admin.get("role")) || title == null || title.isEmpty() || text == null || text.isEmpty())
            throw new Http(422, Row.of("success", false, "message", "receiver, title and description are required"));
        Row t = Row.of("id", nextId(tickets), "user_id", u.i("id"), "admin_id", admin.i("id"), "title", title, "status", "pending",
                "created_at", now(), "updated_at", now(), "messages", new ArrayList<>());
        tickets.add(t);
        addMessage(t, u, admin, title, text);
        return Row.of("success", true);
    }

    /** The owner's message goes to the admin (status pending), the admin's to the owner (status open). */
    private static Object reply(Req r) {
        Row u = r.auth(), t = ticketOf(u, Row.num(r.f("ticket_id")) == null ? -1 : Row.num(r.f("ticket_id")));
        String text = r.f("description"), title = r.f("ticket_title");
        if (text == null || text.isEmpty()) throw new Http(422, Row.of("success", false, "message", "description is required"));
        if ("close".equals(t.get("status"))) return Row.of("success", false);
        boolean owner = t.i("user_id") == u.i("id");
        addMessage(t, u, byId(users, owner ? t.i("admin_id") : t.i("user_id")), title == null || title.isEmpty() ? t.s("title") : title, text);
        t.put("status", owner ? "pending" : "open");
        return Row.of("success", true);
    }

    /** A report on a content item or quiz, kept and echoed. */
    private static Object report(Req r) {
        Row u = r.auth();
        String text = r.f("user_description");
        if (text == null || text.isEmpty()) throw new Http(422, Row.of("error", "user_description is required"));
        Row rep = Row.of("id", nextId(reports), "user_id", u.i("id"), "user_description", text,
                "state", r.f("state") == null ? "unread" : r.f("state"), "selected_report", r.f("selected_report"), "type", r.f("type"),
                "type_id", Row.num(r.f("type_id")) == null ? 0 : Row.num(r.f("type_id")), "created_at", now(), "updated_at", now());
        reports.add(rep);
        return Row.of("data", rep);
    }
}
