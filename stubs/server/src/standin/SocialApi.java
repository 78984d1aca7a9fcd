// Stand-in for the app's backend (not the real server): people. Dealing/* (follow, unfollow), Attention/* (follow
// and fan lists), AgentRelated/* (agents selling artists' works), SystemMessage/* (system messages). Test scope only.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SocialApi extends Api {

    SocialApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("Dealing/insert", this::follow);
        r.put("Dealing/delete", this::unfollow);
        r.put("Attention/fans_and_attention_num", this::counts);
        r.put("Attention/attention_list_1_7", q -> people(q, false));
        r.put("Attention/fans_list", q -> people(q, true));
        r.put("AgentRelated/agent_state", this::agentState);
        r.put("AgentRelated/opened_agent", this::openAgent);
        r.put("AgentRelated/agent_num", this::agentNum);
        r.put("AgentRelated/agent_user", this::agentUsers);
        r.put("AgentRelated/agent_works", this::agentWorks);
        r.put("AgentRelated/agent_atrist", this::agentArtists);
        r.put("AgentRelated/all_product", q -> cards(q, true));
        r.put("AgentRelated/agent_product", q -> cards(q, false));
        r.put("AgentRelated/apply_agent", this::applyAgent);
        r.put("AgentRelated/cancel_agent", this::cancelAgent);
        r.put("SystemMessage/SystemMsgList", this::messages);
        r.put("SystemMessage/system_msg_delete_mulit", this::deleteMessages);
        r.put("SystemMessage/SystemMsgDelete", this::deleteMessages);
    }

    // ------------------------------------------------------------------ follows

    /** user_id follows attention_id. */
    private Object follow(Req q) {
        String uid = q.id("user_id");
        String other = q.id("attention_id");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (user(other) == null) {
            return fail("用户不存在");
        }
        if (uid.equals(other)) {
            return fail("不能关注自己");
        }
        if (follows(uid, other)) {
            return fail("已经关注过了");
        }
        st.insert("follows", row("user_id", uid, "attention_id", other, "created", nowStr()));
        notify(other, "2", uid, uid, nick(user(uid)) + " 关注了你");
        return ok("关注成功");
    }

    private Object unfollow(Req q) {
        if (st.removeWhere("follows", "user_id", q.id("user_id"), "attention_id", q.id("attention_id")) == 0) {
            return fail("尚未关注");
        }
        return ok("已取消关注");
    }

    /** FansBean: {attention, fans} of uid. */
    private Object counts(Req q) {
        String uid = q.id("uid");
        Map<String, Object> out = ok("");
        out.put("attention", String.valueOf(attentions(uid)));
        out.put("fans", String.valueOf(fans(uid)));
        return out;
    }

    /** A person as FansJson (gz: whether the viewer follows them). */
    private Map<String, Object> fansJson(Map<String, Object> u, String viewer) {
        String id = s(u, "id");
        int works = "3".equals(type(u)) ? worksOnSale(id).size() : worksBought(id).size();
        return row("id", id, "nickname", nick(u), "head_photo", head(u), "fansnum", String.valueOf(fans(id)),
                "zpnum", String.valueOf(works), "photo_num", String.valueOf(works), "type", type(u),
                "count", "0", "bnum", "0", "gz", gz(viewer, id), "identity", identity(u), "grade", grade(u));
    }

    /**
     * FansDataBean (pre-checked as ResultsBean): {result, pages ("N"), data [FansJson], list []}. uid = whose list,
     * mid = the viewer (the viewer is uid when mid is absent). 1-based pages of 10.
     */
    private Object people(Req q, boolean fansOf) {
        String uid = q.id("uid");
        String viewer = q.has("mid") ? q.id("mid") : uid;
        List<Map<String, Object>> edges = new ArrayList<>(st.where("follows", fansOf ? "attention_id" : "user_id", uid));
        newestFirst(edges, "created");
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> f : edges) {
            Map<String, Object> u = user(s(f, fansOf ? "user_id" : "attention_id"));
            if (u != null) {
                people.add(u);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> u : page(people, q.s("page"), 10, 1)) {
            data.add(fansJson(u, viewer));
        }
        Map<String, Object> out = ok("");
        out.put("pages", String.valueOf(pages(people.size(), 10)));
        out.put("data", data);
        out.put("list", new ArrayList<>());
        return out;
    }

    // ------------------------------------------------------------------ agents

    /** AgentBean: state {agent: "1" when uid has opened its works to agents}. */
    private Object agentState(Req q) {
        Map<String, Object> u = user(q.id("uid"));
        Map<String, Object> out = u == null ? fail("请先登录") : ok("");
        out.put("state", row("agent", "1".equals(s(u, "agent")) ? "1" : "0"));
        return out;
    }

    /** uid, num (commission, a whole percent above 0). */
    private Object openAgent(Req q) {
        Map<String, Object> u = user(q.id("uid"));
        int num = q.i("num", 0);
        if (u == null) {
            return fail("请先登录");
        }
        if (num <= 0 || num >= 100) {
            return fail("请填写正确的佣金比例");
        }
        if ("1".equals(s(u, "agent"))) {
            return fail("已经开通过了");
        }
        u.put("agent", "1");
        u.put("agent_num", String.valueOf(num));
        return ok("开通成功");
    }

    /** Agent rows (agent uid, work pid) whose works are made by the given artist. */
    private List<Map<String, Object>> agentRowsOfArtist(String artist) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : st.t("agent_works")) {
            Map<String, Object> w = st.byId("works", s(a, "pid"));
            if (w != null && s(w, "user_id").equals(artist)) {
                out.add(a);
            }
        }
        return out;
    }

    /** AgentBean: agent (how many agents), works (how many of uid's works have agents). */
    private Object agentNum(Req q) {
        Set<String> agents = new HashSet<>();
        Set<String> works = new HashSet<>();
        for (Map<String, Object> a : agentRowsOfArtist(q.id("uid"))) {
            agents.add(s(a, "uid"));
            works.add(s(a, "pid"));
        }
        Map<String, Object> out = ok("");
        out.put("agent", String.valueOf(agents.size()));
        out.put("works", String.valueOf(works.size()));
        out.put("pages", 0);
        return out;
    }

    /** FansDataBean: the agents of uid's works, count = how many of them each agent sells; gz for mid. */
    private Object agentUsers(Req q) {
        String artist = q.id("uid");
        String viewer = q.has("mid") ? q.id("mid") : artist;
        List<String> agentIds = new ArrayList<>();
        for (Map<String, Object> a : agentRowsOfArtist(artist)) {
            if (!agentIds.contains(s(a, "uid"))) {
                agentIds.add(s(a, "uid"));
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (String id : page(agentIds, q.s("page"), 10, 1)) {
            Map<String, Object> u = user(id);
            if (u == null) {
                continue;
            }
            int count = 0;
            for (Map<String, Object> a : agentRowsOfArtist(artist)) {
                if (s(a, "uid").equals(id)) {
                    count++;
                }
            }
            Map<String, Object> item = fansJson(u, viewer);
            item.put("count", String.valueOf(count));
            data.add(item);
        }
        Map<String, Object> out = ok("");
        out.put("pages", String.valueOf(pages(agentIds.size(), 10)));
        out.put("data", data);
        out.put("list", new ArrayList<>());
        return out;
    }

    /** AgentBean (no state key: it is pre-checked as ResultsBean): pages, list [works of uid with their agents]. */
    private Object agentWorks(Req q) {
        List<String> workIds = new ArrayList<>();
        for (Map<String, Object> a : agentRowsOfArtist(q.id("uid"))) {
            if (!workIds.contains(s(a, "pid"))) {
                workIds.add(s(a, "pid"));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String pid : page(workIds, q.s("page"), 10, 1)) {
            Map<String, Object> w = st.byId("works", pid);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> a : st.where("agent_works", "pid", pid)) {
                Map<String, Object> u = user(s(a, "uid"));
                if (u != null) {
                    users.add(row("id", Store.toInt(s(u, "id"), 0), "head_photo", head(u),
                            "type", Store.toInt(type(u), 1)));
                }
            }
            list.add(row("id", pid, "name", s(w, "name"), "pic", s(w, "pic"), "price", money(price(w)),
                    "count", users.size(), "user", users));
        }
        Map<String, Object> out = ok("");
        out.put("pages", pages(workIds.size(), 10));
        out.put("list", list);
        out.put("data", new ArrayList<>());
        return out;
    }

    /** AgentArtBean: the artists whose works uid sells as an agent; state = whether mid follows them. */
    private Object agentArtists(Req q) {
        String agent = q.id("uid");
        String viewer = q.id("mid");
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> a : st.where("agent_works", "uid", agent)) {
            Map<String, Object> w = st.byId("works", s(a, "pid"));
            Map<String, Object> artist = w == null ? null : user(s(w, "user_id"));
            if (artist == null || seen.contains(s(artist, "id"))) {
                continue;
            }
            seen.add(s(artist, "id"));
            list.add(row("user_id", s(artist, "id"), "uname", nick(artist), "head_photo", head(artist),
                    "state", gz(viewer, s(artist, "id"))));
        }
        Map<String, Object> out = list.isEmpty() ? fail("暂时还没有代理艺术家") : ok("");
        out.put("list", list);
        return out;
    }

    /**
     * ProductBroserBean: list [{id, name, pic, price (number), state ("1" = mid agents it), user_id}].
     * all_product: the works uid (an artist who opened agency) offers to agents; agent_product: the works uid sells
     * as an agent.
     */
    private Object cards(Req q, boolean offered) {
        String uid = q.id("uid");
        String viewer = q.id("mid");
        List<Map<String, Object>> works = new ArrayList<>();
        if (offered) {
            if (!"1".equals(s(user(uid), "agent"))) {
                Map<String, Object> out = fail("该艺术家暂未开通代理");
                out.put("list", new ArrayList<>());
                return out;
            }
            works.addAll(worksOnSale(uid));
        } else {
            for (Map<String, Object> a : st.where("agent_works", "uid", uid)) {
                Map<String, Object> w = st.byId("works", s(a, "pid"));
                if (w != null) {
                    works.add(w);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : works) {
            boolean mine = !viewer.isEmpty() && st.exists("agent_works", "uid", viewer, "pid", s(w, "id"));
            list.add(row("id", s(w, "id"), "name", s(w, "name"), "pic", s(w, "pic"), "price", price(w),
                    "state", mine ? "1" : "0", "user_id", s(w, "user_id")));
        }
        Map<String, Object> out = list.isEmpty() ? fail("暂无作品") : ok("");
        out.put("list", list);
        return out;
    }

    /** uid (the agent), pid (the work). */
    private Object applyAgent(Req q) {
        String uid = q.id("uid");
        Map<String, Object> w = st.byId("works", q.id("pid"));
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (w == null || !onSale(w)) {
            return fail("该作品不可代理");
        }
        if (s(w, "user_id").equals(uid)) {
            return fail("不能代理自己的作品");
        }
        if (!"1".equals(s(user(s(w, "user_id")), "agent"))) {
            return fail("该艺术家暂未开通代理");
        }
        if (st.exists("agent_works", "uid", uid, "pid", s(w, "id"))) {
            return fail("已经代理了该作品");
        }
        st.insert("agent_works", row("uid", uid, "pid", s(w, "id"), "created", nowStr()));
        return ok("代理成功");
    }

    private Object cancelAgent(Req q) {
        if (st.removeWhere("agent_works", "uid", q.id("uid"), "pid", q.id("pid")) == 0) {
            return fail("尚未代理该作品");
        }
        return ok("已取消代理");
    }

    // ------------------------------------------------------------------ system messages

    /** SystemMessageJson: {result, fy (total pages), data [message]}, newest first, 0-based pages of 10. */
    private Object messages(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>(st.where("messages", "user_id", q.id("user_id")));
        newestFirst(rows, "created");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> m : page(rows, q.s("page"), 10, 0)) {
            Map<String, Object> from = user(s(m, "from_id"));
            data.add(row("id", s(m, "id"), "type", s(m, "type"), "user_type", s(m, "user_type").isEmpty() ? "1" : s(m, "user_type"),
                    "post_id", s(m, "post_id"), "content", s(m, "content"), "title", s(m, "title"),
                    "from_id", s(m, "from_id"), "nickname", from == null ? "系统消息" : nick(from),
                    "head_photo", head(from), "create_time", fmt(s(m, "created")), "created", s(m, "created")));
        }
        Map<String, Object> out = ok("");
        out.put("fy", pages(rows.size(), 10));
        out.put("data", data);
        return out;
    }

    /** user_id, msg_id ("1,2," or one id). ResultsBean with msg_count (what is left). */
    private Object deleteMessages(Req q) {
        String uid = q.id("user_id");
        int gone = 0;
        for (String id : q.s("msg_id").split(",")) {
            if (!id.trim().isEmpty()) {
                gone += st.removeWhere("messages", "id", id.trim(), "user_id", uid);
            }
        }
        Map<String, Object> out = gone == 0 ? fail("删除失败") : ok("删除成功");
        out.put("msg_count", String.valueOf(st.where("messages", "user_id", uid).size()));
        return out;
    }
}
