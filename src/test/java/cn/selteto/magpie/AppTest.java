package cn.selteto.magpie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.StoreBackend;

import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.UserC;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.view.ShoppingCartActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs each test against a fresh back end (stubs/store-data.json) and a fresh app state, with the
 * device near the example store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Near the example store s1 in Zhengzhou. */
    public static final double LAT = 34.7728;
    public static final double LNG = 113.6762;
    public static final String MOBILE = "13800000001";

    protected Context app;
    protected StoreBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StoreBackend.start();
        app = RuntimeEnvironment.getApplication();
        GlobalParams.STORE_ID = null;
        GlobalParams.productMap.clear();
        GlobalParams.hotSaleProduct.clear();
        GlobalParams.quickPostProduct.clear();
        GlobalParams.shoppingProduct.clear();
        GlobalParams.location_sucessed = false;
        GlobalParams.location = null;
        GlobalParams.address = null;
        GlobalParams.currentAddress = null;
        GlobalParams.latitude = 0;
        GlobalParams.longitude = 0;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Gives Android's LocationManager a last known position. */
    protected void setDevicePosition(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Signs the example customer in, as LoginActivity leaves it. */
    protected UserC signIn() {
        UserC user = new UserC();
        user.setId("u1");
        user.setMobile(MOBILE);
        SPUtils.setCurrentUser(app, user);
        return user;
    }

    /** Loads the example store's goods into GlobalParams as the main screen does. */
    protected void loadGoods() throws Exception {
        GlobalParams.STORE_ID = "s1";
        DataProxy proxy = new DataProxy(app);
        proxy.getHotSaleProductFromNet("s1", null);
        proxy.getProductFromNet("s1", null);
        waitFor("goods", () -> !GlobalParams.quickPostProduct.isEmpty() && !GlobalParams.hotSaleProduct.isEmpty());
    }

    /** Puts goods in the cart by id and count, as the add buttons do. */
    protected void fillCart(Object... idsAndCounts) {
        for (int i = 0; i < idsAndCounts.length; i += 2) {
            for (int n = 0; n < (Integer) idsAndCounts[i + 1]; n++) {
                ShoppingCartUtil.addToShoppingCart((String) idsAndCounts[i]);
            }
        }
    }

    /** Orders goods of the example store for the example customer at the server; returns the order's id. */
    protected String createOrder(int paymode, String productId, int quantity) throws Exception {
        String order = "{\"customer_id\":\"u1\",\"userinfo_id\":\"s1\",\"consignee\":\"张三\",\"telephone\":\"" + MOBILE
                + "\",\"address\":\"郑州市花园路100号\",\"paymode\":" + paymode + ",\"activities\":[{\"ordergoods\":"
                + "[{\"product_id\":\"" + productId + "\",\"quantity\":" + quantity + "}]}]}";
        String answer = fetch("http://www.shop.example:4000/api/v1/order/online_order_creat",
                "order=" + java.net.URLEncoder.encode(order, "UTF-8"));
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("order").get("id").getAsString();
    }

    /** Sets an order's state at the server, as the store's staff would. */
    protected void setOrderState(String id, String state) {
        for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                e.getAsJsonObject().addProperty("workflow_state", state);
            }
        }
    }

    /** The example customer's saved address. */
    public static Address homeAddress() {
        Address address = new Address();
        address.setId("addr1");
        address.setName("张三");
        address.setMobile(MOBILE);
        address.setCity("郑州市");
        address.setDetails("花园路100号");
        address.setHouse_number("3单元501");
        address.setLat(34.7731);
        address.setLng(113.6766);
        return address;
    }

    /** The preview intent that the cart's submit opens. */
    protected Intent cartPreview() throws Exception {
        signIn();
        if (GlobalParams.productMap.isEmpty()) {
            loadGoods();
        }
        GlobalParams.currentAddress = homeAddress();
        fillCart("p1", 4, "p2", 3, "p3", 1, "p6", 1);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent());
        ListView list = cart.findViewById(R.id.post_info);
        waitFor("groups", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.submit));
        waitFor("preview", () -> shadowOf(cart).peekNextStartedActivity() != null);
        return started(cart);
    }

    /** A good of the example store as the back end keeps it. */
    protected JsonObject serverProduct(String id) {
        for (JsonElement e : backend.data().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** Fetches a page of the back end, as a web view would. */
    public static String fetch(String url) throws Exception {
        return fetch(url, null);
    }

    /** Fetches, or with a form posts to, the back end. */
    public static String fetch(String url, String form) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets delayed messages run, e.g. the splash's 2 seconds. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    public static void waitForToast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity that the given one started last, with its intent. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row position of an adapter view, after laying it out. */
    public static void clickItem(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
