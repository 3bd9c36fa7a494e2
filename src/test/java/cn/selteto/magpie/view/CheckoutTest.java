/*
 * Checks the checkout screen's price arithmetic and its paths into order creation, plus coupon
 * choice in SelectCouponsActivity. Each checkout test starts PrePaymentActivity from cartPreview
 * and reads prices from pay_cost and from tagged rows in the list footer's container, which footer
 * and value look up. choose taps a pay method in the first list row, then pay. Server state is
 * changed through backend.data() and serverProduct to bring about stock and promotion failures.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Coupon;
import cn.selteto.magpie.wxapi.WXPayEntryActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Checkout (PrePaymentActivity) and coupon choice, from a cart of p1 ×4, p2 ×3 (满30减5 reached),
 * p3 ×1 (满20送积分 not reached) and p6 ×1: goods 47.8, freight 5, reduction 5, coupon c1 3.
 */
public class CheckoutTest extends AppTest {
    private PrePaymentActivity checkout;

    /**
     * The first customer in the backend's data, whose integral the refusal test raises.
     */
    private JsonObject customer() {
        return backend.data().getAsJsonArray("customers").get(0).getAsJsonObject();
    }

    /**
     * The footer is the adapter's last item, fetched as its view at count − 1.
     */
    private View footer(int id) {
        ListView list = checkout.findViewById(R.id.listview);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(id);
    }

    private void choose(int payRow) {
        ListView list = checkout.findViewById(R.id.listview);
        click(list.getAdapter().getView(0, null, list).findViewById(payRow));
        click(checkout.findViewById(R.id.pay));
    }

    @Test
    public void showsFreightReductionCouponAndTheIntegralSwitch() throws Exception {
        checkout = start(PrePaymentActivity.class, cartPreview());
        // Payable 47.8 + 5 − 5 − 3 = 44.8; the total is goods plus freight, 47.8 + 5 = 52.8.
        assertEquals("应付金额:￥44.8", text(checkout, R.id.pay_cost));
        assertEquals("总金额：￥52.8", text(checkout, R.id.total_cost));
        LinearLayout container = (LinearLayout) footer(R.id.container);
        assertEquals("￥5.0", value(container, PrePaymentActivity.CONTAINER_TAG_POSTCOST));
        assertEquals("￥-5.0", value(container, PrePaymentActivity.CONTAINER_TAG_FULLCUT));
        assertEquals("￥-3.00", value(container, PrePaymentActivity.CONTAINER_TAG_COUPONS));

        click(footer(R.id.slideSwitch));
        // Turning integral on takes 15 more off: 44.8 − 15 = 29.80.
        assertEquals("应付金额:￥29.80", text(checkout, R.id.pay_cost));
        assertEquals("￥-15.0", value(container, PrePaymentActivity.CONTAINER_TAG_INTEGRAL));

        click(footer(R.id.use_coupons));
        Intent select = started(checkout);
        assertEquals(SelectCouponsActivity.class.getName(), select.getComponent().getClassName());
        // Request code 124 with c2 worth 2 replaces c1's 3: 29.8 + 3 − 2 = 30.80.
        shadowOf(checkout).receiveResult(select, 124, new Intent().putExtra("useCoupons", true).putExtra("coupon", coupon("c2", 2)));
        assertEquals("应付金额:￥30.80", text(checkout, R.id.pay_cost));
        // Declining coupons restores c1's 3 and removes the coupon row: 29.8 + 3 = 32.80.
        shadowOf(checkout).receiveResult(select, 124, new Intent().putExtra("useCoupons", false));
        assertEquals("应付金额:￥32.80", text(checkout, R.id.pay_cost));
        assertNull(value(container, PrePaymentActivity.CONTAINER_TAG_COUPONS));
    }

