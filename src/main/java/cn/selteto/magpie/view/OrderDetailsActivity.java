/*
 * Shows one order's details and the actions its workflow state allows. init reads the "orderId"
 * extra, inflates a header and a footer for the list, shows a progress dialog and asks DataProxy
 * for the details with this activity as listener. onGetDetails stores the order and calls
 * initList, which fills the header and footer text, picks the bottom buttons by state and attaches
 * the adapter on the first call. Cancel and confirm-receive also go through DataProxy. On success
 * their callbacks set the new state on the returned order and rerun initList. initList reads the
 * order field, so it must not run before a successful load.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.OrderDetailsAdapter;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.StringHelper;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderDetailsActivity extends BaseActivity implements DataProxy.CancelOrderListener, DataProxy.ConfirmReceiveListener, DataProxy.OrderDetailsListener {
    @Bind(R.id.title_middle)
    TextView titleTv;
    @Bind(R.id.right)
    TextView rightTv;
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.go_pay)
    Button go_pay;
    @Bind(R.id.cancel)
    Button cancel;
    @Bind(R.id.bottom)
    LinearLayout bottom;
    @Bind(R.id.title)
    LinearLayout title;
    /**
     * The id this screen was opened with; order_id below is the id taken from the loaded order and
     * used for cancel and confirm.
     */
    private String orderID;
    private OrderDetailsAdapter adapter;
    /**
     * Header and footer are inflated once in init and added to the list only on the first
     * initList.
     */
    View header;
    View foot;
    private DataProxy dataProxy;
    private List<Product> productList;
    private TextView order_num, order_time, name, mobile, address, pay_cost, pay_costFoot, serve_money, status_c, distribution_money;
    private TextView status_b_tv;// 状态
    String order_id;
    /**
     * Held so the anonymous click listeners can pass the activity as the DataProxy listener, where
     * this would mean the listener itself.
     */
    private OrderDetailsActivity activity;
    /**
     * Stays null until onGetDetails reports success.
     */
    private Order order;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_order_details2);
    }

    @Override
    public void init() {
        activity = this;
        dataProxy = new DataProxy(context);
        titleTv.setText("订单详情");
        title.setBackgroundColor(Color.WHITE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("投诉");
        orderID = getIntent().getStringExtra("orderId");

        header = View.inflate(context, R.layout.header_order_details, null);
        foot = View.inflate(context, R.layout.foot_order_details, null);

        pay_cost = (TextView) header.findViewById(R.id.pay_cost);
        order_num = (TextView) header.findViewById(R.id.order_num);
        order_time = (TextView) header.findViewById(R.id.order_time);
        name = (TextView) header.findViewById(R.id.name);
        mobile = (TextView) header.findViewById(R.id.mobile);
        address = (TextView) header.findViewById(R.id.address);
        status_b_tv = (TextView) header.findViewById(R.id.status_b_tv);
        status_c = (TextView) header.findViewById(R.id.status_c);
        distribution_money = (TextView) foot.findViewById(R.id.distribution_money);
        serve_money = (TextView) foot.findViewById(R.id.serve_money);
        pay_costFoot = (TextView) foot.findViewById(R.id.pay_cost);

        // The dialog is closed in onGetDetails, on both success and failure.
        PromptManager.showProgressDialog(context, true);
        dataProxy.getOrderDetails(orderID, this);// 获取订单详情
    }

    private void initList() {
        // StringUtils.isEmpty is true for both null and "", so get_id is used in either case and
        // getId otherwise.
        if(StringUtils.isEmpty(order.getId())){
            order_id = order.get_id();
        } else {
            order_id = order.getId();
        }
        pay_cost.setText("应付金额￥" + order.getPaycost());
        order_num.setText(order.getOrderno());
        order_time.setText(order.getCreated_at());
        name.setText(order.getConsignee());
        mobile.setText(StringHelper.mobileMiddleEncrypt(order.getTelephone()));
        address.setText(order.getAddress());
        pay_costFoot.setText("￥" + order.getPaycost());
        distribution_money.setText("￥" + order.getFright());
        // Shows the difference totalcost minus paycost with two decimals; for example, totalcost
        // 25.5 and paycost 20 show ￥5.50.
        serve_money.setText("￥" + new DecimalFormat("0.00").format(order.getTotalcost() - order.getPaycost()));
        // STATUS_DESC is indexed by the position of the workflow state in STATUS, so the two
        // arrays must stay aligned by position and the state must appear in STATUS.
        status_b_tv.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(
                order.getWorkflow_state())]);
        status_c.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(
                order.getWorkflow_state())]);

        cancel.setText("取消订单");
        // The listener is set again on every initList call and replaces the previous one, so it
        // always uses the current order_id.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("OrderDetailsActivity:" + order.getId());
                dataProxy.cancelOrder(order_id, order, activity);// 取消订单
            }
        });
        // Falls back to ordergoodcompleteds when ordergoods is null.
        productList = order.getOrdergoods();
        if (productList == null) {
            productList = order.getOrdergoodcompleteds();
        }
        // States not listed here leave the bottom bar and buttons as they were. completed and
        // cancelled hide the whole bar. receive hides only the cancel button. paid hides only the
        // action button.
        switch (order.getWorkflow_state()) {
            case "generation"://待支付
                bottom.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                go_pay.setVisibility(View.VISIBLE);
                go_pay.setText("去付款");
                go_pay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                        intent.putExtra("rePay", true);
                        intent.putExtra("order", order);
                        startActivityForResult(intent, 123);
                    }

                });
                break;
            case "distribution"://配送中
                bottom.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                go_pay.setVisibility(View.VISIBLE);
                go_pay.setText("确认收货");
                go_pay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dataProxy.confirmReceive(order_id, order, activity);// 确认收货
                    }
                });
                break;
            case "completed"://已完成
                bottom.setVisibility(View.GONE);
                break;
            case "receive":
                bottom.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                go_pay.setVisibility(View.VISIBLE);
                go_pay.setText("确认收货");
                go_pay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dataProxy.confirmReceive(order_id, order, activity);// 确认收货
                    }
                });
                break;
            case "paid":
                bottom.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                go_pay.setVisibility(View.GONE);
                break;
            case "cancelled":
                bottom.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        // Later calls only refresh the existing adapter, so the header and footer are added
        // exactly once.
        if (adapter == null) {
            adapter = new OrderDetailsAdapter(context, productList);
            // On older Android versions, header and footer views must be added before setAdapter.
            listView.addHeaderView(header);// 添加header和footer
            listView.addFooterView(foot);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    public void onOrderCancel(Order order, boolean sucess) {
        if (sucess) {
            ToastFactory.getToast(context, "取消订单成功").show();
            order.setWorkflow_state("cancelled");
            initList();
        } else {
            ToastFactory.getToast(context, "取消订单失败").show();
        }
    }

    @Override
    public void onConfirmReceive(Order order, boolean sucess) {
        if (sucess) {
            ToastFactory.getToast(context, "确认收货成功").show();
            order.setWorkflow_state("completed");
            initList();
        } else {
            ToastFactory.getToast(context, "确认收货失败").show();
        }
    }

    @OnClick(R.id.right)
    void onFeedback() {
        Intent intent = new Intent();
        intent.setClass(context,
                FeedBackActivity.class);
        // Sends getId(), or get_id() when getId() is null. Unlike initList, an empty getId() is
        // passed through as is. Before the details arrive, the id this screen was opened with.
        intent.putExtra("order_id", order == null ? orderID : order.getId() == null ? order.get_id() : order.getId());
        startActivityForResult(intent, 116);
    }

    @Override
    public void onGetDetails(boolean success, Order mOrder) {
        PromptManager.closeProgressDialog();
        if(success) {
            this.order = mOrder;
            L.d("onGetDetails order:" + mOrder);
            L.d("onGetDetails bID:" + GlobalParams.STORE_ID);
            initList();
        } else {
            ToastFactory.getToast(context, "网络异常").show();
        }
    }

    /**
     * Returns the id from the launching intent, not the id of the loaded order.
     */
    public String getOrderID() {
        return orderID;
    }

}
