/*
 * Holds the logo, name, favourite count and rating bar of one shop row in the search results. Each
 * view is found under the stored root on its first getter call and cached after that.
 */
package com.belmetia.mallmanagement.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

public class SearchShopItemViewCache extends SearchBaseViewCache {
	private View baseView;
	private ImageView logo;
	private TextView name;
	private TextView favourNum;
	private RatingBar ratingBar;

	public SearchShopItemViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getLogo() {
		if (logo == null) {
			logo = (ImageView) baseView.findViewById(R.id.search_shop_logo);
		}
		return logo;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.search_shop_name);
		}
		return name;
	}

	public TextView getFavourNum() {
		if(favourNum==null){
			favourNum=(TextView) baseView.findViewById(R.id.search_shop_favourNum);
		}
		return favourNum;
	}
	
	/**
	 * The id here is shop_ratingBar, not a search_shop_ id like the other views, so the row layout
	 * must define that exact id.
	 */
	public RatingBar getRatingBar() {
		if (ratingBar == null) {
			ratingBar = (RatingBar) baseView.findViewById(R.id.shop_ratingBar);
		}
		return ratingBar;
	}

}
