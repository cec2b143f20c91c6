/*
 * Part of the REST backend's stand-in (see StubServer): the question (ask) endpoints. A question is
 * a row of the "activities" table with activitytype 2, in a classroom (course), of type 1 raise
 * hand, 2 grab, 3 random or 4 by hand; state 1 while it runs, 2 once its answers are submitted.
 * The students who can be asked are the rows of the "classroommember" table with that classroomid and a
 * userid. The submitted students ("parts": userid, flag 2 answered / 1 not chosen, exp) give the
 * answer and participant counts, and each exp is a line of the store's "question" exp ledger.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class AskEndpoints {

    /** The activitytype of a question among the classroom's activities. */
    static final int ASK = 2;
    private static final String[] TYPE_NAMES = {"", "举手", "抢答", "随机选人", "手动选人"};

    private AskEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;

        s.post("/api/Ask/Add", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            int classroomid = m.get("classroomid").getAsInt();
            int type = m.get("type").getAsInt();
            if (!r.user.isTeacher() || type < 1 || type > 4) {
                return Reply.message("-1", "data", "");
            }
            if (ongoing(store, classroomid) != null) {
                return Reply.message("-2", "data", "");
            }
            JsonObject row = new JsonObject();
            row.addProperty("activitytype", ASK);
            row.addProperty("classroomid", classroomid);
            row.addProperty("creator", r.user.userid);
            row.addProperty("type", type);
            String name = str(m, "name");
            row.addProperty("name", name.isEmpty()
                    ? TYPE_NAMES[type] + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : name);
            row.addProperty("description", str(m, "description"));
            ActivityEndpoints.setClass(store, row, m.has("classid") ? m.get("classid").getAsInt() : 0);
            row.addProperty("limitcount", m.has("limitcount") ? m.get("limitcount").getAsInt() : 0);
            row.addProperty("state", 1);
            row.addProperty("closed", false);
            row.add("parts", new JsonArray());
            row.addProperty("create", ActivityEndpoints.now());
            return Reply.ok(String.valueOf(store.insert("activities", row)));
        });

        s.get("/api/Ask/GetOngoingInfo/{id}", r -> {
            JsonObject ask = ongoing(store, r.pathInt("id"));
            if (ask == null) {
                return Reply.message("0", "data", null);
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"id", "type", "limitcount", "description"}) {
                data.add(k, ask.get(k));
            }
            return Reply.ok(data);
        });

        s.get("/api/Ask/GetList_Creator/{id}", r -> list(store, r, r.pathInt("id"), null));
        s.get("/api/Ask/GetList_Member/{id}", r -> list(store, r, r.pathInt("id"), r.user));

        s.post("/api/Ask/End/{id}", r -> {
            JsonObject ask = own(store, r);
            if (ask == null || ask.get("state").getAsInt() != 1) {
                return Reply.message("0", "data", "该提问不在进行中");
            }
            ask.addProperty("closed", true);
            return Reply.ok("");
        });

        s.post("/api/Ask/SubmitContent", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject ask = store.table("activities").get(m.get("activityid").getAsInt());
            if (ask == null || ask.get("creator").getAsInt() != r.user.userid) {
                return Reply.message("0", "data", "提问不存在");
            }
            if (ask.get("state").getAsInt() != 1) {
                return Reply.message("0", "data", "该提问已结束");
            }
            JsonArray parts = new JsonArray();
            JsonElement list = m.get("list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject u = e.getAsJsonObject();
                    int userid = Integer.parseInt(str(u, "userId"));
                    if (part(ask, userid) != null || findIn(parts, userid) != null) {
                        continue;
                    }
                    JsonObject p = new JsonObject();
                    p.addProperty("userid", userid);
                    p.addProperty("flag", u.has("flag") ? u.get("flag").getAsInt() : 1);
                    p.addProperty("exp", u.has("exp") ? u.get("exp").getAsInt() : 0);
                    p.addProperty("time", str(u, "time"));
                    parts.add(p);
                    store.award(userid, "exp", "question", p.get("exp").getAsInt(), ask.get("classroomid").getAsInt(), str(ask, "name"));
                }
            }
            ask.add("parts", parts);
            if (m.has("description") && !m.get("description").isJsonNull()) {
                ask.addProperty("description", m.get("description").getAsString());
            }
            ask.addProperty("closed", true);
            ask.addProperty("state", 2);
            return Reply.ok("");
        });

        s.get("/api/Ask/GetPartInList/{id}", r -> {
            JsonObject ask = store.table("activities").get(r.pathInt("id"));
            int flag = r.intParam("flag", 0);
            List<JsonObject> rows = new ArrayList<>();
            if (ask != null) {
                for (JsonElement e : ask.getAsJsonArray("parts")) {
                    JsonObject p = e.getAsJsonObject();
                    if (flag == 0 || p.get("flag").getAsInt() == flag) {
                        JsonObject row = person(store, p.get("userid").getAsInt());
                        row.add("exp", p.get("exp"));
                        row.add("flag", p.get("flag"));
                        rows.add(row);
                    }
                }
            }
            return page(rows, r);
        });

        s.post("/api/Ask/EditMemberExp/{id}", r -> setExp(store, r, r.intParam("exp", 0)));
        s.post("/api/Ask/DeleteMemberExp/{id}", r -> setExp(store, r, 0));

        s.post("/api/Ask/Update", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject ask = store.table("activities").get(m.get("id").getAsInt());
            if (ask == null || ask.get("creator").getAsInt() != r.user.userid) {
                return Reply.message("0", "data", "提问不存在");
            }
            if (str(m, "name").trim().isEmpty()) {
                return Reply.message("0", "data", "标题不能为空");
            }
            ask.addProperty("name", str(m, "name"));
            ask.addProperty("description", str(m, "description"));
            ActivityEndpoints.setClass(store, ask, m.has("classid") ? m.get("classid").getAsInt() : 0);
            return Reply.ok("");
        });

        s.get("/api/ClassroomMember/GetList_ALL_ForAsk/{id}", r -> {
            int classroomid = r.pathInt("id");
            List<JsonObject> asks = asks(store, classroomid);
            JsonArray data = new JsonArray();
            for (int userid : students(store, classroomid)) {
                JsonObject row = person(store, userid);
                int hands = 0, answers = 0, grabs = 0;
                for (JsonObject ask : asks) {
                    JsonObject p = part(ask, userid);
                    if (p != null) {
                        hands += ask.get("type").getAsInt() == 1 ? 1 : 0;
                        grabs += ask.get("type").getAsInt() == 2 ? 1 : 0;
                        answers += p.get("flag").getAsInt() == 2 ? 1 : 0;
                    }
                }
                row.addProperty("handsup", hands);
                row.addProperty("answer", answers);
                row.addProperty("grap", grabs);
                data.add(row);
            }
            return Reply.ok(data);
        });
    }

    /** The classroom's questions, newest first. */
    static List<JsonObject> asks(Store store, int classroomid) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store.table("activities")) {
            for (JsonObject row : store.table("activities").values()) {
                if (row.get("activitytype").getAsInt() == ASK && row.get("classroomid").getAsInt() == classroomid) {
                    rows.add(row);
                }
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /** The classroom's running question, or null. */
    static JsonObject ongoing(Store store, int classroomid) {
        for (JsonObject ask : asks(store, classroomid)) {
            if (ask.get("state").getAsInt() == 1) {
                return ask;
            }
        }
        return null;
    }

    /** The user ids of the classroom's members. */
    static List<Integer> students(Store store, int classroomid) {
        List<Integer> ids = new ArrayList<>();
        synchronized (store.table("classroommember")) {
            for (JsonObject m : store.table("classroommember").values()) {
                if (m.get("classroomid").getAsInt() == classroomid && !ids.contains(m.get("userid").getAsInt())) {
                    ids.add(m.get("userid").getAsInt());
                }
            }
        }
        return ids;
    }

    private static JsonObject list(Store store, Req r, int classroomid, Store.User member) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ask : asks(store, classroomid)) {
            rows.add(row(ask, member));
        }
        return page(rows, r);
    }

    /** A question as the lists show it, with its answer and participant counts (and the member's part). */
    static JsonObject row(JsonObject ask, Store.User member) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "name", "state", "type", "classid", "classname", "description", "limitcount"}) {
            row.add(k, ask.get(k));
        }
        int answers = 0;
        for (JsonElement e : ask.getAsJsonArray("parts")) {
            answers += e.getAsJsonObject().get("flag").getAsInt() == 2 ? 1 : 0;
        }
        row.addProperty("answercount", answers);
        row.addProperty("partincount", ask.getAsJsonArray("parts").size());
        if (member != null) {
            JsonObject p = part(ask, member.userid);
            row.addProperty("partinexp", p == null ? 0 : p.get("exp").getAsInt());
            row.addProperty("partinflag", p == null ? 0 : p.get("flag").getAsInt());
        }
        return row;
    }

    private static JsonObject setExp(Store store, Req r, int exp) {
        JsonObject ask = own(store, r);
        JsonObject p = ask == null ? null : part(ask, r.intParam("memberid", 0));
        if (p == null) {
            return Reply.message("0", "data", "没有该同学的记录");
        }
        int userid = p.get("userid").getAsInt();
        store.award(userid, "exp", "question", exp - p.get("exp").getAsInt(), ask.get("classroomid").getAsInt(), str(ask, "name"));
        p.addProperty("exp", exp);
        return Reply.ok("");
    }

    /** The question of the path's id when the caller created it. */
    private static JsonObject own(Store store, Req r) {
        JsonObject ask = store.table("activities").get(r.pathInt("id"));
        return ask != null && ask.get("creator").getAsInt() == r.user.userid ? ask : null;
    }

    private static JsonObject part(JsonObject ask, int userid) {
        return findIn(ask.getAsJsonArray("parts"), userid);
    }

    private static JsonObject findIn(JsonArray parts, int userid) {
        for (JsonElement e : parts) {
            if (e.getAsJsonObject().get("userid").getAsInt() == userid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject person(Store store, int userid) {
        Store.User u = store.users.get(userid);
        JsonObject row = new JsonObject();
        row.addProperty("userid", userid);
        row.addProperty("username", u == null ? "" : u.username);
        row.addProperty("userhead", u == null ? "" : u.headpic_small);
        row.addProperty("studentno", u == null ? "" : u.no);
        return row;
    }

    private static JsonObject page(List<JsonObject> rows, Req r) {
        int size = r.intParam("pagesize", 15);
        int from = Math.max((r.intParam("pageindex", 1) - 1) * size, 0);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
