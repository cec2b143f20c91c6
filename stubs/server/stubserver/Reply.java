/*
 * Part of the REST backend's stand-in (see StubServer): the answer shapes the app's beans read.
 * /api answers are {"Message": "1" | refusal code, <data key>: ...}; portal .ashx answers are
 * {"flag": ..., "data": ...}.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class Reply {

    /** Bytes written as they are (served files). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private Reply() {
    }

    /** {"Message": message, dataKey: data}; beans differ in "data" / "Data". */
    public static JsonObject message(String message, String dataKey, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        o.add(dataKey, StubServer.GSON.toJsonTree(data));
        return o;
    }

    /** Success with the payload under "data". */
    public static JsonObject ok(Object data) {
        return message("1", "data", data);
    }

    /** Success with the payload under "Data" (ResponseMessage). */
    public static JsonObject okData(Object data) {
        return message("1", "Data", data);
    }

    /** A portal answer: {"flag": flag, "data": data}; flag is a String or a number as the bean reads it. */
    public static JsonObject flag(Object flag, Object data) {
        JsonObject o = new JsonObject();
        o.add("flag", StubServer.GSON.toJsonTree(flag));
        o.add("data", StubServer.GSON.toJsonTree(data));
        return o;
    }
}
