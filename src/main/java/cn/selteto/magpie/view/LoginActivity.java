/*
 * Signs the customer in with a mobile number. The number is checked locally and posted to the
 * login endpoint. The answer is parsed as a UserC, and a user with an id is stored through SPUtils
 * before the screen returns RESULT_OK. A progress dialog covers the request and is closed in both
 * callbacks.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.UserC;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Signs the customer in by mobile number; the caller gets RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private EditText mobileEdit;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.title_middle)).setText("登录");
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mobileEdit.getText().toString().trim());
            }
        });
    }

    private void login(String mobile) {
        // Accepts exactly 11 characters starting with 1; e.g. 13812345678 passes, and 1381234567
        // or 23812345678 gives the toast.
        if (mobile.length() != 11 || !mobile.startsWith("1")) {
            ToastFactory.getToast(context, "请输入正确的手机号码").show();
            return;
        }
        // Not cancelable, so the dialog stays until a callback closes it.
        PromptManager.showProgressDialog(context, "正在登录...", false);
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        new AsyncHttpClient().post("http://api.shop.example:3000/api/v1/customer/login", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        PromptManager.closeProgressDialog();
                        // The body is read as JSON text. A user without an id counts as a failed
                        // login.
                        UserC user = new Gson().fromJson(new String(responseBody), UserC.class);
                        if (user == null || user.getId() == null) {
                            ToastFactory.getToast(context, "登录失败").show();
                            return;
                        }
                        // Once stored, SPUtils.isLogin returns true, which MainActivity's SignedIn
                        // checks on each tap.
                        SPUtils.setCurrentUser(context, user);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        PromptManager.closeProgressDialog();
                        ToastFactory.getToast(context, "登录失败，请检查网络").show();
                    }
                });
    }
}
