// Stand-in for the app's server: quizzes (azmoon): participants, questions, grading, results, top ten and history.
package stubserver;

import static stubserver.Store.*;
import static stubserver.StubServer.GSON;
import static stubserver.StubServer.on;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stubserver.StubServer.Http;

/** Quiz calls. A quiz has fixed "question_ids", or "sources" drawn from the bank per level. */
final class Quiz {
    private static final String[] STATUS = {"easy", "medium", "hard"};

    private Quiz() {
    }

    static void routes() {
        on("GET", "/api/m/v1/azmon/{id}", r -> Row.of("data", Row.of("countUserAzmon", takers(find(azmons, r.pi(1), "quiz")).size())));
        on("GET", "/api/m/v1/profile/azmon/create/{id}", r -> {
            Row u = r.auth(), a = find(azmons, r.pi(1), "quiz");
            allowed(u, a);
            List<Row> out = new ArrayList<>();
            for (Row q : questionsOf(open(u, a, now()))) out.add(question(q).set("answer", null));
            return Row.of("data", out);
        });
        on("POST", "/api/m/v1/profile/azmon/get-answer", r -> {
            Row u = r.auth(), a = find(azmons, r.body.i("azmonUserId"), "quiz"), att = null;
            for (Row x : newest(attempts)) if (att == null && x.i("user_id") == u.i("id") && x.i("azmon_id") == a.i("id") && "pending".equals(x.get("status"))) att = x;
            if (att == null) {
                allowed(u, a);
                att = open(u, a, now());
            }
            grade(att, r.body.l("selectAnswer"), now());
            return Row.of("success", true, "message", "ok", "data", Row.of("azmonUserId", att.i("id")));
        });
        on("GET", "/api/m/v1/profile/azmons/{id}", r -> {
            Row att = result(r.auth(), r.pi(1)), a = byId(azmons, att.i("azmon_id"));
            List<Row> history = new ArrayList<>();
            for (Row x : newest(attempts))
                if (x.i("user_id") == att.i("user_id") && x.i("azmon_id") == a.i("id") && "finished".equals(x.get("status")))
                    history.add(x.pick("id", "azmon_id", "user_id", "result", "result_num", "created_at", "updated_at")
                            .set("questions", GSON.toJson(x.get("questions")), "userAnswers", GSON.toJson(x.get("userAnswers"))));
            List<Row> main = questionsOf(att);
            List<String> mainAnswer = new ArrayList<>();
            for (Row q : main) mainAnswer.add(q.s("correct"));
            Row solve = att.pick("id", "azmon_id", "user_id", "questions", "userAnswers", "result_num", "result", "created_at", "updated_at")
                    .set("mainAnswer", mainAnswer, "mainQuestions", mapQuestions(main), "filesPrice", List.of());
            return Row.of("data", Row.of("azmon", obj(a), "solveAzmon", solve, "lastSolveAzmons", history), "bestStudentInAzmon", topTen(a));
        });
        on("GET", "/api/m/v1/profile/get/answer-pdf/{id}", r -> {
            Row att = byId(attempts, r.pi(1));
            if (att == null || !"finished".equals(att.get("status"))) throw new Http(404, Row.of("error", "result not found"));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>پاسخنامه</title></head><body><h1>پاسخنامه ")
                    .append(byId(azmons, att.i("azmon_id")).s("name")).append("</h1><ol>");
            List<Row> qs = questionsOf(att);
            List<Object> given = att.l("userAnswers");
            for (int k = 0; k < qs.size(); k++) {
                Integer g = k < given.size() ? Row.num(given.get(k)) : null;
                List<Object> opts = qs.get(k).l("answers");
                h.append("<li><p>").append(qs.get(k).s("text")).append("</p><p>پاسخ صحیح: ").append(opts.get(qs.get(k).i("correct")))
                        .append("</p><p>پاسخ شما: ").append(g == null ? "بی پاسخ" : g >= 0 && g < opts.size() ? opts.get(g) : g).append("</p></li>");
            }
            return StubServer.Res.text(200, "text/html", h.append("</ol></body></html>").toString());
        });
        on("GET", "/api/m/v1/profile/azmons", r -> {
            Row u = r.auth();
            List<Row> out = new ArrayList<>();
            for (Row x : newest(finished(u.i("id"))))
                out.add(x.pick("id", "azmon_id", "user_id", "created_at", "updated_at").set("questions", GSON.toJson(x.get("questions")),
                        "userAnswers", GSON.toJson(x.get("userAnswers")), "azmon", obj(byId(azmons, x.i("azmon_id"))), "user", userRec(u)));
            return Row.of("data", page(out, r));
        });
        on("GET", "/api/m/v1/profile/get-student-azmons/{id}", r -> {
            Row u = r.auth(), s = find(users, r.pi(1), "student");
            if (!"teacher".equals(u.get("role")) || !u.I("id").equals(s.I("teacher_id"))) throw new Http(403, Row.of("error", "not your student"));
            List<Row> out = new ArrayList<>();
            for (Row x : newest(finished(s.i("id"))))
                out.add(item(byId(azmons, x.i("azmon_id"))).set("id", x.i("id"), "created_at", x.get("created_at"), "updated_at", x.get("updated_at")));
            return Row.of("data", Row.of("azmons", page(out, r)));
        });
        on("GET", "/api/m/v1/profile/top-ten/{id}", r -> {
            r.auth();
            return Row.of("data", topTen(find(azmons, r.pi(1), "quiz")));
        });
    }

