/*
 * Part of the REST backend's stand-in (see StubServer): its in-memory state, seeded from seed.json
 * beside this class — users, the tokens issued at login, the experience/charm ledger the profile
 * counts from, uploaded files (served back by path), area names, feedback, the app's latest
 * version, and tables of JSON rows by id (table/insert) for the screens' records.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** The user type the app checks for a teacher. */
    public static final String TEACHER = "教师";

    /** Student experience kinds, in the order of /api/UserInfo/GetExpStatistic. */
    public static final List<String> EXP_KINDS =
            Arrays.asList("join", "attendance", "question", "discuss", "survey", "resource");
    /** Teacher charm (point) kinds, in the order of /api/UserInfo/GetPointStatistic. */
    public static final List<String> POINT_KINDS = Arrays.asList(
            "publish", "student", "attendance", "question", "discuss", "survey", "resource", "joinstudent");

    public static class User {
        public int userid;
        public String email;
        public String password;
        public String username;
        public String usertype;
        public String eusername;
        public String headpic_small;
        public String no;
        public int sex;
        public String birthday;
        public String QQ;
        public String mobile;
        public int province;
        public int city;
        public int homeprovince;
        public int homecity;
        public String presentation;

        public boolean isTeacher() {
            return TEACHER.equals(usertype);
        }
    }

    /** One ledger line: value earned by a user, of a kind, as "exp" (students) or "point" (charm). */
    public static class Score {
        public int userid;
        public String ledger;
        public String kind;
        public int value;
        public int classroomid;
        /** The name of what earned the line, and when it was written (epoch milliseconds). */
        public String name;
        public long time;
    }

    private static class Seed {
        List<User> users;
        List<Score> scores;
        Map<String, String> areas;
        JsonObject app;
        Map<String, List<JsonObject>> tables;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final List<Score> scores = Collections.synchronizedList(new ArrayList<Score>());
    public final Map<String, String> areas = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public JsonObject app;
    /** Rows of the screens' records (courses, activities, ...), by table name, then id. */
    private final Map<String, Map<Integer, JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private int lastId = 1000;

    /** A store holding the seed data beside this class. */
    public static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = StubServer.GSON.fromJson(in, Seed.class);
            Store store = new Store();
            for (User u : seed.users) {
                store.users.put(u.userid, u);
                store.lastId = Math.max(store.lastId, u.userid);
            }
            if (seed.scores != null) {
                store.scores.addAll(seed.scores);
            }
            store.areas.putAll(seed.areas);
            store.app = seed.app;
            if (seed.tables != null) {
                for (Map.Entry<String, List<JsonObject>> t : seed.tables.entrySet()) {
                    for (JsonObject row : t.getValue()) {
                        store.table(t.getKey()).put(row.get("id").getAsInt(), row);
                        store.lastId = Math.max(store.lastId, row.get("id").getAsInt());
                    }
                }
            }
            return store;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh id, above every id the seed holds. */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** A table of rows by id, in insertion order; made on first use. */
    public Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<Integer, JsonObject>()));
    }

    /** Stores the row under a fresh id, written into its "id" field; returns the id. */
    public int insert(String table, JsonObject row) {
        int id = nextId();
        row.addProperty("id", id);
        table(table).put(id, row);
        return id;
    }

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userid);
        return token;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The header is authPrefix + client + "&" + token (or the bare token): the token follows the last '&'. */
    public User userByHeader(String authorization) {
        return authorization == null ? null
                : userByToken(authorization.substring(authorization.lastIndexOf('&') + 1));
    }

    /** Adds a ledger line (ledger "exp" or "point", kind from EXP_KINDS/POINT_KINDS) that names nothing. */
    public void award(int userid, String ledger, String kind, int value, int classroomid) {
        award(userid, ledger, kind, value, classroomid, null);
    }

    /** Adds a ledger line that names what earned it, dated now. */
    public void award(int userid, String ledger, String kind, int value, int classroomid, String name) {
        Score s = new Score();
        s.name = name;
        s.time = System.currentTimeMillis();
        s.userid = userid;
        s.ledger = ledger;
        s.kind = kind;
        s.value = value;
        s.classroomid = classroomid;
        scores.add(s);
    }

    /** Takes back one ledger line that award wrote with these values and name. */
    public void revoke(int userid, String ledger, String kind, int value, int classroomid, String name) {
        synchronized (scores) {
            for (int i = 0; i < scores.size(); i++) {
                Score s = scores.get(i);
                if (s.userid == userid && s.ledger.equals(ledger) && s.kind.equals(kind) && s.value == value
                        && s.classroomid == classroomid && Objects.equals(s.name, name)) {
                    scores.remove(i);
                    return;
                }
            }
        }
    }

    /** The sum of a user's ledger lines, of one kind, or of all kinds when kind is null. */
    public int sum(int userid, String ledger, String kind) {
        int total = 0;
        synchronized (scores) {
            for (Score s : scores) {
                if (s.userid == userid && s.ledger.equals(ledger) && (kind == null || kind.equals(s.kind))) {
                    total += s.value;
                }
            }
        }
        return total;
    }
}
