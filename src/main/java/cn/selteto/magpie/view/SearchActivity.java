/*
 * Runs the product search screen. On start it loads saved history as clickable chips, requests hot
 * keywords for a tap-to-search grid, and watches the keyword box. Typing asks DataProxy for
 * suggestions shown in listview. A chip, a hot word, a suggestion or the confirm button all go
 * through getProduct, which updates history and requests matching products for a grid inside
 * scroll_view. Every callback sets which of search_view, listview and scroll_view with the cart
 * button is visible. isSetTextView and awaitingKeywords stop programmatic text changes and late
 * suggestion replies from switching panels.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.HomeHotSaleAdapter;
import cn.selteto.magpie.adapter.SearchKeywordAdapter;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.AddToShoppingCartAnimation;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.utils.Utils;
import cn.selteto.magpie.view.widget.NoSlideGridView;
import cn.selteto.magpie.view.widget.XScrollView;

import com.liangfeizc.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchActivity extends BaseActivity implements
		DataProxy.HotKeywordListener, DataProxy.GetProductByKeywordListener,
		XScrollView.IXScrollViewListener, HomeHotSaleAdapter.OnCountChanged,TextWatcher,DataProxy.GetKeywordByKeywordListener {

	@Bind(R.id.keyword)
	EditText		keyword;
	@Bind(R.id.right)
	TextView		right;
	@Bind(R.id.gridview)
	NoSlideGridView	gridview;
	@Bind(R.id.flow_layout)
	FlowLayout		flowLayout;
	@Bind(R.id.scroll_view)
	XScrollView		scroll_view;
	@Bind(R.id.listview)
	ListView		listview;
	@Bind(R.id.search_view)
	View			search_view;
	@Bind(R.id.shopping_cart)
	RelativeLayout	shopping_cart;
	@Bind(R.id.shopping_cart_num)
	TextView		total_count;
	/**
	 * content and the views after it come from a separately inflated layout that init places
	 * inside scroll_view, so they are looked up by hand rather than bound.
	 */
	private View	content;
	private View	all_buy;
	private View	no_product_notice;
	private TextView warn_text;
	private AddToShoppingCartAnimation shoppingCartAnimation;

	private DataProxy								dataProxy;
	/**
	 * Most recent first; it is stored through SPUtils and rendered as chips by initHistory.
	 */
	private List<String>							history;
	private ArrayAdapter<String>					adapter;
	NoSlideGridView									product_gridview;
	/**
	 * The list last shown in the result grid: either the search result or hot_products when
	 * nothing matched. onResume hands it back to the adapter.
	 */
	private List<String>							productList;
	/**
	 * Set just before code calls keyword.setText, so that onTextChanged skips that one change
	 * instead of fetching suggestions for a word that is already being searched.
	 */
	boolean isSetTextView=false;
	/** Set while suggestions for the typed text are awaited; a search or an emptied box ends it. */
	private boolean awaitingKeywords=false;
	HomeHotSaleAdapter product_adapter;
	private List<String>							hot_products;
	private Address currentAddress;
	private Handler mHandler=new Handler();
	private SearchKeywordAdapter keywordAdapter;
	/**
	 * A copy of the latest suggestions, read by the listview click handler. That handler is
	 * installed only once, so this list must follow every refresh.
	 */
	private List<String> keyWordList=new ArrayList<String>();

	@Override
	public void setContent() {
		setContentView(R.layout.activity_search);
	}

	@OnClick(R.id.back) void onBack() {
		onBackPressed();
	}

	@OnClick(R.id.right) void onConfirm() {
		// Empty or whitespace-only input only shows a toast; otherwise the trimmed text is
		// searched and the results are scrolled back to the top.
		if (StringUtils.isEmpty(keyword.getText().toString().trim())) {
			ToastFactory.getToast(context, "请输入关键词").show();
		}else{
			getProduct(keyword.getText().toString().trim());
			scroll_view.scrollTo(0, 0);
		}
	}

	// 清理历史
	@OnClick(R.id.clear) void onClear() {
		SPUtils.clearSearchHistory(context);
		history.clear();
		flowLayout.removeAllViews();
	}

	// 进入购物车，未登录时先去登录
	@OnClick(R.id.shopping_cart) void onShopping_cart() {
		// Without a stored user, this screen is closed after login is launched, so finishing login
		// does not return here.
		if (SPUtils.getCurrentUser(this)==null) {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(context, ShoppingCartActivity.class);
			// Request code 102; onActivityResult acts only on the result code, not on this request
			// code.
			startActivityForResult(intent, 102);
		}
	}


	private void getProduct(String word) {
		L.d("searchActivity:getproduct begin");
		// Moves or inserts word at the front. A word already present is moved, so no duplicates
		// arise. A new word is prepended while the size is at most 10, so 10 entries grow to 11;
		// at 11 the last entry is dropped first and the size stays at 11.
		if (history.contains(word)) {
			history.remove(word);
			history.add(0, word);
		} else {
			if (history.size() <= 10) {
				history.add(0, word);
			} else {
				history.remove(history.size() - 1);
				history.add(0, word);
			}
		}
		// Chips are rebuilt and the list is saved before the request, so history changes even when
		// the search later fails.
		initHistory();
		SPUtils.setSearchHistory(context, history);
		// Clearing the flag makes any suggestion reply still in flight get ignored, so it cannot
		// cover the results.
		awaitingKeywords=false;
		if (StringUtils.isEmpty(word)) {
			ToastFactory.getToast(context, "请输入关键词").show();
		} else {
			//开始搜索
			PromptManager.showProgressDialog(context, false);
			Utils.hideIputMethord(this);
			// The reply arrives in ongetProductByKeyword, which closes the progress dialog opened
			// here.
			dataProxy.getProductByKeyword(GlobalParams.STORE_ID, word, this);
		}
	}

	@Override
	public void init() {
		hot_products = GlobalParams.hotSaleProduct;
		dataProxy = new DataProxy(context);
		// This dialog is closed in onGetHotKeyword on both success and failure.
		PromptManager.showProgressDialog(context);
		//获取搜索历史记录
		history = SPUtils.getSearchHistory(context);
		L.d("searchActivity:history"+history);
		//获取热门搜索词
		dataProxy.getHotKeyword(GlobalParams.STORE_ID, this);
		scroll_view.setPullRefreshEnable(false);
		scroll_view.setPullLoadEnable(false);
		scroll_view.setAutoLoadEnable(false);
		scroll_view.setIXScrollViewListener(this);
		scroll_view.setRefreshTime(ActivityUtil.getTimeStr());
		content = View.inflate(context, R.layout.content_search_scrollview, null);
		product_gridview=(NoSlideGridView) content.findViewById(R.id.product_gridview);
		no_product_notice = content.findViewById(R.id.no_product_notice);
		all_buy = content.findViewById(R.id.all_buy);
		warn_text = (TextView) content.findViewById(R.id.warn_text);
		scroll_view.setView(content);
		initHistory();
		// From here on, every edit of the box reaches onTextChanged.
		keyword.addTextChangedListener(this);
		
		// Shows the current cart count in the badge; onChanged repeats this whenever the grid
		// adapter reports a count change.
		ShoppingCartUtil.initCount(context, total_count);
		shoppingCartAnimation = new AddToShoppingCartAnimation(this, shopping_cart);
	}

	private void initHistory() {
		// A null or empty history leaves existing chips in place, which is why onClear removes
		// them itself. Otherwise all chips are rebuilt, one per entry in list order.
		if (history != null && history.size() > 0) {
			L.d("searchActivity:begin for");
			flowLayout.removeAllViews();
			for (String historyStr : history) {
				TextView tv = (TextView) View.inflate(context, R.layout.textview_half, null);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isEmpty(tv.getText().toString())) {
							// A tap fills the box with the chip text, puts the cursor at the end
							// and searches it; setting the flag first keeps that setText from
							// requesting suggestions.
							isSetTextView=true;
							keyword.setText(tv.getText().toString());
							keyword.setSelection(tv.getText().toString().length());
							getProduct(tv.getText().toString());
						}
					}
				});
				L.d("searchActivity:historystr"+historyStr);
				tv.setText(historyStr);
				flowLayout.addView(tv);
			}
		}
	}

	@Override
	public void ongetProductByKeyword(boolean sucess, String keyword, List<String> result) {
		PromptManager.closeProgressDialog();
		if (sucess) {
			// A successful reply with no products shows a not-found notice naming the keyword and
			// falls back to the hot sale products from GlobalParams.
			if (result == null || result.size() == 0) {
				StringBuffer sb = new StringBuffer("没有找到\"").append(keyword).append("\"相关商品");
				warn_text.setText(sb.toString());
				all_buy.setVisibility(View.VISIBLE);
				no_product_notice.setVisibility(View.VISIBLE);
				// productList is assigned before each initList call because initList's refresh
				// branch reads this field, not its lists argument.
				productList=hot_products;
				initList(productList, false);
			} else {
				productList = result;
				all_buy.setVisibility(View.GONE);
				no_product_notice.setVisibility(View.GONE);
				initList(productList, true);
			}
		} else {
			// On failure the panels and results stay as they were; only the dialog and the refresh
			// state are reset.
			ToastFactory.getToast(context, "搜索失败，请重试").show();
		}
		refreshFinish();
	}

	private void initList(List<String> lists, boolean sucess) {
		L.d("searchActivity:initList:"+lists+sucess);
		scroll_view.setVisibility(View.VISIBLE);
		shopping_cart.setVisibility(View.VISIBLE);
		search_view.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		// Showing results always empties the suggestion list.
		if (keywordAdapter!=null) {
			keywordAdapter.refresh(null);
		}
		// The adapter is built once, from the first list and with total_count for the badge; later
		// lists go through refresh.
		if (product_adapter==null) {
			product_adapter = new HomeHotSaleAdapter(SearchActivity.this, lists, this, total_count);
			product_gridview.setAdapter(product_adapter);
		}else{
			product_adapter.refresh(product_gridview, productList, true);
		}
	}

	@Override

	public void onGetHotKeyword(boolean sucess, final List<String> result) {
		PromptManager.closeProgressDialog();
		if(sucess){
			L.d("searchActivity:keywordresult"+result);
			adapter = new ArrayAdapter<String>(this, R.layout.textview_half, result);
			gridview.setAdapter(adapter);
			// The handler reads from the result list captured here, so each position maps to the
			// word shown at that place in the grid.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isSetTextView=true;
					keyword.setText(result.get(position));
					keyword.setSelection(result.get(position).length());
					getProduct(keyword.getText().toString().trim());
				}
			});
		}else{
			ToastFactory.getToast(context, "获取关键词失败").show();
		}
	}

	@Override
	protected void onResume() {
		// Shows the last result list again on every resume, such as after returning from the cart,
		// and syncs the badge. A count of 0 makes it INVISIBLE, which keeps its space; otherwise
		// the count is shown.
		if (product_adapter!=null) {
			product_adapter.refresh(product_gridview, productList, false);
		}
		if (ShoppingCartUtil.getShoppingCartCount()==0) {
			total_count.setVisibility(View.INVISIBLE);
		}else{
			total_count.setVisibility(View.VISIBLE);
			total_count.setText(""+ShoppingCartUtil.getShoppingCartCount());
		}
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Re-runs the search for the current text after 2500 ms, posted through mHandler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getProduct(keyword.getText().toString().trim());
			}
		}, 2500);
	}

	@Override
	public void onChanged() {
		ShoppingCartUtil.initCount(context, total_count);
	}

	@Override
	public void onStockNotEnough(Product product) {
		ToastFactory.getToast(context, product.getTitle()+"库存不足了，快去看看其他的吧～").show();
	}

	@Override
	public void onAddToShoppingCart(Drawable drawable, int[] start_location, int offset) {
		shoppingCartAnimation.doAnim(drawable, start_location, offset);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		L.d("onTextChanged:");
		// Exactly one change is skipped after a programmatic setText; the flag is reset so the
		// next user edit is handled.
		if (isSetTextView) {
			isSetTextView=false;
			return;
		}
		// An emptied box shows search_view again and drops the suggestions.
		if (s.length() == 0||StringUtils.isEmpty(s)) {
			awaitingKeywords=false;
			scroll_view.setVisibility(View.GONE);
			shopping_cart.setVisibility(View.GONE);
			search_view.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			if (keywordAdapter!=null) {
				keywordAdapter.refresh(null);
			}
		}else{
			if (s!=null) {
				awaitingKeywords=true;
				// Each change sends its own request; onGetKeywordByKeyword shows whichever reply
				// arrives while awaitingKeywords is still set.
				new DataProxy(context).getKeywordByKeyword(GlobalParams.STORE_ID, s.toString(), this);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	private void refreshFinish() {
		scroll_view.stopRefresh();
		scroll_view.stopLoadMore();
		scroll_view.setRefreshTime(ActivityUtil.getTimeStr());
	}

	@Override
	public void onGetKeywordByKeyword(boolean success, ArrayList<String> result) {
		// Replies that arrive after a search has started or the box was emptied are dropped.
		if (!awaitingKeywords) {
			return;
		}
		if (success) {
			L.d("IndexOutOfBoundsException:"+result);
			// keyWordList is refilled before the adapter gets result, so a tap on position n reads
			// the entry the list shows there.
			keyWordList.clear();
			keyWordList.addAll(result);
			if (keywordAdapter==null) {
				keywordAdapter=new SearchKeywordAdapter(result, context);
				listview.setAdapter(keywordAdapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						L.d("IndexOutOfBoundsException:"+keyWordList.get(position));
						isSetTextView=true;
						keyword.setText(keyWordList.get(position));
						keyword.setSelection(keyWordList.get(position).length());
						getProduct(keyWordList.get(position));
					}
				});
			}else{
				keywordAdapter.refresh(result);
			}
			scroll_view.setVisibility(View.GONE);
			shopping_cart.setVisibility(View.GONE);
			search_view.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			// A failed request falls back to search_view with no suggestions.
			scroll_view.setVisibility(View.GONE);
			shopping_cart.setVisibility(View.GONE);
			search_view.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			if (keywordAdapter!=null) {
				keywordAdapter.refresh(null);
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Returns currentAddress with result code 9999; it stays null unless onActivityResult set
		// it. super.onBackPressed is not called, so the call to finish is what closes the screen.
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("address", currentAddress);
		L.d("currentAddress"+currentAddress);
		intent.putExtras(bundle);
		setResult(9999, intent);
		finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 9999 only stores the address a child handed back. RESULT_OK also stores it, then
		// passes it on to this screen's caller and closes the screen.
		if (resultCode==9999) {
			currentAddress=(Address) data.getSerializableExtra("address");
		}
		if (resultCode==RESULT_OK) {
			currentAddress=(Address) data.getSerializableExtra("address");
			Intent intent=new Intent();
			intent.putExtra("address", currentAddress);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
