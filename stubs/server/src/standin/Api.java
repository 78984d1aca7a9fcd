// Stand-in for the app's backend (not the real server): what every group of endpoints shares (envelopes, users,
// counts, follows, times, paging). Test scope only.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

abstract class Api {

    static final String IMAGE_HOST = "http://images.example/";

    final Store st;

    Api(Store st) {
        this.st = st;
    }

    abstract void routes(Map<String, StandInServer.Endpoint> r);

    // ------------------------------------------------------------------ envelopes

    /** The app's envelope: result, and the same text under message and msg. */
    static Map<String, Object> env(String result, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("message", text);
        m.put("msg", text);
        return m;
    }

    static Map<String, Object> ok(String text) {
        return env("1", text);
    }

    static Map<String, Object> fail(String text) {
        return env("0", text);
    }

    static String s(Map<String, Object> row, String key) {
        return Store.str(row, key);
    }

    static Map<String, Object> row(Object... kv) {
        return Store.row(kv);
    }

    // ------------------------------------------------------------------ time

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String nowStr() {
        return String.valueOf(now());
    }

    /** Epoch seconds as the display text the app shows ("2017-03-05 14:20"). */
    static String fmt(String epochSeconds) {
        long t = Store.toLong(epochSeconds, 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(t * 1000L));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // ------------------------------------------------------------------ users

    Map<String, Object> user(String id) {
        return st.byId("users", id);
    }

    /** An avatar as an absolute URL (every avatar site accepts one). */
    static String head(Map<String, Object> u) {
        return abs(s(u, "head_photo"));
    }

    static String abs(String path) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return IMAGE_HOST + path;
    }

    static String nick(Map<String, Object> u) {
        return s(u, "nickname");
    }

    static int grade(Map<String, Object> u) {
        return Store.toInt(s(u, "grade"), 1);
    }

    static int identity(Map<String, Object> u) {
        return Store.toInt(s(u, "identity"), 0);
    }

    static String type(Map<String, Object> u) {
        String t = s(u, "type");
        return t.isEmpty() ? "1" : t;
    }

    boolean isArtist(Map<String, Object> u) {
        return "3".equals(type(u));
    }

    // ------------------------------------------------------------------ follows and counts

    boolean follows(String userId, String attentionId) {
        return !userId.isEmpty() && st.exists("follows", "user_id", userId, "attention_id", attentionId);
    }

    String gz(String viewer, String other) {
        return follows(viewer, other) ? "1" : "0";
    }

    int fans(String uid) {
        return st.where("follows", "attention_id", uid).size();
    }

    int attentions(String uid) {
        return st.where("follows", "user_id", uid).size();
    }

    /** Works of a maker that are on sale: approved, on the shelf, not sold. */
    List<Map<String, Object>> worksOnSale(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : st.where("works", "user_id", uid)) {
            if (onSale(w)) {
                out.add(w);
            }
        }
        return out;
    }

    static boolean onSale(Map<String, Object> w) {
        return "1".equals(s(w, "xj")) && !"1".equals(s(w, "ml")) && !"1".equals(s(w, "state1"));
    }

    List<Map<String, Object>> worksSold(String uid) {
        return st.where("works", "user_id", uid, "ml", "1");
    }

    /** Works bought by a user: the works of the user's paid orders (paid, shipped, received). */
    List<Map<String, Object>> worksBought(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : st.where("orders", "uid", uid)) {
            String state = s(o, "state");
            if (!state.equals("1") && !state.equals("2") && !state.equals("3")) {
                continue;
            }
            for (Object it : Store.castList(o.get("items"))) {
                Map<String, Object> w = st.byId("works", s(Store.castMap(it), "pro_id"));
                if (w != null && !out.contains(w)) {
                    out.add(w);
                }
            }
        }
        return out;
    }

    int diaries(String uid) {
        return st.where("posts", "user_id", uid).size();
    }

    /** A row of the system messages of a user (what a follow, a like or a comment leaves). */
    void notify(String to, String type, String fromId, String postId, String content) {
        if (to.isEmpty() || to.equals(fromId)) {
            return;
        }
        Map<String, Object> from = user(fromId);
        st.insert("messages", row("user_id", to, "type", type, "from_id", fromId,
                "user_type", type(from), "post_id", postId, "content", content, "created", nowStr()));
    }

    // ------------------------------------------------------------------ paging

    /** Total pages of a list of n rows, per rows a page (0 when empty: the app then asks no more). */
    static int pages(int n, int per) {
        return (n + per - 1) / per;
    }

    /**
     * One page of a list. The app numbers pages from 0 on some screens (first request "0" or no page, then 1, 2 ...)
     * and from 1 on others (first "1", then 2, 3 ...): base says which. No page gives the first rows; a page past
     * the end gives an empty list.
     */
    static <T> List<T> page(List<T> all, String page, int per, int base) {
        int idx = page == null || page.trim().isEmpty() ? 0 : Store.toInt(page, base) - base;
        if (idx < 0) {
            idx = 0;
        }
        int from = idx * per;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    /** Newest first by a numeric column. */
    static void newestFirst(List<Map<String, Object>> rows, String col) {
        rows.sort((a, b) -> {
            int c = Long.compare(Store.toLong(s(b, col), 0), Store.toLong(s(a, col), 0));
            return c != 0 ? c : Long.compare(Store.toLong(s(b, "id"), 0), Store.toLong(s(a, "id"), 0));
        });
    }

    // ------------------------------------------------------------------ works and uploads

    /** A work as the grid/list items read it (Contents, TaskPaintItemBean, CategoryBean): id and pid both the work id. */
    Map<String, Object> workItem(Map<String, Object> w) {
        Map<String, Object> maker = user(s(w, "user_id"));
        return row("id", s(w, "id"), "pid", s(w, "id"), "pro_id", s(w, "id"), "name", s(w, "name"),
                "pic", s(w, "pic"), "purl", s(w, "pic"), "price", money(price(w)), "size", s(w, "size"),
                "material", s(w, "material"),
                "activity_id", s(w, "activity_id").isEmpty() ? "0" : s(w, "activity_id"),
                "user_id", s(w, "user_id"), "uid", s(w, "user_id"), "nickname", nick(maker),
                "author", nick(maker), "head_photo", head(maker));
    }

    static double price(Map<String, Object> w) {
        return Store.toDouble(s(w, "price"), 0);
    }

    /** Keeps an uploaded file (bytes in the uploads table) and gives back its image path. */
    String saveUpload(Req.Upload f, String dir, String uid) {
        String id = st.nextId("uploads");
        String ext = f.filename != null && f.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String path = "upload/" + dir + "/" + id + ext;
        st.insert("uploads", row("id", id, "path", path, "field", f.field, "filename", f.filename == null ? "" : f.filename,
                "content_type", f.contentType, "size", String.valueOf(f.data.length), "uid", uid, "data", f.data,
                "created", nowStr()));
        return path;
    }
}
