/*
 * Adapter that shows Coupon objects as rows of the item_coupon layout, reusing recycled rows and
 * finding their child views once through BaseViewHolder. When isUsing is set, the row at position
 * 0 shows only its title, with no value or expiry line. refresh() swaps in a new list and redraws.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Coupon;

import java.util.List;

/**
 * Coupons, either to choose one for an order (isUsing: the first row is "no coupon") or to look at.
 */
public class CouponsAdapter extends BaseAdapter {
    private List<Coupon> list;
    private Context context;
    private boolean isUsing;

    public CouponsAdapter(List<Coupon> list, Context context, boolean isUsing) {
        this.list = list;
        this.context = context;
        this.isUsing = isUsing;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_coupon, null);
        }
        Coupon coupon = list.get(position);
        TextView value = BaseViewHolder.get(convertView, R.id.value);
        TextView title = BaseViewHolder.get(convertView, R.id.title);
        TextView limit = BaseViewHolder.get(convertView, R.id.limit);
        title.setText(coupon.getTitle());
        // Only position 0 in choosing mode is blanked, so the list passed in must keep that entry
        // first; with isUsing false, row 0 shows its value like any other row.
        boolean noCoupon = isUsing && position == 0;
        value.setText(noCoupon ? "" : "￥" + coupon.getValue());
        // The expiry line is shown only when a date is present, so a null end_date leaves it empty
        // instead of printing "null".
        limit.setText(noCoupon || coupon.getEnd_date() == null ? "" : "有效期至" + coupon.getEnd_date());
        return convertView;
    }

    public void refresh(List<Coupon> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
