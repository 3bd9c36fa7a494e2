/*
 * Checkout screen that takes a cart summary, address, remarks and coupon list from the launching
 * intent. It shows the goods in a list framed by a payment-method header and a footer of price
 * rows. The footer state (payCost, integral and useIntegral, coupons and currentCoupon) is shared
 * by changeIntegral, changeCoupons and initSlideShow. These recompute the payable text and add,
 * update or remove tagged rows whenever the points switch or the coupon choice changes. onPay
 * builds an OrderRequest, posts it as JSON and, depending on the returned state, opens the success
 * page or the payment entry screen, or shows a toast and re-enables the pay button.
 */
package cn.selteto.magpie.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.PrePaymentAdapter;
import cn.selteto.magpie.model.ActivitiesPrePayResponse;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Coupon;
import cn.selteto.magpie.model.NoStockProduct;
import cn.selteto.magpie.model.OrderRequest;
import cn.selteto.magpie.model.OrderRequestActivities;
import cn.selteto.magpie.model.Ordergood;
import cn.selteto.magpie.model.ProductInPrePay;
import cn.selteto.magpie.model.ShoppingCartResponseBody;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.widget.SlideSwitch;
import cn.selteto.magpie.wxapi.WXPayEntryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PrePaymentActivity extends BaseActivity {

    public static final String WXPAYED_ACTION = "cn.selteto.magpie.wxpayed";
    @Bind(R.id.title_middle)
    TextView titleTxt;

    @Bind(R.id.right)
    TextView rightTxt;

    @Bind(R.id.listview)
    ListView listView;

    @Bind(R.id.pay)
    Button pay;

    @Bind(R.id.pay_cost)
    TextView pay_cost;

    @Bind(R.id.total_cost)
    TextView total_cost;

    private View header,foot;

    private TextView use_coupons_txt;

    private PrePaymentAdapter adapter;

    private CheckBox cb_wechat, cb_alipay, cb_delivery;
    private RelativeLayout ll_wechat, ll_alipay, ll_delivery,use_coupons;
    /**
     * Both are read from the cart body in init and rounded to two decimals, and payCost is the
     * base that every later payable figure starts from.
     */
    private float totalPrice, payCost;
    /**
     * integral is the number of points the server allows for this order, and useIntegral is what
     * is applied now, set only to 0 or to integral by the switch; 100 points count as ¥1
     * throughout.
     */
    private int integral, useIntegral;//积分
    private TextView spinner, have_integral, integral_money;
    private LinearLayout container, ll_select_integral;
    private String remarks;
    private Address address;
    /**
     * Holds the order returned by the last successful create call, whose pay cost, order number
     * and id are handed to the next screen.
     */
    private ShoppingCartResponseBody response;
    private IWXAPI api;


    @Override
    public void setContent() {
        setContentView(R.layout.activity_prepayment);
    }

    private SlideSwitch slideSwitch;

    /**
     * Cart summary passed in under "responseBodyObj"; init, initFoot and createOrder all read it,
     * so it must be set before initFoot runs.
     */
    private ShoppingCartResponseBody cartResponseBody;
    /**
     * These tags mark rows inside the footer container so changeIntegral and changeCoupons can
     * find an existing row with findViewWithTag and update or remove it instead of adding a
     * duplicate.
     */
    public static final int CONTAINER_TAG_POSTCOST = 1;//配送费
    public static final int CONTAINER_TAG_FULLCUT = 2;//满减
    public static final int CONTAINER_TAG_INTEGRAL = 4;//积分
    public static final int CONTAINER_TAG_COUPONS = 8;//优惠券

    /**
     * Coupons offered by the caller; the first entry is applied by default and is also the
     * baseline that the price formulas add back before subtracting the coupon in use.
     */
    private List<Coupon> coupons;

    /**
     * The intent is read before the footer and adapter are built, because initFoot and the adapter
     * both need cartResponseBody and the rounded totals.
     */
    @Override
    public void init() {
        titleTxt.setText("结算付款");
        rightTxt.setVisibility(View.INVISIBLE);

        header = View.inflate(context, R.layout.header_pre_payment_list, null);
        foot = View.inflate(context, R.layout.foot_pre_payment_list, null);

        cb_wechat = (CheckBox) header.findViewById(R.id.cb_wechat);
        cb_alipay = (CheckBox) header.findViewById(R.id.cb_alipay);
        cb_delivery = (CheckBox) header.findViewById(R.id.cb_delivery);

        ll_wechat = (RelativeLayout) header.findViewById(R.id.ll_wechat);
        ll_alipay = (RelativeLayout) header.findViewById(R.id.ll_alipay);
        ll_delivery = (RelativeLayout) header.findViewById(R.id.ll_delivery);

        cartResponseBody = (ShoppingCartResponseBody) getIntent().getSerializableExtra("responseBodyObj");
        // remarks is passed unchanged into the order request, including when the caller sent none.
        remarks = getIntent().getStringExtra("remarks");
        // US symbols keep a dot as the decimal separator so Float.parseFloat accepts the string in
        // any device locale; for example, a pay cost of 9.999 becomes "10.00" and then 10.0.
        payCost = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(cartResponseBody.getPaycost()));
        totalPrice = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(cartResponseBody.getTotalcost()));

        initFoot();
        initCheckBox();
        // Header and footer are added before setAdapter, an order that older Android versions
        // enforce for ListView.
        listView.addHeaderView(header);
        listView.addFooterView(foot);
        adapter = new PrePaymentAdapter(context, cartResponseBody);
        listView.setAdapter(adapter);
        ActivityUtil.setListViewHeightBasedOnChildren(listView);

        L.d("PrePaymentActivity ShoppingCartResponseBody:" + cartResponseBody);
        L.d("PrePaymentActivity ShoppingCartResponseBody:" + cartResponseBody.getActivities());
        L.d("PrePaymentActivity ShoppingCartResponseBody:" + cartResponseBody.getActivities().get(0));
        L.d("PrePaymentActivity ShoppingCartResponseBody:" + cartResponseBody.getActivities().get(0).getOrdergoods());
        String shoppingPayStr;
        shoppingPayStr = getIntent().getStringExtra("totalPrice");
        L.d("shoppingPayStr:" + shoppingPayStr);
        address = (Address) getIntent().getSerializableExtra("address");
        // This first text concatenates the float directly, so 10.0 shows as "10.0", while later
        // updates use the 0.00 pattern.
        pay_cost.setText("应付金额:￥" + payCost);
        total_cost.setText("总金额：￥" + totalPrice);
        total_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Creates and registers the WeChat API client for this app; the registration result is
        // only logged.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        boolean flag = api.registerApp("YOUR_WX_APP_ID");
        L.d("onGetUnifiedOrderInfo:register:" + flag);
    }

    /**
     * Fills the footer with the points switch, the coupon entry and the rows for freight, full
     * reduction and the default coupon, setting currentCoupon before calling initSlideShow, which
     * reads it.
     */
    private void initFoot() {

        use_coupons = (RelativeLayout) foot.findViewById(R.id.use_coupons);
        use_coupons_txt= (TextView) foot.findViewById(R.id.use_coupons_txt);

        slideSwitch = (SlideSwitch) foot.findViewById(R.id.slideSwitch);
        ll_select_integral = (LinearLayout) foot.findViewById(R.id.ll_select_integral);
        spinner = (TextView) foot.findViewById(R.id.spinner);
        integral_money = (TextView) foot.findViewById(R.id.integral_money);
        have_integral = (TextView) foot.findViewById(R.id.have_integral);

        //初始化积分信息
        integral = cartResponseBody.getUseintegral();
        // With 800 points owned and 250 usable, the text reads 共800积分,可用250积分,抵￥2.5, since points
        // are divided by 100 for their yuan value.
        String text = String.format("共%1$s积分,可用%2$s积分,抵￥%3$s", String.valueOf(cartResponseBody.getCustomer_integral()) ,
                String.valueOf(integral) , String.valueOf(integral/100F));
        have_integral.setText(Html.fromHtml(text));
        integral_money.setText("￥" + integral / 100F);
        slideSwitch.setState(false);
        // Opening applies all usable points and closing removes them, with no partial amount, and
        // both paths refresh the price and the points row through changeIntegral.
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ll_select_integral.setVisibility(View.VISIBLE);
                useIntegral = integral;
                changeIntegral(useIntegral);
            }

            @Override
            public void close() {
                ll_select_integral.setVisibility(View.GONE);
                useIntegral = 0;
                changeIntegral(useIntegral);
            }
        });


        if (integral > 0) {//有积分可用的情况下
            slideSwitch.setSlideable(true);
            // The spinner is given the usable count only when there is something to use.
            spinner.setText(String.valueOf(integral));
        } else {//无积分可用的情况下
            slideSwitch.setSlideable(false);
        }

        //判断是否有优惠券
        coupons = (List<Coupon>) getIntent().getSerializableExtra("coupons");
        // The first coupon is pre-applied here so that the later price formulas and initSlideShow
        // see it as the coupon in use.
        if(coupons!=null&&coupons.size()>0){
            currentCoupon=coupons.get(0);
        }


        initSlideShow();

        use_coupons_txt.setText(coupons == null || coupons.size() == 0 ? "暂无可使用优惠券" :
                new StringBuffer("已优惠￥").append(new DecimalFormat("0.00").format(coupons.get(0).getValue())));

        // Opens coupon selection with the points in use and the rounded pay cost; the choice comes
        // back through onActivityResult under request code 103.
        use_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectCouponsActivity.class);
                intent.putExtra("integral", useIntegral);
                intent.putExtra("coupons", (Serializable) coupons);
                intent.putExtra("payCost", Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(cartResponseBody.getPaycost())));
                startActivityForResult(intent, 103);
            }
        });

        container = (LinearLayout) foot.findViewById(R.id.container);
        //配送费
        View freightView = View.inflate(context, R.layout.item_foot_pre_payment_list, null);
        freightView.setTag(CONTAINER_TAG_POSTCOST);
        TextView title = (TextView) freightView.findViewById(R.id.title);
        TextView value = (TextView) freightView.findViewById(R.id.value);
        title.setText("配送费");
        value.setText(new StringBuffer("￥").append(cartResponseBody.getFright()).toString());
        container.addView(freightView);
        float fullCutPrice = 0F;
        // Only activities with preferential_way 1 count toward the full-reduction total;
        // reductions of 5 and 3 give a row reading ￥-8.0.
        for (ActivitiesPrePayResponse ac : cartResponseBody.getActivities()) {
            if (ac.getPreferential_way() == 1) {
                fullCutPrice += ac.getReduction();
            }
        }
        //满减
        if (fullCutPrice != 0) {
            View fullCutView = View.inflate(context, R.layout.item_foot_pre_payment_list, null);
            fullCutView.setTag(CONTAINER_TAG_FULLCUT);
            title = (TextView) fullCutView.findViewById(R.id.title);
            value = (TextView) fullCutView.findViewById(R.id.value);
            title.setText("满减活动");
            value.setText(new StringBuffer("￥").append(0 - fullCutPrice));
            container.addView(fullCutView);
        }
        //优惠券
        if (coupons !=null && coupons.size() >0) {
            View couponView = View.inflate(context, R.layout.item_foot_pre_payment_list, null);
            couponView.setTag(CONTAINER_TAG_COUPONS);
            title = (TextView) couponView.findViewById(R.id.title);
            value = (TextView) couponView.findViewById(R.id.value);
            title.setText("优惠券");
            value.setText(new StringBuffer("￥").append(new DecimalFormat("0.00").format(0 - coupons.get(0).getValue())));
            container.addView(couponView);
        }
    }

    /**
     * 当积分使用发送变化时，同步更改底部界面
     *
     * @param useIntegral
     */
    private void changeIntegral(int useIntegral) {
        // The payable starts from payCost, adds back the first coupon, subtracts the coupon in
        // use, then subtracts points/100. With payCost 50, first coupon 10, chosen coupon 5 and
        // 300 points it shows 50+10-5-3 = 52.00. With a null or empty coupon list only the points
        // are taken off.
        if(coupons==null||coupons.size()==0){
            pay_cost.setText("应付金额:￥"+new DecimalFormat("0.00").format(payCost-(useIntegral/100F)));

        }else{
            if (currentCoupon==null) {
                pay_cost.setText("应付金额:￥"+new DecimalFormat("0.00").format(payCost + coupons.get(0).getValue() -(useIntegral/100F)));

            }else{
                pay_cost.setText("应付金额:￥"+new DecimalFormat("0.00").format(payCost + coupons.get(0).getValue()-currentCoupon.getValue() -(useIntegral/100F)));
            }
        }
        // The points row is created once, updated in place on later calls and removed when no
        // points are used, so the container holds at most one of them.
        View integralView = container.findViewWithTag(CONTAINER_TAG_INTEGRAL);
        if (useIntegral > 0) {
            if (integralView == null) {
                integralView = View.inflate(context, R.layout.item_foot_pre_payment_list, null);
                integralView.setTag(CONTAINER_TAG_INTEGRAL);
                container.addView(integralView);
            }
            TextView title = (TextView) integralView.findViewById(R.id.title);
            TextView value = (TextView) integralView.findViewById(R.id.value);
            title.setText("积分优惠");
            value.setText(new StringBuffer("￥").append(0 - useIntegral / 100F).toString());
        } else {
            if (integralView != null) {
                container.removeView(integralView);
            }
        }
    }

    private Coupon currentCoupon;

    /**
     * 选择优惠券后回调
     *
     * @param c
     */
    private void changeCoupons(Coupon c) {

        View couponView = container.findViewWithTag(CONTAINER_TAG_COUPONS);
        // Clearing the choice changes the price only when a coupon was in use: the amount returns
        // to payCost plus the first coupon minus points, and the coupon row is removed. Otherwise
        // only the label changes.
        if (c == null) {
            use_coupons_txt.setText("请选择优惠券");
            if (currentCoupon != null) {  //之前使用过优惠券，但现在没了，应该把该项删除了
                pay_cost.setText("应付金额:￥" + new DecimalFormat("0.00").format(payCost - (useIntegral / 100F) + coupons.get(0).getValue()));
                currentCoupon = null;
                if(couponView!=null){
                    container.removeView(couponView);
                }
            }
        } else {
            use_coupons_txt.setText(new StringBuffer("已优惠￥").append(c.getValue()));
            // With payCost 50, first coupon 10, new coupon 8 and no points, the payable becomes
            // 52.00; the coupon row is created if missing, otherwise its text is replaced.
            currentCoupon = c;
            //应付钱数
            pay_cost.setText("应付金额:￥" + new DecimalFormat("0.00").format(payCost - (useIntegral / 100F) + coupons.get(0).getValue() - currentCoupon.getValue()));
            //如果优惠券不存在就创建，存在就更新
            if (couponView == null) {
                couponView = View.inflate(context, R.layout.item_foot_pre_payment_list, null);
                couponView.setTag(CONTAINER_TAG_COUPONS);
                container.addView(couponView);
            }
            TextView title = (TextView) couponView.findViewById(R.id.title);
            TextView value = (TextView) couponView.findViewById(R.id.value);
            title.setText("优惠券");
            value.setText(new StringBuffer("￥").append(new DecimalFormat("0.00").format(0 - c.getValue())).toString());
        }
        // The points limit depends on the coupon in use, so the switch is re-evaluated after every
        // coupon change.
        initSlideShow();
    }

    /**
     * 根据订单金额是否能够使用积分来初始化滑动条
     */
    private void initSlideShow() {
        //积分金额大于订单金额时不能使用
        if(currentCoupon==null){
            if(coupons==null||coupons.size()==0){
                if (integral / 100F > payCost) {
                    unableSlide();
                } else {
                    ableSlide();
                }
            }else{
                if (integral / 100F > (payCost + coupons.get(0).getValue())) {
                    unableSlide();
                } else {
                    ableSlide();
                }
            }
        } else {
            if (integral / 100F > (payCost + coupons.get(0).getValue() - currentCoupon.getValue())) {
                unableSlide();
            } else {
                ableSlide();
            }
        }
    }

    /**
     * 使滑动条可以使用
     */
    private void ableSlide() {
        // Removing the click listener drops the price-limit toast that unableSlide installs.
        slideSwitch.setSlideable(true);
        slideSwitch.setOnClickListener(null);
    }

    /**
     * 使滑动条不可使用
     */
    private void unableSlide() {
        if (useIntegral > 0) { // the integral in use now exceeds the price: the switch turns off through close()
            slideSwitch.performClick();
        }
        slideSwitch.setSlideable(false);
        // While the switch is locked, a tap only shows the price-limit toast.
        slideSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastFactory.getToast(context, "价格限制，无法使用积分").show();
            }
        });
    }

    /**
     * Each row click checks its own box and clears the other two, so the three boxes act as one
     * choice, with WeChat preselected.
     */
    private void initCheckBox() {
        cb_wechat.setChecked(true);
        cb_alipay.setChecked(false);
        cb_delivery.setChecked(false);
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_wechat.setChecked(true);
                cb_alipay.setChecked(false);
                cb_delivery.setChecked(false);
            }
        });

        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_wechat.setChecked(false);
                cb_alipay.setChecked(true);
                cb_delivery.setChecked(false);
            }
        });

        ll_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_wechat.setChecked(false);
                cb_alipay.setChecked(false);
                cb_delivery.setChecked(true);
            }
        });
    }

    /**
     * 0:货到付款   1:支付宝  2:微信
     *
     * @return
     */
    private int getWayToPost() {
        // Delivery wins if checked, then WeChat, and any other state yields 1 for Alipay.
        return cb_delivery.isChecked() ? 0 : (cb_wechat.isChecked() ? 2 : 1);
    }

    @OnClick(R.id.pay)
    void onPay() {
        // Disabling the button blocks a second order while the request is in flight. Every failure
        // branch in createOrder's handler turns it back on, and each success path leaves the
        // screen.
        pay.setClickable(false);

        // Each case passes its own code on, so the switch amounts to createOrder(getWayToPost()).
        switch (getWayToPost()) {
            case 0:
                createOrder(0);
                break;
            case 1:
                createOrder(1);
                break;
            case 2:
                createOrder(2);
                break;
        }
    }

    /**
     * @param wayToPay 0:货到付款   1:支付宝  2:微信
     */
    private void createOrder(final int wayToPay) {
        // Builds one request entry per cart activity, then adds address, user, points, coupon,
        // store and pay mode, serialises the request with Gson and posts it.
        OrderRequest request = new OrderRequest();
        List<OrderRequestActivities> activities = new ArrayList<>();
        for (ActivitiesPrePayResponse activitiesPrePayResponse : cartResponseBody.getActivities()) {
            List<Ordergood> ordergoods = new ArrayList<>();
            OrderRequestActivities orderRequestActivities = new OrderRequestActivities();
            orderRequestActivities.setActivitie_id(activitiesPrePayResponse.get_id());
            orderRequestActivities.setPreferential_way(activitiesPrePayResponse.getPreferential_way());
            for (ProductInPrePay productInPrePay : activitiesPrePayResponse.getOrdergoods()) {
                // Gift items are left out, so only paid goods are sent with their product id and
                // quantity.
                if (!productInPrePay.is_gift()) {
                    ordergoods.add(new Ordergood(productInPrePay.getProduct_id(), productInPrePay.getQuantity()));
                }
            }
            orderRequestActivities.setOrdergoods(ordergoods);
            activities.add(orderRequestActivities);
        }
        request.setActivities(activities);
        //准备地址等信息
        StringBuffer addrStr = new StringBuffer(address.getCity()).append(address.getDetails()).append(address.getHouse_number());
        request.setAddress(addrStr.toString());
        request.setConsignee(address.getName());
        //获取user_id
        request.setCustomer_id(SPUtils.getCurrentUser(context).getId());
        request.setTelephone(address.getMobile());
        request.setUseintegral(useIntegral);
        request.setLat(address.getLat());
        request.setRemarks(remarks);
        request.setLng(address.getLng());
        // An empty coupon id is sent when no coupon is in use.
        request.setCoupon_id(currentCoupon==null?"":currentCoupon.getCoupon_id());
        request.setUserinfo_id(GlobalParams.STORE_ID);
        // paymode uses the same 0/1/2 coding as wayToPay, read again from the check boxes.
        request.setPaymode(getWayToPost());
        Gson gson = new Gson();
        String OrderJSON = gson.toJson(request);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.shop.example:4000/api/v1/order/online_order_creat";
        RequestParams params = new RequestParams();
        L.d("OrderJSON:" + OrderJSON);
        // The whole order travels as one form field named order.
        params.add("order", OrderJSON);
        client.setTimeout(5000);
        client.setResponseTimeout(10000);
        // The dialog is closed at the start of both callbacks, so every reply or failure dismisses
        // it.
        PromptManager.showProgressDialog(context);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                L.d("OrderCode:" + statusCode);
                L.d("OrderSucess:" + new String(responseBody));
                PromptManager.closeProgressDialog();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    int status = obj.getInt("state");
                    // State 200 carries the created order under "order"; its pay cost, number and
                    // id feed the next screen.
                    if (status == 200) {
                        String content = obj.getString("order");

                        Gson gson = new Gson();
                        response = gson.fromJson(content, ShoppingCartResponseBody.class);

                        Context context = PrePaymentActivity.this.context;
                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                        // wayToPay is the argument captured when the order was sent, not a fresh
                        // read of the check boxes.
                        switch (wayToPay) {
                            case 0://货到付款

                                // Cash on delivery needs no payment step and goes straight to the
                                // success page.
                                goSuccessActivity(response.getPaycost(), address);

                                break;
                            case 1://支付宝

                                // Alipay and WeChat open the same payment entry screen, told apart
                                // only by payMode. The cart is emptied and this screen closes with
                                // RESULT_OK as soon as that screen is started.
                                intent.putExtra("orderNum", response.getOrderno());
                                intent.putExtra("payCost", response.getPaycost());
                                intent.putExtra("orderID", response.getId());
                                intent.putExtra("payMode", 1);
                                intent.putExtra("address", address);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                //清空购物车并关闭当前页
                                ShoppingCartUtil.cleanShoppingCart();
                                PrePaymentActivity.this.setResult(RESULT_OK);
                                PrePaymentActivity.this.finish();

                                break;
                            case 2://微信支付

                                intent.putExtra("orderNum", response.getOrderno());
                                intent.putExtra("payCost", response.getPaycost());
                                intent.putExtra("orderID", response.getId());
                                intent.putExtra("payMode", 2);
                                intent.putExtra("address", address);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                //清空购物车并关闭当前页
                                ShoppingCartUtil.cleanShoppingCart();
                                PrePaymentActivity.this.setResult(RESULT_OK);
                                PrePaymentActivity.this.finish();
                                break;
                        }

                    } else if (status == 601) {//商品库存不足

                        // For out-of-stock goods the server lists the products, and only their
                        // count is shown.
                        pay.setClickable(true);
                        String content = obj.getString("products");
                        Gson gson = new Gson();
                        Type productsType = new TypeToken<ArrayList<NoStockProduct>>() {
                        }.getType();
                        List<NoStockProduct> noStockProducts = gson.fromJson(content, productsType);
                        showOnStockNotice(noStockProducts);
                    } else if (status == 602) {//活动已结束
                        pay.setClickable(true);
                        String content = obj.getString("fullReductions");
                        Gson gson = new Gson();
                        Type productsType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> noActivity = gson.fromJson(content, productsType);

                        // Ended activity ids are matched against the cart's activities to show
                        // names; if activities named A and B ended, the toast reads "A,B 活动已结束",
                        // and when no id matches nothing is shown.
                        List<ActivitiesPrePayResponse> endedActivities = new ArrayList<>();
                        if (cartResponseBody != null) {
                            for (ActivitiesPrePayResponse a : cartResponseBody.getActivities()) {
                                if (noActivity.contains(a.get_id())) {
                                    endedActivities.add(a);
                                }
                            }
                        }

                        StringBuffer sb = new StringBuffer();
                        if (endedActivities.size() > 0) {
                            for (int i = 0; i < endedActivities.size(); i++) {
                                if (i == 0) {
                                    sb.append(endedActivities.get(i).getName());
                                } else {
                                    sb.append(",").append(endedActivities.get(i).getName());
                                }
                            }
                            sb.append(" 活动已结束");
                            ToastFactory.getToast(context, sb.toString()).show();
                        }
                    } else {
                        // Any other state is reported as a generic order failure.
                        pay.setClickable(true);
                        ToastFactory.getToast(context, "下单失败，请重试").show();
                    }

                } catch (JSONException e) {
                    // A reply that is not the expected JSON is reported like any failure and
                    // re-enables the button.
                    pay.setClickable(true);
                    ToastFactory.getToast(context, "下单失败，请重试").show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors close the dialog, show a toast and re-enable pay.
                PromptManager.closeProgressDialog();
                ToastFactory.getToast(context, "网络异常，请重试").show();
                pay.setClickable(true);
            }
        });
    }

    /**
     * Opens the success page with the address and amount under request code 107, marks this screen
     * RESULT_OK and finishes it.
     */
    private void goSuccessActivity(float price, Address address) {
        Intent i = new Intent(context, PaySucessActivity.class);
        i.putExtra("address", address);
        i.putExtra("totalPrice", price);
        PromptManager.closeProgressDialog();
        startActivityForResult(i, 107);
        PrePaymentActivity.this.setResult(RESULT_OK);
        finish();
    }

    private void showOnStockNotice(List<NoStockProduct> noStockProducts) {
        // A null list shows nothing; otherwise only the number of affected products is reported.
        if (noStockProducts != null) {
            StringBuffer bf = new StringBuffer("共有").append(noStockProducts.size()).append("个商品库存不足");
            ToastFactory.getToast(context, bf.toString()).show();
        }
    }


    @OnClick(R.id.back)
    void onBack() {

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        }

        if (requestCode == 103 && resultCode == 124) {
            // A false useCoupons clears the coupon through changeCoupons(null), which removes the
            // coupon row and restores the price if a coupon was applied.
            boolean useCoupons = data.getBooleanExtra("useCoupons", false);
            if (useCoupons) {
                L.d("useCoupons true:" + (Coupon) data.getSerializableExtra("coupon"));
                changeCoupons((Coupon) data.getSerializableExtra("coupon"));
            } else {
                L.d("useCoupons false:" + null);
                changeCoupons(null);
            }
        }
    }
}
