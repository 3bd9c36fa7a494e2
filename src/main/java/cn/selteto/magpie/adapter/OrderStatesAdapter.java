/*
 * Draws an order's state history as a vertical timeline, one item_order_state row per OrderState
 * with its time and remarks. Each row's connector lines and icon depend on its position. Lines
 * join neighbouring rows, but the first row has no line above and the last has none below. Only
 * the last row gets the highlighted icon.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.OrderState;

import java.util.List;

public class OrderStatesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned jointly with the caller: setOrderStates may clear and refill this very list in place.
     */
    private List<OrderState> orderStates;

    public OrderStatesAdapter(Context context, List<OrderState> orderStates) {
        this.context = context;
        this.orderStates = orderStates;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; an empty list gives 0 rows, so getView never runs.
        return orderStates == null ? 0 : orderStates.size();
    }

    @Override
    public Object getItem(int position) {
        return orderStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_state, null);
        }

        OrderState orderState = orderStates.get(position);

        TextView time = (TextView) BaseViewHolder.get(convertView, R.id.time);
        TextView states = (TextView) BaseViewHolder.get(convertView, R.id.states);
        ImageView status_icon = (ImageView) BaseViewHolder.get(convertView, R.id.status_icon);
        View line_below = BaseViewHolder.get(convertView, R.id.line_below);
        View line_above = BaseViewHolder.get(convertView, R.id.line_above);

        // Reset to the plain icon first, because a recycled row may still carry the highlighted
        // icon from an earlier last row.
        status_icon.setImageResource(R.drawable.orderstatus_n);

        // Example with three states: row 0 hides the line above, row 1 shows both lines, and row 2
        // hides the line below and gets orderstatus_s.
        if (position != 0 && position != orderStates.size() - 1) {//中间
            line_above.setVisibility(View.VISIBLE);
            line_below.setVisibility(View.VISIBLE);
        } else if (position == 0 && position == orderStates.size() - 1) {//只有一个状态
            line_above.setVisibility(View.INVISIBLE);
            line_below.setVisibility(View.INVISIBLE);
            status_icon.setImageResource(R.drawable.orderstatus_s);
        } else if (position == 0) {//开始

            line_above.setVisibility(View.INVISIBLE);
            line_below.setVisibility(View.VISIBLE);
        } else if (position == orderStates.size() - 1) {//结束

            line_above.setVisibility(View.VISIBLE);
            line_below.setVisibility(View.INVISIBLE);
            status_icon.setImageResource(R.drawable.orderstatus_s);
        }

        time.setText(orderState.getCreated_at());
        states.setText(orderState.getRemarks());
        return convertView;
    }

    public List<OrderState> getOrderStates() {
        return orderStates;
    }

    public void setOrderStates(List<OrderState> orderStates) {
        // When another list already exists, its contents are replaced in place, so the list passed
        // to the constructor changes too. Otherwise the given list is adopted by reference.
        if (this.orderStates != null && this.orderStates != orderStates) {
            this.orderStates.clear();
            this.orderStates.addAll(orderStates);
        } else {
            this.orderStates = orderStates;
        }
    }

    /**
     * When a list is already held, the argument must be non-null, because addAll is called on it.
     */
    public void refresh(List<OrderState> orderStates) {
        setOrderStates(orderStates);
        notifyDataSetChanged();
    }
}
