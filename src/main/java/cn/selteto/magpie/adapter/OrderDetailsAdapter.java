/*
 * Lists the products of one order, one item_order_details row each. Each row shows the title,
 * quantity and price, a gift tag when the product is a gift, and a thumbnail loaded through the
 * shared ImageLoader.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.ActivityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getItem and getView assume it is non-null whenever getCount is positive.
     */
    private List<Product> lists;

    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public OrderDetailsAdapter(Context context, List<Product> lists) {
        this.context = context;
        this.lists = lists;

        imageLoader = ImageLoader.getInstance();
        // Uses the same display options as the order list: a loading placeholder, an error image
        // for an empty URI or a failure, memory and disk caching, and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_square)
                .showImageForEmptyUri(R.drawable.load_error)
                .showImageOnFail(R.drawable.load_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(200))
                .build();
    }

    @Override
    public int getCount() {
        // Both a null list and an empty list give 0.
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
            convertView = View.inflate(context, R.layout.item_order_details, null);
        }

        Product product = lists.get(position);

        TextView name = (TextView) BaseViewHolder.get(convertView, R.id.name);
        TextView count = (TextView) BaseViewHolder.get(convertView, R.id.count);
        TextView money = (TextView) BaseViewHolder.get(convertView, R.id.money);
        TextView tag = (TextView) BaseViewHolder.get(convertView, R.id.tag);

        // Set in both branches, so a recycled row never keeps the gift tag of another product.
        if (product.is_gift()) {
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
        ImageView product_icon = (ImageView) BaseViewHolder.get(convertView, R.id.product_icon);

        name.setText(product.getTitle());
        // Reads the quantity through lists.get(position), which is the same object as product.
        count.setText("×" + String.valueOf(lists.get(position).getQuantity()));
        money.setText("￥" + String.valueOf(product.getPrice()));

        // The thumbnail URL is the fixed image host prefix joined with the product's avatar path;
        // the loader shows the placeholder meanwhile and the error drawable on failure.
        ActivityUtil.displayImage(imageLoader, "http://pic.shop.example:3001/" + product.getAvatar_url(), product_icon, options);
        return convertView;
    }
}
