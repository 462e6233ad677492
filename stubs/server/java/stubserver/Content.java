// Stand-in for the app's server: home, catalogue, selection filters, lists, item details, search and added content.
package stubserver;

import static stubserver.Store.*;
import static stubserver.StubServer.on;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import stubserver.StubServer.Http;
import stubserver.StubServer.Req;

/** Content calls. */
final class Content {
    /** Item types of the lists and their keys in the answers. */
    private static final Map<String, String> KEYS = Map.of("lessonplan", "lessonPlans", "samplequestion", "sampleQuestions",
            "learncontent", "learnContents");
    private static final String[] LEVELS = {"grade_id", "base_id", "field_id", "book_id", "lesson_id"};

    private Content() {
    }

    static void routes() {
        on("POST", "/api/index", Content::home);
        on("GET", "/api/m/v1/grades", r -> options(grades, g -> true));
        on("GET", "/api/m/v1/bases/{grade}", r -> options(bases, b -> b.i("grade_id") == r.pi(1)));
        on("GET", "/api/m/v1/fields/{grade}/{base}", r -> options(fields, f -> f.i("grade_id") == r.pi(1)));
        on("GET", "/api/m/v1/books/{grade}/{base}/{field}", r -> options(books, b -> fits(b, filter(r.p(1), r.p(2), r.p(3), null, null))));
        on("GET", "/api/m/v1/lessons/{grade}/{base}/{field}/{book}", r -> {
            Row f = filter(r.p(1), r.p(2), r.p(3), r.p(4), null);
            return options(lessons, l -> fits(scope(l.i("id")), f));
        });
        on("GET", "/api/m/v1/option/get/years", r -> {
            Set<Integer> years = new TreeSet<>();
            for (Row a : azmons) if (Row.num(a.get("year")) != null && Integer.valueOf(23).equals(Quiz.sources(a).get(0).I("grade_id"))) years.add(a.I("year"));
            if (years.isEmpty()) for (Row a : azmons) if (Row.num(a.get("year")) != null) years.add(a.I("year"));
            List<Row> out = new ArrayList<>();
            for (int y : years) out.add(Row.of("key", y, "value", String.valueOf(y)));
            if (out.isEmpty()) out.add(Row.of("key", 0, "value", "-"));
            return Row.of("data", out);
        });
        on("GET", "/api/search/filters/{type}", Content::filters);
        on("GET", "/api/m/v1/main", Content::list);
        on("GET", "/api/m/v1/lesson-plan/{id}", r -> single(r, "lessonplan", "lessonPlan"));
        on("GET", "/api/m/v1/sample-question/{id}", r -> single(r, "samplequestion", "sampleQuestion"));
        on("GET", "/api/m/v1/learn-content/{id}", r -> single(r, "learncontent", "learnContent"));
        on("GET", "/api/search/result", Content::search);
        on("GET", "/api/get-options/{name}", r -> {
            Set<String> kinds = new LinkedHashSet<>();
            for (Row c : contents) if (c.get("kind") != null) kinds.add(c.s("kind"));
            List<Row> nv = new ArrayList<>();
            for (String k : kinds) nv.add(Row.of("key", nv.size() + 1, "value", k));
            return Row.of("success", true, "data", Row.of("id", 1, "name", r.p(1), "value", new ArrayList<>(kinds), "newValue", nv));
        });
        on("POST", "/api/m/v1/profile/add-content", Content::add);
    }

    /** Banners, the newest sample questions and learn contents, and the counts of the five home cards. */
    private static Object home(Req r) {
        Row u = r.user();
        String fcm = r.f("fcm_token");
        boolean updated = u != null && fcm != null && !fcm.isEmpty();
        if (updated) u.put("fcm_token", fcm);
        int sarasari = 0;
        for (Row a : azmons) if (Integer.valueOf(23).equals(Quiz.sources(a).get(0).I("grade_id"))) sarasari++;
        return Row.of("success", true, "fcm_updated", updated, "slider_banners", seed.l("banners"),
                "sample_questions", latest("samplequestion"), "learn_content", latest("learncontent"),
                "counts", Row.of("online_exam", azmons.size() - sarasari, "sarasari", sarasari, "lesson_plan", ofType("lessonplan").size(),
                        "learn_content", ofType("learncontent").size(), "sample_questions", ofType("samplequestion").size()));
    }

