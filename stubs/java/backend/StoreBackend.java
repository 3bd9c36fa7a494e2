/*
 * Stand-in for the store's back end, which can't be had here: a small working replacement on the
 * JDK's HTTP server. Port 3000 serves customers (sign-in, addresses, cities, coupons, integral,
 * notices, feedback, the panic-buying page), port 4000 stores, goods, search, cart groups, orders
 * and payment with the web pages the app opens, and port 3001 images (plain placeholders). Every
 * answer is computed from the data file (stubs/store-data.json, or the file that the system property
 * magpie.backend.data names) and from what the app has sent: orders keep their state, stock runs
 * out, hot keywords rank by searches made.
 */
package backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StoreBackend {
    public static final int CUSTOMER_PORT = 3000;
    public static final int STORE_PORT = 4000;
    public static final int IMAGE_PORT = 3001;

    private static StoreBackend running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final Gson gson = new Gson();
    private JsonObject data;
    private int sequence;

    /** A request: its path (doubled slashes made single) and its query and form parameters. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, content type and body. */
    static class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Starts the servers on this machine with the data file that the setting names, stopping any
     * that run; returns the new back end.
     */
    public static synchronized StoreBackend start() throws IOException {
        return start(System.getProperty("magpie.backend.data", "stubs/store-data.json"));
    }

    public static synchronized StoreBackend start(String dataFile) throws IOException {
        if (running != null) {
            running.stop();
        }
        StoreBackend backend = new StoreBackend();
        backend.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (int port : new int[]{CUSTOMER_PORT, STORE_PORT, IMAGE_PORT}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> backend.serve(port, exchange));
            server.start();
            backend.servers.add(server);
        }
        running = backend;
        return backend;
    }

    /** The back end's live data, for setting up a case (a promotion that ends, stock that runs out). */
    public synchronized JsonObject data() {
        return data;
    }

    /** Stops the servers; not under the back end's lock, which a request being answered may wait for. */
    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        synchronized (StoreBackend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void serve(int port, HttpExchange exchange) throws IOException {
        Response response;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            parseForm(body.toString("UTF-8"), params);
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Request request = new Request(exchange.getRequestMethod(), path, params);
            synchronized (this) {
                response = port == CUSTOMER_PORT ? customers(request)
                        : port == STORE_PORT ? store(request) : image(request);
            }
        } catch (RuntimeException e) {
            response = json(400, error(String.valueOf(e.getMessage())));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    // ---------------------------------------------------------------- answers

    private Response json(int status, Object body) {
        String text = body instanceof String ? (String) body : gson.toJson(body);
        return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private Response html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Magpie</title></head><body>" + body + "</body></html>";
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private Response notFound() {
        return json(404, error("not found"));
    }

    // ---------------------------------------------------------------- data helpers

    private JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private JsonObject find(String listName, String key, String value) {
        for (JsonElement e : list(listName)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject customer(String mobile) {
        return find("customers", "mobile", mobile);
    }

    private JsonObject product(String id) {
        return find("products", "id", id);
    }

    private JsonObject order(String id) {
        return find("orders", "id", id);
    }

    private JsonArray storeItems(String listName, String store) {
        JsonArray result = new JsonArray();
        for (JsonElement e : list(listName)) {
            if (store.equals(str(e.getAsJsonObject(), "store"))) {
                result.add(e);
            }
        }
        return result;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Writes a list of words as the code parses it: [a,b,c] without quotes. */
    private static String words(List<String> words) {
        return "[" + String.join(",", words) + "]";
    }

    // ---------------------------------------------------------------- port 3000: customers

    private Response customers(Request r) {
        switch (r.path) {
            case "/api/v1/customer/login":
                return login(r.get("mobile"));
            case "/api/v1/customer/selectAddress":
                return addresses(r.get("mobile"));
            case "/api/v1/customer/addAddress":
            case "/api/v1/customer/updateAddress":
                return saveAddress(r);
            case "/api/v1/customer/deleteAddress":
            case "/api/v1/customer/setDefaultAddress":
                return changeAddress(r);
            case "/api/v1/customer/getCityList":
                return json(200, list("cities"));
            case "/api/v1/customer/selectCoupons":
                return coupons(r.get("mobile"));
            case "/api/v1/customer/receiveCoupon":
                return receiveCoupon(r.get("mobile"), r.get("coupon_id"));
            case "/api/v1/customer/customerInfo":
                return customerInfo(r.get("mobile"));
            case "/api/v1/notice/getNoticeList":
                return notices(r.get("mobile"));
            case "/api/v1/feedback/feedback":
            case "/api/v1/feedback/issue":
                return feedback(r);
            case "/panic_buyings/panic_buying_list":
                return panicBuying();
            default:
                return notFound();
        }
    }

    /** Signs in by mobile number; a new number becomes a new customer. */
    private Response login(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return json(400, error("bad mobile"));
        }
        JsonObject c = customer(mobile);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", "u-" + (++sequence));
            c.addProperty("mobile", mobile);
            c.addProperty("integral", 0);
            list("customers").add(c);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(c, "id"));
        answer.addProperty("mobile", mobile);
        answer.addProperty("integral", (int) num(c, "integral"));
        return json(201, answer);
    }

    private JsonArray customerList(JsonObject c, String name) {
        if (!c.has(name)) {
            c.add(name, new JsonArray());
        }
        return c.getAsJsonArray(name);
    }

    /** The customer's addresses, the default first. */
    private Response addresses(String mobile) {
        JsonObject c = customer(mobile);
        return c == null ? json(200, new JsonArray()) : json(200, customerList(c, "addresses"));
    }

    private Response saveAddress(Request r) {
        JsonObject c = customer(r.get("mobile"));
        if (c == null) {
            return notFound();
        }
        JsonObject address = JsonParser.parseString(r.get("address")).getAsJsonObject();
        JsonArray addresses = customerList(c, "addresses");
        if (r.path.endsWith("addAddress")) {
            address.addProperty("id", "a" + (++sequence));
            addresses.add(address);
        } else {
            int index = indexOf(addresses, r.get("addressId"));
            if (index < 0) {
                return notFound();
            }
            address.addProperty("id", r.get("addressId"));
            addresses.set(index, address);
        }
        return json(201, success());
    }

    /** Deletes an address, or makes it the default, which comes first in later lists. */
    private Response changeAddress(Request r) {
        JsonObject c = customer(r.get("mobile"));
        int index = c == null ? -1 : indexOf(customerList(c, "addresses"), r.get("addressId"));
        if (index < 0) {
            JsonObject failure = new JsonObject();
            failure.addProperty("success", false);
            return json(404, failure);
        }
        JsonElement address = customerList(c, "addresses").remove(index);
        if (r.path.endsWith("setDefaultAddress")) {
            JsonArray reordered = new JsonArray();
            reordered.add(address);
            reordered.addAll(customerList(c, "addresses"));
            c.add("addresses", reordered);
        }
        return json(201, success());
    }

    private static int indexOf(JsonArray items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(str(items.get(i).getAsJsonObject(), "id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The coupons a customer holds, with their titles and values. */
    private JsonArray couponsOf(JsonObject c) {
        JsonArray result = new JsonArray();
        for (JsonElement id : customerList(c, "coupons")) {
            JsonObject coupon = find("coupons", "coupon_id", id.getAsString());
            if (coupon != null) {
                result.add(coupon);
            }
        }
        return result;
    }

    private Response coupons(String mobile) {
        JsonObject c = customer(mobile);
        return c == null ? notFound() : json(200, couponsOf(c));
    }

    /**
     * Gives the customer a coupon: 201 with success, or 200 with the reason starting at the 26th
     * character of the body, where the web page's bridge reads nine characters of it.
     */
    private Response receiveCoupon(String mobile, String couponId) {
        JsonObject c = customer(mobile);
        JsonObject coupon = find("coupons", "coupon_id", couponId);
        String reason = null;
        if (c == null || coupon == null) {
            reason = "没有这张优惠券哦！";
        } else if (customerList(c, "coupons").contains(coupon.get("coupon_id"))) {
            reason = "您已领取过该优惠券";
        } else if (num(coupon, "remaining") < 1) {
            reason = "该优惠券已被领完了";
        }
        if (reason != null) {
            return json(200, "{\"success\":false,\"info\":\"" + reason + "\"}");
        }
        coupon.addProperty("remaining", (int) num(coupon, "remaining") - 1);
        customerList(c, "coupons").add(couponId);
        return json(201, success());
    }

    private Response customerInfo(String mobile) {
        JsonObject c = customer(mobile);
        if (c == null) {
            return notFound();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("mobile", mobile);
        answer.addProperty("integral", (int) num(c, "integral"));
        return json(200, answer);
    }

    /** Notices for everyone (no mobile) and for this customer. */
    private Response notices(String mobile) {
        JsonArray result = new JsonArray();
        for (JsonElement e : list("notices")) {
            String to = str(e.getAsJsonObject(), "mobile");
            if (to == null || to.equals(mobile)) {
                result.add(e);
            }
        }
        return json(200, result);
    }

    /** General feedback, or a complaint about one of the customer's orders. */
    private Response feedback(Request r) {
        if (customer(r.get("mobile")) == null || r.get("content").trim().isEmpty()) {
            return json(400, error("no content"));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("mobile", r.get("mobile"));
        entry.addProperty("content", r.get("content"));
        entry.addProperty("tags", r.get("tags"));
        if (r.path.endsWith("issue")) {
            JsonObject o = order(r.get("order_id"));
            if (o == null) {
                return notFound();
            }
            entry.addProperty("order_id", r.get("order_id"));
            entry.addProperty("shop_id", r.get("shop_id"));
        }
        entry.addProperty("created_at", now());
        list("feedback").add(entry);
        return json(201, success());
    }

    /** The goods on panic-buying sale (tagged 抢购), with their stock. */
    private Response panicBuying() {
        StringBuilder page = new StringBuilder("<h1>限时抢购</h1><ul>");
        for (JsonElement e : list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (String.valueOf(str(p, "tags")).contains("抢购")) {
                page.append("<li>").append(str(p, "title")).append(" ￥").append(num(p, "price"))
                        .append(" 剩余").append((int) num(p, "stock")).append("件</li>");
            }
        }
        return html(page.append("</ul>").toString());
    }

    // ---------------------------------------------------------------- port 4000: stores, goods, orders

    private Response store(Request r) {
        String p = r.path;
        if (p.startsWith("/products/") || p.startsWith("/promotions/")) {
            return page(p);
        }
        switch (p) {
            case "/api/v1/user/shop":
                return stores(Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")));
            case "/api/v1/product/list":
                return json(200, storeItems("products", r.get("id")));
            case "/api/v1/product/list_by_sales":
                return json(200, hotSale(r.get("id")));
            case "/api/v1/product/promotion":
                return json(200, promotions(r.get("id")));
            case "/api/v1/product/slideshow":
                return json(200, storeItems("slideshow", r.get("id")));
            case "/api/v1/product/splash_screen":
                return json(200, list("splash"));
            case "/api/v1/search/hot_keywords":
                return json(200, words(hotKeywords()));
            case "/api/v1/search/search":
                return json(200, search(r.get("id"), r.get("keyword")));
            case "/api/v1/search/keyword":
                return json(200, words(suggestions(r.get("id"), r.get("keyword"))));
            case "/api/v1/product/getProductGroupInfo":
                return json(200, productGroups(r.get("id"), r.get("product_ids")));
            case "/api/v1/order/pay_integral":
                return preview(JsonParser.parseString(r.get("order")).getAsJsonObject(), false);
            case "/api/v1/order/online_order_creat":
                return preview(JsonParser.parseString(r.get("order")).getAsJsonObject(), true);
            case "/api/v1/order/search_orders_all":
                return json(200, orders(r.get("customer_id"), null));
            case "/api/v1/order/search_orders_unpaid":
                return json(200, orders(r.get("customer_id"), "generation"));
            case "/api/v1/order/search_orders_distribution":
                return json(200, orders(r.get("customer_id"), "distribution"));
            case "/api/v1/order/search_orders_finish":
                return json(200, orders(r.get("customer_id"), "completed"));
            case "/api/v1/order/search_order":
                return order(r.get("orderid")) == null ? notFound() : json(200, order(r.get("orderid")));
            case "/api/v1/order/cancel_order":
                return moveOrder(r.get("orderid"), "cancelled", "订单已取消", "generation", "paid", "receive", "distribution");
            case "/api/v1/order/confirm_receipt":
                return moveOrder(r.get("orderid"), "completed", "已确认收货", "receive", "distribution");
            case "/api/v1/order/payment_order":
                return payOrder(r.get("orderid"));
            case "/api/v1/order/modify_paymode":
                return modifyPaymode(r.get("orderid"), Integer.parseInt(r.get("paymode")));
            case "/api/v1/order/order_track":
                return order(r.get("orderid")) == null ? notFound() : json(200, order(r.get("orderid")).get("track"));
            case "/api/v1/payment/unifiedorder":
                return unifiedOrder(r.get("id"));
            case "/api/v1/payment/check_order":
                return checkOrder(r.get("id"));
            default:
                return notFound();
        }
    }

    /** Stores whose delivery radius (metres) reaches the position, nearest first. */
    private Response stores(double lat, double lng) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : list("stores")) {
            JsonObject s = e.getAsJsonObject();
            double d = DistanceUtil.getDistance(new LatLng(lat, lng), new LatLng(num(s, "lat"), num(s, "lng")));
            if (d <= num(s, "radius")) {
                JsonObject copy = s.deepCopy();
                copy.addProperty("distance", Math.round(d));
                near.add(copy);
            }
        }
        near.sort((a, b) -> Double.compare(num(a, "distance"), num(b, "distance")));
        return json(200, near);
    }

    /** The store's goods in stock, best-selling first, at most six. */
    private JsonArray hotSale(String store) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : storeItems("products", store)) {
            if (num(e.getAsJsonObject(), "stock") > 0) {
                goods.add(e.getAsJsonObject());
            }
        }
        goods.sort((a, b) -> Double.compare(num(b, "sales"), num(a, "sales")));
        JsonArray result = new JsonArray();
        goods.stream().limit(6).forEach(result::add);
        return result;
    }

    private JsonObject activity(String id) {
        return find("activities", "id", id);
    }

    /** The store's running promotions, each with its page and its goods. */
    private JsonArray promotions(String store) {
        JsonArray result = new JsonArray();
        for (JsonElement e : storeItems("activities", store)) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("ended") && a.get("ended").getAsBoolean()) {
                continue;
            }
            JsonObject promotion = new JsonObject();
            promotion.addProperty("img", str(a, "img"));
            promotion.addProperty("title", str(a, "groupName"));
            promotion.addProperty("url", "promotions/" + str(a, "id"));
            JsonArray goods = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("product_ids")) {
                goods.add(product(id.getAsString()));
            }
            promotion.add("products", goods);
            result.add(promotion);
        }
        return result;
    }

    private List<String> hotKeywords() {
        JsonObject counts = data.has("keywords") ? data.getAsJsonObject("keywords") : new JsonObject();
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort((a, b) -> Double.compare(counts.get(b).getAsDouble(), counts.get(a).getAsDouble()));
        return words.subList(0, Math.min(8, words.size()));
    }

    /** The store's goods whose title holds the keyword; the search counts toward the hot keywords. */
    private JsonArray search(String store, String keyword) {
        if (!data.has("keywords")) {
            data.add("keywords", new JsonObject());
        }
        JsonObject counts = data.getAsJsonObject("keywords");
        counts.addProperty(keyword, counts.has(keyword) ? counts.get(keyword).getAsInt() + 1 : 1);
        JsonArray result = new JsonArray();
        for (JsonElement e : storeItems("products", store)) {
            if (!keyword.isEmpty() && String.valueOf(str(e.getAsJsonObject(), "title")).contains(keyword)) {
                result.add(e);
            }
        }
        return result;
    }

    /** Hot keywords, then titles of the store's goods, that hold what was typed. */
    private List<String> suggestions(String store, String typed) {
        List<String> result = new ArrayList<>();
        for (String word : hotKeywords()) {
            if (word.contains(typed)) {
                result.add(word);
            }
        }
        for (JsonElement e : storeItems("products", store)) {
            String title = str(e.getAsJsonObject(), "title");
            if (title.contains(typed) && !result.contains(title)) {
                result.add(title);
            }
        }
        return result;
    }

    /** The running promotion of the store that holds the product, or null. */
    private JsonObject activityOf(String store, String productId) {
        for (JsonElement e : storeItems("activities", store)) {
            JsonObject a = e.getAsJsonObject();
            boolean ended = a.has("ended") && a.get("ended").getAsBoolean();
            if (!ended && a.getAsJsonArray("product_ids").contains(new com.google.gson.JsonPrimitive(productId))) {
                return a;
            }
        }
        return null;
    }

    /**
     * The cart's goods grouped by promotion, the rest under "normal"; a product out of stock comes
     * back with its id and stock only.
     */
    private JsonObject productGroups(String store, String ids) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        JsonArray normal = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject p = product(id);
            if (p == null) {
                continue;
            }
            JsonObject item = p.deepCopy();
            if (num(p, "stock") <= 0) {
                item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("stock", 0);
            }
            JsonObject a = activityOf(store, id);
            if (a == null) {
                normal.add(item);
                continue;
            }
            JsonObject group = groups.get(str(a, "id"));
            if (group == null) {
                group = new JsonObject();
                for (String key : new String[]{"id", "groupName", "groupTag", "preferential_way", "quota", "reduction", "purchase_quantity"}) {
                    if (a.has(key)) {
                        group.add(key, a.get(key));
                    }
                }
                group.addProperty("url", "promotions/" + str(a, "id"));
                group.add("products", new JsonArray());
                groups.put(str(a, "id"), group);
            }
            group.getAsJsonArray("products").add(item);
        }
        JsonObject result = new JsonObject();
        result.add("activities", gson.toJsonTree(groups.values()));
        result.add("normal", normal);
        return result;
    }

    /**
     * The order preview (pay_integral), or with create the order itself (online_order_creat):
     * 601 with the goods short of stock, 602 with the ended promotions, else 200 with the sums.
     */
    private Response preview(JsonObject request, boolean create) {
        JsonObject c = find("customers", "id", str(request, "customer_id"));
        JsonObject s = find("stores", "id", str(request, "userinfo_id"));
        if (c == null || s == null) {
            return notFound();
        }
        JsonArray groups = request.has("activities") ? request.getAsJsonArray("activities") : new JsonArray();
        JsonArray shortOfStock = new JsonArray();
        JsonArray ended = new JsonArray();
        for (JsonElement g : groups) {
            String aid = str(g.getAsJsonObject(), "activitie_id");
            JsonObject a = aid == null ? null : activity(aid);
            if (aid != null && (a == null || a.has("ended") && a.get("ended").getAsBoolean())) {
                ended.add(aid);
            }
            for (JsonElement item : g.getAsJsonObject().getAsJsonArray("ordergoods")) {
                JsonObject p = product(str(item.getAsJsonObject(), "product_id"));
                if (p == null || num(item.getAsJsonObject(), "quantity") > num(p, "stock")) {
                    JsonObject lack = new JsonObject();
                    lack.addProperty("id", str(item.getAsJsonObject(), "product_id"));
                    lack.addProperty("stock", p == null ? 0 : (int) num(p, "stock"));
                    shortOfStock.add(lack);
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (shortOfStock.size() > 0) {
            answer.addProperty("state", 601);
            answer.add("products", shortOfStock);
            return json(201, answer);
        }
        if (ended.size() > 0) {
            answer.addProperty("state", 602);
            answer.add("fullReductions", ended);
            return json(201, answer);
        }

        double goodsTotal = 0;
        double reductions = 0;
        int giftIntegral = 0;
        JsonArray activities = new JsonArray();
        JsonArray getCoupons = new JsonArray();
        JsonArray ordergoods = new JsonArray();
        for (JsonElement g : groups) {
            String aid = str(g.getAsJsonObject(), "activitie_id");
            JsonObject a = aid == null ? null : activity(aid);
            int way = a == null ? 0 : (int) num(a, "preferential_way");
            double total = 0;
            int count = 0;
            JsonArray goods = new JsonArray();
            for (JsonElement item : g.getAsJsonObject().getAsJsonArray("ordergoods")) {
                JsonObject p = product(str(item.getAsJsonObject(), "product_id"));
                int quantity = (int) num(item.getAsJsonObject(), "quantity");
                total += num(p, "price") * quantity;
                count += quantity;
                goods.add(line(p, quantity, false));
            }
            boolean reached = a != null && (way == 4 ? count >= num(a, "purchase_quantity") : total >= num(a, "quota"));
            JsonObject out = new JsonObject();
            out.addProperty("_id", aid);
            out.addProperty("name", a == null ? "普通商品" : str(a, "groupName"));
            out.addProperty("preferential_way", way);
            out.addProperty("reduction", way == 1 && reached ? num(a, "reduction") : 0);
            out.addProperty("integral", way == 2 && reached ? (int) num(a, "integral") : 0);
            if (reached && (way == 4 || way == 5) && a.has("gift_product")) {
                goods.add(line(product(str(a, "gift_product")), 1, true));
            }
            if (reached && way == 3 && a.has("coupons")) {
                for (JsonElement id : a.getAsJsonArray("coupons")) {
                    getCoupons.add(find("coupons", "coupon_id", id.getAsString()));
                }
            }
            giftIntegral += way == 2 && reached ? (int) num(a, "integral") : 0;
            reductions += way == 1 && reached ? num(a, "reduction") : 0;
            goodsTotal += total;
            out.add("ordergoods", goods);
            activities.add(out);
            ordergoods.addAll(goods);
        }
        double fright = goodsTotal >= num(s, "free_freight") ? 0 : num(s, "freight");
        double totalcost = money(goodsTotal + fright);
        List<JsonObject> usable = new ArrayList<>();
        for (JsonElement e : couponsOf(c)) {
            if (num(e.getAsJsonObject(), "quota") <= goodsTotal - reductions) {
                usable.add(e.getAsJsonObject());
            }
        }
        usable.sort((x, y) -> Double.compare(num(y, "value"), num(x, "value")));
        JsonObject coupon = usable.isEmpty() ? null : usable.get(0);
        int useIntegral = (int) num(c, "integral");
        if (create) {
            coupon = null;
            for (JsonObject u : usable) {
                if (u.get("coupon_id").getAsString().equals(str(request, "coupon_id"))) {
                    coupon = u;
                }
            }
            useIntegral = (int) Math.min(num(request, "useintegral"), num(c, "integral"));
        }
        double paycost = totalcost - reductions - (coupon == null ? 0 : num(coupon, "value"))
                - (create ? useIntegral / 100.0 : 0);
        JsonObject order = new JsonObject();
        order.addProperty("totalcost", totalcost);
        order.addProperty("paycost", money(Math.max(0, paycost)));
        order.addProperty("fright", fright);
        order.addProperty("useintegral", useIntegral);
        order.addProperty("customer_integral", (int) num(c, "integral"));
        order.add("activities", activities);
        order.add("coupons", gson.toJsonTree(usable));
        order.add("getcoupons", getCoupons);
        if (create) {
            createOrder(request, c, order, ordergoods, coupon, useIntegral, giftIntegral, getCoupons);
        }
        answer.addProperty("state", 200);
        answer.add("order", order);
        return json(201, answer);
    }

    private static JsonObject line(JsonObject p, int quantity, boolean gift) {
        JsonObject line = new JsonObject();
        line.addProperty("product_id", str(p, "id"));
        line.addProperty("id", str(p, "id"));
        line.addProperty("title", str(p, "title"));
        line.addProperty("avatar_url", str(p, "avatar_url"));
        line.addProperty("price", gift ? 0 : num(p, "price"));
        line.addProperty("quantity", quantity);
        line.addProperty("is_gift", gift);
        return line;
    }

    /** Keeps the order, takes its stock, and settles the coupon and integral. */
    private void createOrder(JsonObject request, JsonObject c, JsonObject order, JsonArray ordergoods,
                             JsonObject coupon, int useIntegral, int giftIntegral, JsonArray getCoupons) {
        int paymode = (int) num(request, "paymode");
        String id = "o" + (++sequence);
        order.addProperty("id", id);
        order.addProperty("orderno", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + sequence);
        order.addProperty("customer_id", str(c, "id"));
        order.addProperty("shop_id", str(request, "userinfo_id"));
        order.addProperty("workflow_state", paymode == 0 ? "receive" : "generation");
        order.addProperty("paymode", paymode);
        order.addProperty("created_at", now());
        for (String key : new String[]{"consignee", "telephone", "address", "remarks"}) {
            order.addProperty(key, str(request, key));
        }
        order.add("ordergoods", ordergoods);
        order.add("track", new JsonArray());
        track(order, "订单已提交");
        if (paymode == 0) {
            track(order, "货到付款，商家已接单");
        }
        for (JsonElement e : ordergoods) {
            JsonObject p = product(str(e.getAsJsonObject(), "product_id"));
            int quantity = (int) num(e.getAsJsonObject(), "quantity");
            p.addProperty("stock", (int) num(p, "stock") - quantity);
            p.addProperty("sales", (int) num(p, "sales") + quantity);
        }
        c.addProperty("integral", (int) num(c, "integral") - useIntegral + giftIntegral);
        if (coupon != null) {
            customerList(c, "coupons").remove(coupon.get("coupon_id"));
        }
        for (JsonElement e : getCoupons) {
            customerList(c, "coupons").add(e.getAsJsonObject().get("coupon_id"));
        }
        list("orders").add(order.deepCopy());
    }

    private static void track(JsonObject order, String remarks) {
        JsonObject state = new JsonObject();
        state.addProperty("created_at", now());
        state.addProperty("remarks", remarks);
        order.getAsJsonArray("track").add(state);
    }

    /** The customer's orders, newest first, all or of one state. */
    private JsonArray orders(String customerId, String state) {
        JsonArray result = new JsonArray();
        JsonArray all = list("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (customerId.equals(str(o, "customer_id")) && (state == null || state.equals(str(o, "workflow_state")))) {
                result.add(o);
            }
        }
        return result;
    }

    private static JsonObject failure() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "failure");
        return o;
    }

    /** Moves an order that is in one of the given states; a cancelled order gives its stock back. */
    private Response moveOrder(String id, String to, String remarks, String... from) {
        JsonObject o = order(id);
        if (o == null) {
            return notFound();
        }
        if (!java.util.Arrays.asList(from).contains(str(o, "workflow_state"))) {
            return json(200, failure());
        }
        o.addProperty("workflow_state", to);
        track(o, remarks);
        if (to.equals("cancelled")) {
            for (JsonElement e : o.getAsJsonArray("ordergoods")) {
                JsonObject p = product(str(e.getAsJsonObject(), "product_id"));
                p.addProperty("stock", (int) num(p, "stock") + (int) num(e.getAsJsonObject(), "quantity"));
            }
        }
        return json(201, success());
    }

    /** The payment arrived: an unpaid order becomes paid. */
    private Response payOrder(String id) {
        JsonObject o = order(id);
        if (o == null) {
            return notFound();
        }
        if (!"generation".equals(str(o, "workflow_state"))) {
            return json(200, failure());
        }
        o.addProperty("workflow_state", "paid");
        o.addProperty("paid", true);
        track(o, "已付款");
        return json(201, o);
    }

    /** Changes how an unpaid order is paid; cash on delivery sends it to the store at once. */
    private Response modifyPaymode(String id, int paymode) {
        JsonObject o = order(id);
        if (o == null) {
            return notFound();
        }
        if (!"generation".equals(str(o, "workflow_state"))) {
            return json(200, failure());
        }
        o.addProperty("paymode", paymode);
        if (paymode == 0) {
            o.addProperty("workflow_state", "receive");
            track(o, "改为货到付款，商家已接单");
        }
        return json(201, success());
    }

    /** What the pay app needs for an unpaid order: WeChat's fields (pay mode 2) or Alipay's order string (1). */
    private Response unifiedOrder(String id) {
        JsonObject o = order(id);
        if (o == null || !"generation".equals(str(o, "workflow_state")) || num(o, "paymode") == 0) {
            return notFound();
        }
        String fee = String.format(Locale.US, "%.2f", num(o, "paycost"));
        // Alipay's real order string also carries sign and sign_type fields with a signature over
        // its parameters; the string built here has neither.
        if (num(o, "paymode") == 1) {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "partner=\"magpie\"&out_trade_no=\"" + str(o, "orderno")
                    + "\"&subject=\"Magpie order\"&total_fee=\"" + fee + "\"");
            return json(200, answer);
        }
        JsonObject info = new JsonObject();
        info.addProperty("appid", "magpie");
        info.addProperty("partnerid", "magpie-store");
        info.addProperty("prepayid", "wx" + str(o, "orderno"));
        info.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs an app payment with MD5 or HMAC-SHA256 over the sorted key=value pairs
        // and a merchant key, and it also needs a package field; this stub takes a CRC32 of four
        // values instead and sends no package.
        CRC32 sign = new CRC32();
        sign.update((str(info, "prepayid") + str(info, "noncestr") + str(info, "timestamp") + fee).getBytes(StandardCharsets.UTF_8));
        info.addProperty("sign", Long.toHexString(sign.getValue()).toUpperCase(Locale.US));
        return json(200, info);
    }

    /** "failure" until the order has been paid. */
    private Response checkOrder(String id) {
        JsonObject o = order(id);
        if (o == null) {
            return notFound();
        }
        boolean paid = o.has("paid") && o.get("paid").getAsBoolean();
        return paid ? json(200, "{\"trade_state\":\"SUCCESS\"}") : json(200, failure());
    }

    /** A product's page, or a promotion's page with its goods and coupons; buttons call the Android bridge. */
    private Response page(String path) {
        String[] parts = path.split("/");
        StringBuilder page = new StringBuilder();
        if (path.startsWith("/products/")) {
            JsonObject p = parts.length > 2 ? product(parts[2]) : null;
            if (p == null) {
                return notFound();
            }
            page.append("<h1>").append(str(p, "title")).append("</h1><p>").append(str(p, "specification"))
                    .append(" ￥").append(num(p, "price")).append("</p>")
                    .append(button("addToShoppingCart", str(p, "id"), "加入购物车"));
            return html(page.toString());
        }
        JsonObject a = parts.length > 2 ? activity(parts[2]) : null;
        if (a == null) {
            return notFound();
        }
        page.append("<h1>").append(str(a, "groupName")).append("</h1><ul>");
        for (JsonElement id : a.getAsJsonArray("product_ids")) {
            JsonObject p = product(id.getAsString());
            page.append("<li>").append(str(p, "title")).append(" ￥").append(num(p, "price"))
                    .append(button("productDetails", str(p, "id"), "详情"))
                    .append(button("addToShoppingCart", str(p, "id"), "加入购物车")).append("</li>");
        }
        page.append("</ul>");
        if (a.has("coupons")) {
            for (JsonElement id : a.getAsJsonArray("coupons")) {
                JsonObject coupon = find("coupons", "coupon_id", id.getAsString());
                page.append(button("receiveCoupon", id.getAsString(), "领取" + str(coupon, "title")));
            }
        }
        page.append(button("share", "promotions/" + str(a, "id"), "分享"));
        return html(page.toString());
    }

    private static String button(String method, String argument, String text) {
        return "<button onclick=\"Android." + method + "('" + argument + "')\">" + text + "</button>";
    }

    // ---------------------------------------------------------------- port 3001: images

    /** A plain placeholder picture for any image path: one solid colour taken from the path. */
    private Response image(Request r) {
        int rgb = 0x808080 | (r.path.hashCode() & 0x7F7F7F);
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return new Response(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(body);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
