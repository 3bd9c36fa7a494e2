/*
 * Shows shopping-cart items grouped by promotion: each row is one ActivitiesInfo, with a header, a
 * grid of its products backed by a new ShoppingCartAdapter, and a notice saying whether the group
 * meets its promotion. Quantities and prices come from GlobalParams.productMap, keyed by the
 * group's product ids. The row adapters call back through onCountChangedListener, which makes this
 * adapter rebind every row and pass events on to its own onGroupCountChangedListener. Call refresh
 * to swap in new groups and out-of-stock data.
 */
package cn.selteto.magpie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.ActivitiesInfo;
import cn.selteto.magpie.model.NoStockProduct;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.HtmlActivity;
import cn.selteto.magpie.view.widget.NoSlideGridView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ShoppingCartGroupAdapter extends BaseAdapter implements
		ShoppingCartAdapter.onCountChangedListener {
	Activity context;
	private List<ActivitiesInfo> activitiesInfos;
	private List<NoStockProduct> noStockProducts;
	/**
	 * Holds the last view bound at each row position so changeTitle can find the row tagged with
	 * its group.
	 */
	private View[] viewContainer = new View[100];
	/**
	 * Optional receiver of group events; every call on it is null-checked.
	 */
	onGroupCountChangedListener listener;

	public ShoppingCartGroupAdapter(Activity cxt,
			List<ActivitiesInfo> activitiesInfos,
			onGroupCountChangedListener listener) {
		// activitiesInfos may be null here, in which case getCount reports zero rows.
		context = cxt;
		this.listener = listener;
		getNoActivityProducts();
		this.activitiesInfos = activitiesInfos;
	}

	private void getNoActivityProducts() {

	}

	@Override
	public int getCount() {
		return activitiesInfos == null ? 0 : activitiesInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return activitiesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_group_shopping_cart, null);
		}
		final ActivitiesInfo activitiesInfo = activitiesInfos.get(position);
		// The view is stored and tagged with its group before changeTitle runs, because
		// changeTitle finds the row to write into by that tag.
		viewContainer[position] = convertView;
		convertView.setTag(R.id.tag_first, activitiesInfo);

		TextView tag = BaseViewHolder.get(convertView, R.id.tag);
		TextView name = BaseViewHolder.get(convertView, R.id.name);
		LinearLayout title = BaseViewHolder.get(convertView, R.id.title);
		changeTitle(activitiesInfo);
		NoSlideGridView gridView = BaseViewHolder.get(convertView,
				R.id.gridview);

		// Both group name and tag are needed for the custom header; otherwise a fixed label is
		// shown and the name view is hidden but still takes up space.
		if (StringUtils.isEmpty(activitiesInfo.getGroupName())
				|| StringUtils.isEmpty(activitiesInfo.getGroupTag())) {
			name.setVisibility(View.INVISIBLE);
			tag.setText("热卖商品");
		} else {
			name.setVisibility(View.VISIBLE);
			tag.setText(activitiesInfo.getGroupName());
			name.setText(activitiesInfo.getGroupTag());
		}

		// A new child adapter is built on every bind, so it always reads the current
		// noStockProducts and product ids.
		gridView.setAdapter(new ShoppingCartAdapter(context, activitiesInfo
				.getProductsID(), activitiesInfo, this, noStockProducts));
		// The click handler is cleared when there is no url, so a recycled row does not keep the
		// previous group's handler.
		if (!StringUtils.isEmpty(activitiesInfo.getUrl())) {
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, HtmlActivity.class);
					i.putExtra("url", "http://www.shop.example:4000/"
							+ activitiesInfo.getUrl() + "/android");
					context.startActivityForResult(i, 102);
				}
			});
		} else {
			title.setOnClickListener(null);
		}
		return convertView;

	}

	/**
	 * Sums the cart quantity of each listed product id as stored in GlobalParams.productMap.
	 */
	private int getTotalCount(List<String> products) {
		int count = 0;
		for (String key : products) {
			count += GlobalParams.productMap.get(key).getCount();
		}
		return count;
	}

	/**
	 * Adds price times quantity per product, then rounds to two decimals through a US-symbol
	 * format so parseFloat always sees a dot separator; for example three items at 3.333 give
	 * 9.999, formatted as "10.00", returned as 10.0.
	 */
	private float getTotalPrice(List<String> products) {
		float result = 0;
		for (String id : products) {
			float count = GlobalParams.productMap.get(id).getCount();
			result += GlobalParams.productMap.get(id).getPrice() * count;
		}
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Float.parseFloat(df.format(result));

	}

	public List<ActivitiesInfo> getLists() {
		return activitiesInfos;
	}

	/**
	 * Rebinding all rows recomputes every group's notice, since changeTitle runs inside getView.
	 */
	@Override
	public void onChanged(ActivitiesInfo info, String pid) {
		notifyDataSetChanged();
		if (listener != null)
			listener.onProductChanged();
	}

	/**
	 * Takes the stored view tagged with this group and rewrites its notice text.
	 */
	private void changeTitle(ActivitiesInfo info) {
		// Quota and reduction are money amounts; purchase_quantity is an item count that only way
		// 4 uses.
		List<String> products = info.getProductsID();
		float condition = info.getQuota();
		float cut_money = info.getReduction();
		float totalPrice = getTotalPrice(products);
		int count = getTotalCount(products);
		int countStandard = info.getPurchase_quantity();
		View convertview = null;
		L.d("thread id:" + Thread.currentThread().getId());
		// find the row view tagged with this group: a recycled view carries the group it shows now
		for (View view : viewContainer) {
			L.d("null view:" + view);
			if (view != null) {
				if (info == view.getTag(R.id.tag_first)) {
					convertview = view;
					break;
				}
			}
		}
		TextView notice_tv = (TextView) convertview
				.findViewById(R.id.notice_tv);

		// Ways 1, 2, 3 and 5 compare the total price with the quota; way 4 compares the item count
		// with the purchase quantity; any other value clears the notice.
		switch (info.getPreferential_way()) {
		case 1:
			if (totalPrice >= condition) {
				notice_tv.setTextColor(Color.GREEN);
				notice_tv.setText("满足活动条件");
				// Only way 1 reports the negated reduction, and it does so on every bind while the
				// quota is met, so the listener may receive the same value many times.
				if (listener != null)
					listener.onMeetCriteria(0 - cut_money);
			} else {
				notice_tv.setTextColor(Color.BLACK);
				// The gap is rounded to two decimals: quota 50 with total 31.5 gives
				// round(1850)/100 = 18.5, shown in red.
				String title = String
						.format("还差<font size=\"3\" color=\"red\">%1$s</font>元满足活动条件",
								String.valueOf(Math.round((condition - totalPrice) * 100) / 100F));
				Spanned titleSpanned = Html.fromHtml(title);
				notice_tv.setText(titleSpanned);
			}

			break;
		case 2:
			if (totalPrice >= condition) {
				notice_tv.setTextColor(Color.GREEN);
				notice_tv.setText("满足活动条件");

			} else {
				notice_tv.setTextColor(Color.BLACK);
				String title = String
						.format("还差<font size=\"3\" color=\"red\">%1$s</font>元满足活动条件",
								String.valueOf(Math.round((condition - totalPrice) * 100) / 100F));
				Spanned titleSpanned = Html.fromHtml(title);
				notice_tv.setText(titleSpanned);
			}
			break;
		case 3:
			if (totalPrice >= condition) {
				notice_tv.setTextColor(Color.GREEN);
				notice_tv.setText("满足活动条件");

			} else {
				notice_tv.setTextColor(Color.BLACK);
				String title = String
						.format("还差<font size=\"3\" color=\"red\">%1$s</font>元满足活动条件",
								String.valueOf(Math.round((condition - totalPrice) * 100) / 100F));
				Spanned titleSpanned = Html.fromHtml(title);
				notice_tv.setText(titleSpanned);
			}
			break;
		case 4:
			if (count >= countStandard) {
				notice_tv.setTextColor(Color.GREEN);
				notice_tv.setText("满足活动条件");
			} else {
				notice_tv.setTextColor(Color.BLACK);
				String title = String
						.format("还差<font size=\"3\" color=\"red\">%1$s</font>件满足活动条件",
								String.valueOf(countStandard - count));
				Spanned titleSpanned = Html.fromHtml(title);
				notice_tv.setText(titleSpanned);
			}
			break;
		case 5:
			if (totalPrice >= condition) {
				notice_tv.setTextColor(Color.GREEN);
				notice_tv.setText("满足活动条件");
			} else {
				notice_tv.setTextColor(Color.BLACK);
				String title = String
						.format("还差<font size=\"3\" color=\"red\">%1$s</font>元满足活动条件",
								String.valueOf(Math.round((condition - totalPrice) * 100) / 100F));
				Spanned titleSpanned = Html.fromHtml(title);
				notice_tv.setText(titleSpanned);
			}
			break;
		default:
			notice_tv.setText("");
			break;
		}

	}

	@Override
	public void onStockNotEnough(String id) {
		ToastFactory.getToast(context,
				GlobalParams.productMap.get(id).getTitle() + "库存不足了，快去看看其他商品吧～")
				.show();

	}

	public interface onGroupCountChangedListener {
		// total price reached the quota; cut is the negated reduction while
		// preferential_way=1
		void onMeetCriteria(float cut);

		void onProductChanged();

		void onGroupDeleteAll();
	}

	@Override
	public void onProductDelete(ActivitiesInfo info) {
		// A group is removed only once its product id list is empty; removing the last group also
		// reports onGroupDeleteAll.
		if (info != null)
			if (info.getProductsID().size() == 0) {
				activitiesInfos.remove(info);
				notifyDataSetChanged();
				if (activitiesInfos.size() == 0) {
					if (listener != null) {
						listener.onGroupDeleteAll();
					}
				}

			}
	}

	public void setLists(List<ActivitiesInfo> lists) {
		this.activitiesInfos = lists;
	}

	// 通知刷新
	public void refresh(List<ActivitiesInfo> lists, List<NoStockProduct> noLists) {
		// Out-of-stock data is set before the list is notified, so the rebuilt child adapters
		// receive the new list.
		this.noStockProducts = noLists;
		setLists(lists);
		notifyDataSetChanged();
	}
}
