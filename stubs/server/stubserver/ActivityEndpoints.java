/*
 * Part of the REST backend's stand-in (see StubServer): a course's activities (counts per type,
 * per class and per state, lists by class and state with each kind's figures as its own list
 * gives them; a member's routes leave out those not started; delete, move to another class, start a
 * discussion, forward to another course), the course's members by student number, and attendance
 * (publish each kind, the running one, lists, the sheet, submit, edit one row, end, edit).
 *
 * Tables: "activities", one for every activity type (activitytype 1 attendance, 2 question,
 * 3 discussion, 4 survey; state 0 not started, 1 running, 2 ended; "type" the kind within the
 * activity type, for an attendance 1 manual, 2 one tap, 3 number code; creator, classid,
 * classname, create), "sheets" (one attendance row per member: type 1 present, 2 absent ...; a
 * present member holds the attendance's exp in Store's "exp" ledger, kind "attendance"),
 * and ClassroomEndpoints' "classroomclass" {classroomid, name, sort} and "classroommember"
 * {classroomid, userid}. The /api/Activity/* routes here serve every activity type.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers request handlers on StubServer that read and change the in-memory Store tables, each
 * handler being a lambda over a request carrying query parameters, path ids, a JSON body and the
 * calling user. List and count routes filter through activities(), and their member variants drop
 * unstarted activities through listed(). The per-kind figures come from row(), which hands off to
 * AskEndpoints, DiscussEndpoints or SurveyEndpoints. Attendance writes go through putSheet(),
 * which keeps the exp ledger in step with each sheet row, and countSignIns() then recomputes the
 * present count. Failed lookups throw StubServer.Refusal holding a status-200 reply.
 */
final class ActivityEndpoints {

    private ActivityEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;

