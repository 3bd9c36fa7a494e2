/*
 * Exercises the DataProxy calls for orders, coupons and payment against the fresh back end that
 * AppTest starts for each test. Each test collects callback results in the answers list and waits
 * on its size. That way each answer arrives before the next call is made, and the list keeps the
 * order of the calls. Orders are created with createOrder and moved between states directly in the
 * back end's data with setOrderState.
 */
package cn.selteto.magpie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.OrderStatesAdapter;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.model.OrderRequest;
import cn.selteto.magpie.model.OrderRequestActivities;
import cn.selteto.magpie.model.OrderState;
import cn.selteto.magpie.model.Ordergood;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The DataProxy calls that no screen makes. */
public class DataProxyOrderCallsTest extends AppTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Reduces orders to their ids in list order, for comparison with the ids createOrder returned.
     */
    private static String ids(List<Order> orders) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders) {
            ids.add(o.getId());
        }
        return ids.toString();
    }

    @Test
    public void ordersByState() throws Exception {
        signIn();
        // The first order keeps the state creation gives it; the second and third are then moved
        // to distribution and completed, so each query below should find exactly one.
        String unpaid = createOrder(2, "p1", 1);
        String delivering = createOrder(0, "p2", 1);
        setOrderState(delivering, "distribution");
        String finished = createOrder(0, "p3", 1);
        setOrderState(finished, "completed");
        DataProxy proxy = new DataProxy(app);
        // Each listener adds one entry whichever of its three callbacks fires, so "none" or
        // "failed" still reaches the awaited count and shows up in the final comparison instead of
        // a timeout.
        proxy.getNoPaymentOrder("u1", new DataProxy.NoPaymentOrderListener() {
            public void noNoPaymentOrder() { answers.add("none"); }
            public void onGetNoPaymentOrderFailed(int statusCode) { answers.add("failed"); }
            public void onGetNoPaymentOrderSucess(List<Order> list) { answers.add("unpaid " + ids(list)); }
        });
        // Waiting for each answer before the next call keeps answers in call order, which the
        // final string comparison relies on.
        waitFor("unpaid", () -> answers.size() == 1);
        proxy.getNoReceiveOrder("u1", new DataProxy.NoReceiveOrderListener() {
            public void noNoReceiveOrder() { answers.add("none"); }
            public void onGetNoReceiveOrderFailed(int statusCode) { answers.add("failed"); }
            public void onGetNoReceiveOrderSucess(List<Order> list) { answers.add("delivering " + ids(list)); }
        });
        waitFor("delivering", () -> answers.size() == 2);
        proxy.getNoEvaluateOrder("u1", new DataProxy.NoEvaluateOrderListener() {
            public void noNoEvaluateOrder() { answers.add("none"); }
            public void onGetNoEvaluateOrderFailed(int statusCode) { answers.add("failed"); }
            public void onGetNoEvaluateOrderSucess(List<Order> list) { answers.add("finished " + ids(list)); }
        });
        waitFor("finished", () -> answers.size() == 3);
        assertEquals("[unpaid [" + unpaid + "], delivering [" + delivering + "], finished [" + finished + "]]", answers.toString());
    }

    @Test
    public void receiveCouponAndPaymentConfirmed() throws Exception {
        signIn();
        DataProxy proxy = new DataProxy(app);
        // The same coupon is claimed twice; the assertion expects the first claim to report true
        // and the second false.
        proxy.getCoupons("c2", (id, ok) -> answers.add(id + " " + ok));
        waitFor("coupon", () -> answers.size() == 1);
        proxy.getCoupons("c2", (id, ok) -> answers.add(id + " " + ok));
        waitFor("again", () -> answers.size() == 2);
        assertEquals("[c2 true, c2 false]", answers.toString());

        String id = createOrder(2, "p1", 1);
        Order order = new Order();
        // Paying the same order twice; the first report is expected to be true and the repeat
        // false.
        proxy.paySucess(id, order, (o, ok) -> answers.add(ok));
        waitFor("paid", () -> answers.size() == 3);
        proxy.paySucess(id, order, (o, ok) -> answers.add(ok));
        waitFor("paid twice", () -> answers.size() == 4);
        // Positions 2 and 3, because the two coupon answers fill positions 0 and 1.
        assertEquals(Boolean.TRUE, answers.get(2));
        assertEquals(Boolean.FALSE, answers.get(3));
    }

    @Test
    public void orderTrackFirstAndLastRows() throws Exception {
        signIn();
        String id = createOrder(2, "p1", 1);
        DataProxy proxy = new DataProxy(app);
        // Paying and then cancelling is expected to give the order a track of three states:
        // submitted first and cancelled last.
        proxy.paySucess(id, new Order(), (o, ok) -> answers.add(ok));
        waitFor("paid", () -> answers.size() == 1);
        proxy.cancelOrder(id, new Order(), (o, ok) -> answers.add(ok));
        waitFor("cancelled", () -> answers.size() == 2);
        List<OrderState> track = new ArrayList<>();
        proxy.getOrderStates(id, (ok, list) -> track.addAll(list));
        waitFor("track", () -> track.size() == 3);
        assertEquals("订单已提交", track.get(0).getRemarks());
        assertEquals("订单已取消", track.get(2).getRemarks());

        OrderStatesAdapter adapter = new OrderStatesAdapter(app, track);
        FrameLayout parent = new FrameLayout(app);
        View first = adapter.getView(0, null, parent);
        View last = adapter.getView(2, null, parent);
        // The first row hides the line above its icon and the last row hides the line below, so
        // the timeline ends at the outer rows; only the last row is expected to show the
        // orderstatus_s icon.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.line_above).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.line_below).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.line_below).getVisibility());
        assertEquals(R.drawable.orderstatus_s, Shadows.shadowOf(((android.widget.ImageView) last.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.orderstatus_n, Shadows.shadowOf(((android.widget.ImageView) first.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId());
        // A state added to the adapter's own list: refreshing with that list keeps every state.
        track.add(track.get(2));
        adapter.refresh(track);
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void integralOrderPreviewTellsItsListener() throws Exception {
        // A request for two of p6 in a single group, from the example customer to the example
        // store.
        OrderRequest request = new OrderRequest();
        request.setCustomer_id("u1");
        request.setUserinfo_id("s1");
        OrderRequestActivities group = new OrderRequestActivities();
        group.setOrdergoods(Collections.singletonList(new Ordergood("p6", 2)));
        request.setActivities(Collections.singletonList(group));
        // Only the fact that the listener is called is checked, since the callback carries no
        // data.
        new DataProxy(app).pay_integral(request, () -> answers.add("preview"));
        waitFor("preview", () -> answers.size() == 1);
        assertTrue(answers.contains("preview"));
    }
}
