/*
 * Part of the REST backend's stand-in (see StubServer): login (portal Authen.ashx), the portal
 * profile (Space.ashx space_my_baseinfo) and the /api/UserInfo/* endpoints of the profile screens.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;

        s.op("/mobileAPI/OAuth/Authen.ashx", "Authen_Login", r -> {
            Store.User u = store.userByEmail(String.valueOf(r.param("email")));
            if (u == null || !u.password.equals(r.param("password"))) {
                return Reply.flag("0", "用户名或密码错误");
            }
            return Reply.flag("1", "token=" + store.issueToken(u) + "&userid=" + u.userid);
        });

        s.op("/mobileAPI/Read/Space.ashx", "space_my_baseinfo", r -> {
            Store.User u = store.userByToken(r.param("token"));
            if (u == null) {
                JsonObject tips = new JsonObject();
                tips.addProperty("error_tips", "登录状态失效");
                return Reply.flag(0, tips);
            }
            JsonObject data = new JsonObject();
            data.addProperty("userid", u.userid);
            data.addProperty("username", u.username);
            data.addProperty("usertype", u.usertype);
            data.addProperty("eusername", u.eusername);
            data.addProperty("headpic_small", u.headpic_small);
            data.addProperty("email", u.email);
            data.addProperty("error_tips", "");
            return Reply.flag(1, data);
        });

        s.get("/api/UserInfo/GetUserInfo", r -> {
            JsonObject data = StubServer.GSON.toJsonTree(r.user).getAsJsonObject();
            data.remove("password");
            data.addProperty("province_name", area(store, r.user.province));
            data.addProperty("city_name", area(store, r.user.city));
            data.addProperty("homeprovince_name", area(store, r.user.homeprovince));
            data.addProperty("homecity_name", area(store, r.user.homecity));
            return Reply.ok(data);
        });

        s.post("/api/UserInfo/UpdateUserInfo1", r -> {
            Store.User u = r.user;
            if (r.param("post_model") != null) {
                JsonObject m = r.json("post_model").getAsJsonObject();
                Store.User edit = StubServer.GSON.fromJson(m, Store.User.class);
                if (m.has("username")) u.username = edit.username;
                if (m.has("birthday")) u.birthday = edit.birthday;
                if (m.has("sex")) u.sex = edit.sex;
                if (m.has("QQ")) u.QQ = edit.QQ;
                if (m.has("mobile")) u.mobile = edit.mobile;
                if (m.has("no")) u.no = edit.no;
                if (m.has("presentation")) u.presentation = edit.presentation;
                if (m.has("province")) u.province = edit.province;
                if (m.has("city")) u.city = edit.city;
                if (m.has("homeprovince")) u.homeprovince = edit.homeprovince;
                if (m.has("homecity")) u.homecity = edit.homecity;
            }
            String head = "";
            Req.Upload file = r.files.get("userhead");
            if (file != null) {
                head = u.userid + "_" + store.nextId() + extension(file.filename);
                store.files.put("/uploadImage/head/z0/" + head, file.bytes);
                u.headpic_small = head;
            }
            return Reply.ok(head);
        });

        s.post("/api/UserInfo/Feedback", r -> {
            Map<String, String> entry = new HashMap<>();
            entry.put("userid", String.valueOf(r.user.userid));
            entry.put("title", r.param("title"));
            entry.put("content", r.param("content"));
            store.feedback.add(entry);
            return Reply.ok(store.feedback.size());
        });

        s.get("/api/UserInfo/GetAppLatestVersion", r -> Reply.ok(store.app));

        s.get("/api/UserInfo/GetExpSum", r -> Reply.ok(store.sum(r.user.userid, "exp", null)));
        s.get("/api/UserInfo/GetPointSum", r -> Reply.ok(store.sum(r.user.userid, "point", null)));
        s.get("/api/UserInfo/GetExpStatistic", r -> Reply.ok(byKind(store, r.user, "exp", Store.EXP_KINDS)));
        s.get("/api/UserInfo/GetPointStatistic", r -> Reply.ok(byKind(store, r.user, "point", Store.POINT_KINDS)));

        s.get("/api/UserInfo/GetPointSort", r -> {
            List<Integer> data = new ArrayList<>();
            data.add(store.sum(r.user.userid, "point", null));
            data.add(rank(board(store, null), r.user));
            data.add(rank(board(store, r.user.eusername), r.user));
            return Reply.ok(data);
        });
        s.get("/api/UserInfo/GetPointBoard", r -> page(store, board(store, null), r));

        // The profile tab's statistics, counted from the course tables ("classroom" rows carry the
        // creator's userid; "classroommember", "activities" and "file" rows their classroomid; "classroommember" rows
        // also the member's userid) and from the experience/charm ledger.
        s.get("/api/UserInfo/GetTeacherStatistic", r -> {
            List<Integer> mine = ids(store, "classroom", "userid", r.user.userid);
            List<Integer> data = new ArrayList<>();
            data.add(mine.size());
            data.add(count(store, "classroommember", mine));
            for (String kind : Arrays.asList("attendance", "question", "discuss", "survey")) {
                data.add(store.sum(r.user.userid, "point", kind));
            }
            data.add(count(store, "file", mine));
            data.add(lines(store, null, "exp", ACTIVITY_KINDS, mine));
            data.add(count(store, "activities", mine));
            data.add(lines(store, null, "exp", Collections.singletonList("resource"), mine));
            data.add(store.sum(r.user.userid, "point", null));
            return Reply.ok(data);
        });
        s.get("/api/UserInfo/GetStudentStatistic", r -> {
            List<Integer> joined = new ArrayList<>();
            for (JsonObject m : rows(store, "classroommember")) {
                if (m.get("userid").getAsInt() == r.user.userid) {
                    joined.add(m.get("classroomid").getAsInt());
                }
            }
            List<Integer> data = new ArrayList<>();
            data.add(joined.size());
            data.add(count(store, "file", joined));
            data.add(count(store, "classroommember", joined));
            data.add(count(store, "activities", joined));
            data.add(lines(store, r.user.userid, "exp", ACTIVITY_KINDS, null));
            data.add(lines(store, r.user.userid, "exp", Collections.singletonList("resource"), null));
            return Reply.ok(data);
        });
        s.get("/api/UserInfo/GetPointBoard_School", r -> page(store, board(store, r.user.eusername), r));
    }

    private static final List<String> ACTIVITY_KINDS = Arrays.asList("attendance", "question", "discuss", "survey");

    private static List<JsonObject> rows(Store store, String table) {
        synchronized (store.table(table)) {
            return new ArrayList<>(store.table(table).values());
        }
    }

    /** Ids of the rows of a table whose field holds the value. */
    private static List<Integer> ids(Store store, String table, String field, int value) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject row : rows(store, table)) {
            if (row.has(field) && row.get(field).getAsInt() == value) {
                ids.add(row.get("id").getAsInt());
            }
        }
        return ids;
    }

    /** Rows of a table that belong to one of the classrooms. */
    private static int count(Store store, String table, List<Integer> classrooms) {
        int n = 0;
        for (JsonObject row : rows(store, table)) {
            if (row.has("classroomid") && classrooms.contains(row.get("classroomid").getAsInt())) {
                n++;
            }
        }
        return n;
    }

    /** Ledger lines of these kinds, of one user (or anyone) and in these classrooms (or any). */
    private static int lines(Store store, Integer userid, String ledger, List<String> kinds, List<Integer> classrooms) {
        int n = 0;
        synchronized (store.scores) {
            for (Store.Score sc : store.scores) {
                if (sc.ledger.equals(ledger) && kinds.contains(sc.kind) && (userid == null || sc.userid == userid)
                        && (classrooms == null || classrooms.contains(sc.classroomid))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static String area(Store store, int id) {
        String name = store.areas.get(String.valueOf(id));
        return name == null ? "" : name;
    }

    private static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? ".jpg" : filename.substring(dot);
    }

    private static List<Integer> byKind(Store store, Store.User u, String ledger, List<String> kinds) {
        List<Integer> data = new ArrayList<>();
        for (String kind : kinds) {
            data.add(store.sum(u.userid, ledger, kind));
        }
        return data;
    }

    /** Teachers (of one school, or all when school is null) by charm points, highest first. */
    private static List<Store.User> board(Store store, String school) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.isTeacher() && (school == null || school.equals(u.eusername))) {
                list.add(u);
            }
        }
        list.sort((a, b) -> store.sum(b.userid, "point", null) - store.sum(a.userid, "point", null));
        return list;
    }

    /** 1-based place on the board; 0 when the user is not on it. */
    private static int rank(List<Store.User> board, Store.User u) {
        return board.indexOf(u) + 1;
    }

    private static JsonObject page(Store store, List<Store.User> board, Req r) {
        int size = r.intParam("pagesize", 10);
        int from = (r.intParam("pageindex", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, board.size()); i++) {
            Store.User u = board.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("rank", i + 1);
            row.addProperty("point", store.sum(u.userid, "point", null));
            row.addProperty("username", u.username);
            row.addProperty("userhead", u.headpic_small);
            row.addProperty("eusername", u.eusername);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }
}
