/*
 * Lets the user pick a coupon for an order and returns the choice to the caller with result code
 * 124. Coupons passed in the intent are listed after a prepended "no coupon" entry and are checked
 * against payCost and integral when tapped. If the intent has no coupons extra, the user's coupons
 * are fetched through DataProxy and listed without a click handler. An empty or absent list shows
 * no_coupon_view instead.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.CouponsAdapter;
import cn.selteto.magpie.model.Coupon;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;

import java.util.List;

//选择该订单使用的优惠卷
public class SelectCouponsActivity extends BaseActivity implements
		DataProxy.OnGetAllCoupons {

	@Bind(R.id.title_middle)
	TextView		titleTv;
	@Bind(R.id.back)
	ImageView		back;
	@Bind(R.id.right)
	TextView		rightTv;
	@Bind(R.id.no_coupon_view)
	LinearLayout	no_coupon_view;
	@Bind(R.id.listview)
	ListView		listview;
	private CouponsAdapter adapter;
	int integral;
	private float payCost;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_selectcoupons);
	}

	@OnClick(R.id.back) void onBack() {
		finish();
	}


	@Override
	public void init() {
		titleTv.setText("优惠卷");
		rightTv.setVisibility(View.INVISIBLE);
		integral = getIntent().getIntExtra("integral", 0);
		payCost = getIntent().getFloatExtra("payCost", 0);
		//获取优惠卷
		List<Coupon> coupons=(List<Coupon>) getIntent().getSerializableExtra("coupons");
		L.d("useCoupons list:"+coupons);
		if (coupons!=null&&coupons.size()!=0) {
			//初始化一个不使用的优惠卷
			Coupon useNothing=new Coupon();
			useNothing.setTitle("不使用优惠券");
			// Index 0 now means "no coupon", so real coupons start at 1, and coupons.get(1) exists
			// because the list was non-empty before this insert.
			coupons.add(0, useNothing);
			L.d("useCoupons afterlist:"+coupons);
			showListView(coupons, true);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent data=new Intent();
					if (position==0) {
						data.putExtra("useCoupons", false);
					}else{
					    L.d("useCoupons couponsValue:"+coupons.get(position).getValue());
					    float currentPayCost = payCost;
					    L.d("useCoupons paycost:"+(currentPayCost+coupons.get(1).getValue()-(integral/100.0F)));
						// A coupon is refused when its value exceeds payCost plus the first real
						// coupon's value minus integral/100. For example, payCost 50, a first
						// coupon of 10 and integral 500 give 50 + 10 - 5 = 55, so a coupon of 60
						// shows a toast and the screen stays open.
						if (coupons.get(position).getValue()>currentPayCost+coupons.get(1).getValue()-(integral/100.0F)) {
							ToastFactory.getToast(context, "当前优惠券不可用，请选择其他优惠券").show();
							return;
						}
						data.putExtra("useCoupons", true);
						data.putExtra("coupon", coupons.get(position));
					}
					setResult(124, data);
					finish();
				}
			});
		}else if (!getIntent().hasExtra("coupons")) {
			new DataProxy(context).getAllCoupons(SPUtils.getCurrentUser(context).getMobile(), this);
		}else{
			showNoCouponsView();
		}
		
	}

	@Override

	public void onGetCoupons(boolean success, List<Coupon> coupons) {
		// A failed fetch changes nothing on screen.
		if (success) {
			if (coupons.size()==0) {
				showNoCouponsView();
			}else{
				showListView(coupons, false);
			}
		}
	}

	private void showListView(List<Coupon> coupons,boolean isUsing) {
		// isUsing is fixed when the adapter is first created; refresh only replaces its list.
		if (adapter == null) {
			adapter = new CouponsAdapter(coupons, context,isUsing);
			listview.setAdapter(adapter);
		} else {
			adapter.refresh(coupons);
		}
	}

	private void showNoCouponsView() {
		listview.setVisibility(View.GONE);
		no_coupon_view.setVisibility(View.VISIBLE);
	}

}
