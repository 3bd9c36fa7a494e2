/*
 * Robolectric tests of the shopping cart screen, run against a back end whose data a test can
 * change through backend.data() before a request reaches it. A typical test signs in, loads the
 * goods, sets GlobalParams.currentAddress and fills the cart. It then calls open(), which starts
 * ShoppingCartActivity and waits for the promotion groups to arrive. After that it builds group
 * rows straight from the ShoppingCartGroupAdapter, clicks their buttons or submit(), and checks
 * notices, toasts, started intents and the cart state kept in GlobalParams.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteto.magpie.ActivityManager;
import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.ShoppingCartGroupAdapter;
import cn.selteto.magpie.model.ActivitiesInfo;
import cn.selteto.magpie.model.ActivitiesPrePayResponse;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.ProductInPrePay;
import cn.selteto.magpie.model.ShoppingCartResponseBody;

import com.baidu.location.BDLocation;

import org.junit.Test;

import java.util.List;

public class ShoppingCartActivityTest extends AppTest {
    private ShoppingCartActivity cart;

    /**
     * Starts the cart screen and waits until the list's adapter has more than two rows, which is
     * taken as the sign that the groups have loaded. The adapter is a HeaderViewListAdapter, so
     * the group adapter is unwrapped from it; the cart field is set here for submit() and the
     * assertions.
     */
    private ShoppingCartGroupAdapter open() throws Exception {
        cart = start(ShoppingCartActivity.class, new Intent());
        ListView list = cart.findViewById(R.id.post_info);
        waitFor("groups", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return (ShoppingCartGroupAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void endPromotion(String id) {
        // Marks each promotion with this id as ended in the back end's data, so it counts as ended
        // from the next request on; it does not touch the screen already open.
        for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                e.getAsJsonObject().addProperty("ended", true);
            }
        }
    }

    private View submit() {
        ListView list = cart.findViewById(R.id.post_info);
        // The submit button sits in the list's last row, so that row's view is built afresh and
        // the button is taken from it; clicking it acts on the activity's current cart.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.submit);
    }

    @Test
    public void groupsGoodsByPromotionWithHowFarEachIsFromItsCondition() throws Exception {
        signIn();
        // Both promotions are of one kind: each row still shows its own notice.
        backend.data().getAsJsonArray("activities").get(1).getAsJsonObject().addProperty("preferential_way", 1);
        loadGoods();
        GlobalParams.currentAddress = homeAddress();
        // Arguments come in id-and-count pairs: p1×4, p2×3, p3×1, p6×1. The asserts below show
        // act1 holds p1 and p2, act2 holds p3, and p6 belongs to no promotion.
        fillCart("p1", 4, "p2", 3, "p3", 1, "p6", 1);
        ShoppingCartGroupAdapter groups = open();
        List<ActivitiesInfo> infos = groups.getLists();
        assertEquals("act1", infos.get(0).getId());
        assertEquals("act2", infos.get(1).getId());
        // The third group has no promotion and holds only p6.
        assertEquals("[p6]", infos.get(2).getProductsID().toString());
        ListView list = cart.findViewById(R.id.post_info);
        View act1 = groups.getView(0, null, list);
        View act2 = groups.getView(1, null, list);
        assertEquals("满足活动条件", ((TextView) act1.findViewById(R.id.notice_tv)).getText().toString());
        // Holding only p3×1, act2 is 7.2 yuan short of its condition, while act1 with p1×4 and
        // p2×3 has reached its condition.
        assertEquals("还差7.2元满足活动条件", ((TextView) act2.findViewById(R.id.notice_tv)).getText().toString());
        assertEquals("张三", text(cart, R.id.receiver_name));
        assertEquals("郑州市花园路100号3单元501", text(cart, R.id.receiver_address));

        // A cut below the condition changes the notice; cutting a good's last one removes it.
        android.widget.GridView goods = act1.findViewById(R.id.gridview);
        // Cutting the second good in act1's grid by one lowers act1's total, and the rebuilt row
        // now shows it 4.0 yuan short.
        click(goods.getAdapter().getView(1, null, goods).findViewById(R.id.cut));
        assertEquals("还差4.0元满足活动条件", ((TextView) groups.getView(0, null, list).findViewById(R.id.notice_tv)).getText().toString());
        View normal = groups.getView(2, null, list);
        android.widget.GridView normalGoods = normal.findViewById(R.id.gridview);
        // p6 had a count of 1, so this cut takes it out of the cart entirely; its group disappears
        // and only two groups are left.
        click(normalGoods.getAdapter().getView(0, null, normalGoods).findViewById(R.id.cut));
        assertEquals(2, groups.getCount());
        assertFalse(GlobalParams.shoppingProduct.contains("p6"));
    }

    @Test
    public void submitSendsTheGoodsByPromotionAndOpensThePreview() throws Exception {
        Intent preview = cartPreview();
        assertEquals(PrePaymentActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the same address the cart showed.
        assertEquals(homeAddress(), preview.getSerializableExtra("address"));
        // The preview's groups are those the cart sent: each promotion with its goods and counts.
        StringBuilder sent = new StringBuilder();
        for (ActivitiesPrePayResponse group : ((ShoppingCartResponseBody) preview.getSerializableExtra("responseBodyObj")).getActivities()) {
            sent.append(group.get_id()).append(':');
            for (ProductInPrePay line : group.getOrdergoods()) {
                sent.append(' ').append(line.getProduct_id()).append('×').append(line.getQuantity());
            }
            sent.append(';');
        }
        // Each group is written as its id, then its lines as id×count. The goods outside any
        // promotion form a group whose id is null, and StringBuilder writes that id as "null".
        assertEquals("act1: p1×4 p2×3;act2: p3×1;null: p6×1;", sent.toString());
    }

    @Test
    public void shortStockAndEndedPromotionAnswers() throws Exception {
        signIn();
        loadGoods();
        GlobalParams.currentAddress = homeAddress();
        fillCart("p1", 4, "p2", 3, "p6", 1);
        ShoppingCartGroupAdapter groups = open();
        // Drops p2's stock on the server to 1, below the 3 in the cart, so the next submit meets a
        // shortage.
        serverProduct("p2").addProperty("stock", 1);
        click(submit());
        // One good is short, so the toast counts 1.
        waitForToast("共有1个商品库存不足");
        // The cart's count for p2 is cut down to the server's stock, and the good stays flagged as
        // short.
        assertEquals(1, GlobalParams.productMap.get("p2").getCount());
        assertFalse(GlobalParams.productMap.get("p2").isStockEnough());

        // With p2 now at 1 the next submit has no shortage. It meets act1's end instead.
        endPromotion("act1");
        click(submit());
        // Once act1 has ended, its goods join the group without a promotion (id null), and that
        // group becomes the only one.
        waitFor("goods of the ended promotion moved", () -> groups.getLists().get(0).getId() == null);
        assertEquals(1, groups.getLists().size());
        // p6 stays first, followed by the moved goods in their old order.
        assertEquals("[p6, p1, p2]", groups.getLists().get(0).getProductsID().toString());
    }

    @Test
    public void customerWithoutAddressOrdersToTheLocationSavedFirst() throws Exception {
        signIn();
        // Empties the saved addresses of the data's first customer, so the cart has to build an
        // address from the location.
        backend.data().getAsJsonArray("customers").get(0).getAsJsonObject().add("addresses", new com.google.gson.JsonArray());
        loadGoods();
        BDLocation location = new BDLocation();
        location.setCity("郑州市");
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        GlobalParams.location = location;
        GlobalParams.location_sucessed = true;
        // The receiver address shown is the city followed by this text, as the assert on
        // receiver_address checks.
        GlobalParams.address = "花园路88号附近";
        fillCart("p6", 2);
        open();
        // Waits for the phone field to show the signed-in number, which marks the location-based
        // address as filled in.
        waitFor("address", () -> text(cart, R.id.receiver_phone).equals(MOBILE));
        assertEquals("郑州市花园路88号附近", text(cart, R.id.receiver_address));
        click(submit());
        waitFor("preview", () -> shadowOf(cart).peekNextStartedActivity() != null);
        // Submitting saved that address on the server, where the customer's address list now
        // contains it.
        assertTrue(fetch("http://api.shop.example:3000/api/v1/customer/selectAddress?mobile=" + MOBILE).contains("花园路88号附近"));
    }

    @Test
    public void emptyCartGoesShoppingAndTheAddressCanChange() throws Exception {
        signIn();
        cart = start(ShoppingCartActivity.class, new Intent());
        // With nothing in the cart, the empty view is shown.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty).getVisibility());
        click(cart.findViewById(R.id.goShopping));
        Intent main = started(cart);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is asked to open with tab 1 selected.
        assertEquals(1, main.getIntExtra(ActivityManager.TAB, -1));

        loadGoods();
        GlobalParams.currentAddress = homeAddress();
        fillCart("p6", 1);
        open();
        click(cart.findViewById(R.id.cart_receiver_layout));
        Intent choose = started(cart);
        assertEquals(ListAddressActivity.class.getName(), choose.getComponent().getClassName());
        Address other = homeAddress();
        other.setId("addr2");
        other.setName("李四");
        // Returns ListAddressActivity's result as if the user had picked another address; the
        // receiver fields then show it.
        shadowOf(cart).receiveResult(choose, ListAddressActivity.SUCESS, new Intent().putExtra("address", other));
        assertEquals("李四", text(cart, R.id.receiver_name));
    }
}
