/*
 * Lists nearby places as name, detail address and distance from the current location held in
 * GlobalParams.latitude and GlobalParams.longitude. The distance is computed in each getView call
 * with the map SDK's DistanceUtil and shown in metres or kilometres. refresh swaps in a new list
 * and redraws.
 */
package cn.selteto.magpie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.LocationBean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class MapAddressAdapter extends BaseAdapter{

	private Context context;
	private List<LocationBean> cityPoiList;

	public MapAddressAdapter(Context context, List<LocationBean> list) {
		this.context = context;
		this.cityPoiList = list;
	}

	@Override
	public int getCount() {
		return cityPoiList != null ? cityPoiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null for a null list; an out-of-range position still throws from the list.
		return cityPoiList != null ? cityPoiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCityPoiList(List<LocationBean> cityPoiList) {
		this.cityPoiList = cityPoiList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_mapview_address, null);
		}

		LocationBean addr = cityPoiList.get(position);
		TextView address = BaseViewHolder.get(convertView, R.id.address);
		TextView address_detail = BaseViewHolder.get(convertView,
				R.id.address_detail);
		TextView range = BaseViewHolder.get(convertView, R.id.range);
		View tag = BaseViewHolder.get(convertView, R.id.tag);
		// The tag view is hidden on every cell.
		tag.setVisibility(View.GONE);
		LatLng latLng = new LatLng(addr.latitude, addr.longitude);
		LatLng current = new LatLng(GlobalParams.latitude,
				GlobalParams.longitude);
		// The result is in metres and feeds formatRange, so it is recomputed each time a row is
		// bound and reflects the current GlobalParams position.
		double distance = DistanceUtil.getDistance(latLng, current);
		address.setText(addr.getLocName());
		range.setText(formatRange(distance));
		address_detail.setText(addr.getAddStr());

		return convertView;
	}

	public void refresh(List<LocationBean> lists) {
		setCityPoiList(lists);
		this.notifyDataSetChanged();
	}
	
	private String formatRange(double range) {
		// Below 10000 m the whole metres are shown, as 1234.7 gives "1234m"; from 10000 m the
		// kilometres are cut down by integer division, as 15600 gives 15 and "15km".
		return range < 10000.0 ? String.valueOf((int) range + "m") : String
				.valueOf((int) range / 1000 + "km");
	}

}
