// Stand-in for the app's backend (not the real server): one parsed request (query string, form-urlencoded or
// multipart body; every value a string). Test scope only.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {

    /** A file part of a multipart body. */
    static final class Upload {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method;
    final String host;
    /** "Module/action" (or the plain path for non-API requests), without "app.php" and extra slashes. */
    final String route;
    final String rawPath;
    final Map<String, String> p = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    Req(String method, String host, String rawPath, String query, String contentType, InputStream body) throws Exception {
        this.method = method;
        this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        this.rawPath = rawPath == null ? "/" : rawPath;
        String decoded;
        try {
            decoded = URLDecoder.decode(this.rawPath.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            decoded = this.rawPath;
        }
        this.route = normalize(decoded);
        parseUrlEncoded(query);
        byte[] data = readAll(body);
        if (data.length > 0) {
            String ct = contentType == null ? "" : contentType;
            if (ct.toLowerCase().startsWith("multipart/")) {
                parseMultipart(ct, data);
            } else {
                parseUrlEncoded(new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** "/app.php//User/cid" and "/User/cid" both give "User/cid". */
    static String normalize(String path) {
        String s = path.replaceAll("/{2,}", "/");
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        if (s.startsWith("app.php/")) {
            s = s.substring("app.php/".length());
        } else if (s.equals("app.php")) {
            s = "";
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    String s(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    boolean has(String key) {
        return !s(key).isEmpty() && !"null".equals(s(key));
    }

    /** The value, or "" when absent or the text "null" (a Java null sent as text). */
    String id(String key) {
        String v = s(key);
        return "null".equals(v) ? "" : v;
    }

    int i(String key, int def) {
        return Store.toInt(s(key), def);
    }

    private void parseUrlEncoded(String q) throws Exception {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(String contentType, byte[] data) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                boundary = t.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start = skipCrlf(data, start);
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') {
                end -= 2;
            }
            readPart(data, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] data, int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int h = indexOf(data, sep, start);
        if (h < 0 || h > end) {
            return;
        }
        String headers = new String(data, start, h - start, StandardCharsets.UTF_8);
        int bodyStart = h + sep.length;
        byte[] body = new byte[Math.max(0, end - bodyStart)];
        System.arraycopy(data, bodyStart, body, 0, body.length);
        String name = null;
        String filename = null;
        String type = "";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.put(name, new Upload(name, filename, type, body));
        } else {
            p.put(name, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String header, String attr) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(attr + "=")) {
                String v = t.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] d, int i) {
        if (i + 1 < d.length && d[i] == '\r' && d[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
