/*
 * Abstract base for product list adapters, holding helpers that re-bind visible rows of an
 * AbsListView in place instead of rebuilding the whole list. A row's child view is found from its
 * adapter position minus the first visible position, and getView is then called with that child as
 * the recycled view. initCountAndController sets the row's widgets from a Product: a type 1
 * product is drawn as a gray section title, and any other type as a product row whose add/cut
 * controls, stock notice and tag label follow its stock, cart count and tags.
 */
package cn.selteto.magpie.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Product;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 商品列表Adapter基类
 */
public abstract class ProductAdapter extends BaseAdapter{
    /**
     * 更新一个商品
     * @param gridView
     * @param product_id
     */
    private void update(AbsListView gridView, String product_id) {
        // With no list view there is nothing to re-bind, so the call does nothing.
        if (gridView != null) {
            // An AbsListView only holds children for visible rows, so child index is position
            // minus the first visible position; with first visible 10 and a match at position 12,
            // child 2 is re-bound.
            int start = gridView.getFirstVisiblePosition();
            int j = gridView.getLastVisiblePosition();
            for (int i = start; i <= j; i++)
                if (product_id.equals(gridView.getItemAtPosition(i))) {
                    View view = gridView.getChildAt(i - start);
                    // Passing the existing child as convertView makes getView redraw that row in
                    // place without calling notifyDataSetChanged.
                    getView(i, view, gridView);
                    break;
                }
        }
    }

    /**
     * 更新多个商品
     * @param gridView
     * @param product_ids
     */
    private void update(AbsListView gridView, List<String> product_ids) {

        if (gridView != null) {
            int start = gridView.getFirstVisiblePosition();
            for (String product_id : product_ids) {
                // The visible range is scanned again from the start for each id, so the ids may be
                // given in any order.
                int j = gridView.getLastVisiblePosition();
                for (int i = start; i <= j; i++)
                    if (product_id.equals(gridView.getItemAtPosition(i))) {
                        View view = gridView.getChildAt(i - start);
                        getView(i, view, gridView);
                        break;
                    }
            }
        }
    }

    /**
     * 遍历可见项
     *
     * @param gridView
     */
    private void updatePart(AbsListView gridView) {
        if (gridView != null) {
            int start = gridView.getFirstVisiblePosition();
            int j = gridView.getLastVisiblePosition();
            for (int i = start; i <= j; i++) {
                gridView.getChildAt(i - start);
            }
        }
    }

    /**
     * 处理数量变更和各种控件隐藏和可见
     *
     * @param convertView
     * @param product
     */
    private void initCountAndController(View convertView, Product product) {
        // All widgets are looked up by id inside the row view, so the row must be inflated from a
        // layout that contains every one of these ids.
        final LinearLayout add_and_cut = (LinearLayout) BaseViewHolder.get(convertView, R.id.add_and_cut);
        final TextView product_price = (TextView) BaseViewHolder.get(convertView, R.id.product_price);
        final TextView supplement = (TextView) BaseViewHolder.get(convertView, R.id.supplement);
        final TextView tags = (TextView) BaseViewHolder.get(convertView, R.id.tags);
        final LinearLayout add = (LinearLayout) BaseViewHolder.get(convertView, R.id.add);
        final LinearLayout cut = (LinearLayout) BaseViewHolder.get(convertView, R.id.cut);
        final TextView count = (TextView) BaseViewHolder.get(convertView, R.id.count);
        final TextView list_title = (TextView) BaseViewHolder.get(convertView, R.id.list_title);
        // Clears any click handler on the count label, so a recycled row keeps none from an
        // earlier bind.
        count.setOnClickListener(null);

        final LinearLayout ll = (LinearLayout) BaseViewHolder.get(convertView, R.id.product);
        // Type 1 marks a section title row: the product block and add/cut buttons are hidden and
        // only the title text shows on a gray background.
        if (product.getType() == 1) {
            convertView.setBackgroundResource(R.color.quick_title_gray);
            ll.setVisibility(View.GONE);
            list_title.setVisibility(View.VISIBLE);
            cut.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the count's space in the layout.
            count.setVisibility(View.INVISIBLE);
            list_title.setText(product.getTitle());
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            ll.setVisibility(View.VISIBLE);
            list_title.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            // In stock, the add/cut block shows; cut and count stay INVISIBLE at count 0 so the
            // add button does not shift when they appear.
            if (product.getStock() > 0) {
                add_and_cut.setVisibility(View.VISIBLE);
                supplement.setVisibility(View.GONE);
                if (product.getCount() > 0) {
                    count.setVisibility(View.VISIBLE);
                    cut.setVisibility(View.VISIBLE);
                }else {
                    count.setVisibility(View.INVISIBLE);
                    cut.setVisibility(View.INVISIBLE);
                }
            } else {
                add_and_cut.setVisibility(View.GONE);
                supplement.setVisibility(View.VISIBLE);
                // Out of stock, the count stored on the Product is reset to 0, so the model
                // changes as well as the row.
                product.setCount(0);
            }
            String tag = product.getTags();
            // StringUtils.isEmpty is true for both null and "", so a missing tag clears and hides
            // the label.
            if (StringUtils.isEmpty(tag)) {
                tags.setText("");
                tags.setVisibility(View.INVISIBLE);
            } else {
                tags.setVisibility(View.VISIBLE);
                tags.setText(product.getTags());
            }

            product_price.setText("￥" + String.valueOf(product.getPrice()));
            count.setText(String.valueOf(product.getCount()));
        }
    }
}
