/*
 * Shows a payment-success summary built from intent extras: the total and the delivery contact.
 * The contact comes either from a serialized Address or from three separate string extras. The
 * back button, the go-home button and system back all run onBackPressed, which clears the shopping
 * cart and returns to MainActivity through activityManager. The check-order action does the same
 * and then opens MyOrderActivity for a result. A RESULT_OK from that screen is passed on before
 * this activity finishes.
 */
package cn.selteto.magpie.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.ShoppingCartUtil;

public class PaySucessActivity extends BaseActivity {
	@Bind(R.id.title_middle)
	TextView titleTv;
	@Bind(R.id.right)
	TextView rightTv;
	@Bind(R.id.totalPrice)
	TextView totalPrice;

	@Bind(R.id.name)
	TextView name;
	@Bind(R.id.mobile)
	TextView mobile;
	@Bind(R.id.address)
	TextView addressTV;
	Address address;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_pay_sucess);
	}

	@Override
	public void init() {
		titleTv.setText("付款成功");
		rightTv.setVisibility(View.INVISIBLE);
		// The float extra defaults to 0 when absent.
		L.d("totalPrice:" + getIntent().getFloatExtra("totalPrice", 0));
		address = (Address) getIntent().getSerializableExtra("address");
		String addressStr;
		String mobileStr;
		String nameStr;
		// Without an "address" extra, the "addressStr", "mobile" and "name" string extras are used
		// instead.
		if (address == null) {
			addressStr = getIntent().getStringExtra("addressStr");
			mobileStr = getIntent().getStringExtra("mobile");
			nameStr = getIntent().getStringExtra("name");
		} else {
			// Joins city, details and house number with single spaces; for example, "X", "Y" and
			// "3" give "X Y 3".
			StringBuffer sb = new StringBuffer(address.getCity()).append(" ")
					.append(address.getDetails()).append(" ")
					.append(address.getHouse_number());
			addressStr = sb.toString();
			mobileStr = address.getMobile();
			nameStr = address.getName();
		}
		totalPrice.setText(String.valueOf(getIntent().getFloatExtra(
				"totalPrice", 0)));
		name.setText(nameStr);
		mobile.setText(mobileStr);
		addressTV.setText(addressStr);
	}

	@OnClick(R.id.back)
	void onBack() {
		onBackPressed();
	}

	@OnClick(R.id.goHome)
	void onGoHome() {
		onBackPressed();
	}

	/**
	 * Overridden so that system back also clears the cart and returns to the main activity,
	 * instead of simply closing this screen.
	 */
	@Override
	public void onBackPressed() {
		ShoppingCartUtil.cleanShoppingCart();
		activityManager.backToMainActivity(MainActivity.class, 0);

	}

	/**
	 * onBackPressed runs first, then MyOrderActivity is started with request code 109.
	 */
	@OnClick(R.id.checkOrder)
	void onCheckOrder() {
		onBackPressed();
		Intent intent = new Intent(context, MyOrderActivity.class);
		ShoppingCartUtil.cleanShoppingCart();
		startActivityForResult(intent, 109);
	}

	/**
	 * Only a RESULT_OK for request 109 is passed on as this activity's result, followed by finish;
	 * any other result is ignored here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