        // Each lambda captures the member flag of its own iteration, so one handler body serves
        // both the plain path and the _Member path.
        for (String suffix : new String[]{"", "_Member"}) {
            final boolean member = !suffix.isEmpty();
            s.get("/api/Activity/GetStatistic" + suffix, r -> {
                List<JsonObject> acts = listed(store, r.intParam("classroomid", 0), -1, r.intParam("state", -1), member);
                JsonArray out = new JsonArray();
                // Type 0 counts every listed activity and types 1 to 4 count their own
                // activitytype: two questions and one attendance give counts 3, 1, 2, 0, 0.
                for (int type = 0; type <= 4; type++) {
                    int count = 0;
                    for (JsonObject a : acts) {
                        count += type == 0 || num(a, "activitytype") == type ? 1 : 0;
                    }
                    out.add(pair("type", type, count));
                }
                return Reply.ok(out);
            });
            s.get("/api/Activity/GetClassStatistic" + suffix, r -> {
                int classroomid = r.intParam("classroomid", 0);
                List<JsonObject> acts = listed(store, classroomid, -1, r.intParam("state", -1), member);
                JsonArray out = new JsonArray();
                // classes() adds the id-0 row whenever any activity of the course, in any state,
                // has classid 0, so that row can show a count of 0 after filtering; an activity
                // whose classid matches no listed class is counted in no row.
                for (JsonObject c : classes(store, classroomid)) {
                    int count = 0;
                    for (JsonObject a : acts) {
                        count += num(a, "classid") == num(c, "id") ? 1 : 0;
                    }
                    JsonObject row = pair("id", num(c, "id"), count);
                    row.addProperty("name", c.get("name").getAsString());
                    out.add(row);
                }
                return Reply.ok(out);
            });
            s.get("/api/Activity/GetList" + suffix, r -> {
                JsonArray out = new JsonArray();
                for (JsonObject a : listed(store, r.intParam("classroomid", 0), r.intParam("classid", -1), r.intParam("state", -1), member)) {
                    // The copy keeps the stored activity unchanged while the kind's figures are
                    // merged over it, and keys from row() replace stored fields of the same name.
                    JsonObject act = a.deepCopy();
                    // The plain route passes a null user, so no member's own sheet or part is
                    // looked up.
                    for (Map.Entry<String, JsonElement> e : row(store, a, member ? r.user : null).entrySet()) {
                        act.add(e.getKey(), e.getValue());
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("type", num(a, "activitytype"));
                    item.add("activity", act);
                    out.add(item);
                }
                return Reply.ok(out);
            });
            s.get("/api/Activity/GetStateStatistic" + suffix, r -> {
                List<JsonObject> acts = listed(store, r.intParam("classroomid", 0), -1, -1, member);
                JsonArray out = new JsonArray();
                // State -1 counts everything, then states 0, 1 and 2 each count their own; on the
                // _Member route the state-0 count is always 0 because listed() has already dropped
                // those activities.
                for (int state = -1; state <= 2; state++) {
                    int count = 0;
                    for (JsonObject a : acts) {
                        count += state == -1 || num(a, "state") == state ? 1 : 0;
                    }
                    out.add(pair("type", state, count));
                }
                return Reply.ok(out);
            });
        }

        s.get("/api/Activity/GetState/{id}", r -> {
            JsonObject a = store.table("activities").get(r.pathInt("id"));
            // The state is sent as the message string, with "-1" when no activity has the id.
            return Reply.message(a == null ? "-1" : a.get("state").getAsString(), "data", 0);
        });
        s.post("/api/Activity/Delete/{id}", r -> {
            // owned() refuses anyone but the creator, so other callers never reach the removal.
            JsonObject a = owned(store, r);
            store.table("activities").remove(num(a, "id"));
            return Reply.ok(num(a, "id"));
        });
        s.post("/api/Activity/UpdateClassID/{id}", r -> {
            JsonObject a = owned(store, r);
            setClass(store, a, r.intParam("classid", 0));
            return Reply.ok(num(a, "id"));
        });
        s.post("/api/Activity/Forward", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject a = store.table("activities").get(num(m, "id"));
            if (a == null || num(a, "creator") != r.user.userid) {
                return Reply.message("0", "data", "");
            }
            // The copy carries every source field, exp and sheet counters included, then takes the
            // target course, the given state (0 when absent) and a fresh create time. The
            // classroomid is set before setClass so that class 0 resolves to the target course's
            // default class.
            JsonObject copy = a.deepCopy();
            copy.addProperty("classroomid", num(m, "classroomid"));
            copy.addProperty("state", m.has("state") ? num(m, "state") : 0);
            copy.addProperty("create", now());
            setClass(store, copy, num(m, "classid"));
            return Reply.ok(String.valueOf(store.insert("activities", copy)));
        });

