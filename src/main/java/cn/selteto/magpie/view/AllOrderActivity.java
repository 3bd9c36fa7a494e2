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
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.view.widget.XListView;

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
        rightTv.setVisibility(View.INVISIBLE);
        dataProxy = new DataProxy(context);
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
