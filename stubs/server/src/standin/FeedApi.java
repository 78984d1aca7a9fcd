// Stand-in for the app's backend (not the real server): feeds and discovery. Index2_0/* (home tabs and banner),
// Index/cart_nums, Category/* (category grid with filters), Found/search, Found/top, Hotel/* (exhibitions).
// Test scope only.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FeedApi extends Api {

    FeedApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("Index2_0/index_for_recommend", this::artistFeed);
        r.put("Index2_0/index_prints", q -> worksTab(q, "prints"));
        r.put("Index2_0/index_word", q -> worksTab(q, "word"));
        r.put("Index2_0/index_life", q -> worksTab(q, "life"));
        r.put("Index/cart_nums", this::cartNums);
        r.put("Category/category_data", this::categoryData);
        r.put("Category/category_for_all", this::categoryForAll);
        r.put("Found/search", this::search);
        r.put("Found/top", this::top);
        r.put("Hotel/hotel_for_works", this::hotelWorks);
        r.put("Hotel/hotel_for_artist", this::hotelArtists);
    }

    /** Category ids whose home tab is the given one ("life", "prints", "word"). */
    private List<String> tabCategories(String tab) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> c : st.t("categories")) {
            if (tab.equals(s(c, "tab"))) {
                ids.add(s(c, "id"));
            }
        }
        return ids;
    }

    /** Artists first by fans, then by id. */
    private List<Map<String, Object>> artists() {
        List<Map<String, Object>> out = new ArrayList<>(st.where("users", "type", "3"));
        out.sort(Comparator.<Map<String, Object>>comparingInt(u -> -fans(s(u, "id")))
                .thenComparingLong(u -> Store.toLong(s(u, "id"), 0)));
        return out;
    }

    /**
     * DisCoverForFirstBean20: {result, page (total), data [FirstContent], lbt}. Artists with their works on sale.
     * 0-based pages, 10 a page.
     */
    private Object artistFeed(Req q) {
        String viewer = q.has("user_id") ? q.id("user_id") : q.id("uid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : artists()) {
            String id = s(a, "id");
            List<Map<String, Object>> photo = new ArrayList<>();
            for (Map<String, Object> w : worksOnSale(id)) {
                if (photo.size() < 9) {
                    String url = abs(s(w, "pic"));
                    photo.add(row("thumbnailUrl", url, "bigImageUrl", url, "url", url, "pid", s(w, "id"),
                            "name", s(w, "name")));
                }
            }
            int selling = worksOnSale(id).size();
            rows.add(row("uid", id, "identity", identity(a), "grade", grade(a), "head_photo", head(a),
                    "nickname", nick(a), "name", nick(a), "article", String.valueOf(diaries(id)),
                    "wznum", String.valueOf(diaries(id)), "zpnum", String.valueOf(selling),
                    "selling", String.valueOf(selling), "fansnum", String.valueOf(fans(id)), "gz", gz(viewer, id),
                    "photo", photo));
        }
        Map<String, Object> out = ok("");
        out.put("page", pages(rows.size(), 10));
        out.put("data", page(rows, q.s("page"), 10, 0));
        out.put("lbt", banner());
        return out;
    }

    /** lbt: four parallel arrays img, content, url, attention_id. */
    Map<String, Object> banner() {
        List<Object> img = new ArrayList<>();
        List<Object> content = new ArrayList<>();
        List<Object> url = new ArrayList<>();
        List<Object> att = new ArrayList<>();
        for (Map<String, Object> b : st.t("banners")) {
            img.add(s(b, "img"));
            content.add(s(b, "content"));
            url.add(s(b, "url"));
            att.add(s(b, "attention_id"));
        }
        return row("img", img, "content", content, "url", url, "attention_id", att);
    }

    /**
     * DiscoverWorksBean2_0 with page (total) and list [Contents]: the works of the tab's categories ("life" 生活,
     * "prints" 文人, "word" 墨宝). 1-based.
     */
    private Object worksTab(Req q, String tab) {
        List<String> cats = tabCategories(tab);
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : st.t("works")) {
            if (onSale(w) && cats.contains(s(w, "pro_typeid"))) {
                works.add(w);
            }
        }
        newestFirst(works, "created");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : page(works, q.s("page"), 10, 1)) {
            list.add(contents(w));
        }
        Map<String, Object> out = ok("");
        out.put("page", pages(works.size(), 10));
        out.put("fy", pages(works.size(), 10));
        out.put("list", list);
        out.put("type", categories());
        return out;
    }

    private Map<String, Object> contents(Map<String, Object> w) {
        return row("id", s(w, "id"), "pid", s(w, "id"), "name", s(w, "name"), "pic", s(w, "pic"),
                "price", money(price(w)), "size", s(w, "size"));
    }

    private List<Map<String, Object>> categories() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.t("categories")) {
            out.add(row("id", s(c, "id"), "name", s(c, "name")));
        }
        return out;
    }

    /** ResultsBean: nums (int) = rows in the user's cart. */
    private Object cartNums(Req q) {
        Map<String, Object> out = ok("");
        out.put("nums", st.where("cart", "uid", q.id("user_id")).size());
        return out;
    }

    /**
     * DiscoverWorksBean2_0: {result, fy, list [Contents], type [{id, name}]}. id "1000" = every category; filter
     * "1" price high to low, "2" low to high, else newest; size "0" or a label "20~50cm" ... "200cm以上" on the
     * longer side. 0-based pages, 10 a page.
     */
    private Object categoryData(Req q) {
        String cid = q.s("id").isEmpty() ? "1000" : q.s("id");
        String filter = q.s("filter");
        String size = q.s("size");
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : st.t("works")) {
            if (!onSale(w)) {
                continue;
            }
            if (!cid.equals("1000") && !cid.equals(s(w, "pro_typeid"))) {
                continue;
            }
            if (!size.isEmpty() && !size.equals("0") && !inSizeRange(s(w, "size"), size)) {
                continue;
            }
            works.add(w);
        }
        if (filter.equals("1")) {
            works.sort((a, b) -> Double.compare(price(b), price(a)));
        } else if (filter.equals("2")) {
            works.sort((a, b) -> Double.compare(price(a), price(b)));
        } else {
            newestFirst(works, "created");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : page(works, q.s("page"), 10, 0)) {
            list.add(contents(w));
        }
        Map<String, Object> out = ok("");
        out.put("fy", pages(works.size(), 10));
        out.put("page", pages(works.size(), 10));
        out.put("list", list);
        out.put("type", categories());
        return out;
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** "60×80cm" against "50~80cm" (from inclusive, to exclusive) or "200cm以上" (from). */
    static boolean inSizeRange(String workSize, String label) {
        double longSide = 0;
        Matcher m = NUMBER.matcher(workSize);
        while (m.find()) {
            longSide = Math.max(longSide, Double.parseDouble(m.group()));
        }
        List<Double> bounds = new ArrayList<>();
        Matcher b = NUMBER.matcher(label);
        while (b.find()) {
            bounds.add(Double.parseDouble(b.group()));
        }
        if (bounds.isEmpty()) {
            return true;
        }
        if (bounds.size() == 1) {
            return longSide >= bounds.get(0);
        }
        return longSide >= bounds.get(0) && longSide < bounds.get(1);
    }

    /** CategoryAllBean: {msg, result, data [{id (int), name}]}. */
    private Object categoryForAll(Req q) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> c : st.t("categories")) {
            data.add(row("id", Store.toInt(s(c, "id"), 0), "name", s(c, "name")));
        }
        Map<String, Object> out = ok("");
        out.put("data", data);
        return out;
    }

    /** TaskPaintJson: {result ("0" = nothing found), message, data [TaskPaintBean]}; users by nickname. */
    private Object search(Req q) {
        String text = q.s("nickname").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> data = new ArrayList<>();
        if (!text.isEmpty()) {
            for (Map<String, Object> u : st.t("users")) {
                if (!nick(u).toLowerCase(Locale.ROOT).contains(text)) {
                    continue;
                }
                String id = s(u, "id");
                List<Map<String, Object>> photo = new ArrayList<>();
                for (Map<String, Object> w : worksOnSale(id)) {
                    photo.add(row("purl", s(w, "pic"), "pic", s(w, "pic"), "price", money(price(w)),
                            "name", s(w, "name"), "pid", s(w, "id"), "id", s(w, "id"), "size", s(w, "size"),
                            "activity_id", "0"));
                }
                data.add(row("type", type(u), "id", id, "nickname", nick(u), "head_photo", head(u),
                        "grade", String.valueOf(grade(u)), "fansnum", String.valueOf(fans(id)),
                        "identity", identity(u), "photo", photo));
            }
        }
        Map<String, Object> out = data.isEmpty() ? fail("没有找到相关的用户") : ok("");
        out.put("data", data);
        return out;
    }

    /** SearchHotWordBean: list [{user_id, nickname}]: the artists with most fans. */
    private Object top(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : artists()) {
            if (list.size() < 10) {
                list.add(row("user_id", s(a, "id"), "nickname", nick(a)));
            }
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    // ------------------------------------------------------------------ exhibitions

    private List<Map<String, Object>> hotelWorksOf(String hotelId) {
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : st.where("works", "hotel_id", hotelId)) {
            if ("1".equals(s(w, "xj")) && !"1".equals(s(w, "state1"))) {
                works.add(w);
            }
        }
        return works;
    }

    /**
     * One answer for two parsers: hotel [2 rows: title from [0].hotel_name, header from [1].img] for HotelActivity,
     * data [CategoryBean] and page (total, 0-based pages) for HotelWorksFragment.
     */
    private Object hotelWorks(Req q) {
        String id = String.valueOf(q.i("hotel_id", 0));
        Map<String, Object> h = st.find("hotels", "hotel_id", id);
        Map<String, Object> out = h == null ? fail("展览不存在") : ok("");
        List<Map<String, Object>> hotel = new ArrayList<>();
        if (h != null) {
            hotel.add(row("hotel_id", Store.toInt(id, 0), "hotel_name", s(h, "hotel_name"), "img", s(h, "logo")));
            hotel.add(row("hotel_id", Store.toInt(id, 0), "hotel_name", s(h, "hotel_name"), "img", s(h, "img")));
        }
        out.put("hotel", hotel);
        List<Map<String, Object>> works = hotelWorksOf(id);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> w : page(works, q.s("page"), 10, 0)) {
            data.add(workItem(w));
        }
        out.put("data", data);
        out.put("list", new ArrayList<>());
        out.put("page", pages(works.size(), 10));
        return out;
    }

    /** HotelArtBean: {page, result, message, data [{user_id, head_photo, author, profile, grade, identity}]}. */
    private Object hotelArtists(Req q) {
        String id = String.valueOf(q.i("hotel_id", 0));
        List<Map<String, Object>> makers = new ArrayList<>();
        for (Map<String, Object> w : hotelWorksOf(id)) {
            Map<String, Object> u = user(s(w, "user_id"));
            if (u != null && !makers.contains(u)) {
                makers.add(u);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> u : page(makers, q.s("page"), 10, 0)) {
            data.add(row("user_id", s(u, "id"), "head_photo", head(u), "author", nick(u),
                    "profile", s(u, "experience"), "grade", grade(u), "identity", identity(u)));
        }
        Map<String, Object> out = st.find("hotels", "hotel_id", id) == null ? fail("展览不存在") : ok("");
        out.put("page", pages(makers.size(), 10));
        out.put("data", data);
        return out;
    }
}