        s.get("/api/ClassroomMember/GetList_All/{id}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User u : members(store, r.pathInt("id"))) {
                rows.add(person(u));
            }
            // Student numbers are compared as text, so "10" sorts before "9".
            sortBy(rows, "studentno");
            return Reply.ok(rows);
        });

        s.post("/api/Attendance/Add", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            int classroomid = num(m, "classroomid");
            int kind = num(m, "type");
            // Manual attendance (type 1) may be added while another attendance runs; one-tap and
            // code kinds are refused with "-2" while the course has a running attendance.
            if (kind != 1 && ongoing(store, classroomid) != null) {
                return Reply.message("-2", "data", 0);
            }
            JsonObject a = new JsonObject();
            a.addProperty("classroomid", classroomid);
            a.addProperty("activitytype", 1);
            a.addProperty("type", kind);
            a.addProperty("name", m.get("name").getAsString());
            a.addProperty("description", "");
            a.addProperty("exp", num(m, "exp"));
            // A missing or JSON-null code is stored as an empty string, so later readers always
            // find a string.
            a.addProperty("code", m.has("code") && !m.get("code").isJsonNull() ? m.get("code").getAsString() : "");
            a.addProperty("longitude", m.has("longitude") ? m.get("longitude").getAsDouble() : 0);
            a.addProperty("latitude", m.has("latitude") ? m.get("latitude").getAsDouble() : 0);
            a.addProperty("begin", now());
            a.addProperty("create", now());
            a.addProperty("creator", r.user.userid);
            // Manual attendance is stored already ended, since its sheet arrives with it; the
            // other kinds start running and wait for End.
            a.addProperty("state", kind == 1 ? 2 : 1);
            a.addProperty("sheetflag", 0);
            a.addProperty("signincount", 0);
            // The class is resolved before insertion so the stored row already holds classid and
            // classname.
            setClass(store, a, num(m, "classid"));
            int id = store.insert("activities", a);
            // Insertion comes first because putSheet reads the activity's id to key each sheet
            // row; every listed member gets a row, and present ones are awarded the exp.
            if (kind == 1 && m.has("list")) {
                for (JsonElement e : m.getAsJsonArray("list")) {
                    putSheet(store, a, num(e.getAsJsonObject(), "userid"), num(e.getAsJsonObject(), "type"), null);
                }
                a.addProperty("sheetflag", 1);
                countSignIns(store, a);
            }
            return Reply.ok(id);
        });
        s.get("/api/Attendance/GetOngoingID/{id}", r -> {
            JsonObject a = ongoing(store, r.pathInt("id"));
            if (a == null) {
                return Reply.message("0", "data", null);
            }
            JsonObject d = new JsonObject();
            // Only these six fields are returned, copied straight from the stored activity.
            for (String k : new String[]{"id", "code", "begin", "latitude", "longitude", "type"}) {
                d.add(k, a.get(k));
            }
            return Reply.ok(d);
        });
        for (String suffix : new String[]{"_Creator", "_Member"}) {
            final boolean member = suffix.equals("_Member");
            s.get("/api/Attendance/GetList" + suffix + "/{id}", r -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : activities(store, r.pathInt("id"), -1, -1)) {
                    // The creator list shows every attendance, while the member list leaves out
                    // state 0; inserting each row at index 0 reverses the order that activities()
                    // yields.
                    if (num(a, "activitytype") == 1 && (!member || num(a, "state") != 0)) {
                        rows.add(0, attendanceRow(store, a, member ? r.user : null));
                    }
                }
                return Reply.ok(page(rows, r));
            });
        }
        s.get("/api/Attendance/GetSheetList/{id}", r -> {
            JsonObject a = attendance(store, r.pathInt("id"));
            List<JsonObject> rows = new ArrayList<>();
            for (Store.User u : members(store, num(a, "classroomid"))) {
                JsonObject row = person(u);
                JsonObject sheet = sheetRow(store, num(a, "id"), u.userid);
                // A member with no sheet row is reported as absent (type 2) with zero coordinates,
                // so every current member appears exactly once per membership row.
                row.addProperty("type", sheet == null ? 2 : num(sheet, "type"));
                for (String k : new String[]{"longitude", "latitude", "distance"}) {
                    row.addProperty(k, sheet == null || !sheet.has(k) ? 0 : sheet.get(k).getAsDouble());
                }
                rows.add(row);
            }
            // The order value 4 sorts by type as text; any other value, or none (default 3), sorts
            // by student number, and the stable sort keeps member order among equal keys.
            sortBy(rows, r.intParam("order", 3) == 4 ? "type" : "studentno");
            return Reply.ok(page(rows, r));
        });
        s.post("/api/Attendance/SubmitSheet", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject a = attendance(store, num(m, "activityid"));
            for (JsonElement e : m.getAsJsonArray("list")) {
                JsonObject row = e.getAsJsonObject();
                // The whole list row is passed as the place, so its longitude, latitude and
                // distance, when present, are copied onto the sheet row.
                putSheet(store, a, num(row, "userid"), num(row, "type"), row);
            }
            // Submitting ends the attendance and marks the sheet filled whatever its state was,
            // and the sign-in count is recomputed afterwards from current members.
            a.addProperty("state", 2);
            a.addProperty("sheetflag", 1);
            countSignIns(store, a);
            return Reply.ok(num(a, "id"));
        });
        s.post("/api/Attendance/EditUserSheet/{id}", r -> {
            JsonObject a = attendance(store, r.pathInt("id"));
            // Without a type parameter the member is marked present (1); without a memberid, user
            // 0 is targeted. The attendance's state is not changed.
            putSheet(store, a, r.intParam("memberid", 0), r.intParam("type", 1), null);
            countSignIns(store, a);
            return Reply.ok(num(a, "id"));
        });
        s.post("/api/Attendance/End/{id}", r -> {
            JsonObject a = attendance(store, r.pathInt("id"));
            // Only a running attendance (state 1) can be ended; a manual one is created ended, so
            // ending it always yields "-1".
            if (num(a, "state") != 1) {
                return Reply.message("-1", "data", null);
            }
            a.addProperty("state", 2);
            return Reply.ok(num(a, "id"));
        });
        s.post("/api/Attendance/Update", r -> {
            JsonObject m = r.json(null).getAsJsonObject();
            JsonObject a = attendance(store, num(m, "id"));
            // The old name and exp are read before being overwritten so each present member's
            // ledger line is revoked with the old values and re-awarded with the new ones; going
            // from exp 5 to 8 revokes 5 and awards 8. Absent members are not touched.
            String name = a.get("name").getAsString();
            a.addProperty("name", m.get("name").getAsString());
            int before = num(a, "exp");
            a.addProperty("exp", num(m, "exp"));
            for (Store.User u : members(store, num(a, "classroomid"))) {
                JsonObject row = sheetRow(store, num(a, "id"), u.userid);
                if (row != null && num(row, "type") == 1) {
                    store.revoke(u.userid, "exp", "attendance", before, num(a, "classroomid"), name);
                    store.award(u.userid, "exp", "attendance", num(a, "exp"), num(a, "classroomid"), a.get("name").getAsString());
                }
            }
            // A missing classid reads as 0 through num(), so the activity moves to the course's
            // default class.
            setClass(store, a, num(m, "classid"));
            return Reply.ok(num(a, "id"));
        });
    }

    /** A course's activities, newest last, of one class (-1 all) and state (-1 all). */
    static List<JsonObject> activities(Store store, int classroomid, int classid, int state) {
        List<JsonObject> out = new ArrayList<>();
        // Iteration holds the table's monitor so that concurrent handlers do not change it
        // mid-scan; the result follows the table's own iteration order.
        synchronized (store.table("activities")) {
            for (JsonObject a : store.table("activities").values()) {
                if (num(a, "classroomid") == classroomid && (classid == -1 || num(a, "classid") == classid)
                        && (state == -1 || num(a, "state") == state)) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    /** As activities(), less those not started (state 0) for the _Member routes, as a member's lists leave them out. */
    private static List<JsonObject> listed(Store store, int classroomid, int classid, int state, boolean member) {
        List<JsonObject> out = activities(store, classroomid, classid, state);
        // The member flag is fixed per call, so on plain routes nothing is removed.
        out.removeIf(a -> member && num(a, "state") == 0);
        return out;
    }

    /** The activity as its own kind's list route gives it, with the figures the 全部 lists show (a member's part too). */
    private static JsonObject row(Store store, JsonObject a, Store.User member) {
        // Any activitytype other than 1, ASK and DISCUSS, including 4 and unknown values, goes to
        // SurveyEndpoints.
        switch (num(a, "activitytype")) {
            case 1:
                return attendanceRow(store, a, member);
            case AskEndpoints.ASK:
                return AskEndpoints.row(a, member);
            case DiscussEndpoints.DISCUSS:
                return DiscussEndpoints.summary(a, member);
            default:
                return SurveyEndpoints.item(store, a, member);
        }
    }

    /** An attendance as its lists show it: the course's member count, and the member's sheet row when one is given. */
    private static JsonObject attendanceRow(Store store, JsonObject a, Store.User member) {
        JsonObject row = a.deepCopy();
        // participants is the course's current member count, not the number of sheet rows.
        row.addProperty("participants", members(store, num(a, "classroomid")).size());
        JsonObject mine = member != null ? sheetRow(store, num(a, "id"), member.userid) : null;
        // partintype is 0 without a member or a sheet row; partinflag and partinexp are set only
        // for a present member, so with exp 5 a present member gets 1 and 5 and an absent one gets
        // 0 and 0.
        row.addProperty("partintype", mine == null ? 0 : num(mine, "type"));
        row.addProperty("partinflag", mine != null && num(mine, "type") == 1 ? 1 : 0);
        row.addProperty("partinexp", mine != null && num(mine, "type") == 1 ? num(a, "exp") : 0);
        return row;
    }

    /** The course's classes, with 未分类 (id 0) first when an activity belongs to no class. */
    static List<JsonObject> classes(Store store, int classroomid) {
        List<JsonObject> out = new ArrayList<>();
        // The loop only tests whether any activity of the course has classid 0, adds the id-0
        // entry once and breaks.
        for (JsonObject a : activities(store, classroomid, 0, -1)) {
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            none.addProperty("name", "未分类");
            out.add(none);
            break;
        }
        synchronized (store.table("classroomclass")) {
            for (JsonObject c : store.table("classroomclass").values()) {
                if (num(c, "classroomid") == classroomid) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    static List<Store.User> members(Store store, int classroomid) {
        List<Store.User> out = new ArrayList<>();
        synchronized (store.table("classroommember")) {
            for (JsonObject m : store.table("classroommember").values()) {
                // Membership rows whose userid has no Store user are skipped, and a user with two
                // membership rows in the course appears twice.
                if (num(m, "classroomid") == classroomid && store.users.containsKey(num(m, "userid"))) {
                    out.add(store.users.get(num(m, "userid")));
                }
            }
        }
        return out;
    }

    private static JsonObject ongoing(Store store, int classroomid) {
        // Returns the first running attendance in table order; running activities of other types
        // are ignored.
        for (JsonObject a : activities(store, classroomid, -1, 1)) {
            if (num(a, "activitytype") == 1) {
                return a;
            }
        }
        return null;
    }

    /** The activity of the path's id, created by the caller; else a refusal. */
    private static JsonObject owned(Store store, Req r) {
        JsonObject a = store.table("activities").get(r.pathInt("id"));
        if (a == null || num(a, "creator") != r.user.userid) {
            // A missing activity and someone else's activity get the same reply, message "0" with
            // data 0.
            throw new StubServer.Refusal(200, Reply.message("0", "data", 0));
        }
        return a;
    }

    private static JsonObject attendance(Store store, int id) {
        JsonObject a = store.table("activities").get(id);
        // Ids that are missing or belong to a non-attendance activity are refused with message "0"
        // and null data.
        if (a == null || num(a, "activitytype") != 1) {
            throw new StubServer.Refusal(200, Reply.message("0", "data", null));
        }
        return a;
    }

    /** Sets the activity's class and its name; class 0 (未分类) is the course's default class when it has one. */
    static void setClass(Store store, JsonObject a, int classid) {
        // Class 0 resolves through defaultClass; when no class row is found, the activity gets
        // classid 0 and the 未分类 name. For a course whose sort-0 class has id 7, class 0 stores id
        // 7 with that class's name.
        JsonObject c = store.table("classroomclass").get(classid != 0 ? classid : defaultClass(store, num(a, "classroomid")));
        a.addProperty("classid", c == null ? 0 : num(c, "id"));
        a.addProperty("classname", c == null ? "未分类" : c.get("name").getAsString());
    }

    /** The course's default class (sort 0, made 未分类 with the course), or 0 when it has none. */
    private static int defaultClass(Store store, int classroomid) {
        synchronized (store.table("classroomclass")) {
            for (JsonObject c : store.table("classroomclass").values()) {
                // Rows without a sort field are skipped, and the first matching row wins.
                if (num(c, "classroomid") == classroomid && c.has("sort") && num(c, "sort") == 0) {
                    return num(c, "id");
                }
            }
        }
        return 0;
    }

    private static JsonObject sheetRow(Store store, int activityid, int userid) {
        // The linear scan returns the first row for the pair; putSheet reuses any existing row, so
        // normally there is one.
        synchronized (store.table("sheets")) {
            for (JsonObject row : store.table("sheets").values()) {
                if (num(row, "activityid") == activityid && num(row, "userid") == userid) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Sets a member's row; a member present (type 1) holds one "attendance" line of the exp in the ledger. */
    private static void putSheet(Store store, JsonObject a, int userid, int type, JsonObject place) {
        JsonObject row = sheetRow(store, num(a, "id"), userid);
        // A new row has no type yet, so num() reads 0 and it counts as not present in the check
        // below.
        if (row == null) {
            row = new JsonObject();
            row.addProperty("activityid", num(a, "id"));
            row.addProperty("userid", userid);
            store.insert("sheets", row);
        }
        // The ledger changes only when presence flips. With exp 5, absent to present awards 5,
        // present to present changes nothing, and present to code 3 revokes 5.
        if ((num(row, "type") == 1) != (type == 1)) {
            if (type == 1) {
                store.award(userid, "exp", "attendance", num(a, "exp"), num(a, "classroomid"), a.get("name").getAsString());
            } else {
                store.revoke(userid, "exp", "attendance", num(a, "exp"), num(a, "classroomid"), a.get("name").getAsString());
            }
        }
        // The type is written after the check because the check compares against the old type.
        row.addProperty("type", type);
        if (place != null) {
            // Only keys the place has are copied, so existing coordinates survive a partial
            // update.
            for (String k : new String[]{"longitude", "latitude", "distance"}) {
                if (place.has(k)) {
                    row.add(k, place.get(k));
                }
            }
        }
    }

    private static void countSignIns(Store store, JsonObject a) {
        int count = 0;
        // Only current members' rows count, so a present row of a user who has left the course is
        // not counted.
        for (Store.User u : members(store, num(a, "classroomid"))) {
            JsonObject row = sheetRow(store, num(a, "id"), u.userid);
            count += row != null && num(row, "type") == 1 ? 1 : 0;
        }
        a.addProperty("signincount", count);
    }

    private static JsonObject person(Store.User u) {
        JsonObject row = new JsonObject();
        row.addProperty("userid", u.userid);
        row.addProperty("username", u.username);
        row.addProperty("userhead", u.headpic_small);
        row.addProperty("studentno", u.no);
        return row;
    }

    /** {list: the page (pageindex from 1, pagesize), recordcount: all rows}. */
    private static JsonObject page(List<JsonObject> rows, Req r) {
        // The page size defaults to all rows (1 when there are none), and the start is clamped so
        // a page past the end is empty: 25 rows, pagesize 10 and pageindex 3 give rows 20 to 24,
        // with recordcount 25.
        int size = r.intParam("pagesize", rows.size() == 0 ? 1 : rows.size());
        int from = Math.min(rows.size(), (r.intParam("pageindex", 1) - 1) * size);
        JsonObject d = new JsonObject();
        d.add("list", StubServer.GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + size))));
        d.addProperty("recordcount", rows.size());
        return d;
    }

    private static void sortBy(List<JsonObject> rows, final String key) {
        // Values are compared as text, so numeric keys sort lexically ("10" before "9"), and every
        // row must have the key.
        rows.sort(Comparator.comparing((JsonObject o) -> o.get(key).getAsString()));
    }

    private static JsonObject pair(String key, int value, int count) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        o.addProperty("count", count);
        return o;
    }

    static int num(JsonObject o, String key) {
        // A missing key and a JSON null both read as 0, which is why absent ids, classes and types
        // fall back to 0 throughout.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String now() {
        // Formatted in the JVM's default time zone; the locale only fixes the format symbols.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
