/*
 * Holds the child views of one groupon row in the search results. The constructor stores only the
 * root view. Each getter finds its child under that root while the field is still null, then
 * reuses the cached reference. Current price, original price, discount and sold count are shown in
 * text views. The groupon flag is an image view.
 */
package com.belmetia.mallmanagement.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

public class SearchGrouponItemViewCache extends SearchBaseViewCache {
	private View baseView;
	private ImageView image;
	private TextView name;
	private TextView priceNow;// 团购价
	private TextView priceBefore;// 原始价格
	private TextView discount;// 折扣
	private TextView num;// 已售数量
	private ImageView grouponFlag;

	public SearchGrouponItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImage() {
		if (image == null) {
			image = (ImageView) baseView.findViewById(R.id.search_groupon_shopimage);
		}
		return image;
	}
	
	/**
	 * The getter name differs from the field it fills: this returns the cached grouponFlag image.
	 */
	public ImageView getGrouponView(){
		if(grouponFlag==null){
			grouponFlag=(ImageView)baseView.findViewById(R.id.search_groupon_grouponFlag);
		}
		return grouponFlag;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.search_groupon_name);
		}
		return name;
	}

	public TextView getPriceNow() {
		// Bound to the plprice id, matching the goods row layout's price naming.
		if(priceNow==null){
			priceNow=(TextView) baseView.findViewById(R.id.search_groupon_plprice);
		}
		return priceNow;
	}
	
	public TextView getPriceBefore(){
		if(priceBefore==null){
			priceBefore=(TextView) baseView.findViewById(R.id.search_groupon_listprice);
		}
		return priceBefore;
	}
	
	public TextView getNum(){
		if(num==null){
			num=(TextView) baseView.findViewById(R.id.search_groupon_sellnum);
		}
		return num;
	}
	
	public TextView getDiscount(){
		if(discount==null){
			discount=(TextView) baseView.findViewById(R.id.search_groupon_discount);
		}
		return discount;
	}

}
