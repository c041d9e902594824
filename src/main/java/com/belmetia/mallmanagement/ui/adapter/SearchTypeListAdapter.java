/*
 * Binds search results to list rows in one of four modes held in type: 1 goods, 2 shops, 3 group
 * buys, and 0 a mixed list where each SearchAllTypeListEntity names its kind through a
 * discriminator. getView inflates the matching layout once, keeps its view-cache holder in the
 * row's tag, then fills that holder from the entity at the position on every call and hands image
 * URLs to ImageWorkerTN. getViewTypeCount and getItemViewType tell the list view which rows share
 * a layout, so a recycled row always comes back carrying the holder class the code casts to. Any
 * other mode yields no row. The mode and the list can be swapped through setters, and clear only
 * triggers a redraw.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.SearchGoodsItemViewCache;
import com.belmetia.mallmanagement.cache.SearchGrouponItemViewCache;
import com.belmetia.mallmanagement.cache.SearchShopItemViewCache;
import com.belmetia.mallmanagement.entity.SearchAllTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGoodsTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGrouponTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchShopTypeListEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SearchTypeListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ImageWorkerTN mIwTN;
	private Activity mActivity = null;
	private List<?> mList;
	/**
	 * Row kinds reported by getItemViewType in mixed mode; they must lie in 0 to
	 * getViewTypeCount() minus 1, hence the values 0, 1 and 2.
	 */
	final int TYPE_ITEM = 0;
	final int TYPE_SHOP = 1;
	final int TYPE_GROUPON = 2;

	/**
	 * Adapter mode: 0 mixed, 1 goods, 2 shops, 3 group buys; getView returns null for any other
	 * value.
	 */
	private int type;
	private boolean toGoods = false;
	private boolean toShop = false;
	private boolean toGroupon = false;
	private ListView listView;

	/**
	 * Used for the font asset and the image worker, while mActivity supplies the inflater and
	 * string resources.
	 */
	Context mContext;

	public SearchTypeListAdapter(Context mContext, Activity context,
			List<?> list, ListView listView, int type) {
		super();
		this.mContext = mContext;
		this.listView = listView;
		this.mList = list;
		this.mActivity = context;
		this.type = type;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mIwTN = new ImageWorkerTN(mContext);
	}
	


	@Override
	public int getViewTypeCount() {
		// Only mixed mode uses several layouts; a one-kind list reports a single type so every row
		// can be reused for any position.
		if (type == 0) {
			return 3;
		} else {
			return 1;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at TYPE_ITEM, so outside mixed mode, and for a discriminator other than "item",
		// "shop" or "groupon", the row is treated as a goods row.
		int type1 = 0;
		if (type == 0) {
			SearchAllTypeListEntity entity = (SearchAllTypeListEntity) getItem(position);
			if (entity.getDiscriminator().equals("item")) {
				type1 = TYPE_ITEM;
			} else if (entity.getDiscriminator().equals("shop")) {
				type1 = TYPE_SHOP;
			} else if (entity.getDiscriminator().equals("groupon")) {
				type1 = TYPE_GROUPON;
			}
		}
		return type1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// One decimal place, used for the group-buy discount text.
		DecimalFormat df = new DecimalFormat("0.0");
		View rowView = convertView;
		// Each mode branch follows the same holder pattern: inflate and tag a fresh row, otherwise
		// read the holder back from the recycled row's tag.
		if (type == 3) {
			SearchGrouponItemViewCache viewCache=null;
			if (rowView == null) {
				rowView = inflater
						.inflate(R.layout.search_groupon_item, null);
				viewCache=new SearchGrouponItemViewCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (SearchGrouponItemViewCache) rowView.getTag();
			}
			
			
			SearchGrouponTypeListEntity entities=(SearchGrouponTypeListEntity)getItem(position);
			
			String imageUrl=entities.getImage();
			ImageView imageView=viewCache.getImage();
			mIwTN.loadImage(imageUrl, imageView);
			
			ImageView grouponFlag=viewCache.getGrouponView();
			// The holder may lack a flag view, so it is only shown when present.
			if(grouponFlag!=null){
				grouponFlag.setVisibility(View.VISIBLE);
			}
			
			TextView tvName=viewCache.getName();
			tvName.setText(entities.getName()+"");
			
			Typeface face = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/belmetia.ttf");
			TextView tvPriceNow=viewCache.getPriceNow();
			tvPriceNow.setText(entities.getPlPrice()+"");
			tvPriceNow.setTypeface(face);
			TextView tvPriceBefore=viewCache.getPriceBefore();
			tvPriceBefore.setText(entities.getListPrice()+"");
			TextView tvDiscount=viewCache.getDiscount();
			// Sale price over list price, scaled to tenths: 80 over 100 gives 8.0, shown as
			// "8.0折".
			double d = entities.getPlPrice() / entities.getListPrice() * 10;
			String str = "折";
			tvDiscount.setText(df.format(d).toString() + str);
			// Strikes through the original price so it reads as the pre-discount figure.
			tvPriceBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			TextView tvCount=viewCache.getNum();
			tvCount.setText(entities.getSellNum()+"");
		} else {
			if (type == 2) {
				SearchShopItemViewCache viewCache=null;
				if (rowView == null) {
					rowView = inflater
							.inflate(R.layout.search_shop_item, null);
					viewCache=new SearchShopItemViewCache(rowView);
					rowView.setTag(viewCache);
				} else {
					viewCache = (SearchShopItemViewCache) rowView.getTag();
				}
				SearchShopTypeListEntity entities=(SearchShopTypeListEntity)getItem(position);
				
				String imageUrl=entities.getLogo();
				ImageView imageView=viewCache.getLogo();
				mIwTN.loadImage(imageUrl, imageView);
				
				
				TextView tvName=viewCache.getName();
				tvName.setText(entities.getShopName()+"");
				
				
				RatingBar ratingBar=viewCache.getRatingBar();
				ratingBar.setRating(entities.getEvaluation());
				
				TextView tvCount=viewCache.getFavourNum();
				tvCount.setText(entities.getFavourNum()+"");
				
			} else if (type == 1) {
				
				SearchGoodsItemViewCache viewCache=null;
				if (rowView == null) {
					rowView = inflater
							.inflate(R.layout.search_goods_item, null);
					viewCache=new SearchGoodsItemViewCache(rowView);
					rowView.setTag(viewCache);
				} else {
					viewCache = (SearchGoodsItemViewCache) rowView.getTag();
				}
				
				SearchGoodsTypeListEntity entities=(SearchGoodsTypeListEntity)getItem(position);
				
				String imageUrl=entities.getPicturePath();
				
				ImageView imageView=viewCache.getPic();
				
				mIwTN.loadImage(imageUrl, imageView);
				
				// The font is read from assets on each bind of a goods row.
				Typeface face = Typeface.createFromAsset(mContext.getAssets(),
						"fonts/belmetia.ttf");
				TextView shopName=	viewCache.getShopName();
				shopName.setText(entities.getShopName()+"");
				
				TextView tvName=viewCache.getName();
				tvName.setText(entities.getItemName()+"");
				
				// The resource string is used as a format pattern that receives the price text
				// from StringUtil.convertDoubleToString.
				String pricePrfix=mActivity.getBaseContext().getResources().getString(R.string.str_price_prifix);
				
				TextView plPrice=viewCache.getPlPrice();
				plPrice.setTypeface(face);
				
				plPrice.setText(String.format(pricePrfix,StringUtil.convertDoubleToString(entities.getPlPrice())));
				
				TextView listPrice=viewCache.getListPrice();
				listPrice.setText(String.format(pricePrfix,StringUtil.convertDoubleToString(entities.getListPrice())));
				listPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				
				TextView inventory=viewCache.getInventory();
				// Wraps the stock count in "共" and "件", for example 5 gives "共5件".
				inventory.setText("共"+entities.getInventory()+"件");
				
				TextView sellNum=viewCache.getSellNum();
				sellNum.setText(entities.getSellNum()+"");
				
			} else if (type == 0) {
				SearchAllTypeListEntity entities=(SearchAllTypeListEntity)getItem(position);
				// This local shadows the type field for the rest of the branch, so the switches
				// below test the row kind rather than the adapter mode.
				int type=getItemViewType(position);
				SearchGoodsItemViewCache viewCacheGoods=null;
				SearchShopItemViewCache viewCacheShop=null;
				SearchGrouponItemViewCache viewCacheGroupon=null;
				// A recycled row is only offered for a position of the same view type, so the tag
				// cast in the else branch matches the holder created here.
				if (rowView == null) {
					switch(type){
						case TYPE_GROUPON:
							rowView = inflater
							.inflate(R.layout.search_groupon_item, null);
							viewCacheGroupon=new SearchGrouponItemViewCache(rowView);
							rowView.setTag(viewCacheGroupon);
							break;
						case TYPE_ITEM:
							rowView = inflater
							.inflate(R.layout.search_goods_item, null);
							 viewCacheGoods=new SearchGoodsItemViewCache(rowView);
							rowView.setTag(viewCacheGoods);
							break;
						case TYPE_SHOP:
							rowView = inflater
							.inflate(R.layout.search_shop_item, null);
							 viewCacheShop=new SearchShopItemViewCache(rowView);
							rowView.setTag(viewCacheShop);
							break;
					}
					
				} else {
					switch(type){
					case TYPE_GROUPON:
						 viewCacheGroupon = (SearchGrouponItemViewCache) rowView.getTag();
						break;
					case TYPE_ITEM:
						viewCacheGoods = (SearchGoodsItemViewCache) rowView.getTag();
						break;
					case TYPE_SHOP:
						viewCacheShop = (SearchShopItemViewCache) rowView.getTag();
						break;
					}
				}
				
				// Only the holder matching this row's kind was assigned, so each case reads just
				// its own.
				switch(type){
				case TYPE_GROUPON:
					Typeface face = Typeface.createFromAsset(mContext.getAssets(),
							"fonts/belmetia.ttf");
					
					String imageUrl2=entities.getImage();
					ImageView imageView2=viewCacheGroupon.getImage();
					mIwTN.loadImage(imageUrl2, imageView2);
					
					ImageView grouponFlag=viewCacheGroupon.getGrouponView();
					if(grouponFlag!=null){
						grouponFlag.setVisibility(View.VISIBLE);
					}
					
					TextView tvName2=viewCacheGroupon.getName();
					// In mixed results the group-buy title comes from the goods name field.
					tvName2.setText(entities.getGoodsName());
					
					TextView tvPriceNow=viewCacheGroupon.getPriceNow();
					tvPriceNow.setTypeface(face);
					tvPriceNow.setText(entities.getPlPrice()+"");
					
					TextView tvPriceBefore=viewCacheGroupon.getPriceBefore();
					tvPriceBefore.setText(entities.getListPrice()+"");
					
					TextView tvDiscount=viewCacheGroupon.getDiscount();
					// Same discount rule as in group-buy mode: 80 over 100 gives "8.0折".
					double d = entities.getPlPrice() / entities.getListPrice() * 10;
					String str = "折";
					tvDiscount.setText(df.format(d).toString() + str);
					
					tvPriceBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					
					TextView tvCount=viewCacheGroupon.getNum();
					tvCount.setText(entities.getSellNum()+"");

					break;
				case TYPE_ITEM:
					// Mixed goods rows fill the same fields as goods mode except inventory, which
					// stays as the layout or recycled row left it.
					Typeface face2 = Typeface.createFromAsset(mContext.getAssets(),
							"fonts/belmetia.ttf");
					
					
					String imageUrl=entities.getPicturePath();
					
					ImageView imageView=viewCacheGoods.getPic();
					
					mIwTN.loadImage(imageUrl, imageView);
					
					TextView shopName=	viewCacheGoods.getShopName();
					shopName.setText(entities.getShopName()+"");
					
					TextView tvName=viewCacheGoods.getName();
					tvName.setText(entities.getItemName()+"");
					
					String pricePrfix=mActivity.getBaseContext().getResources().getString(R.string.str_price_prifix);
					
					TextView plPrice=viewCacheGoods.getPlPrice();
					plPrice.setTypeface(face2);
					
					plPrice.setText(String.format(pricePrfix,StringUtil.convertDoubleToString(entities.getPlPrice())));
					
					TextView listPrice=viewCacheGoods.getListPrice();
					listPrice.setText(String.format(pricePrfix,StringUtil.convertDoubleToString(entities.getListPrice())));
					listPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					
					TextView sellNum=viewCacheGoods.getSellNum();
					sellNum.setText(entities.getSellNum()+"");
					
					break;
				case TYPE_SHOP:
					String imageUrl3=entities.getLogo();
					ImageView imageView3=viewCacheShop.getLogo();
					mIwTN.loadImage(imageUrl3, imageView3);
					
					
					TextView tvName3=viewCacheShop.getName();
					tvName3.setText(entities.getShopName()+"");
					
					
					RatingBar ratingBar=viewCacheShop.getRatingBar();
					ratingBar.setRating(entities.getEvaluation());
					
					TextView tvCount3=viewCacheShop.getFavourNum();
					tvCount3.setText(entities.getFavourNum()+"");
					
					
					break;
				}
			} else {
				// Unknown mode: no row is produced.
				rowView = null;
			}
		}
		return rowView;
	}

	/**
	 * Leaves mList untouched; it only asks attached views to re-read the current data.
	 */
	public void clear() {
		this.notifyDataSetChanged();
	}

	public List<?> getmList() {
		return mList;
	}

	/**
	 * Does not notify observers; views show the new list only after notifyDataSetChanged, for
	 * instance through clear().
	 */
	public void setmList(List<?> mList) {
		this.mList = mList;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changing the mode also changes the view type count and the entity class each row is cast to,
	 * so the list must hold entities of the matching class.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
