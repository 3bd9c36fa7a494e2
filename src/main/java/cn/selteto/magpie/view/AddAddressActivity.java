/*
 * Lets a logged-in user create a new delivery address, or edit or delete an existing one passed in
 * the address extra. init loads the city list in the background and fills the form. The map screen
 * supplies coordinates and the street text, and the contacts picker can fill the receiver and
 * phone. onSave validates everything before posting the address as JSON. Network callbacks post
 * message codes to handler, which finishes the activity with result code 0 after a save or 4 after
 * a delete. addrObj is the single record that every step reads and updates.
 */
package cn.selteto.magpie.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.widget.MobileEditText;
import cn.selteto.magpie.view.widget.Selector;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/***
 * 添加或修改收货地址
 */
public class AddAddressActivity extends BaseActivity implements DataProxy.getCityListListener {
    /**
     * Request code for the contacts picker; onActivityResult matches it against requestCode.
     */
    private static final int CHOOSE_CONTACTS = 1;
    @Bind(R.id.title_middle)
    TextView middleTv;
    @Bind(R.id.right)
    TextView rightTv;

    @Bind(R.id.gender)
    Selector gender;
    @Bind(R.id.receiver)
    EditText receiverEdit;
    @Bind(R.id.mobile)
    MobileEditText mobileEdit;
    @Bind(R.id.city)
    EditText cityEdit;
    @Bind(R.id.address)
    TextView addressEdit;
    @Bind(R.id.detail)
    EditText detailEdit;


    @Bind(R.id.delete)
    TextView delete;

