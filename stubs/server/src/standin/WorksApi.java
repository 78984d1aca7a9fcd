// Stand-in for the app's backend (not the real server): works. WorksRelated/* (detail pager, detail, edit),
// Information/edit_work (the same edit), Product/* (specs, stock and price of a spec, buy-now lock check, comments),
// Comment/reply_product_comment, Collect/* (favourites). Test scope only.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WorksApi extends Api {

    WorksApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("WorksRelated/works_for_art_all_pid", this::pager);
        r.put("WorksRelated/works_for_details", this::details);
        r.put("WorksRelated/works_for_edit", this::edit);
        r.put("Information/edit_work", this::edit);
        r.put("Product/product_type", this::productType);
        r.put("Product/product_fliter", this::productFilter);
        r.put("Product/single_product_time_compare", this::lockCheck);
        r.put("Product/judg", q -> comment(q, false));
        r.put("Comment/reply_product_comment", q -> comment(q, true));
        r.put("Product/judgs", this::comments);
        r.put("Collect/insert", this::collect);
        r.put("Collect/delete", this::uncollect);
        r.put("Collect/all_lists", this::collections);
    }

    private Map<String, Object> pagerItem(Map<String, Object> w) {
        Map<String, Object> maker = user(s(w, "user_id"));
        return row("id", s(w, "id"), "name", s(w, "name"), "author", nick(maker), "nickname", nick(maker),
                "material", s(w, "material"), "pic", s(w, "pic"), "size", s(w, "size"));
    }

    /** WorksPidBean: list [{id, name, author, nickname, material, pic, size}]: the asked work first, then its maker's others. */
    private Object pager(Req q) {
        Map<String, Object> w = st.byId("works", q.id("pro_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (w != null) {
            list.add(pagerItem(w));
            for (Map<String, Object> other : worksOnSale(s(w, "user_id"))) {
                if (other != w) {
                    list.add(pagerItem(other));
                }
            }
        }
        Map<String, Object> out = w == null ? fail("作品不存在") : ok("");
        out.put("list", list);
        return out;
    }

    /**
     * PaintDetailsJson (work shape), pre-checked as ResultsBean. A work that is gone or withdrawn gets an empty
     * answer: on an empty body the app says "此作品信息有误" and closes the screen.
     */
    private Object details(Req q) {
        String viewer = q.id("user_id");
        Map<String, Object> w = st.byId("works", q.id("pro_id"));
        if (w == null || "1".equals(s(w, "state1"))) {
            return "";
        }
        String makerId = s(w, "user_id");
        Map<String, Object> maker = user(makerId);
        Map<String, Object> buyer = user(s(w, "buy_id"));
        Map<String, Object> hotel = st.find("hotels", "hotel_id", s(w, "hotel_id"));
        List<Map<String, Object>> contentImg = new ArrayList<>();
        for (Object o : Store.castList(w.get("content_img"))) {
            contentImg.add(row("img", o.toString()));
        }
        List<Map<String, Object>> attrNames = new ArrayList<>();
        for (Object g : Store.castList(w.get("attrs"))) {
            attrNames.add(row("attr_name", s(Store.castMap(g), "attr_name")));
        }
        List<Object> img = new ArrayList<>(Store.castList(w.get("img")));
        if (img.isEmpty()) {
            img.add(s(w, "pic"));
        }
        Map<String, Object> list = row("id", s(w, "id"), "pid", s(w, "id"), "name", s(w, "name"),
                "user_id", makerId, "head_photo", head(maker), "nickname", nick(maker),
                "grade", String.valueOf(grade(maker)), "identity", identity(maker), "utype", type(maker),
                "selling", String.valueOf(worksOnSale(makerId).size()), "fansnum", String.valueOf(fans(makerId)),
                "gz", gz(viewer, makerId), "img", img, "content_img", contentImg, "pic", s(w, "pic"),
                "pic_s", s(w, "pic"), "pic_s_k", s(w, "pic"), "price", price(w), "size", s(w, "size"),
                "material", s(w, "material"), "discription", s(w, "discription"),
                "integral", Store.toDouble(s(w, "integral"), 0), "pro_typeid", s(w, "pro_typeid"),
                "state", !viewer.isEmpty() && st.exists("favourites", "user_id", viewer, "pro_id", s(w, "id")) ? "1" : "0",
                "xj", "1".equals(s(w, "xj")) ? "1" : "0", "ml", "1".equals(s(w, "ml")) ? "1" : "0",
                "buy_name", nick(buyer), "buy_id", s(buyer, "id"), "buy_type", type(buyer),
                "hotel_id", Store.toInt(s(w, "hotel_id"), 0), "hotel_name", s(hotel, "hotel_name"),
                "is_more", ShopApi.hasSpecs(w) ? "1" : "0", "attr_name", attrNames,
                "stock", s(w, "stock"), "activity_id", "0", "eval", commentRows(s(w, "id")));
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** id, price, discription, title, material, type (category id). */
    private Object edit(Req q) {
        Map<String, Object> w = st.byId("works", q.id("id"));
        if (w == null) {
            return fail("作品不存在");
        }
        if (!q.has("title")) {
            return fail("作品名称不能为空");
        }
        if (Store.toDouble(q.s("price"), -1) < 0) {
            return fail("价格有误");
        }
        if (q.has("type") && st.byId("categories", q.s("type")) == null) {
            return fail("分类不存在");
        }
        w.put("name", q.s("title"));
        w.put("price", money(Store.toDouble(q.s("price"), 0)));
        w.put("discription", q.s("discription"));
        w.put("material", q.s("material"));
        if (q.has("type")) {
            w.put("pro_typeid", q.s("type"));
        }
        return ok("修改成功");
    }

    // ------------------------------------------------------------------ specs

    /** ProducDetailsBean: {result, stock, pic, price, name, attr {stock, price, pid, id}, list [{attr_name, attr [{id, attr_value}]}]}. */
    private Object productType(Req q) {
        Map<String, Object> w = st.byId("works", q.id("pid"));
        if (w == null) {
            Map<String, Object> out = fail("作品不存在");
            out.put("list", new ArrayList<>());
            return out;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object g : Store.castList(w.get("attrs"))) {
            Map<String, Object> group = Store.castMap(g);
            List<Map<String, Object>> values = new ArrayList<>();
            for (Object v : Store.castList(group.get("attr"))) {
                Map<String, Object> val = Store.castMap(v);
                values.add(row("id", Store.toInt(s(val, "id"), 0), "attr_value", s(val, "attr_value")));
            }
            list.add(row("attr_name", s(group, "attr_name"), "attr", values));
        }
        Map<String, Object> out = ok("");
        out.put("stock", s(w, "stock"));
        out.put("pic", s(w, "pic"));
        out.put("price", money(price(w)));
        out.put("name", s(w, "name"));
        out.put("attr", row("stock", s(w, "stock"), "price", money(price(w)), "pid", s(w, "id"), "id", ""));
        out.put("list", list);
        return out;
    }

    /** ProductFliterBean: {result, attr {id, pid, stock, pic, price (number)}} of the chosen ids ("12,34,"). */
    private Object productFilter(Req q) {
        Map<String, Object> w = st.byId("works", q.id("pid"));
        Map<String, Object> k = w == null ? null : ShopApi.sku(w, q.s("attr_id"));
        if (k == null) {
            Map<String, Object> out = fail("该规格暂无库存");
            out.put("attr", row("id", "", "pid", q.id("pid"), "stock", "0", "pic", s(w, "pic"), "price", price(w)));
            return out;
        }
        Map<String, Object> out = ok("");
        out.put("attr", row("id", s(k, "id"), "pid", s(w, "id"), "stock", s(k, "stock"),
                "pic", s(k, "pic").isEmpty() ? s(w, "pic") : s(k, "pic"), "price", Store.toDouble(s(k, "price"), price(w))));
        return out;
    }

    /**
     * ResultsBean: lock_time and now_time, epoch seconds, read by DateUtils.compareTimeBig15Net(lock_time, now_time),
     * which gives 1 ("may buy") when they are less than 15 days apart. So lock_time is now when the work can be
     * bought, and "0" when another unpaid order holds it or it is sold out or off the shelf (the app then says it
     * has been ordered by someone else).
     */
    private Object lockCheck(Req q) {
        ShopApi shop = new ShopApi(st);
        shop.expireOrders();
        Map<String, Object> w = st.byId("works", q.id("pid"));
        Map<String, Object> out = w == null ? fail("作品不存在") : ok("");
        long now = now();
        boolean free = w != null && onSale(w) && Store.toInt(s(w, "stock"), 0) > 0;
        out.put("lock_time", free ? String.valueOf(now) : "0");
        out.put("now_time", String.valueOf(now));
        return out;
    }

    // ------------------------------------------------------------------ comments

    private List<Map<String, Object>> commentRows(String workId) {
        List<Map<String, Object>> rows = new ArrayList<>(st.where("work_comments", "pid", workId));
        newestFirst(rows, "created");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            out.add(ForumApi.comment(c, user(s(c, "user_id"))));
        }
        return out;
    }

    /** ProductCommentBean: list [CommentBean], newest first. */
    private Object comments(Req q) {
        Map<String, Object> out = ok("");
        out.put("list", commentRows(q.id("pid")));
        return out;
    }

    /** pid, user_id, content; a reply adds comment_person_id and user_type. */
    private Object comment(Req q, boolean reply) {
        String uid = q.id("user_id");
        Map<String, Object> w = st.byId("works", q.id("pid"));
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (w == null) {
            return fail("作品不存在");
        }
        if (!q.has("content")) {
            return fail("评论内容不能为空");
        }
        st.insert("work_comments", row("pid", s(w, "id"), "user_id", uid, "content", q.s("content"),
                "comment_person_id", reply ? q.id("comment_person_id") : "", "user_type", reply ? q.s("user_type") : "",
                "created", nowStr()));
        notify(s(w, "user_id"), "4", uid, s(w, "id"), nick(user(uid)) + " 评论了你的作品《" + s(w, "name") + "》");
        if (reply) {
            notify(q.id("comment_person_id"), "5", uid, s(w, "id"), nick(user(uid)) + " 回复了你的评论");
        }
        return ok(reply ? "回复成功" : "评论成功");
    }

    // ------------------------------------------------------------------ favourites

    private Object collect(Req q) {
        String uid = q.id("user_id");
        Map<String, Object> w = st.byId("works", q.id("pro_id"));
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (w == null) {
            return fail("作品不存在");
        }
        if (st.exists("favourites", "user_id", uid, "pro_id", s(w, "id"))) {
            return fail("已经收藏过了");
        }
        st.insert("favourites", row("user_id", uid, "pro_id", s(w, "id"), "created", nowStr()));
        return ok("收藏成功");
    }

    private Object uncollect(Req q) {
        if (st.removeWhere("favourites", "user_id", q.id("user_id"), "pro_id", q.id("pro_id")) == 0) {
            return fail("尚未收藏");
        }
        return ok("已取消收藏");
    }

    /** CollectionsBean, pre-checked as ResultsBean ("0" = none): {list [CollectionJson], page (total, 0-based pages)}. */
    private Object collections(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>(st.where("favourites", "user_id", q.id("user_id")));
        newestFirst(rows, "created");
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> f : rows) {
            Map<String, Object> w = st.byId("works", s(f, "pro_id"));
            if (w != null) {
                works.add(w);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : page(works, q.s("page"), 10, 0)) {
            Map<String, Object> item = workItem(w);
            item.put("leixing", "0");
            item.put("ml", "1".equals(s(w, "ml")) ? "1" : "0");
            list.add(item);
        }
        Map<String, Object> out = works.isEmpty() ? fail("暂无收藏") : ok("");
        out.put("page", pages(works.size(), 10));
        out.put("list", list);
        return out;
    }
}
