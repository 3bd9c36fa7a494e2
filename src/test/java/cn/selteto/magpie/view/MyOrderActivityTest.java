/*
 * Checks the order list screen's tabs against orders the base creates on the test backend. open
 * starts the screen and waits for the first load. The activity exposes its all, unpaid,
 * undelivered and paid lists, which tests compare as space-joined ids. Row buttons are clicked
 * through the pager's page view and the XListView adapter. The header count is added to each list
 * index, and server state is checked by fetching the order back.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.view.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MyOrderActivityTest extends AppTest {
    private MyOrderActivity orders;

    private void open() throws Exception {
        orders = start(MyOrderActivity.class, new Intent());
        // The wait ends when orders arrive or when the pager gets an adapter, so it also ends for
        // a customer with no orders.
        waitFor("orders", () -> orders.getAllLists().size() > 0 || ((ViewPager) orders.findViewById(R.id.viewPager)).getAdapter() != null);
    }

    /**
     * Joins ids with single spaces in list order; an empty list gives "".
     */
    private static String ids(List<Order> list) {
        StringBuilder sb = new StringBuilder();
        for (Order o : list) {
            sb.append(o.getId()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The page view of the tab; the pager keeps all four pages. */
    private static View pagerChild(ViewPager pager, int index) {
        // Switching without smooth scroll and then advancing the clock lets the pager settle, so
        // the shown page's left edge equals scrollX.
        pager.setCurrentItem(index, false);
        advance(10);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit among the pager's children in no fixed order. The one with a list whose
            // left edge matches the scroll offset is the page on screen.
            if (child.findViewById(R.id.listview) != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // Reached when no child lines up with the current scroll.
        throw new AssertionError("page " + index);
    }

    @Test
    public void fourTabsFromOneRequestListTheOrdersOfTheirState() throws Exception {
        signIn();
        // The list assertions below show that 2 creates an order that lands in the unpaid list,
        // and 0 one that lands in the paid list.
        String unpaid = createOrder(2, "p1", 1);
        String accepted = createOrder(0, "p2", 1);
        String delivering = createOrder(0, "p3", 1);
        setOrderState(delivering, "distribution");
        open();
        // The all tab lists newest first, so the last order created leads.
        assertEquals(delivering + " " + accepted + " " + unpaid, ids(orders.getAllLists()));
        assertEquals(unpaid, ids(orders.getNoPayList()));
        assertEquals(delivering, ids(orders.getNoReceiveList()));
        assertEquals(accepted, ids(orders.getFinishPayList()));
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertNotNull(orders.findViewById(R.id.ii_under_line).getAnimation());
    }

    @Test
    public void cancelAndConfirmMoveTheOrderAndTheServerKeepsIt() throws Exception {
        signIn();
        String unpaid = createOrder(2, "p1", 1);
        String delivering = createOrder(0, "p3", 1);
        setOrderState(delivering, "distribution");
        open();
        // Tab 1 is the unpaid list and tab 2 the undelivered list, following clickRowButton's
        // mapping.
        MyOrderActivityTest.clickRowButton(orders, 1, unpaid, R.id.cancel_button);
        waitForToast("取消订单成功");
        assertEquals("", ids(orders.getNoPayList()));
        assertEquals("cancelled", orders.getAllLists().get(0).getWorkflow_state());
        assertTrue(fetch("http://api.shop.example:4000/api/v1/order/search_order?orderid=" + unpaid).contains("\"cancelled\""));

        MyOrderActivityTest.clickRowButton(orders, 2, delivering, R.id.button);
        waitForToast("确认收货成功");
        assertEquals("", ids(orders.getNoReceiveList()));
        assertTrue(fetch("http://api.shop.example:4000/api/v1/order/search_order?orderid=" + delivering).contains("\"completed\""));
    }

    @Test
    public void aCancelThatTheServerRefusesEndsTheWait() throws Exception {
        signIn();
        String taken = createOrder(2, "p2", 1);
        open();
        // The state changes on the server after the screen loaded. The row still offers cancel,
        // but the server refuses it.
        setOrderState(taken, "completed");
        clickRowButton(orders, 1, taken, R.id.cancel_button);
        waitForToast("取消订单失败");
        // The progress dialog has to close on a refusal too, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks a button in the row of the order in the tab's list. */
    static void clickRowButton(MyOrderActivity orders, int tab, String orderId, int button) {
        // Tabs 1 and 2 pick their own lists; every other tab uses the all list.
        List<Order> list = tab == 1 ? orders.getNoPayList() : tab == 2 ? orders.getNoReceiveList() : orders.getAllLists();
        ViewPager pager = orders.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab, false);
        XListView listView = pagerChild(pager, tab).findViewById(R.id.listview);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(orderId)) {
                // Adapter positions count the XListView's header rows, so the list index is
                // shifted by the header count.
                click(listView.getAdapter().getView(i + listView.getHeaderViewsCount(), null, listView).findViewById(button));
                return;
            }
        }
        throw new AssertionError(orderId);
    }

    @Test
    public void noOrdersShowsEachTabsEmptyViewAndAPagesBackCloses() throws Exception {
        signIn();
        open();
        ViewPager pager = orders.findViewById(R.id.viewPager);
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(View.VISIBLE, pagerChild(pager, tab).findViewById(R.id.no_order_view).getVisibility());
        }
        // The back control on the last page closes the screen.
        click(pagerChild(pager, 3).findViewById(R.id.back));
        assertTrue(orders.isFinishing());
    }

    @Test
    public void pullToRefreshShowsNewOrdersAndATapOpensDetails() throws Exception {
        signIn();
        createOrder(0, "p6", 2);
        open();
        String id = createOrder(0, "p7", 1);
        XListView list = pagerChild(orders.findViewById(R.id.viewPager), 0).findViewById(R.id.listview);
        long now = SystemClock.uptimeMillis();
        // A down at y 10 and an up at y 400 pull the list downward. This refresh is the only way
        // the order created after open can appear.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        // Advancing the clock lets the delayed work started by the refresh run before the list is
        // polled.
        advance(1100);
        waitFor("refreshed", () -> orders.getAllLists().size() == 2);

        // The first row after the headers is the newest order, the one created after open.
        click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        Intent details = started(orders);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("orderId"));
    }

    @Test
    public void allOrdersScreenListsEveryOrder() throws Exception {
        signIn();
        createOrder(2, "p1", 1);
        createOrder(0, "p2", 1);
        AllOrderActivity all = start(AllOrderActivity.class, new Intent());
        ListView list = all.findViewById(R.id.listview);
        // The count leaves out header rows, so it matches the two orders exactly.
        waitFor("orders", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
    }
}
