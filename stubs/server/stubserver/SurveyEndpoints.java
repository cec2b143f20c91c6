/*
 * Part of the REST backend's stand-in (see StubServer): the survey endpoints. The templates a
 * teacher picks from are read from surveys.json beside this class into the "surveytemplate" table
 * (id, name, questions: id, no, name, type 0 single / 1 multiple choice / 2 text, options: id, no,
 * name). A survey is a row of the "activities" table with activitytype 4 in a classroom: creator,
 * surveyid (its template), name, classid, classname, exp, resultsflag (students see the statistics
 * once they have submitted), state 0 not started / 1 running / 2 ended, begin, end, and "submits"
 * (userid, time, answers: id, type, answer). Who may answer are the rows of "classroommember" with
 * its classroomid. Each question's statistics are counted from the submits, and a submit earns the
 * survey's exp on the store's "survey" exp ledger.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class SurveyEndpoints {

    /** The activitytype of a survey among the classroom's activities. */
    static final int SURVEY = 4;

    private SurveyEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;
        try (Reader in = new InputStreamReader(SurveyEndpoints.class.getResourceAsStream("surveys.json"), StandardCharsets.UTF_8)) {
            for (JsonElement t : new JsonParser().parse(in).getAsJsonArray()) {
                store.table("surveytemplate").put(t.getAsJsonObject().get("id").getAsInt(), t.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }

        s.get("/api/Survey/GetSurveyPageList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : snapshot(store, "surveytemplate")) {
                JsonObject row = new JsonObject();
                row.add("id", t.get("id"));
                row.add("name", t.get("name"));
                row.addProperty("questioncount", t.getAsJsonArray("questions").size());
                rows.add(row);
            }
            return page(rows, r, -1);
        });

        s.post("/api/Survey/Add", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject template = store.table("surveytemplate").get(m.get("surveyid").getAsInt());
            if (!r.user.isTeacher()) {
                return Reply.message("只有教师可以发布问卷调查", "data", "");
            }
            if (str(m, "name").trim().isEmpty() || template == null) {
                return Reply.message(template == null ? "问卷不存在" : "主题不能为空", "data", "");
            }
            JsonObject row = new JsonObject();
            row.addProperty("activitytype", SURVEY);
            row.addProperty("classroomid", m.get("classroomid").getAsInt());
            row.addProperty("creator", r.user.userid);
            row.addProperty("type", m.get("type").getAsInt());
            row.addProperty("createtime", now());
            row.addProperty("state", 0);
            row.addProperty("begin", "");
            row.addProperty("end", "");
            row.add("submits", new JsonArray());
            edit(store, row, m);
            return Reply.ok(String.valueOf(store.insert("activities", row)));
        });

        s.post("/api/Survey/Update", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject row = own(store, r, m.get("id").getAsInt());
            if (row == null || str(m, "name").trim().isEmpty()
                    || store.table("surveytemplate").get(m.get("surveyid").getAsInt()) == null) {
                return Reply.message("0", "data", "");
            }
            if (row.get("surveyid").getAsInt() != m.get("surveyid").getAsInt() && row.getAsJsonArray("submits").size() > 0) {
                return Reply.message("已有学生提交，不能更换问卷", "data", "");
            }
            edit(store, row, m);
            return Reply.ok("");
        });

        s.post("/api/Survey/Begin/{id}", r -> move(own(store, r, r.pathInt("id")), 0, 1, "begin"));
        s.post("/api/Survey/End/{id}", r -> move(own(store, r, r.pathInt("id")), 1, 2, "end"));

        s.get("/api/Survey/GetInfo/{id}", r -> {
            JsonObject row = survey(store, r.pathInt("id"));
            if (row == null) {
                return Reply.message("0", "data", null);
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"name", "classid", "classname", "surveyid", "exp", "resultsflag", "state", "begin", "end"}) {
                data.add(k, row.get(k));
            }
            data.add("surveyname", store.table("surveytemplate").get(row.get("surveyid").getAsInt()).get("name"));
            return Reply.ok(data);
        });

        s.get("/api/Survey/GetList_Creator/{id}", r -> list(store, r, null));
        s.get("/api/Survey/GetList_Member/{id}", r -> list(store, r, r.user));

        s.get("/api/Survey/GetQuestionDetails_All/{id}", r -> {
            JsonObject row = survey(store, r.pathInt("id"));
            if (row == null) {
                return Reply.message("0", "data", null);
            }
            JsonObject own = submitOf(row, r.user.userid);
            boolean creator = row.get("creator").getAsInt() == r.user.userid;
            int state = creator ? 1 : own == null ? 4 : row.get("resultsflag").getAsInt() == 1 ? 2 : 3;
            JsonArray list = new JsonArray();
            for (JsonElement e : template(store, row).getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                JsonElement mine = own == null ? null : answerTo(own, q.get("id").getAsInt());
                q.addProperty("done", mine != null);
                q.add("ownanswer", mine);
                if (state != 4) {
                    count(row, q);
                }
                list.add(q);
            }
            JsonObject questions = new JsonObject();
            questions.add("list", list);
            JsonObject data = new JsonObject();
            data.addProperty("state", state);
            data.add("questions", questions);
            return Reply.ok(data);
        });

        s.post("/api/Survey/SubmitAnswer", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject row = survey(store, m.get("activityid").getAsInt());
            if (row == null || row.get("state").getAsInt() != 1) {
                return Reply.message("0", "Data", 0);
            }
            int classroomid = row.get("classroomid").getAsInt();
            if (!memberIds(store, classroomid).contains(r.user.userid) || submitOf(row, r.user.userid) != null) {
                return Reply.message("0", "Data", 0);
            }
            JsonArray answers = m.getAsJsonArray("answers");
            for (JsonElement q : template(store, row).getAsJsonArray("questions")) {
                JsonElement a = answers == null ? null : answerIn(answers, q.getAsJsonObject().get("id").getAsInt());
                if (a == null || a.isJsonNull() || (a.isJsonPrimitive() && a.getAsString().trim().isEmpty())
                        || (a.isJsonArray() && a.getAsJsonArray().size() == 0)) {
                    return Reply.message("0", "Data", 0);
                }
            }
            JsonObject submit = new JsonObject();
            submit.addProperty("userid", r.user.userid);
            submit.addProperty("time", now());
            submit.add("answers", answers);
            row.getAsJsonArray("submits").add(submit);
            store.award(r.user.userid, "exp", "survey", row.get("exp").getAsInt(), classroomid, str(row, "name"));
            return Reply.okData(1);
        });

        s.get("/api/Survey/GetMemberList_Do/{id}", r -> members(store, r, true));
        s.get("/api/Survey/GetMemberList_UnDo/{id}", r -> members(store, r, false));
    }

    /** Sets what the add and update forms carry: name, class, template, exp and the results flag. */
    private static void edit(Store store, JsonObject row, JsonObject m) {
        row.addProperty("name", str(m, "name").trim());
        ActivityEndpoints.setClass(store, row, m.has("classid") ? m.get("classid").getAsInt() : 0);
        row.addProperty("surveyid", m.get("surveyid").getAsInt());
        row.addProperty("exp", m.has("exp") ? m.get("exp").getAsInt() : 0);
        row.addProperty("resultsflag", m.has("resultsflag") ? m.get("resultsflag").getAsInt() : 0);
    }

    /** Moves a survey from one state to the next, stamping the time field; refused otherwise. */
    private static JsonObject move(JsonObject row, int from, int to, String stamp) {
        if (row == null || row.get("state").getAsInt() != from) {
            return Reply.message("0", "data", "");
        }
        row.addProperty("state", to);
        row.addProperty(stamp, now());
        return Reply.ok("");
    }

    private static JsonObject list(Store store, Req r, Store.User member) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : snapshot(store, "activities")) {
            if (row.get("activitytype").getAsInt() != SURVEY || row.get("classroomid").getAsInt() != r.pathInt("id")) {
                continue;
            }
            rows.add(item(store, row, member));
        }
        Collections.reverse(rows);
        return page(rows, r, -1);
    }

    /** A survey as the lists show it, with its question and answerer counts (and whether the member answered). */
    static JsonObject item(Store store, JsonObject row, Store.User member) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"id", "name", "state", "classid", "classname", "exp"}) {
            item.add(k, row.get(k));
        }
        item.addProperty("questioncount", template(store, row).getAsJsonArray("questions").size());
        item.addProperty("participants", row.getAsJsonArray("submits").size());
        if (member != null) {
            boolean done = submitOf(row, member.userid) != null;
            item.addProperty("partinexp", done ? row.get("exp").getAsInt() : 0);
            item.addProperty("partinflag", done ? 1 : 0);
        }
        return item;
    }

    /** Submitted (done) or not yet submitted members of the survey's classroom, paged with their count. */
    private static JsonObject members(Store store, Req r, boolean done) {
        JsonObject row = survey(store, r.pathInt("id"));
        List<JsonObject> rows = new ArrayList<>();
        if (row != null) {
            for (int userid : memberIds(store, row.get("classroomid").getAsInt())) {
                if ((submitOf(row, userid) != null) == done) {
                    Store.User u = store.users.get(userid);
                    JsonObject item = new JsonObject();
                    item.addProperty("userid", userid);
                    item.addProperty("username", u == null ? "" : u.username);
                    item.addProperty("userhead", u == null ? "" : u.headpic_small);
                    item.addProperty("studentno", u == null ? "" : u.no);
                    rows.add(item);
                }
            }
        }
        return page(rows, r, rows.size());
    }

    /** Fills a question's counts from the submits: who answered it, each option's picks, the texts. */
    private static void count(JsonObject survey, JsonObject q) {
        int id = q.get("id").getAsInt();
        int answered = 0;
        JsonArray texts = new JsonArray();
        for (JsonObject option : objects(q.getAsJsonArray("options"))) {
            option.addProperty("selectcount", 0);
        }
        for (JsonObject submit : objects(survey.getAsJsonArray("submits"))) {
            JsonElement a = answerTo(submit, id);
            if (a == null) {
                continue;
            }
            answered++;
            if (q.get("type").getAsInt() == 2) {
                texts.add(a.getAsString());
                continue;
            }
            for (JsonObject option : objects(q.getAsJsonArray("options"))) {
                boolean picked = false;
                for (JsonElement v : a.isJsonArray() ? a.getAsJsonArray() : single(a)) {
                    picked |= v.getAsInt() == option.get("id").getAsInt();
                }
                option.addProperty("selectcount", option.get("selectcount").getAsInt() + (picked ? 1 : 0));
            }
        }
        for (JsonObject option : objects(q.getAsJsonArray("options"))) {
            option.addProperty("answercount", answered);
        }
        q.addProperty("answercount", answered);
        q.add("answers", texts);
    }

    private static JsonArray single(JsonElement a) {
        JsonArray one = new JsonArray();
        one.add(a);
        return one;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject submitOf(JsonObject survey, int userid) {
        for (JsonObject submit : objects(survey.getAsJsonArray("submits"))) {
            if (submit.get("userid").getAsInt() == userid) {
                return submit;
            }
        }
        return null;
    }

    private static JsonElement answerTo(JsonObject submit, int questionId) {
        return answerIn(submit.getAsJsonArray("answers"), questionId);
    }

    private static JsonElement answerIn(JsonArray answers, int questionId) {
        for (JsonObject a : objects(answers)) {
            if (a.get("id").getAsInt() == questionId) {
                return a.get("answer");
            }
        }
        return null;
    }

    private static JsonObject template(Store store, JsonObject survey) {
        return store.table("surveytemplate").get(survey.get("surveyid").getAsInt());
    }

    private static JsonObject survey(Store store, int id) {
        JsonObject row = store.table("activities").get(id);
        return row != null && row.get("activitytype").getAsInt() == SURVEY ? row : null;
    }

    /** The survey of the id when the caller created it. */
    private static JsonObject own(Store store, Req r, int id) {
        JsonObject row = survey(store, id);
        return row != null && row.get("creator").getAsInt() == r.user.userid ? row : null;
    }

    /** The user ids of the classroom's members. */
    private static List<Integer> memberIds(Store store, int classroomid) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject m : snapshot(store, "classroommember")) {
            if (m.get("classroomid").getAsInt() == classroomid && !ids.contains(m.get("userid").getAsInt())) {
                ids.add(m.get("userid").getAsInt());
            }
        }
        return ids;
    }

    private static List<JsonObject> snapshot(Store store, String table) {
        synchronized (store.table(table)) {
            return new ArrayList<>(store.table(table).values());
        }
    }

    /** One page of the rows; recordcount (the whole count) is added when it is not negative. */
    private static JsonObject page(List<JsonObject> rows, Req r, int recordcount) {
        int size = r.intParam("pagesize", 15);
        int from = Math.max((r.intParam("pageindex", 1) - 1) * size, 0);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        if (recordcount >= 0) {
            data.addProperty("recordcount", recordcount);
        }
        return Reply.ok(data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