    // ---------------------------------------------------------------------------------------------------- quiz shapes

    /** The source rows: from the fixed questions (grouped by lesson, counted per level) or as seeded for drawn quizzes. */
    static List<Row> sources(Row a) {
        Map<Integer, Row> bySource = new LinkedHashMap<>();
        if (a.get("question_ids") != null) {
            for (Object id : a.l("question_ids")) {
                Row q = byId(questions, Row.num(id));
                if (q == null) continue;
                Row s = bySource.computeIfAbsent(q.i("lesson_id"), l -> Row.of("lesson_id", l, "easy", 0, "medium", 0, "hard", 0));
                if (s.containsKey(q.s("status"))) s.put(q.s("status"), s.i(q.s("status")) + 1);
            }
        } else for (Row s : a.rows("sources")) bySource.put(bySource.size(), s);
        List<Row> out = new ArrayList<>();
        for (Row s : bySource.values()) {
            Row place = scope(s.I("lesson_id")), row = Row.of("id", a.i("id") * 100 + out.size() + 1, "azmon_id", a.i("id"));
            row.putAll(place);
            out.add(row.set("easy", s.s("easy"), "medium", s.s("medium"), "hard", s.s("hard"), "number_from", null, "number_to", null,
                    "created_at", a.get("created_at"), "updated_at", a.get("created_at"), "book", bookObj(place.I("book_id"))));
        }
        if (out.isEmpty()) out.add(Row.of("id", a.i("id") * 100 + 1, "azmon_id", a.i("id"), "book", Row.of("id", 0, "name", null, "image", null)));
        return out;
    }

    /** Bank questions of a source's lesson and level. */
    private static List<Row> bank(Row source, String status) {
        return where(questions, q -> q.i("lesson_id") == source.i("lesson_id") && status.equals(q.get("status")));
    }

    /** The questions served: the fixed list, or per source and level a random draw from the bank. */
    private static List<Integer> draw(Row a) {
        List<Integer> ids = new ArrayList<>();
        if (a.get("question_ids") != null) {
            for (Object id : a.l("question_ids")) if (byId(questions, Row.num(id)) != null) ids.add(Row.num(id));
            return ids;
        }
        for (Row s : a.rows("sources"))
            for (String st : STATUS) {
                List<Row> pool = bank(s, st);
                Collections.shuffle(pool, RND);
                for (Row q : pool.subList(0, Math.min(s.i(st), pool.size()))) ids.add(q.i("id"));
            }
        return ids;
    }

    private static int questionNumber(Row a) {
        if (a.get("question_ids") != null) return draw(a).size();
        int n = 0;
        for (Row s : a.rows("sources")) for (String st : STATUS) n += Math.min(s.i(st), bank(s, st).size());
        return n;
    }

    private static Set<Integer> takers(Row a) {
        Set<Integer> s = new LinkedHashSet<>();
        for (Row x : attempts) if (x.i("azmon_id") == a.i("id") && "finished".equals(x.get("status"))) s.add(x.i("user_id"));
        return s;
    }

    /** The quiz object of results and "my quizzes" (class Azmon). */
    static Row obj(Row a) {
        Row first = sources(a).get(0);
        int seconds = 0;
        for (Integer id : a.get("question_ids") != null ? draw(a) : List.<Integer>of()) seconds += byId(questions, id).i("time_duration");
        return a.pick("id", "name", "price", "negative", "status", "special", "start_at", "end_at", "type", "type_general", "tags", "year",
                "user_id", "created_at").set("questionNumber", questionNumber(a), "numberGetAzmon", takers(a).size(),
                "duration", a.get("question_ids") != null ? (seconds + 59) / 60 : questionNumber(a), "nezam", null, "answers", null,
                "image", first.r("book") == null ? null : first.r("book").get("image"), "grade_id", first.get("grade_id"),
                "base_id", first.get("base_id"), "field_id", first.get("field_id"), "book_id", first.get("book_id"),
                "lesson_id", first.get("lesson_id"), "updated_at", a.get("created_at"));
    }

    /** A quiz of the lists (class AzmoonsList): status non-null, source never empty. */
    static Row item(Row a) {
        Row o = obj(a), first = sources(a).get(0);
        if (o.get("status") == null) o.put("status", "medium");
        return o.set("grade", gradeObj(first.I("grade_id")), "base", baseObj(first.I("base_id")), "field", fieldObj(first.I("field_id")),
                "book", first.get("book"), "lesson", lessonObj(first.I("lesson_id")), "source", sources(a));
    }

