/*
 * Shows the current user's orders in four swipeable pages: all orders, awaiting payment, in
 * delivery and finished. Each start asks DataProxy for the whole order list. The success callback
 * copies that list into allLists, splits it by workflow state into the three state lists, and then
 * refreshes each page's adapter and empty view. The pager, tab clicks and page listener are set up
 * only on the first successful load, which the first flag tracks. Pull to refresh on any page
 * waits one second and reloads everything, and order changes reported by an adapter are applied
 * locally without a new request.
 */
package cn.selteto.magpie.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.MyOrderAdapter;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.widget.XListView;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements DataProxy.AllOrderListener,ViewPager.OnPageChangeListener,MyOrderAdapter.OrderAdapterListener{
    @Bind(R.id.title_middle)
    TextView titleTv;
    @Bind(R.id.right)
    TextView rightTv;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.tv_all)
    TextView tv_all;
    @Bind(R.id.tv_no_pay)
    TextView tv_no_pay;
    @Bind(R.id.tv_no_receive)
    TextView tv_no_receive;
    @Bind(R.id.tv_finish)
    TextView tv_finish;
    @Bind(R.id.ii_under_line)
    ImageView ii_under_line;
    /**
     * 数据连接
     */
    private DataProxy dataProxy;
    /**
     * 全部订单的页面
     */
    private View allGoodsView;

    /**
     * 待付款订单的页面
     */
    private View noPayOrderView;

    /**
     * 配送中订单的页面
     */
    private View noReceiveView;

    /**
     * 已完成订单的页面
     */
    private View receivePayView;
    /**
     * 用于延迟刷新的Handler
     */
    private Handler mHandler = new Handler();
    /**
     * XlistView的适配器
     */
    private MyOrderAdapter allAdapter;
    /**
     * Each adapter is created on the first load by its init*XlistView method and only refreshed
     * afterwards, so null here means no data has arrived yet.
     */
    private MyOrderAdapter noPayAdapter;
    private MyOrderAdapter noReceiveAdapter;
    private MyOrderAdapter receiveAdapter;
    /**
     * viewPager的集合
     */
    private List<View> viewGroup;
    /**
     * 控制是第一次进入界面
     */
    boolean first = true;
    /**
     * 所有订单的集合
     */
    private List<Order> allLists;
    /**
     * 已完成的集合
     */
    private List<Order> receivePayList;
    /**
     * 配送中的集合
     */
    private List<Order> noReceiveList;
    /**
     * 待付款的集合
     */
    private List<Order> noPayList;
    /**
     * viewpager的适配器
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * 全部的listView
     */
    private XListView xAll;
    /**
     * 已完成的listview
     */
    private XListView xReceive;
    /**
     * 配送中的listview
     */
    private XListView xNoReceive;
    /**
     * 等待付款的listview
     */
    private XListView xNoPay;

    /**
     *全部中没有数据的界面
     */
    private View nothing_all;
    /**
     *未付款没有数据的界面
     */
    private View nothing_no_pay;
    /**
     *未配送没有数据的界面
     */
    private View nothing_no_receive;
    /**
     * 已完成没有数据的界面
     */
    private View nothing_receive;
    /**
     * 名称数组
     */
    private String[] tabs;
    /**
     * The getters hand out the live lists, which are cleared and refilled in place on every load,
     * so a caller sees later changes without fetching again.
     */
    public List<Order> getAllLists() {
        return allLists;
    }

    public List<Order> getNoPayList() {
        return noPayList;
    }

    public List<Order> getNoReceiveList() {
        return noReceiveList;
    }

    public List<Order> getFinishPayList() {
        return receivePayList;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    public void init() {
        // Needs titleTv and rightTv already bound, since it uses them directly. The pager adapter
        // is only created here; it is attached on the first successful load.
        titleTv.setText("我的订单");
        //隐藏右边的文字
        rightTv.setVisibility(View.INVISIBLE);
        //数据请求的初始化
        dataProxy = new DataProxy(context);

        //集合的初始化
        allLists = new ArrayList<>();
        noPayList = new ArrayList<>();
        noReceiveList = new ArrayList<>();
        receivePayList = new ArrayList<>();

        tabs = getResources().getStringArray(R.array.tab_names1);

        //四个页面都使用同一个布局activity_all_order
        allGoodsView = View.inflate(this, R.layout.activity_all_order, null);
        // Each page inflates its own copy of the layout, so the listview and no_order_view lookups
        // below find distinct views per page even though the ids are the same.
        noPayOrderView = View.inflate(this, R.layout.activity_all_order, null);
        noReceiveView = View.inflate(this, R.layout.activity_all_order, null);
        receivePayView = View.inflate(this, R.layout.activity_all_order, null);
        for (View page : new View[]{allGoodsView, noPayOrderView, noReceiveView, receivePayView}) {
            page.findViewById(R.id.back).setOnClickListener(new FinishClickListener(this));
        }

        xAll = (XListView) allGoodsView.findViewById(R.id.listview);
        xAll.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by 1000 ms through mHandler, and whichever page is pulled,
                // getDataFromNet reloads all four lists.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromNet();
                    }
                }, 1000);
            }
        });

        xNoPay = (XListView) noPayOrderView.findViewById(R.id.listview);
        xNoPay.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromNet();
                    }
                }, 1000);
            }
        });

        xNoReceive = (XListView) noReceiveView.findViewById(R.id.listview);
        xNoReceive.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromNet();
                    }
                }, 1000);
            }
        });

        xReceive = (XListView) receivePayView.findViewById(R.id.listview);
        xReceive.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromNet();
                    }
                }, 1000);
            }
        });

        nothing_all = allGoodsView.findViewById(R.id.no_order_view);
        nothing_no_pay = noPayOrderView.findViewById(R.id.no_order_view);
        nothing_no_receive = noReceiveView.findViewById(R.id.no_order_view);
        nothing_receive = receivePayView.findViewById(R.id.no_order_view);



        // The order of adding is the page index: 0 all, 1 awaiting payment, 2 in delivery, 3
        // finished. The tab clicks in initTabStrip and the underline offset in onPageSelected both
        // rely on this order.
        viewGroup = new ArrayList<>();
        viewGroup.add(allGoodsView);
        viewGroup.add(noPayOrderView);
        viewGroup.add(noReceiveView);
        viewGroup.add(receivePayView);
        pagerAdapter = new MainPagerAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so coming back to this screen reloads the
        // orders from the network.
        getDataFromNet();
    }

    @Override
    protected void onDestroy() {
        // A pull to refresh still waiting its second does not load into the closed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 如果集合为0，则显示没数据
     * 用于初始化已接收的xlistView
     */
    private void initFinishXlistView() {
        // The adapter is built once and attached to its list; later loads pass the refilled list
        // to refresh instead.
        if (receiveAdapter == null) {
            receiveAdapter = new MyOrderAdapter(this, receivePayList, "receive");
            xReceive.setAdapter(receiveAdapter);
            receiveAdapter.setListener(this);
        } else {
            receiveAdapter.refresh(receivePayList);
        }
        // An empty list hides the listview and shows the page's no_order_view, and a non-empty
        // list does the reverse, so exactly one of the two is visible after every load.
        if(receivePayList.size()==0){
            xReceive.setVisibility(View.GONE);
            nothing_receive.setVisibility(View.VISIBLE);
        }else{
            xReceive.setVisibility(View.VISIBLE);
            nothing_receive.setVisibility(View.GONE);
        }
    }

    /**
     * 如果集合为0，则显示没数据
     * 用于初始化配送中的xlistView
     */
    private void initNoReceiveXlistView() {
        if (noReceiveAdapter == null) {
            // The last argument is the workflow state this page holds, matching the state strings
            // that initListData sorts on.
            noReceiveAdapter = new MyOrderAdapter(this, noReceiveList, "distribution");
            noReceiveAdapter.setListener(this);
            xNoReceive.setAdapter(noReceiveAdapter);
        } else {
            noReceiveAdapter.refresh(noReceiveList);
        }
        if(noReceiveList.size()==0){
            nothing_no_receive.setVisibility(View.VISIBLE);
            xNoReceive.setVisibility(View.GONE);
        }else{
            nothing_no_receive.setVisibility(View.GONE);
            xNoReceive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 如果集合为0，则显示没数据
     * 用于初始化待付款的xlistView
     */
    private void initNoPayXlistView() {
        if (noPayAdapter == null) {
            noPayAdapter = new MyOrderAdapter(this, noPayList, "generation");
            noPayAdapter.setListener(this);
            xNoPay.setAdapter(noPayAdapter);
        } else {
            noPayAdapter.refresh(noPayList);
        }
        if(noPayList.size()==0){
            xNoPay.setVisibility(View.GONE);
            nothing_no_pay.setVisibility(View.VISIBLE);
        }
        else{
            xNoPay.setVisibility(View.VISIBLE);
            nothing_no_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 如果集合为0，则显示没数据
     * 用于初始化所有订单的xlistview
     */
    private void initAllXlistView() {
        if (allAdapter == null) {
            // Unlike the other three pages, this tag is not one of the states that initListData
            // sorts on.
            allAdapter = new MyOrderAdapter(this, allLists, "all");
            allAdapter.setListener(this);
            xAll.setAdapter(allAdapter);
        } else {
            allAdapter.refresh(allLists);
        }
        if(allLists.size()==0){
            xAll.setVisibility(View.GONE);
            nothing_all.setVisibility(View.VISIBLE);
        }else{
            xAll.setVisibility(View.VISIBLE);
            nothing_all.setVisibility(View.GONE);
        }
    }

    /**
     * 返回键的点击
     */
    @OnClick(R.id.back)
    void onBack() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 从网络请求数据
     */
    public void getDataFromNet() {
        // The progress dialog shows only until the first successful load. first stays true after a
        // failed first attempt, so the next try shows the dialog again.
        if (first) {
            PromptManager.showProgressDialog(context,true);
        }
        //调取dataproxy的getAllOrder，传入当前用户的id和this
        dataProxy.getAllOrder(SPUtils.getCurrentUser(this).getId(), this);
    }
    /**
     * 当全部成功的时候，将所有的数据拆开成为适用的订单
     */
    @Override
    public void onGetAllOrderSucess(List<Order> orderLists) {
        PromptManager.closeProgressDialog();
        //清除已有的数据

        allLists.clear();

        // allLists is cleared and refilled rather than replaced, because allAdapter was created
        // with this same list object and the getters return it.
        allLists.addAll(orderLists);
        //初始化所有的集合，noReceiveList，noPayList,receivePayList
        initListData();

        //初始化整个的xlistView
        initAllXlistView();

        //初始化待付款的XlistView
        initNoPayXlistView();

        //初始化配送中的XlistView
        initNoReceiveXlistView();

        //初始化已完成
        initFinishXlistView();

        //如果是刚进入就进行初始化
        if (first) {
            // initViewPager sets first to false, so the pager, tab strip and page listener are set
            // up on the first successful load only and are never registered twice.
            initViewPager();
            initTabStrip();
            viewPager.addOnPageChangeListener(this);
        }

        onLoad();
    }

    /**
     * 初始化所有的listview的集合
     * noReceiveList,noPayList,receivePayList
     */
    private void initListData() {
        // The three state lists are rebuilt from allLists on each call, so they never hold orders
        // that are no longer in it.
        noReceiveList.clear();
        noPayList.clear();
        receivePayList.clear();
        L.d("onGetAllOrderSucess:"+allLists);
        for (Order order:allLists){
            // Orders keep their allLists order within each state list, and any state other than
            // these three appears only on the all page. For example, states generation, receive
            // and an unknown one give one order each to noPayList and receivePayList and nothing
            // to noReceiveList.
            switch (order.getWorkflow_state()){
                case "generation":
                    noPayList.add(order);
                    break;
                case "receive":
                    receivePayList.add(order);
                    break;
                case "distribution":
                    noReceiveList.add(order);
                    break;
                default:break;
            }
        }
        L.d("noReceiveList："+noReceiveList);
    }

    /**
     * 用于第一次初始化viewpager
     */
    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        //第一次进来改成false
        first = false;
    }

    /**
     * 从网络请求数据失败的时候的处理
     * @param statusCode 出错原因
     */
    @Override
    public void onGetAllOrderFailed(int statusCode) {

        // The lists keep their previous contents on failure; only the dialog and the refresh
        // headers are reset.
        ToastFactory.getToast(this,"网络异常").show();

        PromptManager.closeProgressDialog();
        onLoad();
    }

    /**
     * 当数据库中没有那人的订单时候显示为空
     */
    @Override
    public void noOrder() {
        PromptManager.closeProgressDialog();
        // An empty list goes through the normal success path, so every page switches to its
        // no_order_view and the first-load pager setup still happens.
        onGetAllOrderSucess(new ArrayList<Order>());
        onLoad();
    }

    /**
     * Index of the page the underline currently sits under; onPageSelected starts its animation
     * from here.
     */
    private int lastPosition = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both ends are the page index times a quarter of the screen width, in integer pixels.
        // With a 1080 px screen, moving from page 0 to page 2 slides the underline from 0 to 540
        // px.
        TranslateAnimation animation = new TranslateAnimation(lastPosition * (ActivityUtil.getScreenSize()[0] / 4), ActivityUtil.getScreenSize()[0] / 4 * position, 0, 0);


        // Keeps the underline at the end position after the animation, since a TranslateAnimation
        // does not move the view itself.
        animation.setFillAfter(true);

        animation.setDuration(300);//设置动画时间为0.3秒

        ii_under_line.startAnimation(animation);

        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Applies a state change locally. The order is taken out of allLists by Order's equals, given
     * toState and put back at index 0, and then all state lists and pages are rebuilt. Because
     * initListData keeps the allLists order, the changed order also appears first on its new page.
     */
    @Override
    public void onOrderChanged(String formState, String toState, Order
            orderChanged, String listState) {
        L.d("onOrderChanged fromState:"+formState);
        L.d("onOrderChanged toState:"+toState);
        L.d("onOrderChanged Order:"+orderChanged);
        L.d("onOrderChanged listState:"+listState);
        L.d("onOrderChanged allLists:"+allLists);
        allLists.remove(orderChanged);
        orderChanged.setWorkflow_state(toState);
        allLists.add(0,orderChanged);
        L.d("onOrderChanged allLists:"+allLists);
        L.d("onOrderChanged receivePayList:"+receivePayList);
        //初始化所有的集合
        initListData();
        L.d("onOrderChanged allLists:"+allLists);
        L.d("onOrderChanged receivePayList:"+receivePayList);

        initAllXlistView();
        initFinishXlistView();
        initNoPayXlistView();
        initNoReceiveXlistView();
    }

    /**
     * 当第一次进入时初始化下划线和标签的点击切换
     */
    private void initTabStrip() {
        // The bitmap is decoded only to read its width for the offset below.
        Bitmap cursor = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.under_line);
        int winWidth = ActivityUtil.getScreenSize()[0];
        int cursorWidth = cursor.getWidth();
        // Centers the underline within one quarter of the screen. With width 1080 and a 100 px
        // bitmap, the offset is (270 - 100) / 2 = 85 px.
        int ofset = (winWidth / 4 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(ofset, 0);
        ii_under_line.setImageMatrix(matrix);
        ii_under_line.setVisibility(View.VISIBLE);

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tv_no_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        tv_no_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
    }


    /**
     * 停止刷新设置刷新的时间
     */
    private void onLoad() {
        // Every list's refresh header is stopped and time-stamped, whichever page triggered the
        // reload, because one request refreshes all four.
        xNoReceive.stopRefresh();
        // 设置 更新时间
        xNoReceive.setRefreshTime(ActivityUtil.getTimeStr());
        xReceive.stopRefresh();
        // 设置 更新时间
        xReceive.setRefreshTime(ActivityUtil.getTimeStr());
        xNoPay.stopRefresh();
        // 设置 更新时间
        xNoPay.setRefreshTime(ActivityUtil.getTimeStr());
        xAll.stopRefresh();
        // 设置 更新时间
        xAll.setRefreshTime(ActivityUtil.getTimeStr());
    }
    /**
     * viewPager的适配器
     */
    private class MainPagerAdapter extends PagerAdapter {

        /**
         * The pages are the four views built in init and are never recreated. destroyItem only
         * detaches a view, so instantiateItem can add the same instance back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = viewGroup.get(position);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewGroup.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return viewGroup.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }
    }
}
