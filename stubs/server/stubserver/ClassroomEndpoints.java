/*
 * Part of the REST backend's stand-in (see StubServer): courses ("classrooms") and what hangs off
 * them — create (with or without a cover file), copy, edit, allow/forbid joining, end, delete, the
 * created/joined lists (ongoing, and ended with paging), join by invite code with its refusals, the
 * course's classes, its operation record and its members with their experience; plus the portal
 * calls the create form uses: the teacher's school classes (Classwork.ashx CW_GetClazzes), their
 * students, and the teacher's MOOC courses (StudyCenter.ashx getMyPubCourse).
 *
 * Tables (Store.table): "classroom" (id, userid, username, eusername, coursename, c_courseid,
 * c_coursetype, c_coursename, schoolclassname, schoolclassid, cover, classhour, classhourflag, desc,
 * invitecode, joinstate 1 open / 2 closed, state 1 ongoing / 2 ended, ofroomid, ofroomname),
 * "classroommember" (classroomid, userid), "classroomclass" (classroomid, name, sort; the first of
 * a course is its default class), "classroomlog" (classroomid, content, time), and the seeded
 * "schoolclass" (userid, clazzname, students) and "mooc" (userid, CourseName, CoursePic,
 * StudyCount, Status). A course's activities are the rows of "activities" with its
 * classroomid (activitytype, state 1 running), its resources the rows of "file"; experience
 * is Store's "exp" ledger with the course's classroomid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ClassroomEndpoints {

    /** At most this many ongoing courses per teacher (the app's "-1" dialog says 20). */
    static final int MAX_ONGOING = 20;
    /** At most this many classes per course (the app's "-3" text says 100). */
    static final int MAX_CLASSES = 100;
    /** Activity type of each experience kind, as the member screens number them. */
    static final String[] KIND_BY_TYPE = {null, "attendance", "question", "discuss", "survey"};

    private ClassroomEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;

        s.post("/api/Classroom/Add", r -> create(store, r.user, r.json(null, JsonObject.class), null));
        s.post("/api/Classroom/Add1", r -> create(store, r.user, r.json("post_model", JsonObject.class), upload(store, r)));
        s.post("/api/Classroom/Copy1", r -> {
            JsonObject m = r.json("post_model", JsonObject.class);
            JsonObject source = store.table("classroom").get(m.get("id").getAsInt());
            if (source == null || source.get("userid").getAsInt() != r.user.userid) {
                return Reply.message("0", "data", "");
            }
            String cover = upload(store, r);
            JsonObject reply = create(store, r.user, m, cover != null ? cover : str(source, "cover"));
            if ("1".equals(reply.get("Message").getAsString())) {
                int copyId = byInviteCode(store, reply.get("data").getAsString()).get("id").getAsInt();
                copyRows(store, "classroomclass", source.get("id").getAsInt(), copyId, true);
                if (m.has("activityflag") && m.get("activityflag").getAsInt() == 1) {
                    copyRows(store, "activities", source.get("id").getAsInt(), copyId, false);
                }
                if (m.has("fileflag") && m.get("fileflag").getAsInt() == 1) {
                    copyRows(store, "file", source.get("id").getAsInt(), copyId, false);
                }
            }
            return reply;
        });
        s.post("/api/Classroom/Update", r -> {
            JsonObject m = r.param("post_model") != null ? r.json("post_model", JsonObject.class) : r.json(null, JsonObject.class);
            JsonObject c = own(store, r, m.get("id").getAsInt());
            if (c == null) {
                return Reply.message("-1", "data", "");
            }
            for (String f : new String[]{"coursename", "schoolclassname", "description", "classhour"}) {
                if (m.has(f) && !m.get(f).isJsonNull()) {
                    c.add("description".equals(f) ? "desc" : f, m.get(f));
                }
            }
            if (m.has("courseid")) c.add("c_courseid", m.get("courseid"));
            if (m.has("coursetype")) c.add("c_coursetype", m.get("coursetype"));
            if (m.has("schoolclassid") && m.get("schoolclassid").isJsonArray()) c.add("schoolclassid", m.get("schoolclassid"));
            String cover = upload(store, r);
            if (cover != null) c.addProperty("cover", cover);
            log(store, c.get("id").getAsInt(), "修改了课程信息");
            return Reply.ok("");
        });
        s.get("/api/Classroom/GetByID/{id}", r -> {
            JsonObject c = store.table("classroom").get(r.pathInt("id"));
            return c == null ? Reply.message("0", "data", null) : Reply.ok(c);
        });
        s.get("/api/Classroom/GetByInviteCode/", r -> {
            JsonObject c = byInviteCode(store, r.param("invitecode"));
            return c == null ? Reply.message("0", "data", null) : Reply.ok(c);
        });
        s.post("/api/Classroom/JoinClassroom/{id}", r -> {
            JsonObject c = store.table("classroom").get(r.pathInt("id"));
            if (c == null) return Reply.message("0", "Data", 0);
            int id = c.get("id").getAsInt();
            String code = c.get("userid").getAsInt() == r.user.userid ? "-1"
                    : c.get("state").getAsInt() != 1 ? "-2"
                    : c.get("joinstate").getAsInt() != 1 ? "-3"
                    : isMember(store, id, r.user.userid) ? "-4" : "1";
            if ("1".equals(code)) {
                JsonObject m = new JsonObject();
                m.addProperty("classroomid", id);
                m.addProperty("userid", r.user.userid);
                store.insert("classroommember", m);
                c.addProperty("membercount", members(store, id).size());
                log(store, id, r.user.username + "加入了课程");
            }
            return Reply.message(code, "Data", id);
        });
        s.post("/api/Classroom/UpdateJoinState/{id}", r -> {
            JsonObject c = own(store, r, r.pathInt("id"));
            int state = r.intParam("joinstate", 0);
            if (c == null || (state != 1 && state != 2)) return Reply.message("0", "data", "");
            c.addProperty("joinstate", state);
            log(store, r.pathInt("id"), state == 1 ? "允许学生加入" : "禁止学生加入");
            return Reply.ok("");
        });
        s.post("/api/Classroom/End/{id}", r -> {
            JsonObject c = own(store, r, r.pathInt("id"));
            if (c == null) return Reply.message("0", "data", "");
            for (JsonObject a : activities(store, r.pathInt("id"))) {
                if (a.has("state") && a.get("state").getAsInt() == 1) return Reply.message("-1", "data", "");
            }
            c.addProperty("state", 2);
            log(store, r.pathInt("id"), "结束了课程");
            return Reply.ok("");
        });
        s.post("/api/Classroom/Delete/{id}", r -> {
            if (own(store, r, r.pathInt("id")) == null) return Reply.message("0", "data", "");
            store.table("classroom").remove(r.pathInt("id"));
            for (String t : new String[]{"classroommember", "classroomclass", "classroomlog"}) {
                for (JsonObject row : rows(store, t, r.pathInt("id"))) store.table(t).remove(row.get("id").getAsInt());
            }
            return Reply.ok("");
        });

        s.get("/api/Classroom/GetMyCreate_Active_All", r -> list(store, r, true, true));
        s.get("/api/Classroom/GetMyCreate_Active_All_Clear", r -> list(store, r, true, true));
        s.get("/api/Classroom/GetMyJoin_Active_All", r -> list(store, r, false, true));
        s.get("/api/Classroom/GetMyCreate_Done", r -> list(store, r, true, false));
        s.get("/api/Classroom/GetMyJoin_Done", r -> list(store, r, false, false));

        // The course's classes
        s.get("/api/ClassroomClass/GetList", r -> {
            List<JsonObject> classes = rows(store, "classroomclass", r.intParam("classroomid", 0));
            Collections.sort(classes, Comparator.comparingInt(c -> c.get("sort").getAsInt()));
            return Reply.ok(classes);
        });
        s.post("/api/ClassroomClass/Add", r -> {
            JsonObject m = r.json(null, JsonObject.class);
            int classroomid = m.get("classroomid").getAsInt();
            String name = str(m, "name").trim();
            if (own(store, r, classroomid) == null) return Reply.message("-1", "data", 0);
            List<JsonObject> classes = rows(store, "classroomclass", classroomid);
            for (JsonObject c : classes) {
                if (name.equals(str(c, "name"))) return Reply.message("-2", "data", 0);
            }
            if (name.isEmpty()) return Reply.message("0", "data", 0);
            if (classes.size() >= MAX_CLASSES) return Reply.message("-3", "data", 0);
            int id = addClass(store, classroomid, name);
            log(store, classroomid, "添加了班级" + name);
            return Reply.ok(id);
        });
        s.post("/api/ClassroomClass/EditName/{id}", r -> {
            JsonObject c = store.table("classroomclass").get(r.pathInt("id"));
            String name = r.param("name");
            if (c == null || own(store, r, c.get("classroomid").getAsInt()) == null || name == null || name.trim().isEmpty()) {
                return Reply.message("0", "data", "");
            }
            c.addProperty("name", name.trim());
            return Reply.ok("");
        });
        s.post("/api/ClassroomClass/Delete/{id}", r -> {
            JsonObject c = store.table("classroomclass").get(r.pathInt("id"));
            if (c == null || own(store, r, c.get("classroomid").getAsInt()) == null || c.get("sort").getAsInt() == 0) {
                return Reply.message("0", "data", 0);
            }
            store.table("classroomclass").remove(r.pathInt("id"));
            return Reply.ok(0);
        });
        s.post("/api/ClassroomClass/Delete_All", r -> {
            int classroomid = r.intParam("id", 0);
            if (own(store, r, classroomid) == null) return Reply.message("0", "data", "");
            for (JsonObject c : rows(store, "classroomclass", classroomid)) {
                if (c.get("sort").getAsInt() != 0) store.table("classroomclass").remove(c.get("id").getAsInt());
            }
            return Reply.ok("");
        });
        s.post("/api/ClassroomClass/Sort_All", r -> {
            JsonArray ids = r.json(null, JsonArray.class);
            for (int i = 0; i < ids.size(); i++) {
                JsonObject c = store.table("classroomclass").get(ids.get(i).getAsInt());
                if (c == null || own(store, r, c.get("classroomid").getAsInt()) == null) return Reply.message("0", "data", "");
            }
            for (int i = 0; i < ids.size(); i++) {
                store.table("classroomclass").get(ids.get(i).getAsInt()).addProperty("sort", i + 1);
            }
            return Reply.ok("");
        });

        s.get("/api/Log/GetExpList", r -> {
            List<JsonObject> log = rows(store, "classroomlog", r.intParam("classroomid", 0));
            Collections.reverse(log);
            return Reply.ok(page(log, r, "list"));
        });

        // Members
        s.get("/api/ClassroomMember/GetList_All_Detail/{id}", r -> {
            int id = r.pathInt("id");
            List<JsonObject> list = new ArrayList<>();
            for (Store.User u : members(store, id)) {
                JsonObject m = member(store, id, u);
                list.add(m);
            }
            if (r.intParam("order", 2) == 3) {
                list.sort(Comparator.comparing(m -> str(m, "studentno")));
            } else {
                list.sort(Comparator.comparingInt((JsonObject m) -> m.get("exp").getAsInt()).reversed());
            }
            JsonObject data = new JsonObject();
            data.add("list", StubServer.GSON.toJsonTree(list));
            data.addProperty("recordcount", list.size());
            return Reply.ok(data);
        });
        s.get("/api/ClassroomMember/GetInfo", r -> {
            int id = r.intParam("classroomid", 0);
            Store.User u = store.users.get(r.intParam("memberid", 0));
            if (u == null || !isMember(store, id, u.userid)) return Reply.message("0", "data", null);
            JsonObject m = member(store, id, u);
            m.addProperty("eusername", u.eusername);
            List<Store.User> ranked = members(store, id);
            ranked.sort(Comparator.comparingInt((Store.User x) -> exp(store, id, x.userid, null)).reversed());
            int rank = ranked.indexOf(u);
            int exp = m.get("exp").getAsInt();
            m.addProperty("nickname", exp > 0 && rank == 0 ? 1 : exp > 0 && rank < 3 ? 2 : 0);
            m.addProperty("moocid", 0);
            m.addProperty("moocname", "");
            return Reply.ok(m);
        });
        s.post("/api/ClassroomMember/Delete", r -> {
            int id = r.intParam("classroomid", 0);
            int memberid = r.intParam("memberid", 0);
            if (own(store, r, id) == null || !isMember(store, id, memberid)) return Reply.message("0", "data", 0);
            for (JsonObject row : rows(store, "classroommember", id)) {
                if (row.get("userid").getAsInt() == memberid) store.table("classroommember").remove(row.get("id").getAsInt());
            }
            log(store, id, "移除了成员" + store.users.get(memberid).username);
            return Reply.ok(0);
        });
        s.get("/api/ClassroomMember/GetExpStatistic", r -> {
            int id = r.intParam("classroomid", 0);
            int userid = r.intParam("userid", 0);
            List<JsonObject> types = new ArrayList<>();
            for (int type : new int[]{1, 2, 3, 4, 101}) {
                String kind = kind(type);
                JsonObject t = new JsonObject();
                t.addProperty("type", type);
                t.addProperty("exp", exp(store, id, userid, kind));
                int lines = 0;
                synchronized (store.scores) {
                    for (Store.Score sc : store.scores) {
                        if (sc.userid == userid && sc.classroomid == id && "exp".equals(sc.ledger) && kind.equals(sc.kind)) lines++;
                    }
                }
                int count = 0;
                for (JsonObject a : type == 101 ? rows(store, "file", id) : activities(store, id)) {
                    if (type == 101 || (a.has("activitytype") && a.get("activitytype").getAsInt() == type)) count++;
                }
                t.addProperty("partincount", lines);
                t.addProperty("count", Math.max(count, lines));
                types.add(t);
            }
            return Reply.ok(types);
        });
        s.get("/api/ClassroomMember/GetExpList", r -> {
            int id = r.intParam("classroomid", 0);
            int userid = r.intParam("userid", 0);
            int type = r.intParam("type", -1);
            List<JsonObject> list = new ArrayList<>();
            synchronized (store.scores) {
                for (Store.Score sc : store.scores) {
                    if (sc.userid != userid || sc.classroomid != id || !"exp".equals(sc.ledger)) continue;
                    int t = type(sc.kind);
                    if (t == 0 || (type != -1 && type != t)) continue;
                    JsonObject e = new JsonObject();
                    e.addProperty("type", t);
                    e.addProperty("relatedname", sc.name);
                    e.addProperty("time", sc.time);
                    e.addProperty("exp", sc.value);
                    list.add(e);
                }
            }
            Collections.reverse(list);
            return Reply.ok(page(list, r, "list"));
        });

        // The create form's pickers (portal)
        s.op("/mobileAPI/Read/Classwork.ashx", "CW_GetClazzes", r -> {
            Store.User u = store.userByToken(r.param("token"));
            JsonObject o = new JsonObject();
            if (u == null) {
                o.addProperty("status", "error");
                return o;
            }
            JsonArray clazzes = new JsonArray();
            for (JsonObject c : store.table("schoolclass").values()) {
                if (c.get("userid").getAsInt() != u.userid) continue;
                JsonObject z = new JsonObject();
                z.add("id", c.get("id"));
                z.add("clazzname", c.get("clazzname"));
                z.addProperty("studentcount", c.getAsJsonArray("students").size());
                clazzes.add(z);
            }
            JsonObject content = new JsonObject();
            content.add("clazzes", clazzes);
            o.addProperty("status", "ok");
            o.add("content", content);
            return o;
        });
        s.get("/api/SchoolClass/GetStudentList", r -> {
            JsonObject c = store.table("schoolclass").get(r.intParam("cid", 0));
            List<JsonObject> list = new ArrayList<>();
            if (c != null) {
                for (JsonElement id : c.getAsJsonArray("students")) {
                    Store.User u = store.users.get(id.getAsInt());
                    JsonObject m = new JsonObject();
                    m.addProperty("userid", u.userid);
                    m.addProperty("username", u.username);
                    m.addProperty("studentno", u.no);
                    m.addProperty("userhead", u.headpic_small);
                    list.add(m);
                }
            }
            return Reply.ok(page(list, r, "list"));
        });
        s.op("/mobileAPI/Read/MOOC/StudyCenter.ashx", "getMyPubCourse", r -> {
            Store.User u = store.userByToken(r.param("token"));
            if (u == null) return Reply.flag(0, "登录状态失效");
            JsonArray courses = new JsonArray();
            for (JsonObject m : store.table("mooc").values()) {
                if (m.get("userid").getAsInt() != u.userid) continue;
                JsonObject c = m.deepCopy();
                c.remove("userid");
                c.add("ID", c.remove("id"));
                courses.add(c);
            }
            JsonObject data = new JsonObject();
            data.addProperty("RecordCount", courses.size());
            data.addProperty("PageCount", 1);
            data.addProperty("PageIndex", 1);
            data.add("Courses", courses);
            return Reply.flag(1, data);
        });
    }

    /** Stores a new course of the teacher from a PostModel; answers its invite code. */
    static JsonObject create(Store store, Store.User user, JsonObject m, String cover) {
        if (user == null || !user.isTeacher() || str(m, "coursename").isEmpty() || str(m, "schoolclassname").isEmpty()) {
            return Reply.message("0", "data", "");
        }
        int ongoing = 0;
        for (JsonObject c : store.table("classroom").values()) {
            if (c.get("userid").getAsInt() == user.userid && c.get("state").getAsInt() == 1) ongoing++;
        }
        if (ongoing >= MAX_ONGOING) {
            return Reply.message("-1", "data", "");
        }
        JsonObject c = new JsonObject();
        c.addProperty("userid", user.userid);
        c.addProperty("username", user.username);
        c.addProperty("eusername", user.eusername);
        c.addProperty("coursename", str(m, "coursename"));
        c.addProperty("c_courseid", m.has("courseid") ? m.get("courseid").getAsInt() : 0);
        c.addProperty("c_coursetype", m.has("coursetype") ? m.get("coursetype").getAsInt() : 0);
        c.addProperty("c_coursename", moocName(store, c.get("c_courseid").getAsInt()));
        c.addProperty("schoolclassname", str(m, "schoolclassname"));
        c.add("schoolclassid", m.has("schoolclassid") && m.get("schoolclassid").isJsonArray() ? m.get("schoolclassid") : new JsonArray());
        c.addProperty("cover", cover != null ? cover : str(m, "cover"));
        c.addProperty("classhour", m.has("classhour") ? m.get("classhour").getAsInt() : 0);
        c.addProperty("classhourflag", m.has("classhourflag") ? m.get("classhourflag").getAsInt() : 0);
        c.addProperty("desc", str(m, "description"));
        c.addProperty("joinstate", 1);
        c.addProperty("state", 1);
        c.addProperty("membercount", 0);
        c.addProperty("activitycount", 0);
        c.addProperty("filecount", 0);
        int id = store.insert("classroom", c);
        String code = String.valueOf(100000 + (id * 7919) % 900000);
        while (byInviteCode(store, code) != null) {
            code = String.valueOf(Integer.parseInt(code) % 999999 + 1);
        }
        c.addProperty("invitecode", code);
        c.addProperty("ofroomid", id);
        c.addProperty("ofroomname", String.valueOf(id));
        addClass(store, id, "未分类");
        log(store, id, user.username + "创建了课程");
        return Reply.ok(code);
    }

    private static String upload(Store store, Req r) {
        Req.Upload file = r.files.get("cover");
        if (file == null) {
            return null;
        }
        String name = store.nextId() + "_" + file.filename;
        store.files.put("/UploadFiles/CloudClassroom/cover/b0/" + name, file.bytes);
        return name;
    }

    /** Copies a course's rows of a table to another course (classes: all but the default class). */
    private static void copyRows(Store store, String table, int from, int to, boolean skipDefault) {
        for (JsonObject row : rows(store, table, from)) {
            if (skipDefault && row.get("sort").getAsInt() == 0) continue;
            JsonObject copy = row.deepCopy();
            copy.addProperty("classroomid", to);
            if (copy.has("state")) copy.addProperty("state", 0);
            store.insert(table, copy);
        }
    }

    private static int addClass(Store store, int classroomid, String name) {
        int sort = 0;
        for (JsonObject c : rows(store, "classroomclass", classroomid)) sort = Math.max(sort, c.get("sort").getAsInt() + 1);
        JsonObject c = new JsonObject();
        c.addProperty("classroomid", classroomid);
        c.addProperty("name", name);
        c.addProperty("sort", sort);
        return store.insert("classroomclass", c);
    }

    private static void log(Store store, int classroomid, String content) {
        JsonObject l = new JsonObject();
        l.addProperty("classroomid", classroomid);
        l.addProperty("content", content);
        l.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.insert("classroomlog", l);
    }

    /** The user's created (or joined) courses, ongoing or ended; the ended ones by page. */
    private static JsonObject list(Store store, Req r, boolean created, boolean ongoing) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.table("classroom").values()) {
            int id = c.get("id").getAsInt();
            boolean mine = created ? c.get("userid").getAsInt() == r.user.userid : isMember(store, id, r.user.userid);
            if (mine && (c.get("state").getAsInt() == 1) == ongoing) {
                JsonObject row = c.deepCopy();
                row.addProperty("membercount", members(store, id).size());
                list.add(row);
            }
        }
        Collections.reverse(list);
        if (ongoing) {
            JsonObject data = new JsonObject();
            data.add("list", StubServer.GSON.toJsonTree(list));
            return Reply.ok(data);
        }
        return Reply.ok(page(list, r, "list"));
    }

    /** {key: the page's rows, recordcount} for pageindex (from 1) and pagesize. */
    private static JsonObject page(List<JsonObject> all, Req r, String key) {
        int size = Math.max(1, r.intParam("pagesize", all.size() == 0 ? 1 : all.size()));
        int from = Math.min(all.size(), (Math.max(1, r.intParam("pageindex", 1)) - 1) * size);
        JsonObject data = new JsonObject();
        data.add(key, StubServer.GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
        data.addProperty("recordcount", all.size());
        return data;
    }

    private static JsonObject own(Store store, Req r, int classroomid) {
        JsonObject c = store.table("classroom").get(classroomid);
        return c != null && c.get("userid").getAsInt() == r.user.userid ? c : null;
    }

    private static JsonObject byInviteCode(Store store, String code) {
        for (JsonObject c : store.table("classroom").values()) {
            if (code != null && c.has("invitecode") && Integer.valueOf(str(c, "invitecode")).toString().equals(code.trim())) {
                return c;
            }
        }
        return null;
    }

    static List<JsonObject> rows(Store store, String table, int classroomid) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store.table(table)) {
            for (JsonObject row : store.table(table).values()) {
                if (row.has("classroomid") && row.get("classroomid").getAsInt() == classroomid) out.add(row);
            }
        }
        return out;
    }

    /** A course's activities: the rows of "activities" (every activity type). */
    static List<JsonObject> activities(Store store, int classroomid) {
        return rows(store, "activities", classroomid);
    }

    static boolean isMember(Store store, int classroomid, int userid) {
        for (JsonObject m : rows(store, "classroommember", classroomid)) {
            if (m.get("userid").getAsInt() == userid) return true;
        }
        return false;
    }

    /** The course's members (students who joined), in the order they joined. */
    static List<Store.User> members(Store store, int classroomid) {
        List<Store.User> out = new ArrayList<>();
        for (JsonObject m : rows(store, "classroommember", classroomid)) {
            Store.User u = store.users.get(m.get("userid").getAsInt());
            if (u != null) out.add(u);
        }
        return out;
    }

    private static JsonObject member(Store store, int classroomid, Store.User u) {
        JsonObject m = new JsonObject();
        m.addProperty("userid", u.userid);
        m.addProperty("username", u.username);
        m.addProperty("userhead", u.headpic_small);
        m.addProperty("studentno", u.no);
        m.addProperty("exp", exp(store, classroomid, u.userid, null));
        m.addProperty("mooc", "");
        return m;
    }

    /** A member's experience in the course, of one kind or (kind null) of all. */
    static int exp(Store store, int classroomid, int userid, String kind) {
        int total = 0;
        synchronized (store.scores) {
            for (Store.Score sc : store.scores) {
                if (sc.userid == userid && sc.classroomid == classroomid && "exp".equals(sc.ledger)
                        && (kind == null || kind.equals(sc.kind))) total += sc.value;
            }
        }
        return total;
    }

    private static String kind(int type) {
        return type == 101 ? "resource" : KIND_BY_TYPE[type];
    }

    private static int type(String kind) {
        for (int t = 1; t < KIND_BY_TYPE.length; t++) if (KIND_BY_TYPE[t].equals(kind)) return t;
        return "resource".equals(kind) ? 101 : 0;
    }

    private static String moocName(Store store, int moocId) {
        JsonObject m = store.table("mooc").get(moocId);
        return m == null ? "" : str(m, "CourseName");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
