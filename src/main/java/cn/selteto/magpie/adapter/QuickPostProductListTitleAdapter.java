/*
 * Adapter for the category title column beside the quick-order product list. Each row shows an
 * item's title; its selection marker and background (white when selected, gray otherwise) follow
 * the item's isSelected flag. Tapping a row passes that item's title and position to
 * OnItemSelected. refresh swaps in a new item list and redraws.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.QuickPostProductTitleItem;

import java.util.List;

/**
 * 商品目录名Adapter
 */
public class QuickPostProductListTitleAdapter extends BaseAdapter {

    private Context               context;

    private List<QuickPostProductTitleItem>        lists;

    private OnItemSelected listener;

    public QuickPostProductListTitleAdapter(Context context,
            List<QuickPostProductTitleItem> lists, OnItemSelected listener) {
        this.lists = lists;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public QuickPostProductTitleItem getItem(int position) {

        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_list_title,
                    null);
        }
        // The handler is set on every bind so the recycled row reports its current position; the
        // listener must not be null, since it is called without a check.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemSelected(lists.get(position).getTitle(), position);
            }
        });
        final TextView title_text = (TextView) BaseViewHolder
                .get(convertView, R.id.title_text);

        final View image = BaseViewHolder.get(convertView,
                R.id.image);

        // A selected item shows its marker and a white background; an unselected one hides the
        // marker with INVISIBLE and uses gray.
        image.setVisibility(lists.get(position).isSelected() ? View.VISIBLE:View.INVISIBLE);
        title_text.setText(lists.get(position).getTitle());
        convertView.setBackgroundResource(lists.get(position).isSelected() ? R.color.white:R.color.quick_title_gray);
        return convertView;
    }

    public List<QuickPostProductTitleItem> getLists() {
        return lists;
    }

    public void setLists(List<QuickPostProductTitleItem> lists) {
        this.lists = lists;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void refresh(List<QuickPostProductTitleItem> arr) {
        setLists(arr);
        this.notifyDataSetChanged();
    }
    /**
     * 点击事件监听接口
     */
    public interface OnItemSelected {
        /**
         * Receives the title and position of the tapped row.
         */
        void onItemSelected(String selected, int position);
    }
}
