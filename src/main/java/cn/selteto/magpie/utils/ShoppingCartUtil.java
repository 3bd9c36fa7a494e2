/*
 * Keeps the cart in two shared global structures: GlobalParams.productMap, which maps an id to a
 * Product holding stock, count and price, and GlobalParams.shoppingProduct, the ids in the cart.
 * Adding and cutting keep an id in shoppingProduct only while its count is at least 1. The
 * overloads that take views make the same count change and also update the minus button, the item
 * number and the cart badge. Totals and counts walk shoppingProduct and look each id up in
 * productMap, so every id there must also be in productMap.
 */
package cn.selteto.magpie.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.model.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

public class ShoppingCartUtil {
	
	public static boolean addToShoppingCart(String id){
		boolean added = false;
		 if (GlobalParams.productMap.containsKey(id)) {
			Product p = GlobalParams.productMap.get(id);
			// The count is capped at stock: with stock 3 and count 3 nothing changes and false is
			// returned.
			if(p.getStock()>p.getCount()){
				if(GlobalParams.shoppingProduct.contains(id)){
					p.setCount(p.getCount()+1);
				}else{
					// The first add sets the count to 1 instead of incrementing, so an old count
					// left on the product is overwritten.
					p.setCount(1);
					GlobalParams.shoppingProduct.add(id);
				}
				added = true;
			}
		}
		return added;
	}
	
	public static boolean addToShoppingCart(String id,Context context,View cut,
			View add,TextView num,TextView total){
		boolean added = false;
		 if (GlobalParams.productMap.containsKey(id)) {
			Product p = GlobalParams.productMap.get(id);
			if(p.getStock()>p.getCount()){
				if(GlobalParams.shoppingProduct.contains(id)){
					p.setCount(p.getCount()+1);
				}else{
					p.setCount(1);
					GlobalParams.shoppingProduct.add(id);
				}
				cut.setVisibility(View.VISIBLE);
				num.setVisibility(View.VISIBLE);
				num.setText(String.valueOf(p.getCount()));
				// Only INVISIBLE is switched to VISIBLE; a GONE badge stays hidden.
				if(total.getVisibility() == View.INVISIBLE) 
				total.setVisibility(View.VISIBLE);
				// Computed after the count change, so the new item is included.
				total.setText(String.valueOf(getShoppingCartCount()));
				AnimationController.tableBarAnimation(context, total);
				added = true;
			}
		}
		return added;
	}
	
	public static boolean cutFromShoppingCart(String id){
		boolean reduced= false;
		if(GlobalParams.shoppingProduct.contains(id)&&GlobalParams.productMap.containsKey(id)){
			Product p = GlobalParams.productMap.get(id);
			// A count of 0 changes nothing and returns false.
			if(p.getCount()>=1){
				if(p.getCount()==1){
					p.setCount(0);
					GlobalParams.shoppingProduct.remove(id);
					reduced = true;
				}else{
					p.setCount(p.getCount()-1);
					reduced = true;
				}
			}
		}
		return reduced;		
	}
	
	public static boolean cutFromShoppingCart(String id,Context context,View cut,
			View add,TextView num,TextView total){
		boolean reduced= false;
		if(GlobalParams.shoppingProduct.contains(id)
				&&GlobalParams.productMap.containsKey(id)){
			Product p = GlobalParams.productMap.get(id);
			if(p.getCount()>=1){
				if(p.getCount()==1){
					p.setCount(0);
					cut.setVisibility(View.INVISIBLE);
					num.setText("0");
					num.setVisibility(View.INVISIBLE);
					// The count is already 0 while the id is still listed, so this total leaves
					// the item out; the id is removed afterwards.
					total.setText(String.valueOf(getShoppingCartCount()));
					if(getShoppingCartCount()==0){
						total.setVisibility(View.INVISIBLE);
					}else{
						AnimationController.tableBarAnimation(context, total);
					}					
					GlobalParams.shoppingProduct.remove(id);
					
					reduced = true;
				}else{
					cut.setVisibility(View.VISIBLE);
					num.setText(String.valueOf(p.getCount()-1));
					num.setVisibility(View.VISIBLE);
					// 数量尚未减一，总数需扣除本次减少的一件
					total.setText(String.valueOf(getShoppingCartCount()-1));
					AnimationController.tableBarAnimation(context, total);
					p.setCount(p.getCount()-1);
					reduced = true;
				}
			}
		}
		return reduced;		
	}
	
	
	
