/*
 * Binds a grid of product IDs to cells that show each product's image, name, price and a +/− cart
 * control, with product data read from GlobalParams.productMap. Add and cut clicks go through
 * ShoppingCartUtil and then report to an OnCountChanged listener, which also gets the image
 * position for an add-to-cart animation. lastIDs holds the IDs currently shown with a nonzero
 * count. refresh either swaps the ID list and redraws everything, or redraws only the visible
 * cells that are in the cart or in lastIDs.
 */
package cn.selteto.magpie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.view.ProductDetailsActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeHotSaleAdapter extends ProductAdapter{
	
	private Activity context;
	/**
	 * Product IDs, not products; each is a key into GlobalParams.productMap.
	 */
	private List<String> lists;
	/**
	 * Passed on to ShoppingCartUtil on each add or cut, together with the cell's own views.
	 */
	private TextView totalCountView;
	private OnCountChanged onCountChanged;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * IDs bound with a count above zero. Partial refresh also redraws these cells, so a cell whose
	 * count falls to zero still gets reset after its ID leaves GlobalParams.shoppingProduct.
	 */
	private List<String> lastIDs;
	
	public HomeHotSaleAdapter(Activity context,List<String> lists,OnCountChanged onCountChanged,TextView totalCountView){
		this.context=context;
		this.lists=lists;
		this.onCountChanged=onCountChanged;
		this.totalCountView=totalCountView;
		imageLoader=ImageLoader.getInstance();
		lastIDs = new ArrayList<String>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_square)
				.showImageForEmptyUri(R.drawable.load_error)
				.showImageOnFail(R.drawable.load_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(200))
				.build();
	}
	@Override
	public int getCount() {
		// A null or empty list both give 0 rows.
		return (lists!=null&&lists.size()>0)?lists.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The product comes from the shared map by ID, so count changes made here are seen by
		// every other user of that map.
		final Product product = GlobalParams.productMap.get(lists.get(position));
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_product_promotion, null);
			L.d("onHomeProductRefresh:"+"无复用"+position);
		}
		
		final ImageView product_main=BaseViewHolder.get(convertView, R.id.product_main);
		final LinearLayout add=BaseViewHolder.get(convertView, R.id.add);
		final LinearLayout add_and_cut=BaseViewHolder.get(convertView, R.id.add_and_cut);
		final LinearLayout cut=BaseViewHolder.get(convertView, R.id.cut);
		final TextView count=BaseViewHolder.get(convertView, R.id.count);
		final TextView product_name=BaseViewHolder.get(convertView, R.id.product_name);
		final TextView supplement=BaseViewHolder.get(convertView, R.id.supplement);
		TextView tags=BaseViewHolder.get(convertView, R.id.tags);
		TextView product_standard=BaseViewHolder.get(convertView, R.id.product_standard);
		TextView product_price=BaseViewHolder.get(convertView, R.id.product_price);
		// Every view state below is set on both branches, because a recycled convertView may still
		// carry another product's visibility.
		count.setText(String.valueOf(product.getCount()));
		
		//初始化显示
		if (product.getStock() > 0) {
			add_and_cut.setVisibility(View.VISIBLE);
			supplement.setVisibility(View.GONE);
			if(product.getCount()>0){
				if(!lastIDs.contains(product.getId())){
					lastIDs.add(product.getId());
				}
				count.setVisibility(View.VISIBLE);
				cut.setVisibility(View.VISIBLE);
			}else{
				lastIDs.remove(product.getId());
				count.setVisibility(View.INVISIBLE);
				cut.setVisibility(View.INVISIBLE);
			}
		} else {
			// With no stock, the shared product's count is forced to 0 and the supplement view
			// replaces the +/− controls.
			lastIDs.remove(product.getId());
			add_and_cut.setVisibility(View.GONE);
			supplement.setVisibility(View.VISIBLE);
			product.setCount(0);
		}
		String tag=product.getTags();
		// An empty tag keeps its space (INVISIBLE), so cell heights stay equal across the grid.
		if(StringUtils.isEmpty(tag)){
			tags.setText("");
			tags.setVisibility(View.INVISIBLE);
		}else{
			tags.setVisibility(View.VISIBLE);
			tags.setText(product.getTags());
		}
		
		product_name.setText(product.getTitle());
		product_standard.setText(product.getSpecification());
		product_price.setText("￥"+String.valueOf(product.getPrice()));
		ActivityUtil.displayImage(imageLoader, "http://pic.shop.example:3001/"+product.getAvatar_url(), product_main, options);
		
		cut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener and lastIDs are only updated when ShoppingCartUtil reports that the
				// cut happened.
				if(ShoppingCartUtil.cutFromShoppingCart(product.getId(), context, cut, add, count, totalCountView)){
					if(onCountChanged!=null){
						onCountChanged.onChanged();
					}
					if(product.getCount()==0){
						// Dropping the ID at zero stops partial refresh from redrawing this cell
						// for no reason.
						lastIDs.remove(product.getId());
					}
				}
			}
		});
		
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果库存足够
				if(ShoppingCartUtil.addToShoppingCart(product.getId(), context, cut, add, count, totalCountView)){
					if(!lastIDs.contains(product.getId())){
						lastIDs.add(product.getId());
					}
					if(onCountChanged!=null){
						onCountChanged.onChanged();
						// Window coordinates of the product image give the animation's starting
						// point.
						int[] start_location = new int[2];
						product_main.getLocationInWindow(start_location);
						L.d(position+"动画:"+"0"+start_location[0]+"   1"+start_location[1]);
						Drawable drawable=product_main.getDrawable();
						int offset=0;
						// Odd positions get half the screen width as offset, matching a two-column
						// grid; with position 3, offset = screen width / 2, and with position 2 it
						// stays 0.
						if(position%2==1){
							offset=ActivityUtil.getScreenSize()[0]/2;
						}
						onCountChanged.onAddToShoppingCart(drawable,start_location,offset);
					}
				}else{
					if(onCountChanged!=null){
						onCountChanged.onStockNotEnough(product);
					}
				}
			}
		});
		
		product_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// Only the product ID is passed; the details screen is started for a result with
				// request code 108.
				bundle.putSerializable("product",product.getId());
				Intent intent=new Intent(context, ProductDetailsActivity.class);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 108);
			}
		});
		
		L.d("onHomeProductRefresh:"+position);
		return convertView;
	}

	public void setLists(List<String> lists) {
		this.lists = lists;
	}
	
	public List<String> getList(){
		return this.lists;
	}
	
	/**
	 * Callbacks to the hosting screen: any count change, a refused add, and the data needed to
	 * animate an image into the cart.
	 */
	public interface OnCountChanged{
		void onChanged();
		void onStockNotEnough(Product product);
		void onAddToShoppingCart(Drawable drawable,int[] start_location,int offset);
	}


	/**
	 * 判断数据是否改变,刷新数据
	 */
	public void refresh(GridView listView, List<String> ids, boolean refresh) {
		// Calls updatePart with the same arguments.
		updatePart(listView, ids, refresh);
	}
	
	/**
	 * With refresh set, ids replaces the list and the whole grid is redrawn, also when the grid
	 * shows no row yet.
	 */
	private void updatePart(GridView listView,List<String> ids,boolean refresh){
		//得到第一个可显示控件的位置
		if(listView!=null){
			if(refresh){
				setLists(ids);
				this.notifyDataSetChanged();
				return;
			}
			// Only visible rows have child views. getChildAt counts from the first visible row, so
			// with first visible 4 and last visible 9, positions 4 to 9 map to children 0 to 5.
			int start=listView.getFirstVisiblePosition();
			L.d("onHomeProductRefresh:"+start+":"+listView.getLastVisiblePosition());
			for(int j=listView.getLastVisiblePosition(),i=start;i<=j;i++){
				// Rows that are neither in the cart nor in lastIDs are skipped, so they keep their
				// views and images are not reloaded.
				if(GlobalParams.shoppingProduct.contains((String)listView.getItemAtPosition(i))
						||lastIDs.contains((String)listView.getItemAtPosition(i))){
					View view=listView.getChildAt(i-start);
					// The product is looked up through ids, not through the adapter's own list.
					initCountAndController(view, GlobalParams.productMap.get(ids.get(i)));
				}
			}
		}
	}
	
	/**
	 * Resets only the count, the +/− and supplement visibility, tags and price of an existing
	 * cell; image, name and click listeners stay as getView set them.
	 */
	private void initCountAndController(View convertView,Product product){
		final LinearLayout add_and_cut=BaseViewHolder.get(convertView, R.id.add_and_cut);
		final LinearLayout cut=BaseViewHolder.get(convertView, R.id.cut);
		final TextView count=BaseViewHolder.get(convertView, R.id.count);
		final TextView supplement=BaseViewHolder.get(convertView, R.id.supplement);
		TextView tags=BaseViewHolder.get(convertView, R.id.tags);
		TextView product_price=BaseViewHolder.get(convertView, R.id.product_price);
		count.setText(String.valueOf(product.getCount()));
		
		//初始化显示
		if (product.getStock() > 0) {
			add_and_cut.setVisibility(View.VISIBLE);
			supplement.setVisibility(View.GONE);
			if(product.getCount()>0){
				if(!lastIDs.contains(product.getId())){
					lastIDs.add(product.getId());
				}
				count.setVisibility(View.VISIBLE);
				cut.setVisibility(View.VISIBLE);
			}else{
				lastIDs.remove(product.getId());
				count.setVisibility(View.INVISIBLE);
				cut.setVisibility(View.INVISIBLE);
			}
		} else if(product.getCount()==0) {
			lastIDs.remove(product.getId());
			add_and_cut.setVisibility(View.GONE);
			supplement.setVisibility(View.VISIBLE);
			product.setCount(0);
		}
		String tag=product.getTags();
		if(StringUtils.isEmpty(tag)){
			tags.setText("");
			tags.setVisibility(View.INVISIBLE);
		}else{
			tags.setVisibility(View.VISIBLE);
			tags.setText(product.getTags());
		}
		
		product_price.setText("￥"+String.valueOf(product.getPrice()));
	}
}
