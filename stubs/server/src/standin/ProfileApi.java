// Stand-in for the app's backend (not the real server): user pages. Userinfo/* (user and artist pages, their works,
// the sales timeline), Share/shares, Information/mywork, Join/* (artist application with uploads). Test scope only.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProfileApi extends Api {

    ProfileApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("Userinfo/user_info", this::userInfo);
        r.put("Userinfo/geren", this::userInfo);
        r.put("Userinfo/art_info", this::space);
        r.put("Userinfo/space", this::space);
        r.put("Userinfo/mai", q -> works(q, worksOnSale(q.id("user_id"))));
        r.put("Userinfo/maichu", q -> works(q, worksSold(q.id("user_id"))));
        r.put("Userinfo/yigoumai", q -> works(q, worksBought(q.id("user_id"))));
        r.put("Userinfo/all_buy", q -> works(q, worksBought(q.id("user_id"))));
        r.put("Userinfo/all_event", this::allEvent);
        r.put("Share/shares", this::shares);
        r.put("Information/mywork", this::myWork);
        r.put("Join/join_1", this::join1);
        r.put("Join/join_2", this::join2);
        r.put("Join/join_v3", this::join3);
        r.put("Join/auth", this::auth);
    }

    /** The number of works on a user's page: on sale for artists and type "4", bought for everyone else. */
    private int worksCount(Map<String, Object> u) {
        String id = s(u, "id");
        String t = type(u);
        return t.equals("3") || t.equals("4") ? worksOnSale(id).size() : worksBought(id).size();
    }

    /** UserInfoJson: state (viewer follows "1"), list {fansnum, attentionnum, nickname, grade, cover, ...}. */
    private Object userInfo(Req q) {
        String id = q.has("attention_id") ? q.id("attention_id") : q.id("user_id");
        Map<String, Object> u = user(id);
        Map<String, Object> out = u == null ? fail("用户不存在") : ok("");
        String viewer = q.has("attention_id") ? q.id("user_id") : "";
        out.put("state", gz(viewer, id));
        out.put("list", row("id", id, "fansnum", String.valueOf(fans(id)), "attentionnum", String.valueOf(attentions(id)),
                "nickname", nick(u), "grade", String.valueOf(grade(u)), "cover", s(u, "cover"),
                "personality_signature", s(u, "personality_signature"), "head_photo", head(u), "utype", type(u),
                "type", type(u), "identity", String.valueOf(identity(u)), "zpnum", String.valueOf(worksCount(u)),
                "article", String.valueOf(diaries(id)), "experience", s(u, "experience")));
        return out;
    }

    /** UserSpaceJson: state, user {works, head_photo, cover, nickname, grade, identity, counts ...}. */
    private Object space(Req q) {
        String id = q.id("attention_id");
        Map<String, Object> u = user(id);
        Map<String, Object> out = u == null ? fail("用户不存在") : ok("");
        out.put("state", gz(q.id("user_id"), id));
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : worksOnSale(id)) {
            Map<String, Object> item = workItem(w);
            item.put("type", type(u));
            works.add(item);
        }
        int onSale = worksOnSale(id).size();
        out.put("user", row("id", id, "user_id", id, "works", works, "head_photo", head(u), "cover", s(u, "cover"),
                "nickname", nick(u), "grade", String.valueOf(grade(u)), "identity", identity(u),
                "personality_signature", s(u, "personality_signature"), "experience", s(u, "experience"),
                "fansnum", String.valueOf(fans(id)), "attentionnum", String.valueOf(attentions(id)),
                "zpnum", String.valueOf(onSale), "count1", String.valueOf(onSale),
                "count2", String.valueOf(worksSold(id).size()), "count3", String.valueOf(worksBought(id).size()),
                "count4", String.valueOf(diaries(id)), "type", type(u)));
        return out;
    }

    /** PersonHomeCotentBean_2_0: list [TaskPaintItemBean]. */
    private Object works(Req q, List<Map<String, Object>> works) {
        Map<String, Object> out = ok("");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : works) {
            list.add(workItem(w));
        }
        out.put("list", list);
        out.put("data", new ArrayList<>());
        out.put("page", list.isEmpty() ? 0 : 1);
        return out;
    }

    /** TimeLine: page (total), list {art_in, order [sales of the artist's works, newest first]}. 1-based pages. */
    private Object allEvent(Req q) {
        String uid = q.id("uid");
        Map<String, Object> u = user(uid);
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Map<String, Object> o : st.t("orders")) {
            String state = s(o, "state");
            if (!state.equals("1") && !state.equals("2") && !state.equals("3")) {
                continue;
            }
            Map<String, Object> buyer = user(s(o, "uid"));
            for (Object it : Store.castList(o.get("items"))) {
                Map<String, Object> item = Store.castMap(it);
                Map<String, Object> w = st.byId("works", s(item, "pro_id"));
                if (w == null || !s(w, "user_id").equals(uid)) {
                    continue;
                }
                sales.add(row("id", s(w, "id"), "user_id", s(buyer, "id"), "head_photo", head(buyer),
                        "name", s(w, "name"), "nickname", nick(buyer), "pic_s", s(w, "pic"),
                        "price", money(Store.toDouble(s(item, "price"), price(w))), "type", type(buyer),
                        "province", s(buyer, "province"), "created", Store.toLong(s(o, "paid"), Store.toLong(s(o, "created"), 0))));
            }
        }
        sales.sort((a, b) -> Long.compare((Long) b.get("created"), (Long) a.get("created")));
        Map<String, Object> out = ok("");
        out.put("page", pages(sales.size(), 10));
        out.put("list", row("art_in", s(u, "art_in"), "order", page(sales, q.s("page"), 10, 1)));
        return out;
    }

    /** ShareContentBean: data {img, title, content, id, url, type, purl}. type 6 = a work (pro_id), 4 = a user page. */
    private Object shares(Req q) {
        String type = q.s("type");
        Map<String, Object> card = null;
        for (Map<String, Object> c : st.t("share_cards")) {
            if (s(c, "type").equals(type)) {
                card = c;
            }
        }
        String id;
        String img;
        Map<String, String> vars = new java.util.HashMap<>();
        if (type.equals("6")) {
            Map<String, Object> w = st.byId("works", q.id("pro_id"));
            if (w == null) {
                return withData(fail("作品不存在"), "", "", "", "", "", type, "");
            }
            id = s(w, "id");
            img = abs(s(w, "pic"));
            vars.put("name", s(w, "name"));
            vars.put("author", nick(user(s(w, "user_id"))));
            vars.put("material", s(w, "material"));
            vars.put("size", s(w, "size"));
        } else {
            Map<String, Object> u = user(q.id("user_id"));
            if (u == null) {
                return withData(fail("用户不存在"), "", "", "", "", "", type, "");
            }
            id = s(u, "id");
            img = head(u);
            vars.put("name", nick(u));
            vars.put("author", nick(u));
            vars.put("signature", s(u, "personality_signature"));
        }
        vars.put("id", id);
        return withData(ok(""), fill(s(card, "title"), vars), fill(s(card, "content"), vars), img,
                fill(s(card, "url"), vars), id, type, img);
    }

    private static String fill(String template, Map<String, String> vars) {
        String out = template;
        for (Map.Entry<String, String> e : vars.entrySet()) {
            out = out.replace("{" + e.getKey() + "}", e.getValue());
        }
        return out;
    }

    private static Map<String, Object> withData(Map<String, Object> out, String title, String content, String img,
                                                String url, String id, String type, String purl) {
        out.put("data", row("img", img, "title", title, "content", content, "id", id, "url", url, "type", type,
                "purl", purl));
        return out;
    }

    /**
     * WorksAdministratorBean: list [{id, name, pic, price, material, size, discription, pro_typeid, state, state1}].
     * state "1": put up for sale (on the shelf, or waiting for review); state1 "1" only while under review, absent
     * otherwise (the app reads a missing state1 as "on sale").
     */
    private Object myWork(Req q) {
        Map<String, Object> out = ok("");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>(st.where("works", "user_id", q.id("uid")));
        newestFirst(mine, "created");
        for (Map<String, Object> w : mine) {
            list.add(row("id", s(w, "id"), "name", s(w, "name"), "pic", s(w, "pic"), "price", money(price(w)),
                    "material", s(w, "material"), "size", s(w, "size"), "discription", s(w, "discription"),
                    "pro_typeid", s(w, "pro_typeid"),
                    "state", "1".equals(s(w, "xj")) || "1".equals(s(w, "state1")) ? "1" : "0",
                    "state1", "1".equals(s(w, "state1")) ? "1" : null));
        }
        out.put("list", list);
        return out;
    }

    // ------------------------------------------------------------------ artist application

    private Map<String, Object> application(String uid) {
        Map<String, Object> a = st.find("join_applications", "uid", uid);
        if (a == null) {
            a = st.insert("join_applications", row("uid", uid, "uname", "", "gender", "1", "phone", "", "email", "",
                    "IDcard", "", "experience", "", "images", "", "weixin", "", "before_id", "", "after_id", "",
                    "province", "", "city", "", "area", "", "birthday", "", "education", "", "school", "",
                    "winning", "", "carticle", "", "date", "", "state", "0", "opinion", "", "created", nowStr()));
        }
        return a;
    }

    /** ID card pictures img_1 (front), img_2 (back). ResultBean with list {before_id, after_id}. */
    private Object join1(Req q) {
        String uid = q.id("uid");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        Req.Upload front = q.files.get("img_1");
        Req.Upload back = q.files.get("img_2");
        if (front == null || back == null) {
            return fail("请上传身份证正反面");
        }
        Map<String, Object> a = application(uid);
        a.put("before_id", saveUpload(front, "idcard", uid));
        a.put("after_id", saveUpload(back, "idcard", uid));
        Map<String, Object> out = ok("上传成功");
        out.put("list", row("before_id", s(a, "before_id"), "after_id", s(a, "after_id")));
        return out;
    }

    /** Portfolio pictures img_1 ... img_N. WorksResultBean: list [stored paths]. */
    private Object join2(Req q) {
        String uid = q.id("uid");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        List<String> paths = new ArrayList<>();
        for (int i = 1; q.files.containsKey("img_" + i); i++) {
            paths.add(saveUpload(q.files.get("img_" + i), "join", uid));
        }
        if (paths.isEmpty()) {
            return fail("请上传作品图片");
        }
        Map<String, Object> out = ok("上传成功");
        out.put("list", paths);
        return out;
    }

    /** uid, uname, gender, phone, email, IDcard, date, education, before_id, after_id, experience, images, type_model,
     *  weixin: application under review. */
    private Object join3(Req q) {
        String uid = q.id("uid");
        Map<String, Object> u = user(uid);
        if (u == null) {
            return fail("请先登录");
        }
        if (!q.has("uname") || !q.has("IDcard")) {
            return fail("请填写完整信息");
        }
        Map<String, Object> a = application(uid);
        for (String k : new String[]{"uname", "gender", "phone", "email", "IDcard", "experience", "images", "weixin",
                "type_model", "date", "education", "before_id", "after_id"}) {
            a.put(k, q.s(k));
        }
        a.put("state", "1");
        a.put("opinion", "");
        a.put("created", nowStr());
        u.put("state", "1");
        return ok("提交成功,请等待审核");
    }

    /** ArtNoPassDataBean: data {every application field as a string}. */
    private Object auth(Req q) {
        Map<String, Object> a = st.find("join_applications", "uid", q.id("uid"));
        Map<String, Object> out = a == null ? fail("暂无申请") : ok("");
        Map<String, Object> data = row();
        for (String k : new String[]{"user_id", "uname", "phone", "weixin", "email", "province", "city", "area",
                "birthday", "gender", "education", "school", "experience", "winning", "carticle", "state", "id",
                "date", "images", "before_id", "after_id", "opinion"}) {
            data.put(k, k.equals("user_id") ? s(a, "uid") : s(a, k));
        }
        out.put("data", data);
        return out;
    }
}
