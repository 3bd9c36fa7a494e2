/*
 * Exposes methods a WebView page can call through @JavascriptInterface, linking page actions to
 * the native cart, the product screen and the coupon backend. Each method gets one string from the
 * page: a product id, a coupon id or JSON. Adding to the cart goes through ShoppingCartUtil and
 * then tells the ProductCountListener; coupon claims post to the backend and report through
 * toasts.
 */
package cn.selteto.magpie.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.model.Coupon;
import cn.selteto.magpie.view.ProductDetailsActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HtmlActivityInterface implements DataProxy.receiveCouponsListener{

	private Activity context;
	public static final String NAME = "Android";
	private AsyncHttpClient client;
	private TextView totalCountTV;
	/**
	 * May be null; it is only told about successful adds.
	 */
	ProductCountListener listener;
	List<Coupon> list;
	
	public HtmlActivityInterface(Activity c,ProductCountListener listener) {
		context = c;
		this.listener = listener;
	}

	@JavascriptInterface
	public void addToShoppingCart(String Json) {

		// Three outcomes: an unknown id shows "no such product", a product at its stock limit
		// shows an out-of-stock toast with its title, and otherwise the count rises and the
		// listener gets the id.
		if (GlobalParams.productMap.containsKey(Json)) {
			if (ShoppingCartUtil.addToShoppingCart(Json)) {
				if (listener != null) {
					listener.onProductCountChanged(Json);
				}
			} else {
				ToastFactory.getToast(context,
						new StringBuffer(GlobalParams.productMap.get(Json)
								.getTitle()).append(" 库存不足了，快去看看其他商品吧")
								.toString()).show();
			}
		} else {
			ToastFactory.getToast(context, "暂无该款商品").show();
		}

	}

	@JavascriptInterface
	public void cutFromShoppingCart(String Json) {
		ToastFactory.getToast(context, "cutFromShoppingCart").show();
	}

	@JavascriptInterface
	public void productDetails(String json) {
		// 这里要跳转到商品详情页
		Bundle bundle = new Bundle();
		// The raw string is stored as the "product" extra; request code 108 lets the caller
		// recognise the result.
		bundle.putSerializable("product", json);
		Intent intent = new Intent(context, ProductDetailsActivity.class);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 108);
	}

	@Override
	public void onReceiveCoupons(String json, boolean sucess) {
		if (sucess) {
			ToastFactory.getToast(context, json).show();
		} else {
			ToastFactory.getToast(context, "网络错误").show();
		}

	}
	@JavascriptInterface
	public void receiveCoupon(String json) {
		
		// A new client per call; the form carries the current user's mobile, the coupon id from
		// the page and a quantity of 1.
		client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("mobile",SPUtils.getCurrentUser(context).getMobile());
		param.put("coupon_id", json);
		param.put("quantity", 1);
		
		
		Log.d("body",SPUtils.getCurrentUser(context).getMobile());
		// Both response callbacks close this dialog.
		PromptManager.showProgressDialog(context, "加载中", true);
		client.post("http://shop-backend.example:3000/api/v1/customer/receiveCoupon", param, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				PromptManager.closeProgressDialog();
				String body = new String(responseBody);
				
				// Success means the body contains "true" anywhere. Otherwise characters 25 to 33
				// of the body are shown; StringUtils.substring clamps to the length, so a
				// 30-character body shows characters 25 to 29.
				if(body.contains("true")){
					ToastFactory.getToast(context, "优惠券领取成功").show();
				}else{
					ToastFactory.getToast(context, "领取失败,"+StringUtils.substring(body, 25, 34)).show();
				}
	
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastFactory.getToast(context, "领取失败,").show();
	            PromptManager.closeProgressDialog();
				
			}

		});
		
	}

	@JavascriptInterface
	public void share(String json) {
		// Null and "" both count as empty.
		if (StringUtils.isEmpty(json)){
			ToastFactory.getToast(context, "数据错误").show();
		}else{
			
		ToastFactory.getToast(context, "share").show();
		}
	}

	public interface ProductCountListener {
		/**
		 * 商品变化时由主页传递商品ID值，内部自己获取count
		 * 
		 * @param id
		 *            Html网页内的该款商品的ID
		 */
		public void onProductCountChanged(String id);

	}
	

}