    private static String value(LinearLayout container, int tag) {
        View row = container.findViewWithTag(tag);
        // Returns null when no row carries the tag, which the no-coupon assertion relies on.
        return row == null ? null : ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void aCommaDecimalLocaleStillFillsTheCartAndChecksOut() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the payable must still read 44.8.
        Locale.setDefault(Locale.GERMANY);
        try {
            checkout = start(PrePaymentActivity.class, cartPreview());
            assertEquals("应付金额:￥44.8", text(checkout, R.id.pay_cost));
        } finally {
            // Restored in finally so later tests keep the original locale even if this one fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void integralWorthMoreThanThePriceIsRefused() throws Exception {
        // 6000 points are worth more than the order, so the switch is refused and the payable
        // stays 44.8.
        customer().addProperty("integral", 6000);
        checkout = start(PrePaymentActivity.class, cartPreview());
        click(footer(R.id.slideSwitch));
        waitForToast("价格限制，无法使用积分");
        assertEquals("应付金额:￥44.8", text(checkout, R.id.pay_cost));
    }

    @Test
    public void eachPayMethodCreatesTheOrderAndGoesOn() throws Exception {
        checkout = start(PrePaymentActivity.class, cartPreview());
        choose(R.id.ll_delivery);
        waitFor("success", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent success = started(checkout);
        assertEquals(PaySucessActivity.class.getName(), success.getComponent().getClassName());
        // Cash on delivery goes straight to success with the payable 44.8 as totalPrice.
        assertEquals(44.8f, success.getFloatExtra("totalPrice", 0), 0.001);
        // The order took its stock: p1 had 20, four are ordered.
        assertEquals(16, serverProduct("p1").get("stock").getAsInt());

        // Each pair is a pay row and the payMode the cashier intent must carry: 2 for WeChat, 1
        // for Alipay.
        for (int[] method : new int[][]{{R.id.ll_wechat, 2}, {R.id.ll_alipay, 1}}) {
            GlobalParams.shoppingProduct.clear();
            checkout = start(PrePaymentActivity.class, cartPreview());
            choose(method[0]);
            waitFor("cashier", () -> shadowOf(checkout).peekNextStartedActivity() != null);
            Intent cashier = started(checkout);
            assertEquals(WXPayEntryActivity.class.getName(), cashier.getComponent().getClassName());
            assertEquals(method[1], cashier.getIntExtra("payMode", -1));
            // Creating the order empties the cart before the cashier takes payment.
            assertTrue(GlobalParams.shoppingProduct.isEmpty());
        }
    }

    @Test
    public void orderCreationAnswersShortStockAndEndedPromotion() throws Exception {
        checkout = start(PrePaymentActivity.class, cartPreview());
        // p3's server stock drops to 0 after checkout has loaded, so the failure comes from order
        // creation, reporting one short item.
        serverProduct("p3").addProperty("stock", 0);
        choose(R.id.ll_delivery);
        waitForToast("共有1个商品库存不足");
        serverProduct("p3").addProperty("stock", 5);
        // With stock restored, ending the first activity makes the next pay fail with that
        // promotion's name.
        backend.data().getAsJsonArray("activities").get(0).getAsJsonObject().addProperty("ended", true);
        click(checkout.findViewById(R.id.pay));
        waitForToast("满30减5 活动已结束");
    }

    @Test
    public void aCouponOverTheLimitIsRefused() throws Exception {
        ArrayList<Coupon> coupons = new ArrayList<>();
        coupons.add(coupon("c1", 3));
        // c9's 50 exceeds the payable 44.8, so choosing it is refused; c1 is accepted.
        coupons.add(coupon("c9", 50));
        SelectCouponsActivity select = start(SelectCouponsActivity.class, new Intent()
                .putExtra("coupons", coupons).putExtra("payCost", 44.8f).putExtra("integral", 0));
        ListView list = select.findViewById(R.id.listview);
        // Coupon rows follow a first row, so row 2 is c9 and row 1 is c1.
        clickItem(list, 2);
        waitForToast("当前优惠券不可用，请选择其他优惠券");
        clickItem(list, 1);
        assertEquals(124, shadowOf(select).getResultCode());
        assertEquals("c1", ((Coupon) shadowOf(select).getResultIntent().getSerializableExtra("coupon")).getCoupon_id());
    }

    private static Coupon coupon(String id, float value) {
        // Built from JSON so only coupon_id, title and value need setting.
        return new com.google.gson.Gson().fromJson("{\"coupon_id\":\"" + id + "\",\"title\":\"满减" + value + "\",\"value\":" + value + "}", Coupon.class);
    }

    @Test
    public void myCouponsListsTheCustomersCoupons() throws Exception {
        signIn();
        // Opened with no extras, the screen lists the signed-in customer's coupons from the
        // server, two of them.
        SelectCouponsActivity mine = start(SelectCouponsActivity.class, new Intent());
        ListView list = mine.findViewById(R.id.listview);
        waitFor("coupons", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("满100减20元", ((Coupon) list.getAdapter().getItem(1)).getTitle());
    }
}
