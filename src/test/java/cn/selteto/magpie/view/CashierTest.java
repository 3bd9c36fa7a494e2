/*
 * Takes orders from checkout into WXPayEntryActivity and checks that the cashier moves to
 * PaySucessActivity only once the server reports the order paid, which it checks on resume. order
 * builds checkout from cartPreview, taps a pay row and returns the cashier's intent; open builds
 * the cashier through an ActivityController kept for pause and resume; choose switches pay method
 * through the title bar's popup. Tests mark orders paid by posting to payment_order, and also
 * cover cash on delivery, repaying an existing order and the success screen's buttons.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cashier, for orders made through the cart and checkout. WeChat and Alipay are stand-ins that
 * never pay; only this test marks an order paid at the server.
 */
public class CashierTest extends AppTest {
    /**
     * Kept so pause().resume() can replay a return from the payment app, the moment the cashier
     * checks payment.
     */
    private ActivityController<WXPayEntryActivity> controller;
    private WXPayEntryActivity cashier;

    /** Orders the checkout test's cart paying by the given checkout row; returns the cashier's intent. */
    private Intent order(int payRow) throws Exception {
        PrePaymentActivity checkout = start(PrePaymentActivity.class, cartPreview());
        ListView rows = checkout.findViewById(R.id.listview);
        click(rows.getAdapter().getView(0, null, rows).findViewById(payRow));
        click(checkout.findViewById(R.id.pay));
        // The cashier starts asynchronously after the pay tap, so the intent is taken only once it
        // appears.
        waitFor("cashier", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        return started(checkout);
    }

    private void open(Intent intent) {
        // setup() takes the cashier through create, start and resume, so its first payment request
        // begins at once.
        controller = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        cashier = controller.get();
    }

    private View payAgain() {
        return cashier.findViewById(R.id.pay_again);
    }

    private void choose(int popupRow) {
        click(cashier.findViewById(R.id.right));
        // The popup is read from the application's shadow as the latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(popupRow));
    }

    @Test
    public void weChatPaymentCountsOnlyOnceTheServerHasIt() throws Exception {
        Intent intent = order(R.id.ll_wechat);
        open(intent);
        waitForToast("正在请求微信支付");
        // Back from WeChat, which paid nothing: the check fails and pay-again shows.
        controller.pause().resume();
        waitFor("pay again", () -> payAgain().getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(cashier).peekNextStartedActivity() == null);

        // Marks the order paid at the server by its orderID extra; the next resume's check then
        // passes.
        fetch("http://api.shop.example:4000/api/v1/order/payment_order", "orderid=" + intent.getStringExtra("orderID"));
        controller.pause().resume();
        waitFor("success", () -> shadowOf(cashier).peekNextStartedActivity() != null);
        assertEquals(PaySucessActivity.class.getName(), started(cashier).getComponent().getClassName());
    }

    @Test
    public void alipayCancelledShowsPayAgain() throws Exception {
        open(order(R.id.ll_alipay));
        waitForToast("支付失败");
        assertEquals(View.VISIBLE, payAgain().getVisibility());
    }

    @Test
    public void changingToCashGoesToSuccessAndTheStoreGetsTheOrder() throws Exception {
        Intent intent = order(R.id.ll_wechat);
        open(intent);
        // Switching to pay_delivery skips payment: success opens and the server order moves to
        // workflow_state receive.
        choose(R.id.pay_delivery);
        waitFor("success", () -> shadowOf(cashier).peekNextStartedActivity() != null);
        assertEquals(PaySucessActivity.class.getName(), started(cashier).getComponent().getClassName());
        assertTrue(fetch("http://api.shop.example:4000/api/v1/order/search_order?orderid=" + intent.getStringExtra("orderID"))
                .contains("\"workflow_state\":\"receive\""));
    }

    @Test
    public void payingAgainForAnExistingOrder() throws Exception {
        String id = order(R.id.ll_alipay).getStringExtra("orderID");
        Order[] found = new Order[1];
        // Loads the full order through DataProxy; the one-element array carries it out of the
        // callback.
        new DataProxy(RuntimeEnvironment.getApplication()).getOrderDetails(id, (ok, o) -> found[0] = o);
        waitFor("order", () -> found[0] != null);
        // rePay with an order opens the cashier on that existing order, showing its order number.
        open(new Intent().putExtra("rePay", true).putExtra("order", found[0]));
        assertEquals(found[0].getOrderno(), text(cashier, R.id.order_num));
        choose(R.id.pay_wechat);
        waitForToast("正在请求微信支付");
        // Choosing WeChat on an existing order changes its paymode at the server to 2.
        assertTrue(fetch("http://api.shop.example:4000/api/v1/order/search_order?orderid=" + id).contains("\"paymode\":2"));

        // Back from WeChat once the server holds the payment: the check asks for this order.
        fetch("http://api.shop.example:4000/api/v1/order/payment_order", "orderid=" + id);
        controller.pause().resume();
        waitFor("success", () -> shadowOf(cashier).peekNextStartedActivity() != null);
        Intent success = started(cashier);
        assertEquals(PaySucessActivity.class.getName(), success.getComponent().getClassName());
        // The success extras come from the repaid order: its paycost, address, telephone and
        // consignee.
        assertEquals(found[0].getPaycost(), success.getFloatExtra("totalPrice", 0), 1e-6);
        assertEquals(found[0].getAddress(), success.getStringExtra("addressStr"));
        assertEquals(found[0].getTelephone(), success.getStringExtra("mobile"));
        assertEquals(found[0].getConsignee(), success.getStringExtra("name"));
    }

    @Test
    public void paySuccessShowsTheOrderAndLeadsHomeOrToTheOrders() throws Exception {
        signIn();
        loadGoods();
        // A cart holding p6 lets the go-home step show that it empties the cart.
        fillCart("p6", 1);
        Address address = homeAddress();
        PaySucessActivity success = start(PaySucessActivity.class,
                new Intent().putExtra("address", address).putExtra("totalPrice", 8.0f));
        assertEquals("8.0", text(success, R.id.totalPrice));
        assertEquals("张三", text(success, R.id.name));
        assertEquals(MOBILE, text(success, R.id.mobile));
        // The address line joins city, details and house number with spaces.
        assertEquals("郑州市 花园路100号 3单元501", text(success, R.id.address));
        click(success.findViewById(R.id.goHome));
        Intent home = started(success);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // goHome opens MainActivity on tab 0.
        assertEquals(0, home.getIntExtra(cn.selteto.magpie.ActivityManager.TAB, -1));
        assertTrue(GlobalParams.shoppingProduct.isEmpty());

        success = start(PaySucessActivity.class, new Intent().putExtra("address", address).putExtra("totalPrice", 8.0f));
        click(success.findViewById(R.id.checkOrder));
        assertEquals(MyOrderActivity.class.getName(), started(success).getComponent().getClassName());
    }
}