	public static void cleanShoppingCart(){
		for(Iterator<String> it = GlobalParams.shoppingProduct.iterator();it.hasNext();){
			String key = it.next();
			// Only counts are reset here; stock is untouched.
			GlobalParams.productMap.get(key).setCount(0);
		}		
		GlobalParams.shoppingProduct.clear();
	}
	
	public static void cleanShoppingCartAfterShopping(){
		for(Iterator<String> it = GlobalParams.shoppingProduct.iterator();it.hasNext();){
			String key = it.next();
			Product p = GlobalParams.productMap.get(key);
			// Stock goes down by the bought count, with 0 as the floor: stock 5 and count 2 leave
			// 3, stock 5 and count 7 leave 0.
			if(p.getStock()<=p.getCount()){
				p.setStock(0);
			}else{
				p.setStock(p.getStock()-p.getCount());
				}
			p.setCount(0);
		}
		GlobalParams.shoppingProduct.clear();
	}
	
	public static void initCount(Context context,TextView total_count ) {

		int total_countNum = 0;
		for (Iterator<String> iter = GlobalParams.shoppingProduct.iterator(); iter.hasNext();) {

			total_countNum += GlobalParams.productMap.get(iter.next()).getCount();
		}
		// At zero the badge is emptied and hidden; the animation plays only when the badge is
		// non-zero.
		if (total_countNum == 0) {
			total_count.setText("");
			total_count.setVisibility(View.INVISIBLE);
		} else {
			AnimationController.tableBarAnimation(context, total_count);
			total_count.setVisibility(View.VISIBLE);
			total_count.setText(String.valueOf(total_countNum));
			
		}


	}
	
	public static int getShoppingCartCount(){
		int count =0;
		for (Iterator<String> iter = GlobalParams.shoppingProduct.iterator(); iter.hasNext();) {
			count += GlobalParams.productMap.get(iter.next()).getCount();
		}
		
		return count;
	}
	public static float getShoppingCartTotalPrice(){
		Product p = null;
		float total = 0;
		for (Iterator<String> iter = GlobalParams.shoppingProduct.iterator(); iter.hasNext();) {
			p = GlobalParams.productMap.get(iter.next());
			total += p.getCount()*p.getPrice();
		}
		// US symbols keep '.' as the decimal separator, so Float.parseFloat can read the
		// two-decimal text: 3 items at 4.5 give "13.50", which becomes 13.5.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		
		return Float.parseFloat(df.format(total));
	}
	
public static float getShoppingCartTotalPrice(float addMoney){
		Product p = null;
		float total = 0;
		for (Iterator<String> iter = GlobalParams.shoppingProduct.iterator(); iter.hasNext();) {
			p = GlobalParams.productMap.get(iter.next());
			total += p.getCount()*p.getPrice();
		}
		// The extra amount is added before rounding, so both are rounded together.
		total += addMoney;
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		
		return Float.parseFloat(df.format(total));
	}
	
	
	/**
	 * 清除数量为0的商品
	 * 
	 * @return 返回共删除了多少个购物车数量为0的商品
	 */
	public static int cleanEmptyProduct() {
		int removed = 0;
		for(Iterator<String> it = GlobalParams.shoppingProduct.iterator();it.hasNext();){
			String id = it.next();
			if(GlobalParams.productMap.get(id).getCount()==0){
				// Removing through the iterator allows removal while looping over the same
				// collection.
				it.remove();
				removed++;
			}
		}
		return removed;
	}
	
	public static int getSingleProductCount(String id ){
		return GlobalParams.productMap.get(id).getCount();
	}
	
	public static String getSingleProductTitle(String id){
		// A null id returns null without a map lookup.
		if(id!=null){
			return GlobalParams.productMap.get(id).getTitle();
		}else{
			return null;
		}
		
	}
	
	public static int getSingleProductStock(String id){
		return GlobalParams.productMap.get(id).getStock();
	}
	
	

}
