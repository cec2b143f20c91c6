/*
 * Part of the REST backend's stand-in (see StubServer): a course's resources (/api/File/*) — the
 * picture, video (whole or in chunks), audio and link uploads, the lists by class and by apply
 * type (all, published, statistics), edit, publish now or timed, delete, sort, forward to another
 * course, study records with the experience they earn, and the uploaded files served back by path.
 * The lists group by the course's classes (ActivityEndpoints serves /api/ClassroomClass/GetList).
 * Tables: "file" (one row per resource), "filestudy" (fileid, userid), "classroomclass"
 * (classroomid, name), "classroommember" (classroomid, userid).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class FileEndpoints {

    /** The apply types (来源) a resource is filed under, by id from 1, as the app names them (StringUtils.getTypeName). */
    static final List<String> APPLY_TYPES = Arrays.asList("课件", "微课", "习题", "教材", "案例", "工具", "素材", "资源包", "其他");

    private FileEndpoints() {
    }

    static void register(StubServer s) {
        final Store store = s.store;
        final Map<String, TreeMap<Integer, byte[]>> chunks = new ConcurrentHashMap<>();

        s.get("/api/File/GetApplyTypeList", r -> {
            JsonArray data = new JsonArray();
            for (int i = 0; i < APPLY_TYPES.size(); i++) {
                data.add(group(i + 1, APPLY_TYPES.get(i)));
            }
            return Reply.ok(data);
        });

        s.get("/api/File/GetList_ALL", r -> Reply.ok(grouped(store, r, true, false)));
        s.get("/api/File/GetList_ApplyType_ALL", r -> Reply.ok(grouped(store, r, false, false)));
        s.get("/api/File/GetClassStatistic", r -> Reply.ok(counts(store, r, true, false)));
        s.get("/api/File/GetApplyTypeStatistic", r -> Reply.ok(counts(store, r, false, false)));
        s.get("/api/File/GetClassStatistic_Member", r -> Reply.ok(counts(store, r, true, true)));
        s.get("/api/File/GetApplyTypeStatistic_Member", r -> Reply.ok(counts(store, r, false, true)));
        s.get("/api/File/GetList", r -> Reply.ok(files(store, r, "classid", false)));
        s.get("/api/File/GetList_ApplyType", r -> Reply.ok(files(store, r, "applyType", false)));
        s.get("/api/File/GetList_Member", r -> Reply.ok(files(store, r, "classid", true)));
        s.get("/api/File/GetList_ApplyType_Member", r -> Reply.ok(files(store, r, "applyType", true)));

        s.get("/api/File/GetExtendInfo", r -> {
            JsonObject f = file(store, r.intParam("fileid", 0));
            JsonObject data = new JsonObject();
            data.addProperty("konwledgePoint", str(f, "konwledgePoint"));
            data.addProperty("studyRequirement", str(f, "studyRequirement"));
            return Reply.ok(data);
        });
        s.get("/api/File/GetMemberList_Do", r -> members(store, r, true));
        s.get("/api/File/GetMemberList_UnDo", r -> members(store, r, false));

        s.post("/api/File/Study", r -> {
            JsonObject f = file(store, r.intParam("fileid", 0));
            if (!studied(store, f.get("id").getAsInt(), r.user.userid)) {
                JsonObject study = new JsonObject();
                study.addProperty("fileid", f.get("id").getAsInt());
                study.addProperty("userid", r.user.userid);
                store.insert("filestudy", study);
                store.award(r.user.userid, "exp", "resource", f.get("exp").getAsInt(), f.get("classroomid").getAsInt(), str(f, "name"));
            }
            return Reply.ok(f.get("id").getAsInt());
        });

        s.post("/api/File/AddPhoto", r -> {
            JsonObject model = r.json("post_model").getAsJsonObject();
            JsonObject item = model.getAsJsonArray("list").get(0).getAsJsonObject();
            Req.Upload upload = r.files.values().iterator().next();
            return Reply.ok(add(store, model, item.get("name").getAsString(), item.get("exp").getAsInt(), upload.filename, upload.bytes).get("id").getAsInt());
        });
        s.post("/api/File/AddVideo", r -> upload(store, r, r.files.get("video")));
        s.post("/api/File/AddAudio", r -> upload(store, r, r.files.get("audio")));
        s.post("/api/File/AddVideo_Chunk", r -> {
            TreeMap<Integer, byte[]> parts = chunks.computeIfAbsent(r.param("guid"), k -> new TreeMap<Integer, byte[]>());
            parts.put(r.intParam("chunk", 0), r.files.get("video").bytes);
            if (parts.size() < r.intParam("chunks", 1)) {
                return Reply.message("2", "data", parts.size());
            }
            chunks.remove(r.param("guid"));
            java.io.ByteArrayOutputStream whole = new java.io.ByteArrayOutputStream();
            for (byte[] part : parts.values()) {
                whole.write(part);
            }
            return upload(store, r, new Req.Upload(r.files.get("video").filename, whole.toByteArray()));
        });
        s.post("/api/File/AddLink", r -> {
            JsonObject model = r.json(null).getAsJsonObject();
            JsonObject f = add(store, model, model.get("name").getAsString(), model.get("exp").getAsInt(), "link.url", null);
            f.addProperty("extension", "url");
            f.addProperty("path", str(model, "remark"));
            return Reply.ok(String.valueOf(f.get("id").getAsInt()));
        });

        s.post("/api/File/Edit", r -> {
            JsonObject model = r.json(null).getAsJsonObject();
            JsonObject f = file(store, model.get("id").getAsInt());
            for (String key : new String[]{"classid", "applyType", "name", "exp", "konwledgePoint", "studyRequirement"}) {
                if (model.has(key) && !model.get(key).isJsonNull()) {
                    f.add(key, model.get(key));
                }
            }
            if ("url".equals(str(f, "extension")) && !str(model, "remark").isEmpty()) {
                f.addProperty("path", str(model, "remark"));
            }
            ActivityEndpoints.setClass(store, f, f.get("classid").getAsInt());
            if (f.get("state").getAsInt() == 0) {
                publish(f, model);
            }
            return Reply.ok(f.get("id").getAsInt());
        });
        s.post("/api/File/Publish", r -> {
            JsonObject model = r.json(null).getAsJsonObject();
            for (JsonElement id : model.getAsJsonArray("ids")) {
                publish(file(store, id.getAsInt()), model);
            }
            return Reply.ok(model.getAsJsonArray("ids").size());
        });
        s.post("/api/File/Delete/{id}", r -> {
            file(store, r.pathInt("id"));
            store.table("file").remove(r.pathInt("id"));
            return Reply.ok(1);
        });
        s.post("/api/File/DeleteMulti", r -> {
            JsonArray ids = r.json(null).getAsJsonArray();
            for (JsonElement id : ids) {
                file(store, id.getAsInt());
            }
            for (JsonElement id : ids) {
                store.table("file").remove(id.getAsInt());
            }
            return Reply.ok(ids.size());
        });
        s.post("/api/File/Sort", r -> {
            for (JsonElement group : r.json(null).getAsJsonArray()) {
                int classid = group.getAsJsonObject().get("classid").getAsInt();
                int order = 0;
                for (JsonElement id : group.getAsJsonObject().getAsJsonArray("ids")) {
                    JsonObject f = file(store, id.getAsInt());
                    ActivityEndpoints.setClass(store, f, classid);
                    f.addProperty("sort", order++);
                }
            }
            return Reply.ok("1");
        });
        s.post("/api/File/Forward", r -> {
            JsonObject model = r.json(null).getAsJsonObject();
            for (JsonElement id : model.getAsJsonArray("id")) {
                JsonObject copy = file(store, id.getAsInt()).deepCopy();
                copy.addProperty("classroomid", model.get("classroomid").getAsInt());
                ActivityEndpoints.setClass(store, copy, model.get("classid").getAsInt());
                copy.addProperty("state", 0);
                copy.addProperty("begin", "");
                publish(copy, model);
                store.insert("file", copy);
            }
            return Reply.ok("1");
        });
    }

    private static Object upload(Store store, Req r, Req.Upload upload) throws IOException {
        JsonObject model = r.json("post_model").getAsJsonObject();
        return Reply.ok(add(store, model, str(model, "name"), model.get("exp").getAsInt(), upload.filename, upload.bytes).get("id").getAsInt());
    }

    /**
     * A new resource row from an upload's model, class id 0 (未分类) put in the course's default class; the file is
     * served back under its path; a picture or a video also under its thumb sizes (a video's as a frame of it), the
     * other kinds have no thumb and show their type's icon.
     */
    private static JsonObject add(Store store, JsonObject model, String name, int exp, String filename, byte[] bytes) throws IOException {
        JsonObject f = new JsonObject();
        String ext = filename.lastIndexOf('.') < 0 ? "" : filename.substring(filename.lastIndexOf('.'));
        f.addProperty("classroomid", model.get("classroomid").getAsInt());
        ActivityEndpoints.setClass(store, f, model.has("classid") ? model.get("classid").getAsInt() : 0);
        f.addProperty("applyType", model.has("applyType") ? model.get("applyType").getAsInt() : 0);
        f.addProperty("name", name);
        f.addProperty("extension", ext);
        f.addProperty("size", bytes == null ? 0 : bytes.length);
        f.addProperty("duration", "");
        f.addProperty("exp", exp);
        f.addProperty("state", 0);
        f.addProperty("begin", "");
        f.addProperty("create", now());
        f.addProperty("sort", Integer.MAX_VALUE);
        f.addProperty("konwledgePoint", str(model, "konwledgePoint"));
        f.addProperty("studyRequirement", str(model, "studyRequirement"));
        publish(f, model);
        int id = store.insert("file", f);
        f.addProperty("path", "/upload/file/" + id + ext);
        boolean video = ext.toLowerCase().matches("\\.(mp4|flv|avi|mov|wmv|mkv|vob|mpg)");
        boolean thumbed = video || ext.toLowerCase().matches("\\.(jpg|jpeg|png|gif|bmp)");
        f.addProperty("thumb", thumbed ? "/upload/thumb/{0}/" + id + ext : "");
        if (bytes != null) {
            store.files.put("/upload/file/" + id + ext, bytes);
            String[] sizes = thumbed ? new String[]{"w120", "w320", "w1440", "orig"} : new String[0];
            byte[][] thumbs = video ? frames(bytes, ext, sizes) : null;
            for (int i = 0; i < sizes.length; i++) {
                byte[] thumb = thumbs == null ? bytes : thumbs[i];
                if (thumb != null) {
                    store.files.put("/upload/thumb/" + sizes[i] + "/" + id + ext, thumb);
                }
            }
        }
        return f;
    }

    /**
     * The video's first frame as a JPEG in each size, wN scaled to N wide, orig as it is, from one run of
     * Debian's ffmpeg (as Jni.FFmpegCmd runs it); null for a size ffmpeg couldn't make.
     */
    private static byte[][] frames(byte[] video, String ext, String[] sizes) throws IOException {
        Path dir = Files.createTempDirectory("thumb");
        Path in = Files.write(dir.resolve("video" + ext), video);
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", in.toString()));
        for (String size : sizes) {
            args.addAll(Arrays.asList("-frames:v", "1", "-vf", size.equals("orig") ? "null" : "scale=" + size.substring(1) + ":-2",
                    dir.resolve(size + ".jpg").toString()));
        }
        Jni.FFmpegCmd.exec(args.toArray(new String[0]), null);
        byte[][] frames = new byte[sizes.length][];
        for (int i = 0; i < sizes.length; i++) {
            Path out = dir.resolve(sizes[i] + ".jpg");
            frames[i] = Files.exists(out) ? Files.readAllBytes(out) : null;
            Files.deleteIfExists(out);
        }
        Files.delete(in);
        Files.delete(dir);
        return frames;
    }

    /** State 1 publishes now, 2 at the model's beginTime, 0 leaves it unpublished. */
    private static void publish(JsonObject f, JsonObject model) {
        int state = model.has("state") ? model.get("state").getAsInt() : 0;
        f.addProperty("state", state);
        f.addProperty("begin", state == 1 ? now() : state == 2 ? str(model, "beginTime") : "");
    }

    /** Published to the students: state 1, or timed and its time has come. */
    private static boolean published(JsonObject f) {
        int state = f.get("state").getAsInt();
        return state == 1 || state == 2 && str(f, "begin").compareTo(now()) <= 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static JsonObject file(Store store, int id) {
        JsonObject f = store.table("file").get(id);
        if (f == null) {
            throw new StubServer.Refusal(200, Reply.message("0", "data", "资源不存在"));
        }
        return f;
    }

    private static boolean studied(Store store, int fileid, int userid) {
        synchronized (store.table("filestudy")) {
            for (JsonObject s : store.table("filestudy").values()) {
                if (s.get("fileid").getAsInt() == fileid && s.get("userid").getAsInt() == userid) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray classes(Store store, int classroomid) {
        JsonArray data = new JsonArray();
        synchronized (store.table("classroomclass")) {
            for (JsonObject c : store.table("classroomclass").values()) {
                if (c.get("classroomid").getAsInt() == classroomid) {
                    data.add(group(c.get("id").getAsInt(), str(c, "name")));
                }
            }
        }
        return data;
    }

    private static JsonObject group(int id, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        return g;
    }

    /** The groups (the course's classes, or the apply types), each group's id and name. */
    private static JsonArray groups(Store store, int classroomid, boolean byClass) {
        if (byClass) {
            return classes(store, classroomid);
        }
        JsonArray data = new JsonArray();
        for (int i = 0; i < APPLY_TYPES.size(); i++) {
            data.add(group(i + 1, APPLY_TYPES.get(i)));
        }
        return data;
    }

    /** The course's resources in one group, by sort order, as the list beans read them. */
    private static List<JsonObject> inGroup(Store store, Req r, int classroomid, String key, int id, boolean membersOnly) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store.table("file")) {
            for (JsonObject f : store.table("file").values()) {
                if (f.get("classroomid").getAsInt() == classroomid && f.get(key).getAsInt() == id
                        && (!membersOnly || published(f))) {
                    JsonObject row = f.deepCopy();
                    boolean study = studied(store, f.get("id").getAsInt(), r.user.userid);
                    row.addProperty("study", study);
                    row.addProperty("isStudy", study);
                    row.addProperty("participants", participants(store, f.get("id").getAsInt()));
                    row.addProperty("headFlag", 1);
                    row.addProperty("contentFlag", 1);
                    list.add(row);
                }
            }
        }
        list.sort((a, b) -> a.get("sort").getAsInt() != b.get("sort").getAsInt()
                ? Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt())
                : Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        return list;
    }

    private static int participants(Store store, int fileid) {
        int n = 0;
        synchronized (store.table("filestudy")) {
            for (JsonObject s : store.table("filestudy").values()) {
                n += s.get("fileid").getAsInt() == fileid ? 1 : 0;
            }
        }
        return n;
    }

    private static JsonArray grouped(Store store, Req r, boolean byClass, boolean membersOnly) {
        int classroomid = r.intParam("classroomid", 0);
        JsonArray data = new JsonArray();
        for (JsonElement g : groups(store, classroomid, byClass)) {
            JsonObject group = g.getAsJsonObject();
            JsonArray files = new JsonArray();
            for (JsonObject f : inGroup(store, r, classroomid, byClass ? "classid" : "applyType", group.get("id").getAsInt(), membersOnly)) {
                files.add(f);
            }
            group.addProperty("applyType", byClass ? 0 : group.get("id").getAsInt());
            group.addProperty("headFlag", 1);
            group.addProperty("isheadItem", true);
            group.add("fileList", files);
            data.add(group);
        }
        return data;
    }

    private static JsonArray counts(Store store, Req r, boolean byClass, boolean membersOnly) {
        JsonArray data = new JsonArray();
        for (JsonElement g : grouped(store, r, byClass, membersOnly)) {
            JsonObject group = g.getAsJsonObject();
            group.addProperty("count", group.getAsJsonArray("fileList").size());
            group.remove("fileList");
            data.add(group);
        }
        return data;
    }

    private static JsonArray files(Store store, Req r, String key, boolean membersOnly) {
        JsonArray data = new JsonArray();
        for (JsonObject f : inGroup(store, r, r.intParam("classroomid", 0), key, r.intParam(key, 0), membersOnly)) {
            data.add(f);
        }
        return data;
    }

    /** The course's students who have (or have not) studied the resource, one page. */
    private static JsonObject members(Store store, Req r, boolean done) {
        JsonObject f = file(store, r.intParam("fileid", 0));
        List<JsonObject> list = new ArrayList<>();
        synchronized (store.table("classroommember")) {
            for (JsonObject m : store.table("classroommember").values()) {
                Store.User u = store.users.get(m.get("userid").getAsInt());
                if (m.get("classroomid").getAsInt() == f.get("classroomid").getAsInt() && u != null && !u.isTeacher()
                        && studied(store, f.get("id").getAsInt(), u.userid) == done) {
                    JsonObject row = new JsonObject();
                    row.addProperty("username", u.username);
                    row.addProperty("userhead", u.headpic_small);
                    row.addProperty("studentno", u.no);
                    list.add(row);
                }
            }
        }
        int size = r.intParam("pagesize", 10);
        int from = Math.min(list.size(), (r.intParam("pageindex", 1) - 1) * size);
        JsonArray page = new JsonArray();
        for (JsonObject row : list.subList(from, Math.min(list.size(), from + size))) {
            page.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.addProperty("recordcount", list.size());
        return Reply.ok(data);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
