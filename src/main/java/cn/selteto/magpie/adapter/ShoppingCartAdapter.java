/*
 * Adapter for the shopping cart list, whose items are product id strings resolved through the
 * shared GlobalParams.productMap. Each row shows a product's image, name, specification, price and
 * count, a stock notice when the product lacks stock, and add/cut buttons backed by
 * ShoppingCartUtil. A cut that brings the count to zero removes the id from the list, tells the
 * listener the product was deleted and redraws the list. Every successful change is reported with
 * the ActivitiesInfo given to the constructor.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.ActivitiesInfo;
import cn.selteto.magpie.model.NoStockProduct;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.ShoppingCartUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 购物车ListView列表适配器
 */
public class ShoppingCartAdapter extends BaseAdapter {
    Context                 context;

    /**
     * Product ids shown, held by reference, so removing an id on cut also changes the caller's
     * list.
     */
    List<String>            lists;

    onCountChangedListener  listener;

   /**
    * Passed back unchanged in the listener callbacks.
    */
   ActivitiesInfo info;
    private List<NoStockProduct> noStockProducts;

    private ImageLoader imageLoader;
    DisplayImageOptions options;

    public ShoppingCartAdapter(Context context, List<String> lists,
                               ActivitiesInfo info,
                               onCountChangedListener listener, List<NoStockProduct> noStockProducts
    ) {
        this.context = context;
        this.lists = lists;
        this.listener = listener;
        this.info =info;
        this.noStockProducts=noStockProducts;
        L.d("ShoppingCartAdapter noStockProducts:" + noStockProducts);
        imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_square)
						// resource or
						// drawable
				.showImageForEmptyUri(R.drawable.load_error)
				.showImageOnFail(R.drawable.load_error) // resource
						// or
						// drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(200)).build();
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as zero rows.
        return lists == null || lists.size() == 0 ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the id string, not the Product.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final String pid = lists.get(position);
       // The id must be present in productMap, because the product is dereferenced below without a
       // null check.
       final Product product = GlobalParams.productMap.get(pid);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_shopping_cart, null);
        }
        final ImageView icon = (ImageView) BaseViewHolder.get(convertView,
                R.id.icon);
        final TextView name = (TextView) BaseViewHolder.get(convertView,
                R.id.name);
        final TextView price = (TextView) BaseViewHolder.get(convertView,
                R.id.price);
        final ImageView cut = (ImageView) BaseViewHolder.get(convertView,
                R.id.cut);
        final ImageView add = (ImageView) BaseViewHolder.get(convertView,
                R.id.add);
        final TextView specification   = (TextView) BaseViewHolder.get(convertView,
                R.id.specification);
        final TextView stock   = (TextView) BaseViewHolder.get(convertView,
                R.id.stock);
        final TextView num = (TextView) BaseViewHolder.get(convertView, R.id.num);
        // A row is grayed out with hidden controls only when its count is 0 and its stock is not
        // enough; otherwise it is white with cut, add and count visible.
        if(product.getCount()==0 && !product.isStockEnough()){
            convertView.setBackgroundResource(R.color.gray_bg);
            cut.setVisibility(View.INVISIBLE);
            add.setVisibility(View.INVISIBLE);
            num.setVisibility(View.INVISIBLE);
            L.d("ShoppingCartAdapter noStockProducts:count="+product.getCount()+"enough:"+product.isStockEnough());
            L.d("ShoppingCartAdapter noStockProducts:count=0 adn notEnough");
        }else {
            convertView.setBackgroundResource(R.color.white);
            L.d("ShoppingCartAdapter noStockProducts:count!=0 || !Enough");
            L.d("ShoppingCartAdapter noStockProducts:count="+product.getCount()+"enough:"+product.isStockEnough());
            cut.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
            num.setVisibility(View.VISIBLE);
        }
        // The stock notice shows only when stock is not enough; its text is built from the count,
        // so a count of 3 reads "库存:3件".
        if (product.isStockEnough()) {
            stock.setVisibility(View.GONE);

        } else {
            stock.setVisibility(View.VISIBLE);
            StringBuffer sb=new StringBuffer("库存:");
            sb.append(product.getCount()).append("件");
            stock.setText(sb.toString());
        }
        name.setText(product.getTitle());
        specification.setText(product.getSpecification());
        ActivityUtil.displayImage(this.imageLoader,
                    "http://pic.store.example:3001/" + product.getAvatar_url(), icon,
                    options);
        price.setText(""+product.getPrice());
        num.setText("" + product.getCount());
        // The handler captures pid and the row's num label from this bind, so it is set again on
        // every bind.
        cut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a successful cut, the count is read fresh from productMap to decide
                // between removing the row and updating its label.
                if (ShoppingCartUtil.cutFromShoppingCart(pid)) {
                    if (GlobalParams.productMap.get(pid).getCount() == 0) {
                        // pid is a String, so remove(Object) is chosen and the first matching id
                        // is removed, not the item at an index.
                        lists.remove(pid);
                        if (listener != null) {
                            listener.onProductDelete(info);
                        }
                        //刷新列表
                        ShoppingCartAdapter.this.notifyDataSetChanged();

                    } else {
                        num.setText("" + GlobalParams.productMap.get(pid).getCount());
                    }
                    // onChanged follows a successful cut whether or not the row was removed.
                    if (listener != null) {
                        listener.onChanged(info,pid);
                    }
                }

            }
        });
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count shown comes from the Product captured at bind time; a failed add is
                // reported through onStockNotEnough.
                if (ShoppingCartUtil.addToShoppingCart(pid)) {
                    num.setText("" + product.getCount());
                    if (listener != null) {
                        listener.onChanged(info,pid);
                    }
                }else {
                    if (listener != null) {
                        listener.onStockNotEnough(pid);
                    }
                }
            }
        });
        return convertView;

    }

    public List<String> getLists() {
        return lists;
    }

    /**
     * The list is replaced without a redraw; the caller must call notifyDataSetChanged.
     */
    public void setLists(List<String> lists) {
        this.lists = lists;
        L.d("ShoppingCartAdapter："+"lists:"+this.lists);
    }

    /**
     * onChanged reports a count change, onStockNotEnough a failed add, and onProductDelete a
     * product cut to zero.
     */
    public interface onCountChangedListener {
        void onChanged(ActivitiesInfo info, String pid);
        void onStockNotEnough( String pid);
        void onProductDelete( ActivitiesInfo info);

    }

}