    private static List<Row> latest(String type) {
        List<Row> out = new ArrayList<>();
        for (Row c : newest(ofType(type))) if (out.size() < 10) out.add(content(c));
        return out;
    }

    private static List<Row> ofType(String type) {
        return where(contents, c -> type.equals(c.get("type")));
    }

    private static Object options(List<Row> rows, Predicate<Row> p) {
        List<Row> out = new ArrayList<>();
        for (Row x : rows) if (p.test(x)) out.add(x.pick("id", "name"));
        return Row.of("success", true, "message", null, "data", out);
    }

    // ---------------------------------------------------------------------------------------------------- filters

    /** One filter value: empty, "all", "null", not a number or not positive mean "no filter" (null). */
    static Integer fv(String v) {
        Integer n = Row.num(v);
        return n == null || n <= 0 ? null : n;
    }

    private static Row filter(String grade, String base, String field, String book, String lesson) {
        return Row.of("grade_id", fv(grade), "base_id", fv(base), "field_id", fv(field), "book_id", fv(book), "lesson_id", fv(lesson));
    }

    private static Row filter(Req r) {
        return filter(r.q("grade"), r.q("base"), r.q("field"), r.q("book"), r.q("lesson"));
    }

    /** Whether a place {grade_id ... lesson_id} (or a book) meets every set filter. */
    private static boolean fits(Row place, Row f) {
        for (String k : LEVELS) {
            Integer want = f.I(k);
            String key = place.containsKey(k) || !k.equals("book_id") ? k : "id";
            if (want != null && place.containsKey(key) && !want.equals(place.I(key))) return false;
        }
        return true;
    }

    /** The places an item covers: one for a content item, one per source for a quiz. */
    private static List<Row> places(Row item) {
        return item.containsKey("files") ? List.of(scope(item.I("lesson_id"))) : Quiz.sources(item);
    }

    private static boolean matches(Row item, Row f) {
        for (Row p : places(item)) if (fits(p, f)) return true;
        return false;
    }

    private static boolean blank(String v) {
        return v == null || v.isEmpty() || v.equals("all");
    }