    /**
     * True when no address extra arrived. It selects the add endpoint over the update one and
     * hides the delete button.
     */
    private boolean newAdd = false;
    /**
     * Record being edited. For a new address it starts empty, so its latitude and longitude stay 0
     * until the map screen returns, and onSave rejects that state.
     */
    private Address addrObj;
    /**
     * Stays null until onGetCityList succeeds. The city field's click handler passes whatever
     * value it holds at that moment to the wheel dialog.
     */
    private List<String> cityList;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    public void init() {
        // Without a current user the screen closes before any view is filled or any request is
        // sent. Both the city request and the save need the user's mobile.
        if (SPUtils.getCurrentUser(context) == null) {
            ToastFactory.getToast(context, "请先登录").show();
            finish();
            return;
        }
        // The progress dialog opened here is closed only in onGetCityList, on success or failure.
        PromptManager.showProgressDialog(context);
        DataProxy dataProxy = new DataProxy(context);
        dataProxy.getCityList(SPUtils.getCurrentUser(context).getMobile(), this);

        middleTv.setText("新增地址");
        rightTv.setText("保存");
        addrObj = (Address) getIntent().getSerializableExtra("address");
        if (addrObj == null) {
            newAdd = true;
            addrObj = new Address();
        }
        if (!newAdd) {
            middleTv.setText("编辑地址");
            // Index 0 is chosen only for the exact text 先生; any other value, including null,
            // selects index 1.
            gender.setSelected("先生".equals(addrObj.getSex()) ? 0 : 1);
            receiverEdit.setText(addrObj.getName());
            mobileEdit.setText(addrObj.getMobile());
            cityEdit.setText(addrObj.getCity());
            addressEdit.setText(addrObj.getDetails());
            detailEdit.setText(addrObj.getHouse_number());
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        cityEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptManager.showWheelViewDialog(context, cityList, cityEdit);

            }
        });
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.choose_contacts)
    void onChoose() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CHOOSE_CONTACTS);

    }

    @OnClick(R.id.right)
    void onSave() {
        // The checks run in order and stop at the first failure: any empty field, then missing
        // coordinates, then the phone rule. For example, "13800000000" passes the phone rule,
        // while "2380000000" fails on both length (10) and first digit.
        String sex = gender.getSelectedText();
        String name = receiverEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String city = cityEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String house_num = detailEdit.getText().toString().trim();
        if (StringUtils.isEmpty(sex) || StringUtils.isEmpty(name)
                || StringUtils.isEmpty(mobile) || StringUtils.isEmpty(city)
                || StringUtils.isEmpty(address) || StringUtils.isEmpty(house_num)) {
            ToastFactory.getToast(context, "请完善您的信息").show();
        } else if (addrObj.getLng() == 0 || addrObj.getLat() == 0) {
            ToastFactory.getToast(context, "获取位置信息错误,请重新选择地址").show();
        } else if (mobile.length() < 11 || !mobile.startsWith("1")) {
            ToastFactory.getToast(context, "请填写正确的收货电话").show();
        } else {
            // The form values are written into addrObj before the request, so the record handed
            // back on success carries them.
            addrObj.setName(name);
            addrObj.setSex(sex);
            addrObj.setMobile(mobile);
            addrObj.setCity(city);
            addrObj.setDetails(address);
            addrObj.setHouse_number(house_num);

            PromptManager.showProgressDialog(context);
            Gson gson = new Gson();
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            String requestUrl;
            if (newAdd) {
                requestUrl = "http://api.shop.example:3000/api/v1/customer/addAddress";
            } else {
                requestUrl = "http://api.shop.example:3000/api/v1/customer/updateAddress";
                // Updating also needs the server id of the address being replaced.
                params.add("addressId", addrObj.getId());
            }
            params.add("mobile", SPUtils.getCurrentUser(context).getMobile());
            L.d("onSave:" + gson.toJson(addrObj));
            // The whole record, including the coordinates set from the map, travels as one JSON
            // string in the address parameter.
            params.add("address", gson.toJson(addrObj));
            asyncHttpClient.post(requestUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The result is reported through handler rather than acted on here. The
                    // response body and status are not examined, so any success callback counts as
                    // a save.
                    Message msg = Message.obtain();
                    msg.what = SAVE_SUCCESS;
                    handler.sendMessage(msg);
                    PromptManager.closeProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    handler.sendEmptyMessage(SAVE_EXCEPTION);
                    L.d("addAddress:statusCode:" + statusCode);
                    PromptManager.closeProgressDialog();
                }
            });


        }
    }


    @OnClick(R.id.address)
    void onMap() {
        // The map screen needs a city, so it is refused while the city field is empty. A new
        // address sends an empty Address and an edited one sends the current record, under request
        // code 113.
        if (StringUtils.isEmpty(cityEdit.getText().toString())) {
            ToastFactory.getToast(context, "请先选择城市").show();
        } else {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("city", cityEdit.getText().toString().trim());
            intent.putExtra("address", newAdd ? new Address() : addrObj);
            startActivityForResult(intent, 113);
        }
    }

    private static final int DELETE_SUCCESS = 4;
    private static final int DELETE_EXCEPTION = 0x40;

    @OnClick(R.id.delete)
    void onDelete() {
        // Nothing happens for a record without an id. That covers new addresses, whose delete
        // button is also hidden.
        if (!StringUtils.isEmpty(addrObj.getId())) {
            PromptManager.showProgressDialog(context);
            String requestUrl = "http://api.shop.example:3000/api/v1/customer/deleteAddress";
            RequestParams params = new RequestParams();
            params.add("mobile", SPUtils.getCurrentUser(context).getMobile());
            params.add("addressId", addrObj.getId());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(requestUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    handler.sendEmptyMessage(DELETE_SUCCESS);
                    PromptManager.closeProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    handler.sendEmptyMessage(DELETE_EXCEPTION);
                    PromptManager.closeProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map result is recognised by result code 113, independent of the request code. Only
        // the street text and coordinates are copied in; the other fields of addrObj are left
        // untouched.
        if (resultCode == 113) { // 返回
            Address addr = (Address) data.getSerializableExtra("address");
            addressEdit.setText(addr.getDetails());
            addrObj.setLat(addr.getLat());
            addrObj.setLng(addr.getLng());
        }

        if (requestCode == CHOOSE_CONTACTS && data != null) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = this.managedQuery(contactData, null, null, null, null);
            String contactId;
            String phoneNumber = "";
            String username = "";
            // An empty result for the picked contact is reported as a blocked contacts permission.
            if (cursor.moveToNext()) {
                username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                //获得联系人的电话号码的cursor;
                Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                //分析游标，得到电话号码
                while (phone.moveToNext()) {
                    // Each row overwrites phoneNumber, so a contact with several numbers ends up
                    // with the last one returned.
                    phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
                // Clears any error markers left on the two fields before they are refilled.
                receiverEdit.setError(null,null);
                mobileEdit.setError(null,null);
                String numString = "";
                // Keeps only the digits, then the last 11 of them, so a country prefix is dropped.
                // For example, "+86 139 0000 0000" becomes "8613900000000", which has 13 digits,
                // and then "13900000000". Fewer than 11 digits leaves both fields unchanged.
                for (int i = 0, len = phoneNumber.length(); i < len; i++) {
                    if (Character.isDigit(phoneNumber.charAt(i)))
                        numString += phoneNumber.charAt(i);
                }
                if (numString.length() < 11) {
                    ToastFactory.getToast(AddAddressActivity.this, "请选择正确的手机号码").show();
                } else {
                    numString = numString.substring(numString.length() - 11, numString.length());
                    receiverEdit.setText(username);
                    mobileEdit.setText(numString);
                    // Puts the cursor after the inserted number.
                    mobileEdit.setSelection(mobileEdit.getText().toString().length());
                }
            } else {
                ToastFactory.getToast(AddAddressActivity.this, "读取联系人权限被禁止").show();
            }

        }
    }

    /**
     * The four message codes must stay distinct, since they are case labels of one switch in
     * handler.
     */
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_EXCEPTION = 0x10;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and can update
     * views and finish the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_SUCCESS: // 保存成功
                    // Sends the saved record back with result code 0 under the address key.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", addrObj);
                    intent.putExtras(bundle);
                    setResult(0, intent);
                    finish();
                    ToastFactory.getToast(context, "保存成功").show();
                    break;
                case SAVE_EXCEPTION:
                    PromptManager.showNoNetWork(context);
                    break;
                case DELETE_SUCCESS:
                    ToastFactory.getToast(context, "删除成功").show();
                    // If the deleted address is the one stored as the user's current address, that
                    // stored value is cleared too. The match depends on Address.equals.
                    if (addrObj.equals(SPUtils.getAddress(context))) {
                        SPUtils.setUserAddress(context,null);
                    }
                    setResult(4);
                    finish();
                    break;
                case DELETE_EXCEPTION:
                    PromptManager.showNoNetWork(context);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Callback for the request started in init. A null list signals a failed request, and cityList
     * then stays as it was.
     */
    @Override
    public void onGetCityList(List<String> cityList) {
        PromptManager.closeProgressDialog();
        if (cityList == null) {
            PromptManager.showNoNetWork(context);
        } else {
            this.cityList = cityList;
        }
    }
}
