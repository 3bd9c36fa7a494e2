/*
 * Shows all orders of the logged-in user in a pull-to-refresh list. init builds one orders list
 * shared with the adapter and loads it. Each pull waits one second on mHandler and then reloads
 * through getOrders, and every outcome ends the refresh indicator.
 */
package cn.selteto.magpie.view;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.MyOrderAdapter;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的全部订单
 */

public class AllOrderActivity extends BaseActivity {

    @Bind(R.id.title_middle)
    TextView titleTv;

    @Bind(R.id.right)
    TextView rightTv;

    @Bind(R.id.listview)
    XListView listview;
    private MyOrderAdapter adapter;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_all_order);
    }

    @Override
    public void init() {
        titleTv.setText("我的全部订单");
        rightTv.setText("");
        // The right-hand title view is hidden but keeps its space in the layout.
        rightTv.setVisibility(View.INVISIBLE);
        dataProxy = new DataProxy(context);
        orders = new ArrayList<>();
        // The adapter is given the same list object that getOrders later clears and refills.
        adapter = new MyOrderAdapter(this, orders, "all");
        listview.setAdapter(adapter);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrders();
                    }
                }, 1000);
            }
        });
        getOrders();
    }

    private void getOrders() {
        // dataProxy must already be set, so init creates it before the first call. The user id
        // comes from the stored current user.
        dataProxy.getAllOrder(SPUtils.getCurrentUser(context).getId(), new DataProxy.AllOrderListener() {
            @Override
            public void noOrder() {
                // An empty result reuses the success path, so the list is emptied and the refresh
                // time updated.
                onGetAllOrderSucess(new ArrayList<Order>());
            }

            @Override
            public void onGetAllOrderFailed(int statusCode) {
                listview.stopRefresh();
                ToastFactory.getToast(context, "网络异常").show();
            }

            @Override
            public void onGetAllOrderSucess(List<Order> orderList) {
                listview.stopRefresh();
                listview.setRefreshTime(ActivityUtil.getTimeStr());
                // Replacing the contents in place keeps the adapter pointing at the same list.
                orders.clear();
                orders.addAll(orderList);
                adapter.refresh(orders);
            }
        });
    }

    DataProxy dataProxy;
    private List<Order> orders;


    private Handler mHandler = new Handler();

    @OnClick(R.id.back)
    void onBack() {
        setResult(RESULT_OK);
        finish();
    }
}
