// Stand-in for the app's backend (not the real server): shopping. Shopcart/* (cart), Logistics/* (checkout
// address, points, self-pickup), Orders/* and Buy/* (orders, payment, receipt), Address/* (receiving addresses),
// Integral/* (points) and the parcel-tracking answer of api.kuaidi.com/openapi.html. Test scope only.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class ShopApi extends Api {

    /** An unpaid order holds its works this long (seconds); then it is cancelled. */
    static final long LOCK_SECONDS = 15 * 60;

    ShopApi(Store st) {
        super(st);
    }

    @Override
    void routes(Map<String, StandInServer.Endpoint> r) {
        r.put("Shopcart/add_shop_car", this::addToCart);
        r.put("Shopcart/shop_car_data", q -> cart(q.id("uid")));
        r.put("Shopcart/lists", q -> cart(q.id("user_id")));
        r.put("Shopcart/delete", this::cartDelete);
        r.put("Logistics/address_product_info", this::addressProductInfo);
        r.put("Logistics/use_integral", this::useIntegral);
        r.put("Logistics/hotel_address_info", this::hotelAddressInfo);
        r.put("Orders/Generate_Order_for_buy_it_now", q -> generate(q, false));
        r.put("Orders/Generate_Order_for_shop_car", q -> generate(q, true));
        r.put("Buy/Pay_Success", this::paySuccess);
        r.put("Orders/order_list_for_all", q -> orders(q, "all"));
        r.put("Buy/order_all", q -> orders(q, "all"));
        r.put("Buy/order_wfk", q -> orders(q, "unpaid"));
        r.put("Buy/order_dsh", q -> orders(q, "receipt"));
        r.put("Buy/receipt", this::receipt);
        r.put("Orders/order_del", this::orderDel);
        r.put("Orders/order_cancel", this::orderCancel);
        r.put("Orders/order_wl", this::orderWl);
        r.put("Address/address", this::addresses);
        r.put("Address/add_address", this::addAddress);
        r.put("Address/edit_address", this::editAddress);
        r.put("Address/del_address", this::delAddress);
        r.put("Integral/integral", this::integral);
        r.put("Integral/Integral_product", this::integralProducts);
    }

    // ------------------------------------------------------------------ points

    /** A user's points: the sum of the points history. */
    static int pointsOf(Store st, String uid) {
        int sum = 0;
        for (Map<String, Object> p : st.where("points", "uid", uid)) {
            sum += Store.toInt(s(p, "num"), 0);
        }
        return sum;
    }

    // ------------------------------------------------------------------ stock, locks, specs

    /** Cancels unpaid orders older than the lock time and gives their works back. */
    void expireOrders() {
        long now = now();
        for (Map<String, Object> o : st.t("orders")) {
            if ("0".equals(s(o, "state")) && now - Store.toLong(s(o, "created"), now) > LOCK_SECONDS) {
                cancel(o, "订单超时未支付,已自动取消");
            }
        }
    }

    private void cancel(Map<String, Object> o, String why) {
        o.put("state", "4");
        o.put("cancel_reason", why);
        for (Object it : Store.castList(o.get("items"))) {
            Map<String, Object> item = Store.castMap(it);
            changeStock(s(item, "pro_id"), s(item, "attr_id"), Store.toInt(s(item, "num"), 1));
        }
        int used = Store.toInt(s(o, "integral"), 0);
        if ("1".equals(s(o, "is_integral")) && used > 0) {
            st.insert("points", row("uid", s(o, "uid"), "num", String.valueOf(used),
                    "content", "订单" + s(o, "order_code") + "取消,退回积分", "type", "2", "created", nowStr()));
        }
    }

    /** The spec row of a work for the chosen attribute ids ("12,34,"), or null for works without specs. */
    static Map<String, Object> sku(Map<String, Object> w, String attrIds) {
        String want = normIds(attrIds);
        if (want.isEmpty()) {
            return null;
        }
        for (Object o : Store.castList(w.get("skus"))) {
            Map<String, Object> k = Store.castMap(o);
            if (normIds(s(k, "attr_id")).equals(want)) {
                return k;
            }
        }
        return null;
    }

    /** "12,34," and "34,12" alike: sorted ids joined by commas. */
    static String normIds(String ids) {
        List<Long> list = new ArrayList<>();
        for (String part : ids.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(Store.toLong(part.trim(), -1));
            }
        }
        list.sort(null);
        StringBuilder sb = new StringBuilder();
        for (Long l : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(l);
        }
        return sb.toString();
    }

    static boolean hasSpecs(Map<String, Object> w) {
        return !Store.castList(w.get("skus")).isEmpty();
    }

    private int stockOf(Map<String, Object> w, String attrIds) {
        Map<String, Object> k = sku(w, attrIds);
        return Store.toInt(s(k != null ? k : w, "stock"), 0);
    }

    private double unitPrice(Map<String, Object> w, String attrIds) {
        Map<String, Object> k = sku(w, attrIds);
        return k != null ? Store.toDouble(s(k, "price"), price(w)) : price(w);
    }

    private void changeStock(String workId, String attrIds, int delta) {
        Map<String, Object> w = st.byId("works", workId);
        if (w == null) {
            return;
        }
        Map<String, Object> k = sku(w, attrIds);
        if (k != null) {
            k.put("stock", String.valueOf(Store.toInt(s(k, "stock"), 0) + delta));
        }
        w.put("stock", String.valueOf(Store.toInt(s(w, "stock"), 0) + delta));
        if (Store.toInt(s(w, "stock"), 0) > 0 && "1".equals(s(w, "ml")) && s(w, "buy_id").isEmpty()) {
            w.put("ml", "0");
        }
    }

    /** When an unpaid order of anyone locked the work last (epoch seconds), 0 when none does. */
    long lockTime(String workId) {
        long lock = 0;
        for (Map<String, Object> o : st.where("orders", "state", "0")) {
            for (Object it : Store.castList(o.get("items"))) {
                if (s(Store.castMap(it), "pro_id").equals(workId)) {
                    lock = Math.max(lock, Store.toLong(s(o, "created"), 0));
                }
            }
        }
        return lock;
    }

    /** The attr_name rows of a cart item or order line: [{pid (value id), attr_name (group), attr_value}]. */
    static List<Map<String, Object>> attrNames(Map<String, Object> w, String attrIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String idStr : attrIds.split(",")) {
            if (idStr.trim().isEmpty()) {
                continue;
            }
            for (Object g : Store.castList(w.get("attrs"))) {
                Map<String, Object> group = Store.castMap(g);
                for (Object v : Store.castList(group.get("attr"))) {
                    Map<String, Object> val = Store.castMap(v);
                    if (s(val, "id").equals(idStr.trim())) {
                        out.add(row("pid", Store.toInt(idStr.trim(), 0), "attr_name", s(group, "attr_name"),
                                "attr_value", s(val, "attr_value")));
                    }
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ cart

    /** uid, pro_id, num, price (ignored: the server prices), attr_id ("" or "12,34,"). */
    private Object addToCart(Req q) {
        expireOrders();
        String uid = q.id("uid");
        Map<String, Object> w = st.byId("works", q.id("pro_id"));
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (w == null || !onSale(w)) {
            return fail("该作品已下架或已售出");
        }
        String attrIds = q.s("attr_id");
        if (hasSpecs(w) && sku(w, attrIds) == null) {
            return fail("请选择规格");
        }
        int num = Math.max(1, q.i("num", 1));
        Map<String, Object> same = null;
        for (Map<String, Object> c : st.where("cart", "uid", uid, "pro_id", s(w, "id"))) {
            if (normIds(s(c, "attr_id")).equals(normIds(attrIds))) {
                same = c;
            }
        }
        int total = num + (same == null ? 0 : Store.toInt(s(same, "num"), 0));
        if (total > stockOf(w, attrIds)) {
            return fail(same == null ? "库存不足" : "该作品已在购物车中");
        }
        if (same != null) {
            same.put("num", String.valueOf(total));
        } else {
            st.insert("cart", row("uid", uid, "pro_id", s(w, "id"), "num", String.valueOf(num), "attr_id", attrIds,
                    "type", "0", "created", nowStr()));
        }
        return ok("已加入购物车");
    }

    /**
     * ShoppingCarJson: {result, list [ShoppingTreeBean]}. price is the line total; created is when the row was added
     * and now_time the server time, epoch seconds: the app (DateUtils.compareTimeBig15Net) puts rows older than 15
     * days in its "invalid" list.
     */
    private Object cart(String uid) {
        expireOrders();
        List<Map<String, Object>> rows = new ArrayList<>(st.where("cart", "uid", uid));
        newestFirst(rows, "created");
        List<Map<String, Object>> list = new ArrayList<>();
        long now = now();
        for (Map<String, Object> c : rows) {
            Map<String, Object> w = st.byId("works", s(c, "pro_id"));
            if (w == null) {
                continue;
            }
            String attrIds = s(c, "attr_id");
            int num = Store.toInt(s(c, "num"), 1);
            double line = unitPrice(w, attrIds) * num;
            long created = Store.toLong(s(c, "created"), now);
            Map<String, Object> k = sku(w, attrIds);
            String pic = k != null && !s(k, "pic").isEmpty() ? s(k, "pic") : s(w, "pic");
            list.add(row("id", Store.toInt(s(c, "id"), 0), "pro_id", s(w, "id"), "pro_name", s(w, "name"),
                    "name", s(w, "name"), "pic", pic, "price", line, "cart_price", line, "count", num,
                    "attr_name", attrNames(w, attrIds), "type", s(c, "type").isEmpty() ? "0" : s(c, "type"),
                    "created", String.valueOf(created), "now_time", now, "size", s(w, "size"),
                    "material", s(w, "material"), "message", "", "order_price", money(line)));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** id = cart row id. Activity prizes (type other than "0") stay. */
    private Object cartDelete(Req q) {
        Map<String, Object> c = st.byId("cart", q.id("id"));
        if (c == null) {
            return fail("购物车中没有该作品");
        }
        if (!"0".equals(s(c, "type")) && !s(c, "type").isEmpty()) {
            return fail("活动所得,不能删除");
        }
        st.t("cart").remove(c);
        return ok("删除成功");
    }

    // ------------------------------------------------------------------ checkout

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String part : commaList.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private Map<String, Object> defaultAddress(String uid) {
        Map<String, Object> first = null;
        for (Map<String, Object> a : st.where("addresses", "uid", uid)) {
            if ("1".equals(s(a, "is_default"))) {
                return a;
            }
            if (first == null) {
                first = a;
            }
        }
        return first;
    }

    static Map<String, Object> addressBean(Map<String, Object> a) {
        return row("id", Store.toInt(s(a, "id"), 0), "contacts", s(a, "contacts"), "phone", s(a, "phone"),
                "province", s(a, "province"), "city", s(a, "city"), "area", s(a, "area"),
                "detailed_address", s(a, "detailed_address"), "sex", s(a, "sex"));
    }

    /** Points the user may spend on these works: each work lets its integral share of the price be paid in points. */
    private int usablePoints(String uid, List<String> workIds) {
        double yuan = 0;
        for (String id : workIds) {
            Map<String, Object> w = st.byId("works", id);
            if (w != null) {
                yuan += price(w) * Store.toDouble(s(w, "integral"), 0);
            }
        }
        return (int) Math.min(pointsOf(st, uid), Math.floor(yuan * 100));
    }

    /**
     * OrderInfoBean: {result ("1" with a default address), order (AddressListBean), total (shipping), frame_price,
     * integral (usable points), list [{hotel_id}] per work (always an array)}.
     */
    private Object addressProductInfo(Req q) {
        String uid = q.id("uid");
        List<String> works = ids(q.s("pid"));
        List<Map<String, Object>> hotels = new ArrayList<>();
        double shipping = 0;
        double frame = 0;
        for (String id : works) {
            Map<String, Object> w = st.byId("works", id);
            hotels.add(row("hotel_id", Store.toInt(s(w, "hotel_id"), 0)));
            shipping += Store.toDouble(s(w, "freight"), 0);
            frame += Store.toDouble(s(w, "frame_price"), 0);
        }
        Map<String, Object> a = defaultAddress(uid);
        Map<String, Object> out = a == null ? fail("请添加收货地址") : ok("");
        if (a != null) {
            out.put("order", addressBean(a));
        }
        out.put("total", shipping);
        out.put("frame_price", frame);
        out.put("integral", usablePoints(uid, works));
        out.put("list", hotels);
        return out;
    }

    private Object useIntegral(Req q) {
        String uid = q.id("uid");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        if (pointsOf(st, uid) <= 0) {
            return fail("您没有可用积分");
        }
        if (usablePoints(uid, ids(q.s("pid"))) <= 0) {
            return fail("该作品不支持积分抵扣");
        }
        return ok("可以使用积分");
    }

    /** OrderInfoBean: hotel_name and order (the hotel's pickup address, whose id becomes the order's aid). */
    private Object hotelAddressInfo(Req q) {
        Map<String, Object> w = st.byId("works", q.id("pid"));
        Map<String, Object> h = w == null ? null : st.find("hotels", "hotel_id", s(w, "hotel_id"));
        Map<String, Object> a = h == null ? null : st.byId("addresses", s(h, "address_id"));
        Map<String, Object> out = a == null ? fail("该作品不支持自提") : ok("");
        out.put("hotel_name", s(h, "hotel_name"));
        if (a != null) {
            out.put("order", addressBean(a));
        }
        out.put("list", new ArrayList<>());
        out.put("integral", 0);
        return out;
    }

    // ------------------------------------------------------------------ orders

    /**
     * Buy now: pid "<work id>,", attr_value "12,34,", num. From the cart: pid = cart row ids "5,6,".
     * Also aid, uid, order_price, is_integral, integral, zt (1 = self-pickup with name, phone).
     * ResultBean: result "1" with ocode, "2" with a message (work taken), else "0".
     */
    private Object generate(Req q, boolean fromCart) {
        expireOrders();
        String uid = q.id("uid");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> cartRows = new ArrayList<>();
        if (fromCart) {
            for (String id : ids(q.s("pid"))) {
                Map<String, Object> c = st.byId("cart", id);
                if (c == null || !s(c, "uid").equals(uid)) {
                    return fail("购物车中没有该作品");
                }
                cartRows.add(c);
                lines.add(row("pro_id", s(c, "pro_id"), "attr_id", s(c, "attr_id"), "num", s(c, "num")));
            }
        } else {
            List<String> works = ids(q.s("pid"));
            if (works.isEmpty()) {
                return fail("请选择作品");
            }
            lines.add(row("pro_id", works.get(0), "attr_id", q.s("attr_value"),
                    "num", String.valueOf(Math.max(1, q.i("num", 1)))));
        }
        if (lines.isEmpty()) {
            return fail("请选择作品");
        }
        double goods = 0;
        List<Object> items = new ArrayList<>();
        List<String> workIds = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> w = st.byId("works", s(l, "pro_id"));
            String attrIds = s(l, "attr_id");
            int num = Store.toInt(s(l, "num"), 1);
            if (w == null || !onSale(w)) {
                return env("2", "《" + s(w, "name") + "》已下架或已售出");
            }
            if (hasSpecs(w) && sku(w, attrIds) == null) {
                return fail("请选择规格");
            }
            if (stockOf(w, attrIds) < num) {
                return env("2", lockTime(s(w, "id")) > 0
                        ? "此作品已经被其他用户下单,但是还没有付款,您还有机会" : "《" + s(w, "name") + "》库存不足");
            }
            double line = unitPrice(w, attrIds) * num;
            goods += line;
            Map<String, Object> k = sku(w, attrIds);
            items.add(row("pro_id", s(w, "id"), "name", s(w, "name"),
                    "pic", k != null && !s(k, "pic").isEmpty() ? s(k, "pic") : s(w, "pic"), "num", String.valueOf(num),
                    "price", money(line), "attr_id", attrIds, "attr_name", attrNames(w, attrIds)));
            workIds.add(s(w, "id"));
        }
        String zt = q.s("zt").equals("1") ? "1" : "0";
        Map<String, Object> address = st.byId("addresses", String.valueOf(q.i("aid", 0)));
        if (address == null) {
            return fail(zt.equals("1") ? "请选择自提地点" : "请选择收货地址");
        }
        if (zt.equals("1") && (!q.has("name") || !q.has("phone"))) {
            return fail("请填写自提人姓名和电话");
        }
        int points = 0;
        if (q.s("is_integral").equals("1")) {
            points = Math.min(q.i("integral", 0), usablePoints(uid, workIds));
            if (points <= 0) {
                return fail("积分不可用");
            }
        }
        for (Map<String, Object> l : lines) {
            changeStock(s(l, "pro_id"), s(l, "attr_id"), -Store.toInt(s(l, "num"), 1));
        }
        if (points > 0) {
            st.insert("points", row("uid", uid, "num", String.valueOf(-points), "content", "购买作品抵扣",
                    "type", "1", "created", nowStr()));
        }
        st.t("cart").removeAll(cartRows);
        String id = st.nextId("orders");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String code = f.format(new Date()) + String.format("%04d", Store.toInt(id, 0) % 10000);
        double price = Math.max(0, goods - points / 100.0);
        st.insert("orders", row("id", id, "order_code", code, "uid", uid, "items", items,
                "goods_price", money(goods), "order_price", money(price), "is_integral", points > 0 ? "1" : "0",
                "integral", String.valueOf(points), "aid", s(address, "id"), "address", addressBean(address),
                "zt", zt, "pickup_name", q.s("name"), "pickup_phone", q.s("phone"), "state", "0",
                "created", nowStr(), "paid", "", "pay_type", ""));
        Map<String, Object> out = ok("下单成功");
        out.put("ocode", code);
        out.put("num", String.valueOf(lines.size()));
        return out;
    }

    /** order_code, result "1", pay_type: marks the order paid; sold-out unique works become sold. */
    private Object paySuccess(Req q) {
        expireOrders();
        Map<String, Object> o = st.find("orders", "order_code", q.s("order_code"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"0".equals(s(o, "state"))) {
            return fail("订单状态有误");
        }
        if (!"1".equals(q.s("result"))) {
            return fail("支付未完成");
        }
        o.put("state", "1");
        o.put("paid", nowStr());
        o.put("pay_type", q.s("pay_type"));
        Map<String, Object> buyer = user(s(o, "uid"));
        for (Object it : Store.castList(o.get("items"))) {
            Map<String, Object> w = st.byId("works", s(Store.castMap(it), "pro_id"));
            if (w != null && Store.toInt(s(w, "stock"), 0) <= 0) {
                w.put("ml", "1");
                w.put("buy_id", s(buyer, "id"));
            }
        }
        return ok("支付成功");
    }

    /** OrderBean: {result, msg, fy (total pages), odata [OrderListBean]}, newest first, 0-based pages of 10. */
    private Object orders(Req q, String which) {
        expireOrders();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : st.where("orders", "uid", q.id("uid"))) {
            String state = s(o, "state");
            if ("1".equals(s(o, "deleted"))) {
                continue;
            }
            if (which.equals("unpaid") && !state.equals("0")) {
                continue;
            }
            if (which.equals("receipt") && !state.equals("1") && !state.equals("2")) {
                continue;
            }
            rows.add(o);
        }
        newestFirst(rows, "created");
        List<Map<String, Object>> odata = new ArrayList<>();
        long now = now();
        for (Map<String, Object> o : page(rows, q.s("page"), 10, 0)) {
            List<Object> names = new ArrayList<>();
            List<Object> pics = new ArrayList<>();
            int count = 0;
            for (Object it : Store.castList(o.get("items"))) {
                Map<String, Object> item = Store.castMap(it);
                names.add(s(item, "name"));
                pics.add(s(item, "pic"));
                count += Store.toInt(s(item, "num"), 1);
            }
            odata.add(row("id", Store.toInt(s(o, "id"), 0), "order_code", s(o, "order_code"),
                    "order_price", s(o, "order_price"), "num", String.valueOf(count), "state", s(o, "state"),
                    "name", names, "pic", pics, "created", Store.toLong(s(o, "created"), now), "now_time", now));
        }
        Map<String, Object> out = ok("");
        out.put("name", "");
        out.put("fy", pages(rows.size(), 10));
        out.put("odata", odata);
        return out;
    }

    private Object receipt(Req q) {
        Map<String, Object> o = st.find("orders", "order_code", q.s("code"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"2".equals(s(o, "state")) && !"1".equals(s(o, "state"))) {
            return fail("该订单不能确认收货");
        }
        o.put("state", "3");
        Map<String, Object> wl = Store.castMap(o.get("logistics"));
        if (wl != null) {
            List<Object> traces = Store.castList(wl.get("traces"));
            traces.add(0, row("time", fmt(nowStr()) + ":00", "context", "已签收,签收人:本人"));
            wl.put("traces", traces);
            wl.put("status", "6");
        }
        return ok("确认收货成功");
    }

    /** ocode: only received or cancelled orders go. */
    private Object orderDel(Req q) {
        Map<String, Object> o = st.find("orders", "order_code", q.s("ocode"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"3".equals(s(o, "state")) && !"4".equals(s(o, "state"))) {
            return fail("该订单不能删除");
        }
        st.t("orders").remove(o);
        return ok("删除成功");
    }

    private Object orderCancel(Req q) {
        expireOrders();
        Map<String, Object> o = st.find("orders", "order_code", q.s("order_code"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!"0".equals(s(o, "state"))) {
            return fail("该订单不能取消");
        }
        cancel(o, "用户取消");
        return ok("订单已取消");
    }

    /** LogisticsBean: list {num, wlmc, phone, purl, wlid} for shipped and received orders. */
    private Object orderWl(Req q) {
        Map<String, Object> o = st.find("orders", "order_code", q.s("order_code"));
        Map<String, Object> wl = o == null ? null : Store.castMap(o.get("logistics"));
        if (wl == null) {
            Map<String, Object> out = fail("暂无物流信息");
            out.put("list", row("num", "", "wlmc", "", "phone", "", "purl", "", "wlid", ""));
            return out;
        }
        int count = 0;
        String pic = "";
        for (Object it : Store.castList(o.get("items"))) {
            Map<String, Object> item = Store.castMap(it);
            count += Store.toInt(s(item, "num"), 1);
            if (pic.isEmpty()) {
                pic = s(item, "pic");
            }
        }
        Map<String, Object> out = ok("");
        out.put("list", row("num", String.valueOf(count), "wlmc", s(wl, "wlmc"), "phone", s(wl, "phone"),
                "purl", pic, "wlid", s(wl, "wlid")));
        return out;
    }

    /** api.kuaidi.com/openapi.html?id=..&nu=<wlid>&com=<wlmc>&ord=desc: {status (3..9), data [{time, context}]}. */
    Object kuaidi(Req q) {
        String nu = q.s("nu");
        String com = q.s("com");
        for (Map<String, Object> o : st.t("orders")) {
            Map<String, Object> wl = Store.castMap(o.get("logistics"));
            if (wl == null || !s(wl, "wlid").equals(nu) || (!com.isEmpty() && !s(wl, "wlmc").equals(com))) {
                continue;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Object t : Store.castList(wl.get("traces"))) {
                Map<String, Object> tr = Store.castMap(t);
                data.add(row("time", s(tr, "time"), "context", s(tr, "context")));
            }
            if (!"desc".equals(q.s("ord"))) {
                java.util.Collections.reverse(data);
            }
            Map<String, Object> out = row("success", true, "reason", "", "nu", nu, "com", com);
            out.put("status", Store.toInt(s(wl, "status"), 3));
            out.put("state", s(wl, "status"));
            out.put("message", "ok");
            out.put("result", "1");
            out.put("data", data);
            return out;
        }
        return row("success", false, "reason", "查询无结果", "nu", nu, "com", com, "status", 0, "state", "0",
                "message", "查询无结果", "result", "0", "data", new ArrayList<>());
    }

    // ------------------------------------------------------------------ addresses and points

    /** AddressBean: list [AddressListBean], the default first. */
    private Object addresses(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>(st.where("addresses", "uid", q.id("uid")));
        rows.sort((a, b) -> s(b, "is_default").compareTo(s(a, "is_default")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            list.add(addressBean(a));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** The fields of an address form (contacts, phone, sex, province, city, area, detailed_address), or a failure text. */
    private static String addressFormError(Req q) {
        if (!q.has("contacts")) {
            return "请填写联系人";
        }
        if (!q.s("phone").matches("1\\d{10}")) {
            return "手机号格式不正确";
        }
        if (!q.has("province") || !q.has("city")) {
            return "请选择所在地区";
        }
        if (!q.has("detailed_address")) {
            return "请填写详细地址";
        }
        return null;
    }

    private static void putAddressForm(Map<String, Object> a, Req q) {
        for (String k : new String[]{"contacts", "phone", "province", "city", "area", "detailed_address"}) {
            a.put(k, q.s(k));
        }
        a.put("sex", "0".equals(q.s("sex")) ? "0" : "1");
    }

    /** uid and the form: a new address of the user; the user's first address becomes the default. */
    private Object addAddress(Req q) {
        String uid = q.id("uid");
        if (user(uid) == null) {
            return fail("请先登录");
        }
        String error = addressFormError(q);
        if (error != null) {
            return fail(error);
        }
        Map<String, Object> a = row("uid", uid, "is_default", st.exists("addresses", "uid", uid) ? "0" : "1");
        putAddressForm(a, q);
        st.insert("addresses", a);
        return ok("添加成功");
    }

    /** id, uid and the form: changes one of the user's addresses. */
    private Object editAddress(Req q) {
        Map<String, Object> a = st.byId("addresses", q.id("id"));
        if (a == null || !s(a, "uid").equals(q.id("uid")) || s(a, "uid").isEmpty()) {
            return fail("地址不存在");
        }
        String error = addressFormError(q);
        if (error != null) {
            return fail(error);
        }
        putAddressForm(a, q);
        return ok("修改成功");
    }

    /** uid, id: removes one of the user's addresses; when it was the default, the next one left becomes it. */
    private Object delAddress(Req q) {
        String uid = q.id("uid");
        Map<String, Object> a = st.byId("addresses", q.id("id"));
        if (a == null || !s(a, "uid").equals(uid) || uid.isEmpty()) {
            return fail("地址不存在");
        }
        st.t("addresses").remove(a);
        List<Map<String, Object>> left = st.where("addresses", "uid", uid);
        if ("1".equals(s(a, "is_default")) && !left.isEmpty()) {
            left.get(0).put("is_default", "1");
        }
        return ok("删除成功");
    }

    /** IntegralJson: {result, sum (String), list [history rows, newest first]}. */
    private Object integral(Req q) {
        String uid = q.id("uid");
        if (user(uid) == null) {
            Map<String, Object> out = fail("请先登录");
            out.put("sum", "0");
            out.put("list", new ArrayList<>());
            return out;
        }
        List<Map<String, Object>> rows = new ArrayList<>(st.where("points", "uid", uid));
        newestFirst(rows, "created");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : rows) {
            int n = Store.toInt(s(p, "num"), 0);
            list.add(row("id", s(p, "id"), "content", s(p, "content"), "name", s(p, "content"),
                    "num", (n > 0 ? "+" : "") + n, "integral", String.valueOf(n), "type", s(p, "type"),
                    "create_time", fmt(s(p, "created")), "created", s(p, "created")));
        }
        Map<String, Object> out = ok("");
        out.put("sum", String.valueOf(pointsOf(st, uid)));
        out.put("list", list);
        return out;
    }

    /** IntegralProductBean: {page (total, 1-based pages of 10), list [{name, description, pic, integral_num, type}]}. */
    private Object integralProducts(Req q) {
        List<Map<String, Object>> all = st.t("point_products");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : page(all, q.s("page"), 10, 1)) {
            list.add(row("id", s(p, "id"), "name", s(p, "name"), "description", s(p, "description"),
                    "pic", s(p, "pic"), "integral_num", Store.toInt(s(p, "integral_num"), 0), "type", s(p, "type")));
        }
        Map<String, Object> out = ok("");
        out.put("page", pages(all.size(), 10));
        out.put("list", list);
        return out;
    }
}