    /** A question as served and in results; "answer" is the correct option as text (removed when serving). */
    private static Row question(Row q) {
        Row place = scope(q.I("lesson_id"));
        return q.pick("id", "text", "answers", "time_duration", "status", "year", "created_at").set(
                "grade_id", place.get("grade_id"), "base_id", place.get("base_id"), "field_id", place.get("field_id"),
                "book_id", place.get("book_id"), "lesson_id", place.get("lesson_id"), "file_id", null, "nezam", null, "type_general", null,
                "answer", q.s("correct"), "updated_at", q.get("created_at"), "book", bookObj(place.I("book_id")), "lesson", lessonObj(place.I("lesson_id")));
    }

    private static List<Row> mapQuestions(List<Row> qs) {
        List<Row> out = new ArrayList<>();
        for (Row q : qs) out.add(question(q));
        return out;
    }

    // ---------------------------------------------------------------------------------------------------- attempts

    /** Owners (paid or unlocked through check-pay-azmon) and anyone for a free quiz may take it; others get 403. */
    private static void allowed(Row u, Row a) {
        if (a.i("price") > 0 && !Wallet.owns(u, a)) throw new Http(403, Row.of("error", "quiz not purchased"));
    }

    /** A new pending attempt with the questions drawn now (older pending attempts of the same quiz are dropped). */
    static Row open(Row u, Row a, String at) {
        attempts.removeIf(x -> x.i("user_id") == u.i("id") && x.i("azmon_id") == a.i("id") && "pending".equals(x.get("status")));
        Row att = Row.of("id", nextId(attempts), "user_id", u.i("id"), "azmon_id", a.i("id"), "questions", draw(a), "status", "pending",
                "created_at", at, "updated_at", at);
        attempts.add(att);
        return att;
    }

    private static List<Row> questionsOf(Row att) {
        List<Row> out = new ArrayList<>();
        for (Object id : att.l("questions")) out.add(byId(questions, Row.num(id)));
        return out;
    }

    /** Grades the answers (0..3 or null per served question) and finishes the attempt; the user earns 10 points. */
    static Row grade(Row att, List<Object> given, String at) {
        List<Row> qs = questionsOf(att);
        List<Integer> answers = new ArrayList<>();
        int right = 0, wrong = 0, n = qs.size();
        for (int k = 0; k < n; k++) {
            Integer g = k < given.size() ? Row.num(given.get(k)) : null;
            answers.add(g);
            if (g == null) continue;
            if (g == qs.get(k).i("correct")) right++;
            else wrong++;
        }
        Row a = byId(azmons, att.i("azmon_id"));
        double overall = n == 0 ? 0 : a.i("negative") == 1 ? 100.0 * (3 * right - wrong) / (3 * n) : 100.0 * right / n;
        att.set("status", "finished", "userAnswers", answers, "result_num", List.of(right, wrong, n - right - wrong),
                "result", List.of(pct(right, n), pct(wrong, n), pct(n - right - wrong, n), fmt(overall)), "updated_at", at);
        Account.award(byId(users, att.i("user_id")), 10, "شرکت در " + a.s("name"), "azmon", at);
        return att;
    }

    private static String pct(int x, int n) {
        return fmt(n == 0 ? 0 : 100.0 * x / n);
    }

    private static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static List<Row> finished(int userId) {
        return where(attempts, x -> x.i("user_id") == userId && "finished".equals(x.get("status")));
    }

    /** A finished attempt that the user may read: their own, their student's (teachers) or any (admins). */
    private static Row result(Row u, int id) {
        Row att = byId(attempts, id);
        if (att == null || !"finished".equals(att.get("status"))) throw new Http(404, Row.of("error", "result not found"));
        Row owner = byId(users, att.i("user_id"));
        if (owner.i("id") != u.i("id") && !u.I("id").equals(owner.I("teacher_id")) && !"admin".equals(u.get("role")))
            throw new Http(403, Row.of("error", "not your result"));
        return att;
    }

    /** The best finished attempt per user, top ten by overall percent; percentage is the result array as text. */
    private static List<Row> topTen(Row a) {
        Map<Integer, Row> best = new LinkedHashMap<>();
        for (Row x : attempts)
            if (x.i("azmon_id") == a.i("id") && "finished".equals(x.get("status")))
                best.merge(x.i("user_id"), x, (o, n) -> overall(n) > overall(o) ? n : o);
        List<Row> top = new ArrayList<>(best.values());
        top.sort((p, q) -> Double.compare(overall(q), overall(p)));
        List<Row> out = new ArrayList<>();
        for (Row x : top.subList(0, Math.min(10, top.size())))
            out.add(Row.of("name", fullName(byId(users, x.i("user_id"))), "percentage", GSON.toJson(x.get("result"))));
        return out;
    }

    private static double overall(Row att) {
        return Double.parseDouble(String.valueOf(att.l("result").get(3)));
    }
}
