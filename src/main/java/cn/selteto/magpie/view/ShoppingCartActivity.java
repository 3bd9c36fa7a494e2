/*
 * Runs the shopping cart screen: the cart's goods grouped by promotion, a delivery address,
 * totals, and order submission. init starts two requests in parallel, one for product groups and
 * one for the address list. The two success flags close the progress dialog only after both
 * replies have arrived. A submit goes through post, which may first save the address with
 * addAddress; its callback then calls update. update posts the order as JSON, and the reply's
 * state either opens the prepayment screen, caps short-stock counts, or merges ended promotions
 * into the no-promotion group. Request codes link the started screens to onActivityResult.
 */
package cn.selteto.magpie.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.ShoppingCartGroupAdapter;
import cn.selteto.magpie.model.ActivitiesInfo;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Coupon;
import cn.selteto.magpie.model.NoStockProduct;
import cn.selteto.magpie.model.OrderRequest;
import cn.selteto.magpie.model.OrderRequestActivities;
import cn.selteto.magpie.model.Ordergood;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.model.ShoppingCartResponseBody;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.utils.ToastFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity implements
        DataProxy.GetProductGroupInfoListener, DataProxy.AddressListener, DataProxy.AddAddressListener {
    /**
     * Filled by the companion ViewBinder and nulled again in its unbind.
     */
    @Bind(R.id.post_info)
	ListView postList;
    @Bind(R.id.notEmpty)
    LinearLayout notEmpty;
    @Bind(R.id.empty)
    LinearLayout empty;

    @Bind(R.id.title_middle)
	TextView title_middle;
    @Bind(R.id.right)
	TextView right;
    @Bind(R.id.receiver_name)
    TextView receiver_name;
    @Bind(R.id.receiver_phone)
    TextView receiver_phone;
    @Bind(R.id.receiver_address)
    TextView receiver_address;

    /**
     * Created on the first initList call; later calls refresh it instead of replacing it.
     */
    private ShoppingCartGroupAdapter adapter;
    private Context context;

    /**
     * Groups from the last product-group reply. update reads them to build the order, and a 602
     * reply edits this list in place.
     */
    private List<ActivitiesInfo> activitiesInfos;

	private DataProxy dataProxy;

    /**
     * These footer views are inflated only when the cart is non-empty at init.
     */
    private Button totalCountBtn;
    private TextView totalPriceTv;
    private boolean storc_not_enough = false;
    EditText remark;
    int status;
    /**
     * Address picked in ListAddressActivity, handed back to the caller on back or after payment.
     * It stays null until one is picked.
     */
    private Address returnAddress;
    /**
     * The address shown and submitted. It is set by whichever address callback arrives, and it is
     * replaced by a pick result.
     */
    private Address address;
    private List<Address> lists;
	@Override
    public void setContent() {
        this.setContentView(R.layout.activity_shopping_cart);
    }
	@Override
    public void init() { 
		context = this;
		dataProxy = new DataProxy(context);

        if (GlobalParams.shoppingProduct.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            notEmpty.setVisibility(View.GONE);
        } else {
            PromptManager.showProgressDialog(context, "正在加载数据...", false);
            empty.setVisibility(View.GONE);
            notEmpty.setVisibility(View.VISIBLE);
            final View header = View.inflate(context,R.layout.header_shopping_cart, null);
            View foot = View.inflate(context, R.layout.foot_shopping_cart,null);

            totalPriceTv = (TextView) foot.findViewById(R.id.total_price);
            totalCountBtn = (Button) foot.findViewById(R.id.submit);
            remark = (EditText) foot.findViewById(R.id.et_remark);

            // Header and footer are added here, before initList calls setAdapter, which older
            // ListView versions require.
            postList.addHeaderView(header);
            postList.addFooterView(foot);


            totalCountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks a submit when no goods are counted in the cart.
                    if (ShoppingCartUtil.getShoppingCartCount() == 0) {
                        ToastFactory.getToast(context, "购物车空空的，快去挑选一些商品吧～").show();
                        return;
                    }
                    PromptManager.showProgressDialog(context);
                    post();
                }
            });
            // Both requests run at once and may answer in either order, so each callback checks
            // the other's flag.
            dataProxy.getProductGroupInfo(GlobalParams.STORE_ID, SPUtils.getCurrentUser(context).getMobile(), GlobalParams.shoppingProduct, this, new ArrayList<NoStockProduct>());
            dataProxy.getAddressList(SPUtils.getCurrentUser(context).getMobile(),this);
        }
		title_middle.setText("购物车");
		right.setVisibility(View.INVISIBLE);

    }
	/**
	 * Redraws the totals with an amount of 0. On the first call it builds the adapter with the
	 * count listener; later calls pass the groups and the stock list, possibly null, to refresh.
	 */
	private void initList(List<NoStockProduct> noStockProducts) {
		initDisPlay(0);

        if (adapter == null) {
            adapter = new ShoppingCartGroupAdapter(this, activitiesInfos,
                    new OnProductCountChanged());
			postList.setAdapter(adapter);
		} else {
			adapter.refresh(activitiesInfos,noStockProducts);
		}
	}

    /**
     * 地址未保存到服务器时先添加地址，再提交订单
     */
    private void post() {
        // An empty mobile means no usable address, so the user is sent to pick one with request
        // 105. An empty update flag means the address is stored already, so the order goes out
        // directly. Any other flag, such as the "no" set in noAddress, saves the address first;
        // onAddAddress then continues with update.
        if (StringUtils.isEmpty(address.getMobile())) {
            ToastFactory.getToast(context, "请先选择地址").show();
            PromptManager.closeProgressDialog();
            Intent intent = new Intent(context, ListAddressActivity.class);
            startActivityForResult(intent, 105);
        } else if (StringUtils.isEmpty(address.getUpdate())) {
            update();
        } else {
            // The flag is cleared before saving; onAddAddress sets it back if the save fails, so
            // the next submit tries again.
            address.setUpdate(null);
            dataProxy.addAddress(address.getMobile(),address, this);
        }
    }


    /**
     * Builds one entry per promotion group and lists only goods whose count in the shared
     * productMap is not zero. A group whose goods all have a count of 0 is still sent, with an
     * empty goods list.
     */
    private void update() {
        List<OrderRequestActivities> list = new ArrayList<>();
        if (activitiesInfos != null) {
            for (ActivitiesInfo info : activitiesInfos) {
                List<Ordergood> ordergoods = new ArrayList<>();
                OrderRequestActivities orderRequestActivities = new OrderRequestActivities();
                orderRequestActivities.setActivitie_id(info.getId());
                orderRequestActivities.setPreferential_way(info.getPreferential_way());
                for (String id : info.getProductsID()) {
                    if (GlobalParams.productMap.get(id).getCount() != 0)
                        ordergoods.add(new Ordergood(id, GlobalParams.productMap.get(id).getCount()));
                }
                orderRequestActivities.setOrdergoods(ordergoods);
                list.add(orderRequestActivities);
            }
        }
        OrderRequest request = new OrderRequest();
        request.setActivities(list);
        // City, details and house number are joined with no separator, the same way showAddress
        // shows them.
        String addrStr = new StringBuffer(address.getCity()).append(address.getDetails()).append(address.getHouse_number()).toString();
        request.setAddress(addrStr);
        request.setConsignee(address.getName());
        request.setCustomer_id(SPUtils.getCurrentUser(context).getId());
        request.setTelephone(address.getMobile().trim());
        request.setUserinfo_id(GlobalParams.STORE_ID);
        request.setRemarks(remark.getText().toString());
        Gson gson=new Gson();
        String shoppingCartJSON =gson.toJson(request);
        // A new client is made for each submit, with a 5 s connect timeout and a 10 s response
        // timeout.
        AsyncHttpClient client=new AsyncHttpClient();
        String url= "http://api.shop.example:4000/api/v1/order/pay_integral";
        RequestParams params=new RequestParams();
        L.d("shoppingCartJSON:"+shoppingCartJSON);
        // The whole order travels as one form field holding the JSON.
        params.add("order", shoppingCartJSON);
        client.setTimeout(5000);
        client.setResponseTimeout(10000);
        client.post(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                L.d("shoppingCartCode:"+statusCode);
                L.d("shoppingCartSucess:"+new String(responseBody));
                String shopping=new String(responseBody);
                PromptManager.closeProgressDialog();
                JSONObject obj;

                try {
                    obj = new JSONObject(new String(responseBody));
                    // An HTTP success is not enough: the body's state picks the branch. A state
                    // other than 200, 601 or 602 only closes the dialog.
                    status=obj.getInt("state");

                    if(status==200){
                        String totalContent=obj.getString("order");
                        Gson gson =new Gson();


                        ShoppingCartResponseBody responseBodyObj=gson.fromJson(totalContent,ShoppingCartResponseBody.class);
                        List<Coupon> coupons = new ArrayList<>();

                        // Coupons are read only if the raw body mentions them. Otherwise the empty
                        // list is passed, so PrePaymentActivity always gets a list.
                        if(shopping.contains("coupons")){
                            coupons=responseBodyObj.getCoupons();
                            L.d("shoppingCartSucess:hasCoupons:"+coupons);
                        }


                        Context context = ShoppingCartActivity.this.context;
                        Intent  intent = new Intent(context, PrePaymentActivity.class);;
                        L.d("shoppingCarttotalContentObj:"+responseBodyObj.toString());
                        intent.putExtra("responseBodyObj", responseBodyObj);
                        intent.putExtra("address", address);
                        intent.putExtra("coupons",(Serializable) coupons);
                        intent.putExtra("remarks",remark.getText().toString());
                        PromptManager.closeProgressDialog();
                        // Request 103: when prepayment returns RESULT_OK, onActivityResult closes
                        // this screen too.
                        startActivityForResult(intent, 103);
                    }else if(status==601){
                        // State 601 lists goods short of stock; showOnStockNotice lowers their
                        // counts.
                        String unstrockText=obj.getString("products");
                        Gson gson =new Gson();
                        Type type = new TypeToken<ArrayList<NoStockProduct>>(){}.getType();
                        List<NoStockProduct> noStockProducts = gson.fromJson(unstrockText, type);
                        showOnStockNotice( noStockProducts);

                    }else if(status==602) {
                        // State 602 lists ids of promotions that no longer apply, and their goods
                        // move into the group whose id is null; that group is created with
                        // preferential_way 0 if missing. Example: groups A(p1,p2) and null(p3)
                        // with reply ["A"] leave one group null(p3,p1,p2).
                        String productsID = obj.getString("fullReductions");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<String>>() {}.getType();
                        List<String> noActivity=gson.fromJson(productsID, type);
                        List<String> noActivityProduct=new ArrayList<>();
                        int noActivityPosition=-1;
                        if (activitiesInfos != null) {
                            for (ActivitiesInfo activitiesInfo : activitiesInfos) {
                                if (noActivity.contains(activitiesInfo.getId())) {
                                    noActivityProduct.addAll(activitiesInfo.getProductsID());
                                }
                                if(activitiesInfo.getId()==null){
                                    noActivityPosition=activitiesInfos.indexOf(activitiesInfo);
                                }
                            }
                        }
                        if(noActivityPosition==-1){
                           ActivitiesInfo info=new ActivitiesInfo();
                            info.setPreferential_way(0);
                            info.setProductsID(noActivityProduct);
                            activitiesInfos.add(info);
                        }else{
                            activitiesInfos.get(noActivityPosition).getProductsID().addAll(noActivityProduct);
                        }
                        // The ended promotions' goods now stand in the no-promotion group alone.
                        activitiesInfos.removeIf(info -> noActivity.contains(info.getId()));
                        // Redraws with the new grouping and no stock list.
                        initList(null);
                    }
                } catch (JSONException e) {
                    L.d("shoppingCartException:"+e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                L.d("shoppingCartCode:" + statusCode);
                ToastFactory.getToast(context, "获取数据失败，请检查网络").show();
                PromptManager.closeProgressDialog();

            }
        });
    }
    /**
     * 提示哪些商品库存不足
     *
     * @param noStockProducts 库存不足的商品号
     */
    private void showOnStockNotice(List<NoStockProduct> noStockProducts) {
        // A null list does nothing. Each listed product gets its count set to the available stock
        // and is marked not enough, so a count of 5 with stock 2 becomes 2. The list is then
        // redrawn. The toast only appears for a non-empty list, although an empty one still
        // triggers the redraw.
        if (noStockProducts != null) {

            storc_not_enough = true;
            StringBuffer bf = new StringBuffer("共有").append(noStockProducts.size())
                    .append("个商品库存不足");

            for (NoStockProduct noStockProduct : noStockProducts) {
                // Each listed id must exist in productMap.
                Product p = GlobalParams.productMap.get(noStockProduct.getId());
                p.setStock(noStockProduct.getStock());
                p.setCount(noStockProduct.getStock());
                p.setIsStockEnough(false);
            }
            initList(noStockProducts);

            ShoppingCartUtil.cleanEmptyProduct();

            if(noStockProducts.size()!=0) {
                ToastFactory.getToast(context, bf.toString()).show();
            }
        }
    }


    /**
     * Adapter callbacks. A count change redraws the totals with 0, onMeetCriteria passes the
     * adapter's amount to the total calculation, and deleting every group switches to the empty
     * panel.
     */
    class OnProductCountChanged implements ShoppingCartGroupAdapter.onGroupCountChangedListener {

        @Override
        public void onProductChanged() {
            initDisPlay(0);
        }

        @Override
        public void onMeetCriteria(float money) {
            initDisPlay(money);
        }

        @Override
        public void onGroupDeleteAll() {
            empty.setVisibility(View.VISIBLE);
            notEmpty.setVisibility(View.GONE);
        }
    }
	@Override
    public void onGetProductGroupInfo(boolean success, List<ActivitiesInfo> activitiesInfos, List<NoStockProduct> noStockProducts) {
        activityGroupSuccess = true;
        if (addressSuccess) {
            PromptManager.closeProgressDialog();
        }
        if (success) {
            this.activitiesInfos = activitiesInfos;
            L.d("activitiesInfos:"+activitiesInfos);
            showOnStockNotice(noStockProducts);
        } else {
            ToastFactory.getToast(context, "获取商品信息失败").show();
        }
	}
    /**
     * These flags are only ever set to true; a later reload, such as after an address pick, finds
     * both set already.
     */
    private boolean addressSuccess = false;
    private boolean activityGroupSuccess = false;

    @Override
    public void getAddressSucess(List<Address> addressList) {
        addressSuccess = true;
        if (activityGroupSuccess) {
            PromptManager.closeProgressDialog();
        }
        if (GlobalParams.currentAddress == null) {
            address = new Address();
            address.setName("");
            address.setMobile("");
            address.setCity("");
            address.setDetails("");
            address.setHouse_number("");
        } else {
            address = GlobalParams.currentAddress;
        }

        showAddress();

    }

    @Override
    public void noAddress() {
        addressSuccess = true;

        if (activityGroupSuccess) {
            PromptManager.closeProgressDialog();
        }
        address = new Address();
        if (GlobalParams.location_sucessed) {
            address.setName("");
            address.setMobile(SPUtils.getCurrentUser(context).getMobile());
            address.setCity(GlobalParams.location.getCity());
            address.setDetails(GlobalParams.address);
            address.setLat(GlobalParams.location.getLatitude());
            address.setLng(GlobalParams.location.getLongitude());
            address.setHouse_number("");
            address.setUpdate("no"); //先让用户补全地址信息，因为还没有存到服务器
        } else {
            address.setName("");
            address.setMobile("");
            address.setCity("");
            address.setDetails("");
            address.setHouse_number("");
        }
        showAddress();
    }


    @Override
    public void getAddressFailure(int statusCode) {
        addressSuccess = true;

        if (activityGroupSuccess) {
            PromptManager.closeProgressDialog();
        }
        if (GlobalParams.currentAddress == null) {
            address = new Address();
            address.setName("");
            address.setMobile("");
            address.setCity("");
            address.setDetails("");
            address.setHouse_number("");
        } else {
            address = GlobalParams.currentAddress;
        }

        showAddress();
    }
    @Override
    public void onAddAddress(boolean sucess) {
        if (sucess){
            update();
        }else{
            address.setUpdate("no"); //添加失败，视为未添加，下次提交时再添加
            PromptManager.closeProgressDialog();
            ToastFactory.getToast(context, "网络异常，请重试").show();
        }
    }

    /**
     * Both texts come from ShoppingCartUtil, given the amount passed in. This needs the footer
     * views, which exist only if the cart was non-empty at init.
     */
    private void initDisPlay(float money) {
        totalPriceTv.setText(new StringBuffer("商品金额").append(
                ShoppingCartUtil.getShoppingCartTotalPrice(money)).append("元")
                .toString());
        totalCountBtn.setText(new StringBuffer("选好了(").append(
                ShoppingCartUtil.getShoppingCartCount()).append(")")
                .toString());
	}

	@OnClick(R.id.goShopping) void OnGoShopping(){
            activityManager.backToMainActivity(MainActivity.class,1);
    }

    @OnClick(R.id.back) void onBack() {
            onBackPressed();
    }

    /**
     * Request 105; the pick comes back through onActivityResult.
     */
    @OnClick(R.id.cart_receiver_layout) void onChangeClick(){
        Intent intent = new Intent(context, ListAddressActivity.class);
        startActivityForResult(intent, 105);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 103 && resultCode == RESULT_OK) {
			Intent intent = new Intent();

			intent.putExtra("address", returnAddress);
			setResult(RESULT_OK, intent);
			finish();
		}
        if (requestCode == 105 && resultCode == ListAddressActivity.SUCESS) {
            returnAddress = (Address) data.getSerializableExtra("address");
            // The product groups are requested again only when Address.equals reports a different
            // address; the reply runs through onGetProductGroupInfo as at start.
            if(!address.equals(returnAddress)) {
                dataProxy.getProductGroupInfo(GlobalParams.STORE_ID, SPUtils.getCurrentUser(context).getMobile(), GlobalParams.shoppingProduct, this, new ArrayList<NoStockProduct>());
            }
            address = returnAddress;

            showAddress();
        }
        if (requestCode == 102 && resultCode == 121) {
            initList(null);
        }
	}

    private void showAddress() {//显示返回地址
        receiver_name.setText(address.getName());
        receiver_phone.setText(address.getMobile());

        StringBuffer buffer = new StringBuffer();
        buffer.append(address.getCity()).append(address.getDetails()).append(address.getHouse_number());
        receiver_address.setText(buffer.toString());

    }
    @Override
    protected void onStop() {
        super.onStop();
        ShoppingCartUtil.cleanEmptyProduct();
    }

    @Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("address", returnAddress);
        L.d("currentAddress" + returnAddress);
		intent.putExtras(data);
		setResult(9999, intent);
		finish();
	}

}