    /**
     * Every group below the given filters, each value with the number of items of the type it would list; a group with
     * no values is null, which the app reports as nothing found.
     */
    private static Object filters(Req r) {
        try {
            String t = r.p(1).toLowerCase(Locale.ROOT);
            List<Row> items = t.equals("azmon") ? azmons : ofType(t);
            Row f = filter(r);
            Row data = new Row();
            data.put("grade", group("مقطع", grades, "grade_id", items, f, g -> true));
            data.put("base", group("پایه", bases, "base_id", items, f, b -> (b.i("id") <= 71 || b.i("id") == 78) && fits(Row.of("grade_id", b.I("grade_id")), f)));
            data.put("field", group("رشته", fields, "field_id", items, f, x -> fits(Row.of("grade_id", x.I("grade_id")), f)
                    && (f.I("base_id") == null || x.I("grade_id").equals(byId(bases, f.I("base_id")) == null ? null : byId(bases, f.I("base_id")).I("grade_id")))));
            data.put("book", group("کتاب", books, "book_id", items, f, b -> fits(b, f)));
            data.put("lesson", group("درس", lessons, "lesson_id", items, f, l -> fits(scope(l.i("id")), f)));
            return Row.of("success", true, "data", data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Row.of("success", false, "data", new Row());
        }
    }

    private static Row group(String name, List<Row> rows, String key, List<Row> items, Row f, Predicate<Row> shown) {
        List<Row> values = new ArrayList<>();
        for (Row x : rows) {
            if (!shown.test(x)) continue;
            Row g = new Row();
            g.putAll(f);
            g.put(key, x.i("id"));
            values.add(Row.of("id", x.i("id"), "name", x.get("name"), "count", String.valueOf(where(items, i -> matches(i, g)).size())));
        }
        return values.isEmpty() ? null : Row.of("name", name, "values", values);
    }

    // ---------------------------------------------------------------------------------------------------- lists

    /** The paged list of one type under the filters, newest first. */
    private static Object list(Req r) {
        String type = String.valueOf(r.q("type"));
        Row f = filter(r);
        if (type.equals("azmon")) {
            List<Row> out = new ArrayList<>();
            for (Row a : newest(azmons)) if (matches(a, f) && quizFilters(a, r)) out.add(Quiz.item(a));
            return Row.of("data", Row.of("azmons", page(out, r)));
        }
        if (!KEYS.containsKey(type)) throw new Http(422, Row.of("error", "unknown type"));
        String kind = r.q("kind");
        List<Row> out = new ArrayList<>();
        for (Row c : newest(ofType(type))) if (matches(c, f) && (blank(kind) || kind.equals(c.get("kind")))) out.add(content(c));
        return Row.of("data", Row.of(KEYS.get(type), page(out, r)));
    }

    /** The quiz-only filters: tag, option (comprehensive), special, name, type_general(_not) and year. */
    private static boolean quizFilters(Row a, Req r) {
        String tag = r.q("tag"), option = r.q("option"), special = r.q("special"), name = r.q("name"), tg = r.q("type_general"),
                tgNot = r.q("type_general_not"), year = r.q("year"), aName = String.valueOf(a.get("name"));
        return (blank(tag) || String.valueOf(a.get("tags")).contains(tag))
                && (blank(option) || option.equals(a.get("type")) || aName.contains(option))
                && (blank(special) || special.equals(a.s("special")))
                && (blank(name) || aName.contains(name))
                && (blank(tg) || tg.equals(a.s("type_general")))
                && (blank(tgNot) || !tgNot.equals(a.s("type_general")))
                && (blank(year) || year.equals(a.s("year")));
    }

    /** One item with its files; each view is counted. */
    private static Object single(Req r, String type, String key) {
        Row c = byId(contents, r.pi(1));
        if (c == null || !type.equals(c.get("type"))) throw new Http(404, Row.of("error", "not found"));
        c.put("views", c.i("views") + 1);
        return Row.of("data", Row.of(key, content(c)));
    }

    /** The term in titles and descriptions (quizzes: names and tags), four sections paged alike. */
    private static Object search(Req r) {
        r.auth();
        String s = r.q("s") == null ? "" : r.q("s").trim().toLowerCase(Locale.ROOT);
        Row out = Row.of("success", true);
        for (String[] t : new String[][]{{"samplequestion", "sampleQuestion"}, {"lessonplan", "lessonPlan"}, {"learncontent", "learnContent"}}) {
            List<Row> found = new ArrayList<>();
            for (Row c : newest(ofType(t[0])))
                if ((c.s("title") + " " + c.s("description")).toLowerCase(Locale.ROOT).contains(s)) found.add(content(c));
            out.put(t[1], page(found, r));
        }
        List<Row> found = new ArrayList<>();
        for (Row a : newest(azmons)) if ((a.s("name") + " " + a.s("tags")).toLowerCase(Locale.ROOT).contains(s)) found.add(Quiz.item(a));
        out.put("azmons", page(found, r));
        return out;
    }

    /** U7: a new content item of the user, in the place of its first source, with its priced files. */
    private static Object add(Req r) {
        Row u = r.auth(), c = r.body.r("content");
        List<Row> src = r.body.rows("sources");
        String type = c == null ? null : String.valueOf(c.get("type")).toLowerCase(Locale.ROOT).replace("_", "").replace("-", "");
        Integer lesson = src.isEmpty() ? null : src.get(0).I("lesson_id");
        if (c == null || c.s("title") == null || !KEYS.containsKey(type) || byId(lessons, lesson) == null)
            throw new Http(422, Row.of("data", null, "success", false, "message", "content.title, content.type and sources[0].lesson_id are required"));
        int id = nextId(contents), fileId = 1;
        for (Row x : contents) for (Row f : x.rows("files")) fileId = Math.max(fileId, f.i("id") + 1);
        List<Row> files = new ArrayList<>();
        for (Row f : r.body.rows("files")) {
            String name = (f.s("name") != null ? f.s("name") : "file" + fileId + ".pdf").replaceAll("[^\\p{L}\\p{N}._-]", "_");
            if (f.s("file") != null) uploads.put("file:" + fileId, Base64.getMimeDecoder().decode(f.s("file")));
            files.add(Row.of("id", fileId++, "name", f.get("name"), "file_name", name, "mime", Assets.kind(name, f.s("mime")),
                    "price", Math.max(0, f.i("price"))));
        }
        contents.add(Row.of("id", id, "type", type, "title", c.s("title"), "description", c.get("description"), "kind", c.get("kind"),
                "level", c.get("level"), "has_answer", c.i("has_answer") > 0 ? 1 : 0, "views", 0, "lesson_id", lesson, "user_id", u.i("id"),
                "created_at", now(), "files", files));
        return Row.of("data", String.valueOf(id), "success", true, "message", "created");
    }
}
