/*
 * Part of the REST backend's stand-in (see StubServer): the discussion (/api/Discuss/*) endpoints,
 * and the discussion statistics page the teacher's list opens in a web view. A discussion is a row of the
 * "activities" table with activitytype 3 in a classroom: state 0 created, 1 running, 2 ended. Its
 * posted lines ("lines": userid, type 1 text / 2 picture / 3 voice, content, duration, time) come
 * in when the teacher ends it; a picture or voice file is kept in the store's files and the line's
 * content is the path it is served at. Each poster earns the discussion's exp ("discuss" ledger).
 * The classroom's members are the "classroommember" rows (classroomid, userid); state, class
 * change and deleting are ActivityEndpoints' /api/Activity/* routes, which serve every activity.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class DiscussEndpoints {

    /** The activitytype of a discussion among the classroom's activities. */
    static final int DISCUSS = 3;

    private DiscussEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;

        s.post("/api/Discuss/Add", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            if (!r.user.isTeacher() || str(m, "name").trim().isEmpty()) {
                return Reply.message("0", "data", 0);
            }
            JsonObject row = new JsonObject();
            row.addProperty("activitytype", DISCUSS);
            row.addProperty("creator", r.user.userid);
            row.addProperty("classroomid", m.get("classroomid").getAsInt());
            row.addProperty("state", 0);
            row.addProperty("begin", "");
            row.addProperty("end", "");
            row.add("lines", new JsonArray());
            row.addProperty("create", now());
            edit(store, row, m);
            return Reply.ok(store.insert("activities", row));
        });

        s.post("/api/Discuss/Update", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject row = own(store, r, m.get("id").getAsInt());
            if (row == null || str(m, "name").trim().isEmpty()) {
                return Reply.message("0", "data", 0);
            }
            edit(store, row, m);
            return Reply.ok(1);
        });

        s.get("/api/Discuss/GetList_Creator/{id}", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : discussions(store, r.pathInt("id"))) {
                if (d.get("creator").getAsInt() == r.user.userid) {
                    JsonObject row = summary(d, null);
                    row.add("classid", d.get("classid"));
                    row.add("classname", d.get("classname"));
                    list.add(row);
                }
            }
            return page(r, list);
        });

        s.get("/api/Discuss/GetList_Member/{id}", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : discussions(store, r.pathInt("id"))) {
                if (d.get("state").getAsInt() != 0) {
                    list.add(summary(d, r.user));
                }
            }
            return page(r, list);
        });

        s.get("/api/Discuss/GetDescription/{id}", r -> {
            JsonObject d = store.table("activities").get(r.pathInt("id"));
            return d == null ? Reply.message("0", "data", "") : Reply.ok(str(d, "description"));
        });

        s.get("/api/Discuss/GetInfo/{id}", r -> {
            JsonObject d = store.table("activities").get(r.pathInt("id"));
            if (d == null) {
                return Reply.message("0", "data", null);
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"begin", "end", "exp", "viewflag"}) {
                data.add(k, d.get(k));
            }
            return Reply.ok(data);
        });

        s.post("/api/Discuss/Begin/{id}", r -> move(store, r, 0, 1, "begin"));
        s.post("/api/Discuss/End/{id}", r -> move(store, r, 1, 2, "end"));
        s.post("/api/Discuss/SubmitContent", r -> submit(store, r, false));
        s.post("/api/Discuss/EndAndSubmitContent", r -> submit(store, r, true));

        // Newest page first; each page in the order posted.
        s.get("/api/Discuss/GetSheetList/{id}", r -> {
            JsonObject d = store.table("activities").get(r.pathInt("id"));
            if (d == null) {
                return Reply.message("0", "data", null);
            }
            List<JsonElement> lines = new ArrayList<>();
            d.getAsJsonArray("lines").forEach(lines::add);
            int size = Math.max(1, r.intParam("pagesize", 10));
            int to = Math.max(0, lines.size() - (r.intParam("pageindex", 1) - 1) * size);
            JsonArray list = new JsonArray();
            for (JsonElement e : lines.subList(Math.max(0, to - size), to)) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                Store.User u = store.users.get(line.get("userid").getAsInt());
                line.addProperty("username", u == null ? "" : u.username);
                line.addProperty("userhead", u == null ? "" : u.headpic_small);
                list.add(line);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });

        s.get("/api/Discuss/GetMemberList_Do/{id}", r -> members(store, r, true));
        s.get("/api/Discuss/GetMemberList_UnDo/{id}", r -> members(store, r, false));

        s.page("/Classroom/discussReport_H5/{id}", r -> {
            StringBuilder html = new StringBuilder("<html><body><h3>讨论统计</h3><table>"
                    + "<tr><th>讨论</th><th>状态</th><th>发言人数</th><th>发言条数</th></tr>");
            for (JsonObject d : discussions(store, r.pathInt("id"))) {
                html.append("<tr><td>").append(str(d, "name").replace("<", "&lt;")).append("</td><td>")
                        .append(new String[]{"未开始", "进行中", "已结束"}[d.get("state").getAsInt()])
                        .append("</td><td>").append(posters(d).size()).append("</td><td>")
                        .append(d.getAsJsonArray("lines").size()).append("</td></tr>");
            }
            return new Reply.Raw("text/html; charset=utf-8",
                    html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The fields a create or edit sets; classname follows classid (ActivityEndpoints.setClass). */
    private static void edit(Store store, JsonObject row, JsonObject m) {
        for (String k : new String[]{"name", "description", "exp", "viewflag"}) {
            if (m.has(k)) {
                row.add(k, m.get(k));
            }
        }
        ActivityEndpoints.setClass(store, row, m.has("classid") ? m.get("classid").getAsInt() : ActivityEndpoints.num(row, "classid"));
    }

    /** The discussion, when the caller created it. */
    private static JsonObject own(Store store, Req r, int id) {
        JsonObject row = store.table("activities").get(id);
        return row != null && row.get("creator").getAsInt() == r.user.userid ? row : null;
    }

    private static Object move(Store store, Req r, int from, int to, String stamp) {
        JsonObject row = own(store, r, r.pathInt("id"));
        if (row == null || row.get("state").getAsInt() != from) {
            return Reply.message("0", "data", 0);
        }
        row.addProperty("state", to);
        row.addProperty(stamp, now());
        return Reply.ok(1);
    }

    /** Stores every line of post_model (files by mark); ending also moves a running one to 2. */
    private static Object submit(Store store, Req r, boolean end) {
        JsonObject m = r.json("post_model").getAsJsonObject();
        JsonObject row = own(store, r, m.get("activityid").getAsInt());
        if (row == null || (end && row.get("state").getAsInt() != 1)) {
            return Reply.message("0", "data", 0);
        }
        Set<Integer> before = posters(row);
        for (JsonElement e : m.getAsJsonArray("list")) {
            JsonObject in = e.getAsJsonObject();
            int type = in.get("type").getAsInt();
            JsonObject line = new JsonObject();
            line.add("userid", in.get("userid"));
            line.addProperty("type", type);
            line.addProperty("time", in.has("time") ? in.get("time").getAsString() : now());
            line.addProperty("duration", type == 3 ? str(in, "content") : "");
            if (type == 1) {
                line.addProperty("content", str(in, "content"));
            } else {
                Req.Upload file = r.files.get(in.get("mark").getAsString());
                if (file == null) {
                    continue;
                }
                String path = "/UploadFiles/CloudClassroom/discuss/" + store.nextId() + "_" + file.filename;
                store.files.put(path, file.bytes);
                line.addProperty("content", path);
            }
            row.getAsJsonArray("lines").add(line);
        }
        for (int userid : posters(row)) {
            if (!before.contains(userid) && userid != row.get("creator").getAsInt()) {
                store.award(userid, "exp", "discuss", row.get("exp").getAsInt(), row.get("classroomid").getAsInt(), str(row, "name"));
            }
        }
        if (end) {
            row.addProperty("state", 2);
            row.addProperty("end", now());
        }
        return Reply.ok(1);
    }

    /** The classroom's members (not the teacher) who posted (done) or didn't, a page of them. */
    private static Object members(Store store, Req r, boolean done) {
        JsonObject d = store.table("activities").get(r.pathInt("id"));
        if (d == null) {
            return Reply.message("0", "data", null);
        }
        Set<Integer> posters = posters(d);
        JsonArray list = new JsonArray();
        synchronized (store.table("classroommember")) {
            for (JsonObject mem : store.table("classroommember").values()) {
                int userid = mem.get("userid").getAsInt();
                if (mem.get("classroomid").getAsInt() == d.get("classroomid").getAsInt()
                        && userid != d.get("creator").getAsInt() && posters.contains(userid) == done) {
                    Store.User u = store.users.get(userid);
                    JsonObject row = new JsonObject();
                    row.addProperty("username", u == null ? "" : u.username);
                    row.addProperty("userhead", u == null ? "" : u.headpic_small);
                    row.addProperty("studentno", u == null ? "" : u.no);
                    list.add(row);
                }
            }
        }
        return page(r, list);
    }

    /** The classroom's discussions, newest first. */
    private static List<JsonObject> discussions(Store store, int classroomid) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store.table("activities")) {
            for (JsonObject row : store.table("activities").values()) {
                if (row.get("activitytype").getAsInt() == DISCUSS && row.get("classroomid").getAsInt() == classroomid) {
                    rows.add(row);
                }
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /** A discussion as the lists show it, with its post and poster counts (and the exp the member earned). */
    static JsonObject summary(JsonObject d, Store.User member) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "name", "state", "exp"}) {
            row.add(k, d.get(k));
        }
        row.addProperty("partincount", d.getAsJsonArray("lines").size());
        row.addProperty("partinmembercount", posters(d).size());
        if (member != null) {
            row.addProperty("partinexp", posters(d).contains(member.userid) ? d.get("exp").getAsInt() : 0);
        }
        return row;
    }

    private static Set<Integer> posters(JsonObject d) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : d.getAsJsonArray("lines")) {
            ids.add(e.getAsJsonObject().get("userid").getAsInt());
        }
        return ids;
    }

    /** {"list": the page pageindex (from 1) of pagesize rows, "recordcount": all rows}. */
    private static Object page(Req r, JsonArray all) {
        int size = Math.max(1, r.intParam("pagesize", 10));
        int from = (r.intParam("pageindex", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("recordcount", all.size());
        return Reply.ok(data);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
