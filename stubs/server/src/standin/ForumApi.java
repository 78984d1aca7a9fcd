// Stand-in for the app's backend (not the real server): the art circle ("美术圈" posts, "日记" diaries).
// Forum/* (post lists), Artist/* (post detail, likes, comments, publish with uploads, shares of works and artists),
// Comment/reply_post_comment. Test scope only.
package standin;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ForumApi extends Api {

    ForumApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("Forum/all_post", q -> list(q, "all"));
        r.put("Forum/post_for_attention", q -> list(q, "attention"));
        r.put("Forum/post_for_recommend", q -> list(q, "recommend"));
        r.put("Forum/commus_gr", q -> list(q, "user"));
        r.put("Forum/commus_type", q -> list(q, "type"));
        r.put("Artist/commu", this::detail);
        r.put("Artist/judgs", this::detail);
        r.put("Artist/love", this::love);
        r.put("Artist/love_del", this::loveDel);
        r.put("Artist/loves", this::loves);
        r.put("Artist/judg", q -> comment(q, false));
        r.put("Comment/reply_post_comment", q -> comment(q, true));
        r.put("Artist/commu_del", this::delete);
        r.put("Artist/publish", this::publish);
        r.put("Artist/share_proimg", this::shareProImg);
        r.put("Artist/share_artimg", this::shareArtImg);
        r.put("Artist/share_pro", q -> share(q, "2", q.id("pro_id")));
        r.put("Artist/share_art", q -> share(q, "3", q.id("art_id")));
    }

    // ------------------------------------------------------------------ lists

    /**
     * ArtCircleContentBean: {result, fy (total pages), list [post], guanzhu {tjysj, ysj, dr}, tag, lbt, ctype2}.
     * Pages: the three circle tabs count from 1, a user's diaries and a tag's posts from 0. 10 a page.
     */
    private Object list(Req q, String kind) {
        String viewer = q.id("user_id");
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : st.t("posts")) {
            String author = s(p, "user_id");
            boolean in;
            switch (kind) {
                case "attention":
                    in = follows(viewer, author);
                    break;
                case "recommend":
                    in = "1".equals(s(p, "recommend"));
                    break;
                case "user":
                    in = author.equals(q.id("uid"));
                    break;
                case "type":
                    in = s(p, "ctype").equals(q.s("ctype"));
                    break;
                default:
                    in = true;
                    break;
            }
            if (in) {
                posts.add(p);
            }
        }
        newestFirst(posts, "created");
        int base = kind.equals("user") || kind.equals("type") ? 0 : 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : page(posts, q.s("page"), 10, base)) {
            list.add(item(p, viewer));
        }
        Map<String, Object> out = ok("");
        out.put("fy", pages(posts.size(), 10));
        out.put("list", list);
        out.put("guanzhu", guanzhu(viewer));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> t : st.t("post_tags")) {
            tags.add(row("id", s(t, "id"), "cname", s(t, "cname")));
        }
        out.put("tag", tags);
        out.put("ctype2", row("fl", tags));
        out.put("lbt", new FeedApi(st).banner());
        return out;
    }

    /** The artists a user follows (tjysj), how many artists (ysj) and other users (dr). */
    private Map<String, Object> guanzhu(String viewer) {
        List<Map<String, Object>> tjysj = new ArrayList<>();
        int ysj = 0;
        int dr = 0;
        for (Map<String, Object> f : st.where("follows", "user_id", viewer)) {
            Map<String, Object> u = user(s(f, "attention_id"));
            if (u == null) {
                continue;
            }
            if (isArtist(u)) {
                ysj++;
                tjysj.add(row("user_id", s(u, "id"), "head_photo", head(u), "type", type(u), "uname", nick(u)));
            } else {
                dr++;
            }
        }
        return row("tjysj", tjysj, "ysj", String.valueOf(ysj), "dr", String.valueOf(dr));
    }

    private int likes(String postId) {
        return st.where("post_likes", "com_id", postId).size();
    }

    private int comments(String postId) {
        return st.where("post_comments", "com_id", postId).size();
    }

    /** One post as ArtCircleContentBeans. Pictures as absolute URLs (purl). */
    private Map<String, Object> item(Map<String, Object> p, String viewer) {
        String id = s(p, "id");
        Map<String, Object> u = user(s(p, "user_id"));
        List<Map<String, Object>> purl = new ArrayList<>();
        for (Object o : Store.castList(p.get("images"))) {
            Map<String, Object> img = Store.castMap(o);
            purl.add(row("url", abs(s(img, "url")), "width", Store.toInt(s(img, "width"), 400),
                    "height", Store.toInt(s(img, "height"), 300)));
        }
        return row("id", id, "user_id", s(u, "id"), "head_photo", head(u), "uname", nick(u), "name", nick(u),
                "nickname", nick(u), "grade", String.valueOf(grade(u)), "identity", identity(u), "type", type(u),
                "gz", gz(viewer, s(u, "id")), "dz", liked(viewer, id) ? "1" : "0",
                "create_time", fmt(s(p, "created")), "title", s(p, "title"), "content", s(p, "content"),
                "ctype", s(p, "ctype"), "count1", String.valueOf(comments(id)), "count2", String.valueOf(likes(id)),
                "state", s(p, "state").isEmpty() ? "1" : s(p, "state"), "id1", s(p, "id1"), "purl", purl);
    }

    private boolean liked(String viewer, String postId) {
        return !viewer.isEmpty() && st.exists("post_likes", "user_id", viewer, "com_id", postId);
    }

    // ------------------------------------------------------------------ detail

    /** PaintDetailsJson: {result ("1", else the post is gone), list {post with obj, judg, love, dz, gz ...}}. */
    private Object detail(Req q) {
        String id = q.has("id") ? q.id("id") : q.id("com_id");
        String viewer = q.id("user_id");
        Map<String, Object> p = st.byId("posts", id);
        if (p == null) {
            Map<String, Object> out = fail("日记已经被删除");
            out.put("list", row("obj", new ArrayList<>(), "judg", new ArrayList<>(), "love", new ArrayList<>(),
                    "count1", "0", "count2", "0", "dz", "0", "gz", "0"));
            return out;
        }
        Map<String, Object> u = user(s(p, "user_id"));
        List<Map<String, Object>> obj = new ArrayList<>();
        for (Object o : Store.castList(p.get("images"))) {
            Map<String, Object> img = Store.castMap(o);
            obj.add(row("url", s(img, "url"), "expl", s(img, "expl"), "width", Store.toInt(s(img, "width"), 400),
                    "height", Store.toInt(s(img, "height"), 300)));
        }
        List<Map<String, Object>> love = new ArrayList<>();
        List<Map<String, Object>> likeRows = new ArrayList<>(st.where("post_likes", "com_id", id));
        newestFirst(likeRows, "created");
        for (Map<String, Object> l : likeRows) {
            Map<String, Object> liker = user(s(l, "user_id"));
            love.add(row("user_id", s(liker, "id"), "head_photo", head(liker), "nickname", nick(liker),
                    "name", nick(liker), "type", type(liker)));
        }
        Map<String, Object> list = item(p, viewer);
        list.put("head_photo", head(u));
        list.put("obj", obj);
        list.put("judg", commentRows(id));
        list.put("love", love);
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** CommentBean rows of a post, oldest first. */
    private List<Map<String, Object>> commentRows(String postId) {
        List<Map<String, Object>> rows = new ArrayList<>(st.where("post_comments", "com_id", postId));
        rows.sort((a, b) -> Long.compare(Store.toLong(s(a, "created"), 0), Store.toLong(s(b, "created"), 0)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            out.add(comment(c, user(s(c, "user_id"))));
        }
        return out;
    }

    static Map<String, Object> comment(Map<String, Object> c, Map<String, Object> u) {
        return row("id", s(c, "id"), "user_id", s(u, "id"), "name", nick(u), "nickname", nick(u),
                "head_photo", head(u), "type", type(u), "grade", String.valueOf(grade(u)),
                "identity", String.valueOf(identity(u)), "content", s(c, "content"),
                "create_time", fmt(s(c, "created")), "comment_id", s(c, "comment_id"),
                "comment_person_id", s(c, "comment_person_id"));
    }

    // ------------------------------------------------------------------ likes

    /** ResultsBean with count (the new number of likes). */
    private Object love(Req q) {
        String uid = q.id("user_id");
        String id = q.id("com_id");
        Map<String, Object> p = st.byId("posts", id);
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (p == null) {
            return fail("日记已经被删除");
        }
        if (liked(uid, id)) {
            return withCount(fail("已经赞过了"), id);
        }
        st.insert("post_likes", row("user_id", uid, "com_id", id, "created", nowStr()));
        notify(s(p, "user_id"), "1", uid, id, nick(user(uid)) + " 赞了你的日记");
        return withCount(ok("点赞成功"), id);
    }

    private Object loveDel(Req q) {
        String uid = q.id("user_id");
        String id = q.id("com_id");
        if (st.removeWhere("post_likes", "user_id", uid, "com_id", id) == 0) {
            return withCount(fail("尚未点赞"), id);
        }
        return withCount(ok("已取消点赞"), id);
    }

    private Map<String, Object> withCount(Map<String, Object> out, String postId) {
        out.put("count", String.valueOf(likes(postId)));
        return out;
    }

    /** CommnBean: list [LikeListBean] (likers, newest first), judg [CommentBean]. */
    private Object loves(Req q) {
        String id = q.id("com_id");
        String viewer = q.id("user_id");
        List<Map<String, Object>> rows = new ArrayList<>(st.where("post_likes", "com_id", id));
        newestFirst(rows, "created");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> l : rows) {
            Map<String, Object> u = user(s(l, "user_id"));
            list.add(row("user_id", s(u, "id"), "head_photo", head(u), "gz", gz(viewer, s(u, "id")),
                    "create_time", fmt(s(l, "created")), "img", "", "pro_id", "", "type", type(u),
                    "name", nick(u), "identity", identity(u), "grade", grade(u)));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        out.put("judg", commentRows(id));
        return out;
    }

    // ------------------------------------------------------------------ comments, delete

    /** com_id, user_id, content; a reply adds comment_id, comment_person_id, user_type. */
    private Object comment(Req q, boolean reply) {
        String uid = q.id("user_id");
        String id = q.id("com_id");
        Map<String, Object> p = st.byId("posts", id);
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (p == null) {
            return fail("日记已经被删除");
        }
        if (!q.has("content")) {
            return fail("评论内容不能为空");
        }
        st.insert("post_comments", row("com_id", id, "user_id", uid, "content", q.s("content"),
                "comment_id", reply ? q.id("comment_id") : "", "comment_person_id", reply ? q.id("comment_person_id") : "",
                "user_type", reply ? q.s("user_type") : "", "created", nowStr()));
        notify(s(p, "user_id"), "3", uid, id, nick(user(uid)) + " 评论了你的日记");
        if (reply) {
            notify(q.id("comment_person_id"), "6", uid, id, nick(user(uid)) + " 回复了你的评论");
        }
        return ok(reply ? "回复成功" : "评论成功");
    }

    /** com_id: the post, with its likes and comments. */
    private Object delete(Req q) {
        String id = q.id("com_id");
        if (st.removeWhere("posts", "id", id) == 0) {
            return fail("日记不存在");
        }
        st.removeWhere("post_likes", "com_id", id);
        st.removeWhere("post_comments", "com_id", id);
        return ok("删除成功");
    }

    // ------------------------------------------------------------------ publish and share

    /** Multipart: user_id, title, content, img1..N with expl1..N (expl0 the text before the first picture). */
    private Object publish(Req q) {
        String uid = q.id("user_id");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (!q.has("title")) {
            return fail("标题不能为空");
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (int k = 1; q.files.containsKey("img" + k); k++) {
            Req.Upload f = q.files.get("img" + k);
            int w = 400;
            int h = 300;
            try {
                BufferedImage bi = ImageIO.read(new ByteArrayInputStream(f.data));
                if (bi != null) {
                    w = bi.getWidth();
                    h = bi.getHeight();
                }
            } catch (Exception ignored) {
                // not a picture the JDK reads: keep the default size
            }
            images.add(row("url", saveUpload(f, "post", uid), "expl", q.s("expl" + k), "width", String.valueOf(w),
                    "height", String.valueOf(h)));
        }
        if (!q.has("content") && images.isEmpty()) {
            return fail("内容不能为空");
        }
        st.insert("posts", row("user_id", uid, "title", q.s("title"), "content", q.s("content"), "images", images,
                "state", "1", "id1", "", "ctype", "", "recommend", "0", "created", nowStr()));
        return ok("发表成功");
    }

    /** ProductBean: list {name, pro_id, img}: the work about to be shared. */
    private Object shareProImg(Req q) {
        Map<String, Object> w = st.byId("works", q.id("pro_id"));
        Map<String, Object> out = w == null ? fail("作品不存在") : ok("");
        out.put("list", row("name", s(w, "name"), "pro_id", s(w, "id"), "img", s(w, "pic")));
        return out;
    }

    /** ProductBean: list {name, pro_id, img}: the artist about to be shared. */
    private Object shareArtImg(Req q) {
        Map<String, Object> u = user(q.id("art_id"));
        Map<String, Object> out = u == null ? fail("用户不存在") : ok("");
        out.put("list", row("name", nick(u), "pro_id", s(u, "id"), "img", s(u, "head_photo")));
        return out;
    }

    /** A post sharing a work (state "2", id1 the work) or an artist (state "3", id1 the user). */
    private Object share(Req q, String state, String target) {
        String uid = q.id("user_id");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        String pic;
        if (state.equals("2")) {
            Map<String, Object> w = st.byId("works", target);
            if (w == null) {
                return fail("作品不存在");
            }
            pic = s(w, "pic");
        } else {
            Map<String, Object> u = user(target);
            if (u == null) {
                return fail("用户不存在");
            }
            pic = s(u, "head_photo");
        }
        List<Map<String, Object>> images = new ArrayList<>();
        if (!pic.isEmpty()) {
            images.add(row("url", pic, "expl", "", "width", "400", "height", "400"));
        }
        st.insert("posts", row("user_id", uid, "title", q.s("title"), "content", q.s("content"), "images", images,
                "state", state, "id1", target, "ctype", "", "recommend", "0", "created", nowStr()));
        return ok("分享成功");
    }
}
