/*
 * Builds the pre-payment summary, one row per promotion activity in a shopping cart response. Each
 * row's inner layout is rebuilt on every bind, with one item_pre_payment_list_list line per
 * product. Preferential ways 2 and 3 add one more line describing the bonus: points for way 2 and
 * the number of coupons in the response for way 3.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.ActivitiesPrePayResponse;
import cn.selteto.magpie.model.ProductInPrePay;
import cn.selteto.magpie.model.ShoppingCartResponseBody;

import java.util.List;

public class PrePaymentAdapter extends BaseAdapter {

    private Context context;

    private List<ActivitiesPrePayResponse> lists;

    /**
     * Kept for the coupon list that way 3 counts; the activity list is read from it once, in the
     * constructor.
     */
    private ShoppingCartResponseBody responseBody;

    public PrePaymentAdapter(Context context, ShoppingCartResponseBody responseBody) {
        this.context = context;
        this.responseBody = responseBody;
        // The activity list is captured only here; the adapter has no setter for replacing it.
        this.lists = responseBody.getActivities();
    }

    @Override
    public int getCount() {
        return lists == null || lists.size() == 0 ? 0 : lists.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pre_payment_list, null);
        }

        ActivitiesPrePayResponse activity = lists.get(position);
        LinearLayout linearLayout = (LinearLayout) BaseViewHolder.get(convertView, R.id.linearlayout);
        // Required because rows are recycled; otherwise the lines of a previous activity would
        // remain.
        linearLayout.removeAllViews();
        // Computed once per activity, since every product in it shares the same preferential way.
        String tagStr = getTagStrByType(activity.getPreferential_way());
        for (ProductInPrePay product : activity.getOrdergoods()) {
            View view = View.inflate(context, R.layout.item_pre_payment_list_list, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView count = (TextView) view.findViewById(R.id.count);
            TextView money = (TextView) view.findViewById(R.id.money);
            TextView tag = (TextView) view.findViewById(R.id.tag);


            name.setVisibility(View.VISIBLE);
            count.setVisibility(View.VISIBLE);
            money.setVisibility(View.VISIBLE);
            name.setText(product.getTitle());
            count.setText("*" + product.getQuantity());
            money.setText("￥" + product.getPrice());
            // Only gift products show the tag, with text chosen by the activity's preferential
            // way.
            if (product.is_gift()) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(tagStr);
            } else {
                tag.setVisibility(View.GONE);
            }
            linearLayout.addView(view);
        }

        View view = View.inflate(context, R.layout.item_pre_payment_list_list, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView tag = (TextView) view.findViewById(R.id.tag);
        // Ways other than 2 and 3 add no extra line. Example: way 2 with 100 points shows the
        // activity name and "100积分"; way 3 with two coupons shows "2张优惠券".
        switch (activity.getPreferential_way()) {
            case 2:
                tag.setText("赠");
                name.setText(activity.getName());
                // INVISIBLE rather than GONE keeps the count column's space in the extra line.
                count.setVisibility(View.INVISIBLE);
                money.setText(activity.getIntegral() + "积分");
                linearLayout.addView(view);
                break;
            case 3:
                tag.setText("赠");
                name.setText(activity.getName());
                count.setVisibility(View.INVISIBLE);
                money.setText(responseBody.getGetcoupons().size() + "张优惠券");
                linearLayout.addView(view);
                break;
        }
        return convertView;
    }

    // 根据优惠方式返回赠品标签文字
    private String getTagStrByType(int preferential_way) {
        // Ways 1 through 5 all map to "赠" and any other value gives an empty tag; for example, 4
        // gives "赠" and 0 gives "".
        return preferential_way == 5 || preferential_way == 4 ? "赠" : preferential_way == 2 ? "赠" : preferential_way == 3 ? "赠" : preferential_way == 1 ? "赠" : "";
    }
}
