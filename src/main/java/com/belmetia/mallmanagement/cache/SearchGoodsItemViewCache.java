/*
 * Holds the child views of one goods row in the search results. The constructor only stores the
 * row's root view. Each getter looks up its child by id under that root the first time it is
 * called, then returns the saved reference. Repeated binding of a recycled row therefore skips the
 * tree search. Callers get the views from the getters and set the values on them.
 */
package com.belmetia.mallmanagement.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

public class SearchGoodsItemViewCache extends SearchBaseViewCache {
	private View baseView;
	private ImageView pic;
	private TextView name;
	private TextView shopName;
	private TextView plPrice;
	private TextView listPrice;
	private TextView sellNum;
	private TextView inventory;

	public SearchGoodsItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getPic() {
		// If the layout lacks this id, findViewById returns null, so the field stays null and the
		// lookup runs again on every call.
		if (pic == null) {
			pic = (ImageView) baseView.findViewById(R.id.search_goods_pic);
		}
		return pic;
	}

	public TextView getShopName() {
		if (shopName == null) {
			shopName = (TextView) baseView
					.findViewById(R.id.search_goods_shopname);
		}
		return shopName;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.search_goods_name);
		}
		return name;
	}

	public TextView getPlPrice() {
		if (plPrice == null) {
			plPrice = (TextView) baseView.findViewById(R.id.search_goods_plprice);
		}
		return plPrice;
	}

	public TextView getListPrice() {
		if(listPrice==null){
			listPrice=(TextView) baseView.findViewById(R.id.search_goods_listprice);
		}
		return listPrice;
	}
	
	public TextView getSellNum(){
		if(sellNum==null){
			sellNum=(TextView) baseView.findViewById(R.id.search_goods_sellnum);
		}
		return sellNum;
	}
	
	public TextView getInventory(){
		if(inventory==null){
			inventory=(TextView) baseView.findViewById(R.id.search_goods_inventory);
		}
		return inventory;
	}

}
