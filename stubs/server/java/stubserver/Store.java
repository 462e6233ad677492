// Stand-in for the app's server: the in-memory state, seeded from seed.json, and the JSON shapes built from it.
package stubserver;

import static stubserver.StubServer.GSON;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The whole state. Every access runs under the Store class lock (the router holds it for each request). */
final class Store {
    static final Random RND = new SecureRandom();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS000'Z'").withZone(ZoneOffset.UTC);
    /** The seed as read: settings and fixed lists (provinces, cities, pages, update, banners, packages, report items). */
    static Row seed;
    static List<Row> users, grades, bases, fields, books, lessons, schools, contents, questions, azmons, tickets;
    static List<Row> attempts, owners, transactions, transfers, points, reports, crashes, checkouts, payments;
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, Row> otps = new HashMap<>();
    static final Map<String, String> outbox = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();

    private Store() {
    }

    /** Reads seed.json again and replays its history (credits, referrals, purchases, attempts) through the live code. */
    static synchronized void reset() {
        try {
            seed = (Row) Row.conv(GSON.fromJson(Files.readString(StubServer.dir().resolve("seed.json")), Object.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = seed.rows("users");
        grades = seed.rows("grades");
        bases = seed.rows("bases");
        fields = seed.rows("fields");
        books = seed.rows("books");
        lessons = seed.rows("lessons");
        schools = seed.rows("schools");
        contents = seed.rows("contents");
        questions = seed.rows("questions");
        azmons = seed.rows("azmons");
        tickets = seed.rows("tickets");
        attempts = new ArrayList<>();
        owners = new ArrayList<>();
        transactions = new ArrayList<>();
        transfers = new ArrayList<>();
        points = new ArrayList<>();
        reports = new ArrayList<>();
        crashes = new ArrayList<>();
        checkouts = new ArrayList<>();
        payments = new ArrayList<>();
        tokens.clear();
        otps.clear();
        outbox.clear();
        uploads.clear();
        for (Row u : users) {
            u.putIfAbsent("updated_at", u.get("created_at"));
            int credit = u.i("balance");
            u.remove("balance");
            if (credit > 0) Wallet.tx(u, "deposit", credit, true, "شارژ اولیه", "شارژ اولیه کیف پول", u.s("created_at"));
        }
        for (Row u : users) if (u.I("referrer_id") != null) Account.linkReferrer(u, byId(users, u.i("referrer_id")), u.s("created_at"));
        for (Row p : seed.rows("purchases")) {
            Row u = byId(users, p.i("user_id"));
            if (p.I("azmon_id") != null) Wallet.payAzmon(u, byId(azmons, p.i("azmon_id")), p.s("created_at"));
            else Wallet.buyFile(u, file(p.i("file_id")), p.s("created_at"));
        }
        for (Row a : seed.rows("attempts")) {
            Row u = byId(users, a.i("user_id"));
            Quiz.grade(Quiz.open(u, byId(azmons, a.i("azmon_id")), a.s("created_at")), a.l("answers"), a.s("created_at"));
        }
        int mid = 1;
        for (Row t : tickets) {
            for (Row m : t.rows("messages")) {
                int other = m.i("sender_id") == t.i("user_id") ? t.i("admin_id") : t.i("user_id");
                m.set("id", mid++, "ticket_id", t.i("id"), "receiver_id", other, "title", t.get("title"), "updated_at", m.get("created_at"));
            }
            t.putIfAbsent("updated_at", t.get("created_at"));
        }
    }

    // ---------------------------------------------------------------------------------------------------- lookups

    static String now() {
        return ISO.format(Instant.now());
    }

    static Row byId(List<Row> l, Integer id) {
        if (id != null) for (Row r : l) if (r.i("id") == id) return r;
        return null;
    }

    /** The record with this id, or the call ends with 404. */
    static Row find(List<Row> l, int id, String what) {
        Row r = byId(l, id);
        if (r == null) throw new StubServer.Http(404, Row.of("error", what + " not found"));
        return r;
    }

    static int nextId(List<Row> l) {
        int max = 0;
        for (Row r : l) max = Math.max(max, r.i("id"));
        return max + 1;
    }

    static List<Row> where(List<Row> l, Predicate<Row> p) {
        return l.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Newest first: created_at descending, then id descending. */
    static List<Row> newest(List<Row> l) {
        List<Row> c = new ArrayList<>(l);
        c.sort(Comparator.comparing((Row r) -> String.valueOf(r.get("created_at"))).thenComparing(r -> r.i("id")).reversed());
        return c;
    }

    /** A file of a content item (with "content_id" set), or null. */
    static Row file(int id) {
        for (Row c : contents)
            for (Row f : c.rows("files"))
                if (f.i("id") == id) return f.set("content_id", c.i("id"));
        return null;
    }

    /** A Laravel-style paginator over the list, for the request's "page" (1-based). */
    static Row page(List<?> all, StubServer.Req r) {
        int per = Math.max(1, seed.r("settings").i("per_page")), total = all.size();
        int last = Math.max(1, (total + per - 1) / per), p = Math.max(1, r.qi("page", 1)), from = (p - 1) * per;
        List<?> data = from < total ? all.subList(from, Math.min(total, from + per)) : List.of();
        String path = r.url();
        // An empty page gives "from" and "to" as 0 in this stub, while Laravel's paginator gives
        // null for both when the page holds no items.
        return Row.of("current_page", p, "data", new ArrayList<>(data), "first_page_url", path + "?page=1",
                "from", data.isEmpty() ? 0 : from + 1, "last_page", last, "last_page_url", path + "?page=" + last,
                "next_page_url", p < last ? path + "?page=" + (p + 1) : null, "path", path, "per_page", per,
                "prev_page_url", p > 1 ? path + "?page=" + (p - 1) : null, "to", data.isEmpty() ? 0 : from + data.size(), "total", total);
    }

    // ---------------------------------------------------------------------------------------------------- catalogue

    static Row gradeObj(Integer id) {
        Row g = byId(grades, id);
        return g == null ? null : g.pick("id", "name", "description");
    }

    static Row baseObj(Integer id) {
        Row b = byId(bases, id);
        return b == null ? null : b.pick("id", "name", "grade_id");
    }

    static Row fieldObj(Integer id) {
        Row f = byId(fields, id);
        return f == null ? null : f.pick("id", "name", "grade_id");
    }

    static Row bookObj(Integer id) {
        Row b = byId(books, id);
        return b == null ? null : b.pick("id", "name", "image", "description", "grade_id", "base_id", "field_id", "created_at", "updated_at");
    }

    static Row lessonObj(Integer id) {
        Row l = byId(lessons, id);
        return l == null ? null : l.pick("id", "name", "book_id");
    }

    /** Where a lesson sits: {grade_id, base_id, field_id, book_id, lesson_id}. */
    static Row scope(Integer lessonId) {
        Row l = byId(lessons, lessonId), b = l == null ? null : byId(books, l.i("book_id"));
        return Row.of("grade_id", b == null ? null : b.I("grade_id"), "base_id", b == null ? null : b.I("base_id"),
                "field_id", b == null ? null : b.I("field_id"), "book_id", b == null ? null : b.I("id"), "lesson_id", lessonId);
    }

    static Row schoolObj(Row s) {
        List<Object> provinces = seed.l("provinces"), cities = seed.l("cities");
        int p = s.i("province"), c = s.i("city");
        List<?> pc = p < cities.size() ? (List<?>) cities.get(p) : List.of();
        return s.pick("id", "name", "grade_id", "zone", "address", "phone", "email", "manager", "gender", "type", "creation", "description",
                "features", "images", "user_id", "zipCode", "created_at", "updated_at").set(
                "province", p < provinces.size() ? provinces.get(p) : null, "city", c < pc.size() ? pc.get(c) : null);
    }

    // ---------------------------------------------------------------------------------------------------- users

    static String avatarUrl(Row u) {
        return u.get("avatar") == null ? null : "https://app.example/images/avatars/" + u.s("avatar");
    }

    /** The user row shape shared by Sender, Receiver, Students, Admins, Friends and the login's user. */
    static Row userRec(Row u) {
        return Row.of("id", u.i("id"), "name", u.get("name"), "mobile", u.get("mobile"), "email", null, "avatar", u.get("avatar"),
                "role", u.get("role"), "my_code", u.get("my_code"), "referral_code", u.get("referral_code"), "meta_id", u.i("id"),
                "permissions", null, "api_token", null, "email_verified_at", null, "mobile_verified_at", null,
                "created_at", u.get("created_at"), "updated_at", u.get("updated_at"));
    }

    /** The profile's meta: province and city as {key, value} or null; first_name null until the profile is filled in. */
    static Row meta(Row u) {
        Row m = u.r("meta"), school = byId(schools, m.I("school_id"));
        return Row.of("id", u.i("id"), "user_id", u.i("id"), "first_name", m.get("first_name"), "last_name", m.get("last_name"),
                "gender", m.get("gender"), "image", avatarUrl(u), "mobile", u.get("mobile"), "role", u.get("role"),
                "grade_id", m.I("grade_id"), "base_id", m.I("base_id"), "field_id", m.I("field_id"), "field_name", m.get("field_name"),
                "school_id", m.I("school_id"), "school_name", school == null ? null : school.get("name"), "teacher_name", u.get("teacher_name"),
                "sheba", m.get("sheba"), "aboutme", null, "affiliate_code", null, "recommended_affiliate_id", null, "parent_id", null,
                "info", null, "permission", null, "degree", null, "birthday", null, "wallet", null,
                "province", m.get("province"), "city", m.get("city"), "grade", gradeObj(m.I("grade_id")), "base", baseObj(m.I("base_id")),
                "field", fieldObj(m.I("field_id")), "school", school == null ? null : schoolObj(school),
                "created_at", u.get("created_at"), "updated_at", u.get("updated_at"));
    }

    static String fullName(Row u) {
        return u.get("name") != null ? u.s("name") : u.s("mobile");
    }

    // ---------------------------------------------------------------------------------------------------- content

    /** A lesson plan, sample question or learn content with its nested catalogue records and files. */
    static Row content(Row c) {
        Row s = scope(c.I("lesson_id")), book = bookObj(s.I("book_id"));
        List<Row> files = new ArrayList<>();
        for (Row f : c.rows("files")) files.add(fileItem(f, c));
        return c.pick("id", "title", "description", "kind", "level", "has_answer", "views", "user_id", "type", "created_at").set(
                "image", book == null ? null : book.get("image"), "grade_id", s.get("grade_id"), "base_id", s.get("base_id"),
                "field_id", s.get("field_id"), "book_id", s.get("book_id"), "lesson_id", s.get("lesson_id"), "school_id", null,
                "province", null, "zone", null, "month", null, "year", null, "state", "published", "sources", null, "tags", null,
                "updated_at", c.get("created_at"), "grade", gradeObj(s.I("grade_id")), "base", baseObj(s.I("base_id")),
                "field", fieldObj(s.I("field_id")), "book", book, "lesson", lessonObj(s.I("lesson_id")), "file", files);
    }

    /** The content's scalar keys only (the sales report's "contents"). */
    static Row contentScalars(Row c) {
        Row full = content(c);
        for (String k : new String[]{"grade", "base", "field", "book", "lesson", "file"}) full.remove(k);
        return full;
    }

    static Row fileItem(Row f, Row c) {
        return Row.of("id", f.i("id"), "name", f.get("name"), "file_name", f.get("file_name"), "mime", f.get("mime"), "price", f.i("price"),
                "count", Wallet.sales(f.i("id")).size(), "type", c.get("type"), "user_id", c.i("user_id"), "created_at", c.get("created_at"),
                "updated_at", c.get("created_at"), "pivot", Row.of("content_id", c.i("id"), "file_id", f.i("id")));
    }
}
