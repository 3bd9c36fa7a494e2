/*
 * Shows the signed-in user's saved delivery addresses and lets one be picked as the default. init
 * checks for a stored user and sends the user to login (request 111) if there is none; otherwise
 * it loads the list through DataProxy, and getAddressSucess or noAddress then switch between the
 * list and an empty-state view. Tapping a row stores currentAddress and asks DataProxy for a store
 * near its coordinates. Only after getStoreSucess is it set as default, and onSetDefaultAddress
 * then saves it locally and in GlobalParams before leaving. onBackPressed returns currentAddress
 * under the key address with result code SUCESS whenever it is set.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.ListAddressAdapter;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.UserB;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;

import java.util.List;

public class ListAddressActivity extends BaseActivity implements DataProxy.SetDefaultAddressListener, DataProxy.AddressListener, DataProxy.StoreListener {


    /**
     * Result code set by onBackPressed when an address is returned to the caller.
     */
    public static final int SUCESS = 9999;

    @Bind(R.id.title_middle)
    TextView titleTv;

    @Bind(R.id.right)
    TextView rightTv;

    @Bind(R.id.listview)
    ListView listView;

    @Bind(R.id.no_address_view)
    LinearLayout no_address_view;

    private DataProxy dataProxy;

    private List<Address> lists;

    private ListAddressAdapter adapter;

    /**
     * Row last tapped. It is set before the store lookup and reused by getStoreSucess and
     * onSetDefaultAddress, and a non-null value makes onBackPressed return a result.
     */
    private Address currentAddress;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_list_address);
    }

    @Override
    public void init() {
        titleTv.setText("收货地址");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("新增地址");
        dataProxy = new DataProxy(context);

        //判断是否登录
        if (SPUtils.getCurrentUser(context) == null) {
            Intent lintent = new Intent(context, LoginActivity.class);
            // Request 111 is matched in onActivityResult, where a RESULT_OK return reruns init to
            // load the list for the newly logged-in user.
            startActivityForResult(lintent, 111);

        } else {
            getAddress();
            // When callers pass not_editable as true, no item listener is set and rows cannot be
            // picked; with the extra absent the list is selectable.
            boolean notEditable = getIntent().getBooleanExtra("not_editable", false);
            if (!notEditable) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Login is checked again at tap time, using SPUtils.isLogin rather than
                        // the stored user object.
                        if (SPUtils.isLogin(context)) {
                            currentAddress = lists.get(position);
                            PromptManager.showProgressDialog(context, "加载中", false);
                            // The dialog opened here is closed by getStoreFailed or noStore, or,
                            // when both requests succeed, by onSetDefaultAddress; getStoreSucess
                            // leaves it open while the second request runs.
                            dataProxy.getStoreId(currentAddress.getLat(), currentAddress.getLng(), ListAddressActivity.this);
                        } else {
                            ToastFactory.getToast(context, "请先登陆").show();
                        }
                    }
                });
            }
        }
    }

    //请求地址
    private void getAddress() {
        PromptManager.showProgressDialog(context);
        // A separate local DataProxy makes this request, and its results still come back through
        // the AddressListener callbacks on this activity.
        DataProxy dataProxy = new DataProxy(context);
        dataProxy.getAddressList(SPUtils.getCurrentUser(context).getMobile(), this);
    }

    @OnClick(R.id.back)
    void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // With no address chosen, setResult is never called, so the caller sees RESULT_CANCELED.
        if (currentAddress == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", currentAddress);
        L.d("currentAddress" + currentAddress);
        intent.putExtras(bundle);
        setResult(SUCESS, intent);
        finish();
    }

    @OnClick(R.id.right)
    void onRight() {
        Intent intent = new Intent(context, AddAddressActivity.class);
        startActivityForResult(intent, 106);
    }

    @OnClick(R.id.addAddress)
    void onAdd() {
        Intent intent = new Intent(context, AddAddressActivity.class);
        startActivityForResult(intent, 106);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 106 is the add-address screen. Result codes 0 (RESULT_CANCELED) and 4 both
        // reload the list, and any other code leaves it as it is.
        if (requestCode == 106 && resultCode == 0) {
            //从添加地址页面返回刷新地址列表
            getAddress();
        }
        if (requestCode == 106 && resultCode == 4) {
            getAddress();
        }

        // A RESULT_OK return from login runs init again, which now finds a user and loads the
        // addresses.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            init();
        }
    }

    @Override
    public void onSetDefaultAddress(boolean sucess) {
        PromptManager.closeProgressDialog();
        if (sucess) {
            // The chosen address is saved through SPUtils and mirrored in GlobalParams before
            // onBackPressed returns it to the caller.
            SPUtils.setUserAddress(context, currentAddress);
            GlobalParams.currentAddress = currentAddress;
            onBackPressed();
        } else {
            ToastFactory.getToast(context, "设置默认地址失败").show();
        }
    }

    @Override
    public void getAddressSucess(List<Address> addressList) {
        lists = addressList;
        PromptManager.closeProgressDialog();
        showAddressList();
    }

    @Override
    public void noAddress() {
        PromptManager.closeProgressDialog();
        showNoAddressView();
        // With no saved addresses, the stored user address is cleared too, and lists is nulled.
        SPUtils.setUserAddress(context, null);
        lists = null;
    }

    @Override
    public void getAddressFailure(int statusCode) {
        PromptManager.closeProgressDialog();
        ToastFactory.getToast(context, "获取地址失败").show();
    }

    //无地址显示
    private void showNoAddressView() {
        no_address_view.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    //显示地址列表
    private void showAddressList() {
        no_address_view.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        initList();
    }

    private void initList() {

        // The adapter is created once, and later loads reuse it through refresh, so the ListView
        // keeps the same adapter across reloads; a null list changes nothing.
        if (lists != null) {
            if (adapter == null) {
                adapter = new ListAddressAdapter(lists, context);
                listView.setAdapter(adapter);
            } else {
                adapter.refresh(lists);
            }
        }

    }

    @Override
    public void getStoreSucess(List<UserB> storeList) {
        // A store exists near the address, so the flow continues to setting it as default, and the
        // store list itself is not used. The outcome arrives in onSetDefaultAddress.
        dataProxy.setDefaultAddress(SPUtils.getCurrentUser(context).getMobile(), currentAddress.getId(), this);
    }

    @Override
    public void getStoreFailed(int statusCode) {
        PromptManager.closeProgressDialog();
        ToastFactory.getToast(context, "选择地址失败,请重试").show();

    }

    @Override
    public void noStore() {
        PromptManager.closeProgressDialog();
        ToastFactory.getToast(context, "该收货地址周围没有商店,快去试试别的吧～").show();
    }
}
