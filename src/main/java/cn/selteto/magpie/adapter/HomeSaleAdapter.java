/*
 * Adapter for the home banner: each item is a NetImage whose image path is appended to a fixed
 * host and loaded into the cell's ImageView. The same white slide placeholder is used while
 * loading, for an empty URI and on failure. Images are cached in memory and on disk and decoded as
 * RGB_565.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.NetImage;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.L;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * --首页轮播适配器
 *
 */
public class HomeSaleAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * A null list counts as zero items; getView and getItem do not check for null.
	 */
	private List<NetImage> lists;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	
	public HomeSaleAdapter(Context context,List<NetImage> lists){
		this.context=context;
		this.lists=lists;
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.slide_view_default_white)
		.showImageForEmptyUri(R.drawable.slide_view_default_white)
		.showImageOnFail(R.drawable.slide_view_default_white)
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
		return lists==null?0:lists.size();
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
		if(convertView==null){
			// A view is only inflated when no recycled one is given; every cell then has its image
			// reset by loading.
			convertView=View.inflate(context, R.layout.item_promotion, null);
		}
		ImageView imageView=BaseViewHolder.get(convertView, R.id.imageView);
		// The image path from getImg is appended to the host unchanged, so it must not start with
		// a slash.
		ActivityUtil.displayImage(imageLoader,"http://pic.shop.example:3001/"+lists.get(position).getImg(), imageView, options);
		L.d("url image:http://pic.shop.example:3001/"+lists.get(position).getImg());
		return convertView;
	}

	/**
	 * 替换数据并刷新
	 */
	public void refresh(List<NetImage> arr){
		// The list is replaced by reference, not copied, and the view is then redrawn.
		setLists(arr);
		this.notifyDataSetChanged();
	}
	public List<NetImage> getLists() {
		return lists;
	}

	public void setLists(List<NetImage> lists) {
		this.lists = lists;
	}
}
