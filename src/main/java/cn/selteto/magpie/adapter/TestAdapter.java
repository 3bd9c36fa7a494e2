/*
 * Lists products with pinned section headers: items whose type is 1 are drawn as title-only header
 * rows, and all others as product rows with name, specification, price and quantity controls. The
 * item type also serves as the ListView view type, and PinnedSectionListView pins rows of type 1.
 * Call refresh to replace the list and redraw.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.view.widget.PinnedSectionListView;

import java.util.List;

public class TestAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;
	private static final int COLOR = R.color.gray_bg;
	private List<Product> lists;

	public TestAdapter(Context cxt, List<Product> lists) {
		this.context = cxt;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		return lists != null && lists.size() > 0 ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Product product = lists.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_product_list_product, null);
		}
		ImageView view = BaseViewHolder.get(convertView, R.id.product_main);
		TextView product_name = BaseViewHolder.get(convertView,
				R.id.product_name);
		TextView product_standard = BaseViewHolder.get(convertView,
				R.id.product_standard);
		TextView product_price = BaseViewHolder.get(convertView,
				R.id.product_price);

		LinearLayout add = BaseViewHolder.get(convertView, R.id.add);
		LinearLayout cut = BaseViewHolder.get(convertView, R.id.cut);
		TextView count = BaseViewHolder.get(convertView, R.id.count);
		TextView list_title = BaseViewHolder.get(convertView, R.id.list_title);
		LinearLayout ll = BaseViewHolder.get(convertView, R.id.product);
		// Type 1 rows hide the product body and the add and cut controls, so one recycled layout
		// serves both kinds of row.
		if (product.getType() == 1) {

			convertView.setBackgroundResource(R.color.quick_title_gray);
			ll.setVisibility(View.GONE);
			list_title.setVisibility(View.VISIBLE);
			cut.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			count.setVisibility(View.INVISIBLE);
			list_title.setText(product.getTitle());

		} else {
			convertView.setBackgroundColor(Color.WHITE);
			ll.setVisibility(View.VISIBLE);
			list_title.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			// Quantity and the cut control appear only once the count is positive; INVISIBLE keeps
			// their space so the row layout does not shift.
			if (product.getCount() > 0) {
				count.setVisibility(View.VISIBLE);
				cut.setVisibility(View.VISIBLE);
			} else {
				count.setVisibility(View.INVISIBLE);
				cut.setVisibility(View.INVISIBLE);
			}
			product_name.setText(product.getTitle());
			product_standard.setText(product.getSpecification());
			product_price.setText(String.valueOf(product.getPrice()));
			count.setText(String.valueOf(product.getCount()));

		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value returned by getItemViewType to lie in 0 to 1 here, so
		// product types must be 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The product's own type is the view type, so header rows recycle only into header rows.
		return ((Product) getItem(position)).getType();
	}

	public List<Product> getLists() {
		return lists;
	}

	public void setLists(List<Product> lists) {
		this.lists = lists;
	}

	public void refresh(List<Product> arr) {
		setLists(arr);
		notifyDataSetChanged();
	}
}
