/*
 * Part of the REST backend's stand-in (see StubServer): one request as the handlers read it —
 * query, form and multipart fields, uploaded files, the JSON body, path variables and the user the
 * Authorization header names.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the whole request body once in the constructor, then fills a single field map from the raw
 * query string and, depending on Content-Type, from a URL-encoded body or from multipart parts, so
 * a later field of the same name replaces an earlier one. Multipart parts that carry a filename go
 * to files under their part name. StubServer's dispatch fills pathVars and user before a handler
 * runs. The json methods parse either the raw body or one named text field.
 */
public class Req {

    /** One uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private final HttpExchange ex;
    private final byte[] body;
    private final Map<String, String> fields = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    final Map<String, String> pathVars = new HashMap<>();
    public final Store store;
    /** The user whose token the Authorization header carries (set on the /api routes). */
    public Store.User user;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        this.body = readAll(ex.getRequestBody());
        parsePairs(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    public String method() {
        return ex.getRequestMethod();
    }

    public String path() {
        return ex.getRequestURI().getPath();
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A query, form or multipart text field; null when absent. */
    public String param(String name) {
        return fields.get(name);
    }

    public int intParam(String name, int otherwise) {
        String v = fields.get(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
    }

    /** A {name} segment of the route's path. */
    public String path(String name) {
        return pathVars.get(name);
    }

    public int pathInt(String name) {
        return Integer.parseInt(pathVars.get(name));
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body, or the named JSON field (e.g. a multipart post_model). */
    public JsonElement json(String field) {
        return new JsonParser().parse(field == null ? body() : param(field));
    }

    public <T> T json(String field, Class<T> type) {
        return StubServer.GSON.fromJson(json(field), type);
    }

    private void parsePairs(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null) {
                files.put(name, new Upload(filename, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** name="x" in a part's Content-Disposition; the app's part names may hold ';' before it. */
    private static String attribute(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        int skip = key.length() + 4;
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
            skip = key.length() + 3;
        }
        if (i < 0) {
            return null;
        }
        int from = i + skip;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
