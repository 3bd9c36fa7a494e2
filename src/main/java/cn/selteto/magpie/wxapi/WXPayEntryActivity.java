/*
 * Cashier screen that shows an order number and amount, then takes payment through WeChat (mode
 * 2), Alipay (mode 1) or a mode 0 choice that goes straight to the success screen. For a new order
 * it asks the server for prepay data at once. For a repay order it waits until the user picks a
 * mode in the popup, stores that mode on the server, and then asks for prepay data. WeChat results
 * are fetched from the server when the activity resumes. Alipay results arrive on mHandler and
 * also trigger a server query.
 */
package cn.selteto.magpie.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.model.PrePayInfo;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PayResult;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.PaySucessActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 收银台
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,
		DataProxy.GetUnifiedOrderListener, DataProxy.OnGetPaymentInfoListener,
		View.OnClickListener, DataProxy.ModifyPaymodeListener {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	private boolean rePay;
	private Order rePayOrder;
	private String orderNum;
	private String orderId;
	private float payCost;
	private int payMode;
	private Address address;
	private DataProxy dataProxy;
	private PrePayInfo prePayInfo;
	private String content;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_cashier_desk);
	}

	@Override
	public void init() {
		pay_again.setVisibility(View.INVISIBLE);
		// handleIntent routes a WeChat callback carried by the launching intent to onReq or
		// onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		Intent intent = getIntent();
		dataProxy = new DataProxy(context);
		title_middle.setText("收银台");
		right.setText("选择支付方式");
		right.setVisibility(View.VISIBLE);
		rePay = intent.getBooleanExtra("rePay", false);
		// A repay order is only displayed here; no prepay request is sent until a mode is chosen
		// in the popup.
		if (rePay) {
			rePayOrder = (Order) intent.getSerializableExtra("order");
			right.setVisibility(View.VISIBLE);
			order_num.setText(rePayOrder.getOrderno());
			pay_cost.setText("￥" + rePayOrder.getPaycost());
		} else {
			orderNum = intent.getStringExtra("orderNum");
			orderId = intent.getStringExtra("orderID");
			payCost = intent.getFloatExtra("payCost", 0);
			// -1 means the intent carried no mode; pay then does nothing with it.
			payMode = intent.getIntExtra("payMode", -1);
			address = (Address) intent.getSerializableExtra("address");
			// Without an order number there is nothing to pay, so the screen closes.
			if (StringUtils.isEmpty(orderNum)) {
				finish();
			} else {
				order_num.setText(orderNum);
				pay_cost.setText("￥" + payCost);
				// 请求秘钥
				PromptManager.showProgressDialog(context, "正在请求支付...", true);
				dataProxy.getUnifiedOrderInfo(orderId, this, payMode);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent; handleIntent then dispatches
		// it to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	@Override
	public void onGetUnifiedOrderInfo(boolean success, PrePayInfo prePayInfo, int wayToPay,
			String content, String id) {
		L.d("getUnifiedOrderInfo:" + success + prePayInfo + wayToPay + content + id);
		// prePayInfo and content are cached so onPayAgain can repeat pay without a new server
		// request.
		if (success) {
			this.prePayInfo = prePayInfo;
			this.content = content;
			pay(prePayInfo, wayToPay, content);
		} else {
			PromptManager.closeProgressDialog();
			ToastFactory.getToast(context, "服务器请求错误").show();
			pay_again.setVisibility(View.VISIBLE);
			// This text is the marker that onPayAgain checks to choose a fresh prepay request over
			// a repeat of pay.
			pay_again.setText("再次请求");
		}
	}

	private void pay(PrePayInfo prePayInfo, int wayToPay, final String content) {

		// Mode 2 hands a signed request to the WeChat app. The result is not read in onResp but
		// fetched from the server in onResume once the user returns.
		if (wayToPay == 2) {
			L.d("onGetUnifiedOrderInfo:" + prePayInfo);
			final PayReq req = new PayReq();
			req.appId = prePayInfo.getAppid();
			req.partnerId = prePayInfo.getPartnerid();
			req.prepayId = prePayInfo.getPrepayid();
			req.nonceStr = prePayInfo.getNoncestr();
			req.timeStamp = prePayInfo.getTimestamp();
			req.packageValue = "Sign=WXPay";
			req.sign = prePayInfo.getSign();
			req.extData = "app data";
			ToastFactory.getToast(context, "正在请求微信支付").show();
			api.sendReq(req);
		} else if (wayToPay == 1) {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// PayTask.pay blocks until Alipay finishes, so it runs on a separate thread.
					// Its result string is posted to mHandler so handling happens on the main
					// thread.
					PayTask alipay = new PayTask(WXPayEntryActivity.this);
					String result = alipay.pay(content);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	public void onGetPaymentInfo(boolean success) {
		PromptManager.closeProgressDialog();
		PromptManager.closeProgressDialog();
		// A repay order supplies its own cost and contact fields. A new order passes the amount
		// and Address taken from the launching intent.
		if (success && rePay) {
			goSuccessActivity(rePayOrder.getPaycost(), rePayOrder.getAddress(),
					rePayOrder.getTelephone(), rePayOrder.getConsignee());
		} else if (success) {
			goSuccessActivity(payCost, address);
		} else {
			pay_again.setVisibility(View.VISIBLE);
		}
	}

	@Bind(R.id.pay_cost)
	TextView pay_cost;
	@Bind(R.id.order_num)
	TextView order_num;
	@Bind(R.id.title_middle)
	TextView title_middle;
	@Bind(R.id.right)
	TextView right;

	private void goSuccessActivity(float payCost, Address address) {
		Intent intent = new Intent(context, PaySucessActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("totalPrice", payCost);
		PromptManager.closeProgressDialog();
		// Request code 107 ties the result back to onActivityResult.
		startActivityForResult(intent, 107);
		finish();
	}

	private void goSuccessActivity(float payCost, String addressStr, String mobile, String name) {
		Intent intent = new Intent(context, PaySucessActivity.class);
		intent.putExtra("addressStr", addressStr);
		intent.putExtra("mobile", mobile);
		intent.putExtra("totalPrice", payCost);
		intent.putExtra("name", name);
		PromptManager.closeProgressDialog();
		startActivityForResult(intent, 107);
		finish();
	}

	@OnClick(R.id.pay_again)
	void onPayAgain() {
		PromptManager.showProgressDialog(context, true);
		// "再次请求" is set only after a failed prepay request. Any other text means prepay data is
		// cached and only payment itself is retried, using the current payMode.
		if ("再次请求".equals(pay_again.getText().toString())) {
			dataProxy.getUnifiedOrderInfo(orderId, this, payMode);
		} else {
			pay(prePayInfo, payMode, content);
		}
	}

	@OnClick(R.id.back)
	void onBack() {
		finish();
	}

	@Bind(R.id.popup_view)
	TextView popup_view;
	private PopupWindow mPopupWindow;

	@OnClick(R.id.right)
	void onSelectPayMode() {
		View popView = View.inflate(context, R.layout.pop_pay_mode, null);
		TextView pay_wechat = (TextView) popView.findViewById(R.id.pay_wechat);
		TextView pay_ali = (TextView) popView.findViewById(R.id.pay_ali);
		TextView pay_delivery = (TextView) popView.findViewById(R.id.pay_delivery);
		TextView cancel = (TextView) popView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		pay_delivery.setOnClickListener(this);
		pay_ali.setOnClickListener(this);
		pay_wechat.setOnClickListener(this);
		// Each tap builds a new popup whose four options all report to onClick in this activity.
		mPopupWindow = ActivityUtil.creatPopupWindow(popView, R.style.mypopwindow_anim_style, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mPopupWindow.showAsDropDown(popup_view);

	}

	@Bind(R.id.pay_again)
	Button pay_again;

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps a showing popup from outliving the visible screen; the reference
		// is dropped so the next tap creates a fresh one.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

	}

	@Override
	public void onClick(View v) {
		String rePayId = "";
		if (rePay) {
			// getId is tried first, and get_id is used when it is empty. The chosen id overwrites
			// orderId so later result queries in onResume and mHandler use the same order.
			rePayId = rePayOrder.getId();
			if (StringUtils.isEmpty(rePayId)) {
				rePayId = rePayOrder.get_id();
			}
		}
		String id = (rePay) ? rePayId : orderId;
		orderId = id;
		L.d("WXPayEntryActivity id:" + id);
		L.d("WXPayEntryActivity orderId:" + orderId);
		L.d("WXPayEntryActivity rePayOrder:" + rePayOrder);
		switch (v.getId()) {
		case R.id.cancel:
			// Cancel returns before any progress dialog or server call.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			return;
		case R.id.pay_wechat:
			PromptManager.showProgressDialog(context, "正在请求支付...", true);
			// payMode is stored before the server answers, so onResume and onPayAgain already see
			// the new mode.
			payMode = 2;
			dataProxy.modifyPaymode(id, 2, this);
			break;
		case R.id.pay_ali:
			PromptManager.showProgressDialog(context, "正在请求支付...", true);
			payMode = 1;
			dataProxy.modifyPaymode(id, 1, this);
			break;
		case R.id.pay_delivery:
			PromptManager.showProgressDialog(context, true);
			payMode = 0;
			dataProxy.modifyPaymode(id, 0, this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onModifyPaymode(boolean success, String orderID, int payMode) {
		if (success) {
			// Mode 0 needs no prepay step and opens the success screen directly. Modes 1 and 2 go
			// on to a prepay request that ends in onGetUnifiedOrderInfo and then pay.
			if (payMode == 0) {
				if (rePay) {
					goSuccessActivity(rePayOrder.getPaycost(), rePayOrder.getAddress(),
							rePayOrder.getTelephone(), rePayOrder.getConsignee());
				} else {
					goSuccessActivity(payCost, address);
				}
			} else {
				dataProxy.getUnifiedOrderInfo(orderID, this, payMode);
			}

		} else {
			PromptManager.closeProgressDialog();
			ToastFactory.getToast(context, "网络错误").show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from the success screen is passed on to this activity's caller.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private boolean isFrist = true;

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after launch is skipped. Later resumes in modes 1 and 0 are also
		// skipped, because Alipay reports through mHandler and mode 0 needs no check. Any other
		// mode, mainly 2 after returning from WeChat, triggers a server query for the payment
		// result.
		if (isFrist || payMode == 1 || payMode == 0) {
			isFrist = false;
		} else {
			PromptManager.closeProgressDialog();
			PromptManager.showProgressDialog(context, "正在获取支付结果..", false);
			dataProxy.getPaymentInfo(orderId, this, 2);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PromptManager.closeProgressDialog();
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")
						|| TextUtils.equals(resultStatus, "8000")) {
					PromptManager.showProgressDialog(context, "正在获取支付结果..", false);
					// Passes 1 to getPaymentInfo, where onResume passes 2 for WeChat.
					dataProxy.getPaymentInfo(orderId, WXPayEntryActivity.this, 1);
				} else {
					ToastFactory.getToast(context, "支付失败").show();
					pay_again.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Nothing in this activity sends this message; it only shows the object it carries in
			// a toast.
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
