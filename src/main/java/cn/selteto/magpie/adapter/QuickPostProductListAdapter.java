/*
 * Adapter for the quick-order product list, whose items are product id strings resolved through
 * the shared GlobalParams.productMap. Rows of product type 1 are section titles that
 * PinnedSectionListView pins; other rows show a product with an image, price, tags and add/cut
 * controls. The add and cut clicks go through ShoppingCartUtil, and on success they report to
 * OnCountChanged; a failed add reports a stock shortage instead. refresh either redraws the whole
 * list through notifyDataSetChanged or re-binds only the visible rows in place with
 * initCountAndController. The id list starts as the shared GlobalParams.quickPostProduct
 * reference, so any change made elsewhere to that list shows here.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.view.widget.PinnedSectionListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 商品列表Adapter
 */
public class QuickPostProductListAdapter extends ProductAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private static final int        COLOR = R.color.gray_bg;
    private Context                 context;
    /**
     * Product ids in display order; each id is a key into GlobalParams.productMap.
     */
    private List<String> lists;
    /**
     * Receives cart events; it may be null, and every call on it is guarded by a null check.
     */
    private OnCountChanged          onCountChanged;
    // 列表图片加载类
    private ImageLoader             imageLoader;
    /**
     * Label showing the cart total, handed to ShoppingCartUtil on each add or cut click.
     */
    private TextView                totalCountView;
    // 列表图片的配置
    private DisplayImageOptions     options;


    /**
     * onChanged follows each successful add or cut; onAddToShoppingCart also receives the product
     * image and its window position for a successful add; onStockNotEnough follows a failed add.
     */
    public interface OnCountChanged {
        void onChanged();
        void onAddToShoppingCart(Drawable coverDrawable, int[] start_location, int currentPosition);
        void onStockNotEnough(Product product);
    }

    public QuickPostProductListAdapter(
            Context context,
            OnCountChanged onCountChanged,
            TextView totalCountView
    ) {
        this.context = context;
        // Assignment shares the global list rather than copying it.
        this.lists = GlobalParams.quickPostProduct;
        this.onCountChanged = onCountChanged;
        this.imageLoader = ImageLoader.getInstance();
        this.totalCountView =totalCountView;
        // Shows a square placeholder while loading and an error image for an empty URI or a failed
        // load; images are cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_square)
                        // resource or
                        // drawable
                .showImageForEmptyUri(R.drawable.load_error).showImageOnFail(R.drawable.load_error) // resource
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
        return lists != null && lists.size() > 0 ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Product, not the id string; getItemViewType relies on this for its cast.
        return GlobalParams.productMap.get(lists.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The id must be present in productMap, because the product is dereferenced just below
        // without a null check.
        final Product product = GlobalParams.productMap.get(lists.get(position));
        if (convertView == null) {
            // A new row is inflated only when the list has no recycled view to hand back.
            convertView = View.inflate(context, R.layout.item_product_list_product, null);
        }
        final ImageView product_main = (ImageView) BaseViewHolder.get(convertView,
                R.id.product_main);
        final TextView product_name = (TextView) BaseViewHolder.get(convertView, R.id.product_name);
        final TextView product_standard = (TextView) BaseViewHolder.get(convertView,
                R.id.product_standard);
        final LinearLayout add_and_cut = (LinearLayout) BaseViewHolder.get(convertView,
                R.id.add_and_cut);
        final TextView product_price = (TextView) BaseViewHolder.get(convertView,
                R.id.product_price);
        final TextView supplement = (TextView) BaseViewHolder.get(convertView,
                R.id.supplement);
        final TextView tags = (TextView) BaseViewHolder.get(convertView,
                R.id.tags);
        final LinearLayout add = (LinearLayout) BaseViewHolder.get(convertView,
                R.id.add);
        final LinearLayout cut = (LinearLayout) BaseViewHolder.get(convertView,
                R.id.cut);
        final TextView count = (TextView) BaseViewHolder.get(convertView,
                R.id.count);
        final TextView list_title = (TextView) BaseViewHolder.get(convertView,
                R.id.list_title);

        // Clears any click handler left on the count label by an earlier bind of a recycled row.
        count.setOnClickListener(null);

        final LinearLayout ll = (LinearLayout) BaseViewHolder.get(convertView, R.id.product);


                // A type 1 product is a section title: only its title text shows, on a gray
                // background.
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
                    if (product.getStock() > 0) {
                        add_and_cut.setVisibility(View.VISIBLE);
                        supplement.setVisibility(View.GONE);
                        if (product.getCount() > 0) {
                            count.setVisibility(View.VISIBLE);
                            cut.setVisibility(View.VISIBLE);
                        } else {
                            count.setVisibility(View.INVISIBLE);
                            cut.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // When out of stock, the add/cut block is swapped for supplement only if
                        // the count is already 0. A positive count keeps its count and cut.
                        if (product.getCount() == 0) {
                            add_and_cut.setVisibility(View.GONE);
                            supplement.setVisibility(View.VISIBLE);
                            product.setCount(0);
                        } else {
                            add_and_cut.setVisibility(View.VISIBLE);
                            supplement.setVisibility(View.GONE);
                            count.setVisibility(View.VISIBLE);
                            cut.setVisibility(View.VISIBLE);
                        }
                    }
                    String tag = product.getTags();
                    // StringUtils.isEmpty covers both null and "", so a missing tag hides the
                    // label and clears its text.
                    if (StringUtils.isEmpty(tag)) {
                        tags.setText("");
                        tags.setVisibility(View.INVISIBLE);
                    } else {
                        tags.setVisibility(View.VISIBLE);
                        tags.setText(product.getTags());
                    }

                    product_name.setText(product.getTitle());
                    product_standard.setText(product.getSpecification());
                    product_price.setText("￥" + String.valueOf(product.getPrice()));
                    count.setText(String.valueOf(product.getCount()));
                    // The image address is a fixed base address followed by the product's avatar
                    // path.
                    ActivityUtil.displayImage(this.imageLoader,
                            "http://pic.store.example:3001/" + product.getAvatar_url(), product_main, options);

        }
        // Handlers are replaced on every bind, so a recycled row always acts on the product it
        // currently shows.
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // OnCountChanged hears of the cut only when ShoppingCartUtil reports success.
               if (ShoppingCartUtil.cutFromShoppingCart(product.getId(), context,cut,add,count,totalCountView)) {
                    if (onCountChanged != null) {
                        onCountChanged.onChanged();
                    }
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // On success the listener is told of the change first, and then gets the product
               // image and its window position to start the add animation; the position argument
               // passed is always 0.
               if (ShoppingCartUtil.addToShoppingCart(product.getId(), context,cut,add,count,totalCountView)) {
                    if (onCountChanged != null) {


                        onCountChanged.onChanged();
                        int[] start_location = new int[2];
                        // getLocationInWindow fills the array with the x and y of the image in
                        // window coordinates.
                        product_main.getLocationInWindow(start_location);//获取点击商品图片的定位
                        L.d(position+"动画:0"+start_location[0]+"   1"+start_location[1]);
                        Drawable coverDrawable = product_main.getDrawable();//获取商品图片
                        onCountChanged.onAddToShoppingCart(coverDrawable, start_location, 0);
                    }
                }else if(onCountChanged!=null){
                   onCountChanged.onStockNotEnough(product);
               }
            }
        });
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        // Only view type 1, the section title, is pinned at the top while scrolling.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {

        // ListView expects getItemViewType to return values from 0 to one less than this count, so
        // product types must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Product p = (Product) getItem(position);
        // The cast holds because getItem returns the Product from productMap.
        return p.getType();
    }

    public List<String> getLists() {
        return lists;
    }

    /**
     * The list is replaced without a redraw; call refresh afterwards.
     */
    public void setLists(List<String> lists) {
        this.lists = lists;
    }
    /**
     * Passing true redraws every row; passing false only re-binds the visible rows.
     */
    public void refresh(AbsListView listView, boolean refresh) {
        updatePart(listView,refresh);
    }
    /**
     * 更新可见项
     *
     * @param listView
     */
    private void updatePart(AbsListView listView,boolean refresh) {
        // notifyDataSetChanged makes the list call getView again for every visible row.
        if (refresh) {
            this.notifyDataSetChanged();
        }else {

            if (listView != null) {
                int start = listView.getFirstVisiblePosition();
                L.d("onQuickPostProductRefresh:" + start + ":" + listView.getLastVisiblePosition());
                int end = listView.getLastVisiblePosition();
                for (int i = start; i <= end; i++) {
                    // The child index is the list position minus the first visible position.
                    View view = listView.getChildAt(i - start);
                    // Positions are shifted by one against quickPostProduct, so the list view is
                    // expected to hold one extra row before the products and one after them; with
                    // 3 ids, positions 1 to 3 map to ids 0 to 2, while positions 0 and 4 are
                    // skipped.
                    if (i != 0 && i != GlobalParams.quickPostProduct.size() + 1) {
                        // This reads the global quickPostProduct rather than lists, so the two
                        // must hold the same ids for the visible rows to match.
                        initCountAndController(view, GlobalParams.productMap.get(GlobalParams.quickPostProduct.get(i - 1)));
                    }
                }
            }
        }
    }

    /**
     * 处理加减和展示情况
     *
     * @param convertView
     * @param product
     */
    private void initCountAndController(View convertView, Product product) {
        // Repeats the visibility rules of getView for counts, controls, tags and price, but leaves
        // the name, image and click handlers as they are.
        final LinearLayout add_and_cut = (LinearLayout) BaseViewHolder.get(convertView, R.id.add_and_cut);
        final TextView product_price = (TextView) BaseViewHolder.get(convertView, R.id.product_price);
        final TextView supplement = (TextView) BaseViewHolder.get(convertView, R.id.supplement);
        final TextView tags = (TextView) BaseViewHolder.get(convertView, R.id.tags);
        final LinearLayout add = (LinearLayout) BaseViewHolder.get(convertView, R.id.add);
        final LinearLayout cut = (LinearLayout) BaseViewHolder.get(convertView, R.id.cut);
        final TextView count = (TextView) BaseViewHolder.get(convertView, R.id.count);
        final TextView list_title = (TextView) BaseViewHolder.get(convertView, R.id.list_title);

        final LinearLayout ll = (LinearLayout) BaseViewHolder.get(convertView, R.id.product);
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
                // When stock is 0 but the count is positive, nothing changes here, so the row
                // keeps the state from its last bind.
                if (product.getCount() == 0) {
                    add_and_cut.setVisibility(View.GONE);
                    supplement.setVisibility(View.VISIBLE);
                    product.setCount(0);
                }
            }
            String tag = product.getTags();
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
