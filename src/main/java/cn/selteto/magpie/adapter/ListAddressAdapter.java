/*
 * Lists saved delivery addresses, each cell showing name, address and mobile, with the first row
 * marked by a visible flag icon. An edit button on each row opens AddAddressActivity with that
 * Address for a result. Callers replace the data through refresh, which swaps the list and
 * redraws.
 */
package cn.selteto.magpie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.view.AddAddressActivity;

import java.io.Serializable;
import java.util.List;

public class ListAddressAdapter extends BaseAdapter{
	
	private List<Address> lists;
	/**
	 * Must be an Activity, because the edit click casts it to start an activity for a result.
	 */
	private Context context;
	
	public ListAddressAdapter(List<Address> lists,Context context){
		this.lists=lists;
		this.context=context;
	}
	
	public List<Address> getLists() {
		return lists;
	}

	public void setLists(List<Address> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows.
		return lists!=null?lists.size():0;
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
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_list_address, null);
		}
		Address addr=lists.get(position);
		TextView name=BaseViewHolder.get(convertView, R.id.name);
		TextView address=BaseViewHolder.get(convertView, R.id.address);
		TextView mobile=BaseViewHolder.get(convertView, R.id.mobile);
		RelativeLayout update=BaseViewHolder.get(convertView, R.id.update);
		ImageView flag=BaseViewHolder.get(convertView, R.id.flag);
		
		name.setText(addr.getName());
		// City, details and house number are joined with no separator between them.
		address.setText(addr.getCity()+addr.getDetails()+addr.getHouse_number());
		mobile.setText(addr.getMobile());
		// Only row 0 shows the flag; every other row hides it, including rows from recycled views.
		if(position==0){
			flag.setVisibility(View.VISIBLE);
		}else{
			flag.setVisibility(View.INVISIBLE);
		}
		
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AddAddressActivity.class);
				// The Address is passed as a Serializable extra under "address", and the result
				// comes back with request code 106.
				intent.putExtra("address", (Serializable)lists.get(position));
				((Activity)context).startActivityForResult(intent, 106);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void refresh(List<Address> lists){
		setLists(lists);
		this.notifyDataSetChanged();
	}
	
	public void setSeleced(int positon){
		for(Address address:lists){
		}
		this.notifyDataSetChanged();
	}

}
