/*
 * Drives the order details and feedback screens with orders the base creates. open starts details
 * for an order id and waits for the list adapter. header reads a TextView from adapter row 0,
 * which carries the order summary, while goods follow as later rows. Bottom-bar actions change the
 * order on the backend, and feedback is checked by reading the entries the backend stored.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.wxapi.WXPayEntryActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class OrderDetailsAndFeedbackTest extends AppTest {
    private OrderDetailsActivity details;

    private void open(String id) throws Exception {
        details = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", id));
        waitFor("details", () -> ((ListView) details.findViewById(R.id.listview)).getAdapter() != null);
    }

    /**
     * Row 0 is built afresh from the adapter on each call, so it reflects the order's latest
     * state.
     */
    private String header(int id) {
        ListView list = details.findViewById(R.id.listview);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidOrderShowsGoodsSumsAndOffersPayAndCancel() throws Exception {
        signIn();
        String id = createOrder(2, "p1", 2);
        open(id);
        ListView list = details.findViewById(R.id.listview);
        // Three adapter rows for a single kind of goods; the goods row sits at position 1.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("蒙牛纯牛奶", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
        // Goods 7.0 under free freight: freight 5, to pay 12.0.
        assertEquals("应付金额￥12.0", header(R.id.pay_cost));
        // The mobile is masked, keeping the first three and last four digits.
        assertEquals("138****0001", header(R.id.mobile));
        assertEquals("待付款", header(R.id.status_c));
        assertEquals("去付款", text(details, R.id.go_pay));
        click(details.findViewById(R.id.go_pay));
        Intent pay = started(details);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("rePay", false));

        click(details.findViewById(R.id.cancel));
        waitForToast("取消订单成功");
        assertEquals("已取消", header(R.id.status_c));
        // After a cancel the bottom bar is hidden, so neither pay nor cancel remains.
        assertEquals(View.GONE, details.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void deliveringOrderIsConfirmedAndAComplaintNamesIt() throws Exception {
        signIn();
        String id = createOrder(0, "p6", 1);
        setOrderState(id, "distribution");
        open(id);
        // For an order in distribution the same go_pay button is labelled and acts as confirm
        // receipt.
        assertEquals("确认收货", text(details, R.id.go_pay));
        click(details.findViewById(R.id.go_pay));
        waitForToast("确认收货成功");
        assertEquals("已完成", header(R.id.status_c));
        assertTrue(fetch("http://api.shop.example:4000/api/v1/order/search_order?orderid=" + id).contains("\"completed\""));

        click(details.findViewById(R.id.right));
        Intent complaint = started(details);
        assertEquals(FeedBackActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(id, complaint.getStringExtra("order_id"));
        // The store id is set here because no main screen has run to choose one.
        GlobalParams.STORE_ID = "s1";
        FeedBackActivity feedback = start(FeedBackActivity.class, complaint);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("送错了");
        click(feedback.findViewById(R.id.submit));
        waitForToast("提交成功，我们会尽快处理!");
        // Entry 0 is this complaint, and it carries the order id passed in the intent.
        JsonObject entry = backend.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(id, entry.get("order_id").getAsString());
    }

    @Test
    public void unknownOrderGetsTheFailureToastAndStillTakesAComplaint() throws Exception {
        signIn();
        details = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "o404"));
        // The unknown id fails to load, which the screen reports with its network error toast.
        waitForToast("网络异常");
        // A complaint still names the order this screen was opened for.
        click(details.findViewById(R.id.right));
        // The complaint still carries the id from the intent, even though loading failed.
        assertEquals("o404", started(details).getStringExtra("order_id"));
    }

    @Test
    public void feedbackNeedsContentAndSendsTheChosenReasons() throws Exception {
        signIn();
        FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
        GridView reasons = feedback.findViewById(R.id.gridview);
        assertEquals(5, reasons.getAdapter().getCount());
        // Submitting with empty content is refused even before any reason is chosen.
        click(feedback.findViewById(R.id.submit));
        waitForToast("请输入反馈信息");
        clickItem(reasons, 0);
        clickItem(reasons, 2);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望多些水果");
        click(feedback.findViewById(R.id.submit));
        waitForToast("提交成功，我们会尽快处理!");
        JsonArray entries = backend.data().getAsJsonArray("feedback");
        // Reasons 0 and 2 are joined in grid order, each followed by a comma, the last one
        // included.
        assertEquals("送货太慢,服务态度,", entries.get(0).getAsJsonObject().get("tags").getAsString());
        // Opened with no order id, the entry has no order_id field at all.
        assertTrue(!entries.get(0).getAsJsonObject().has("order_id"));
    }
}
