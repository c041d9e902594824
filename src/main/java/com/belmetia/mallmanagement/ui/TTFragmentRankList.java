/*
 * Shows a ranking table: getData posts a JSON request through HttpUtil, and the reply comes back
 * to mHandler, which splits the rows and redraws the fixed five-slot header and the list below it.
 * makeData cuts the reply into the first five rows (header), the last five rows and every row
 * after the first five. A switch row at the top of the list swaps between those last two sets and
 * flips flag, which the next request also sends. Clicking a header slot or a row opens a detail
 * activity with the stored date range and the row's id. All data handling runs only when
 * Constants.mallId is 10000. setTarget must come before onCreateView, and getData must come after
 * it, because the response path writes to headerView and the adapter.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseDataFragment;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTFragmentRankList extends BaseDataFragment {

	private View mContentView;
	private LayoutInflater mInflater;
	private TextView mTvTag1;
	private TextView mTvTag2;
	private TextView mTvTag3;
	private PullToRefreshListView mPtrlvRankList;
	private ListView mLvRankList;
	/**
	 * Holds the five fixed rank slots filled by updateHeader; as a ListView header it takes
	 * position 0, shifting every list position by one.
	 */
	private View headerView;
	private RankListAdapter rankListAdapter;
	private String startDate;
	private String endDate;
	
	/**
	 * Overwritten with msg.arg1 on each successful response.
	 */
	private int totalPage = 2;
	/**
	 * Sent as "page"; nothing in this class changes it from 1.
	 */
	private int mPage = 1;
	
	private String flag = "index";	// 切换标记，默认指数表
	
	/**
	 * Comma-separated column labels (one to three parts), also checked for "兑换数" to decide which
	 * detail screen a click opens and whether an arrow is drawn.
	 */
	private String target = "";
	// target含“兑换数”时，header列表支持点击查看下一级数据
	
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * After makeData this always holds exactly five maps, padded with empty maps when the reply
	 * has fewer rows.
	 */
	private ArrayList<HashMap<String, String>> topData =  new ArrayList<HashMap<String, String>>();
	/**
	 * Index 0 is an empty placeholder for the switch row, followed by up to the last five reply
	 * rows; shown while flag is "index".
	 */
	private ArrayList<HashMap<String, String>> footData = new ArrayList<HashMap<String, String>>();
	/**
	 * Index 0 is an empty placeholder for the switch row, followed by every reply row after the
	 * first five; shown when flag is not "index".
	 */
	private ArrayList<HashMap<String, String>> generalData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Only forwarded as the "title" extra to BusinessReleaseNumberActivity.
	 */
	private String title = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.rank_list_layout, null);
		mPtrlvRankList = (PullToRefreshListView) mContentView.findViewById(R.id.lv_rank_list);
		mLvRankList = mPtrlvRankList.getRefreshableView();
		mLvRankList.setDividerHeight(0);
		mLvRankList.setSelector(getActivity().getResources().getDrawable(R.drawable.transparent));
		
		headerView = inflater.inflate(R.layout.rank_list_header_layout, null);
		
		drawable = getResources().getDrawable(R.drawable.xiangyoujiantou);
		// Shrinks the arrow to two thirds using integer division first: a 48 px minimum gives
		// 48/3*2 = 32, and 50 gives 16*2 = 32.
		drawable.setBounds(0, 0, drawable.getMinimumWidth()/3*2, drawable.getMinimumHeight()/3*2);
		
		mTvTag1 = (TextView) mContentView.findViewById(R.id.tv_tag1);
		mTvTag2 = (TextView) mContentView.findViewById(R.id.tv_tag2);
		mTvTag3 = (TextView) mContentView.findViewById(R.id.tv_tag3);
		
		// With "A,B", tag1 shows A, tag3 shows B and tag2 keeps its layout text; "A,B,C" fills all
		// three; an empty target splits into one empty part, so tag1 goes blank; parts beyond
		// three are ignored.
		String[] targetAry = target.split(",");
		mTvTag1.setText(targetAry[0]);
		if (targetAry.length == 2) {
			mTvTag3.setText(targetAry[1]);
		} else if (targetAry.length == 3) {
			mTvTag2.setText(targetAry[1]);
			mTvTag3.setText(targetAry[2]);
		}
		
		// Only this mall gets an adapter and has pull-to-refresh and load-more turned off; for
		// other malls the adapter stays unset and makeData and updateView do nothing.
		if (Constants.mallId == 10000) {
			mPtrlvRankList.setPullLoadEnabled(false);
			mPtrlvRankList.setScrollLoadEnabled(false);
			mPtrlvRankList.setPullRefreshEnabled(false);
			rankListAdapter = new RankListAdapter();
		}
		
		// The header goes in before setAdapter, which older ListView versions require, and because
		// of it, item callbacks subtract one to index listData.
		mLvRankList.addHeaderView(headerView);
		mLvRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 0 is the header; position 1 maps to listData index 0, the switch
				// placeholder. A "兑换数" target takes precedence over a row's url.
				if (position != 0 && target.contains("兑换数")) {
					Intent intent = new Intent(getActivity(), MemberCountActivity.class);
					intent.putExtra("mall", listData.get(position - 1).get("id"));
					intent.putExtra("startDate", startDate);
					intent.putExtra("endDate", endDate);
					startActivity(intent);
				} else if (position != 0 && listData.get(position - 1).get("url") != null){
					Intent intent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
					intent.putExtra("mall", listData.get(position - 1).get("id"));
					intent.putExtra("url", listData.get(position - 1).get("url"));
					intent.putExtra("title", title);
					intent.putExtra("startDate", startDate);
					intent.putExtra("date", startDate);
					intent.putExtra("endDate", endDate);
					intent.putExtra("code", 1);
					startActivity(intent);
				}
				
			}
		});
		
		mLvRankList.setAdapter(rankListAdapter);
		
		return mContentView;
	}
	
	@Override
	public void getData(String url, String startDate, String endDate, String type) {
		this.startDate = startDate;
		this.endDate = endDate;
		showLoadingDialog();
		HttpUtil.getRankListInfo(url, getActivity(), getParam(startDate, endDate, type), mHandler);
	}
	
	/**
	 * Builds e.g. {"mall":10000,"startDate":…,"endDate":…,"type":…,"flag":"index","page":1}; flag
	 * reflects the current switch state, so toggling changes the next request.
	 */
	private String getParam(String startDate, String endDate, String type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			obj.put("startDate", startDate);
			obj.put("endDate", endDate);
			obj.put("type", type);
			obj.put("flag", flag);
			obj.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	 /**
	  * Every message dismisses the dialog; only what 11 carries data, with the total page count in
	  * arg1 and a list of row maps in obj.
	  */
	 private ServerConnectionHandler mHandler = new ServerConnectionHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			 dismissLoadingDialog();
			 switch(msg.what){
				 case 11:
					 totalPage = msg.arg1;
					 
					 makeData((ArrayList<HashMap<String, String>>) msg.obj);
					 updateView();
				 break;
			 }	 
		}
	 };
	 
	 /**
	  * Example with 12 reply rows: topData gets rows 0–4, footData gets the placeholder plus rows
	  * 7–11, and generalData gets the placeholder plus rows 5–11. With 3 rows, topData gets rows
	  * 0–2 and two empty maps, footData repeats rows 0–2, and generalData holds only the
	  * placeholder.
	  */
	 private void makeData(ArrayList<HashMap<String, String>> list) {
		 if (Constants.mallId == 10000) {
			 topData.clear();
			 footData.clear();
			 generalData.clear();
			 
			 // The first five entries of the response fill the fixed header (ranks 1 to 5); a
			 // shorter list leaves the remaining slots empty.
			 for (int i = 0; i < 5; i++) {
				 topData.add(i < list.size() ? list.get(i) : new HashMap<String, String>());
			 }
			 
			 footData.add(new HashMap<String, String>());
			 // Computed before the removal below, so it indexes the full reply; Math.max keeps the
			 // start at 0 when there are fewer than five rows.
			 for (int i = Math.max(0, list.size() - 5); i < list.size(); i++) {
				 footData.add(list.get(i));
			 }
			 
			 // Removes from the passed list itself, the handler's msg.obj, so whatever remains
			 // afterwards is everything past rank five.
			 for (int i = 0; i < 5 && !list.isEmpty(); i++) {
				 list.remove(0);
			 }
			 
			 generalData.addAll(list);
			 generalData.add(0, new HashMap<String, String>());
		}
	 }
	 
	 /**
	  * Picks the list by the current flag, so a reload keeps the switch state the user chose.
	  */
	 private void updateView() {
		 // 更新界面数据
		 if (Constants.mallId == 10000) {
			 listData.clear();
			 updateHeader();
			 if (flag.equals("index")) {
				 listData.addAll(footData);
			 } else {
				 listData.addAll(generalData);
			 }
			 rankListAdapter.notifyDataSetChanged();
		}
	 }
	 
	 /**
	  * Shows listData; position 0 is always the switch row and the rest are rank rows, because
	  * both source lists start with a placeholder.
	  */
	 class RankListAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Object getItem(int position) {
				return listData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// The switch row is inflated fresh each time and tagged null, so the check below
				// never reuses it as a rank row.
				if (position == 0) {
					// switch
					convertView = mInflater.inflate(R.layout.rank_list_switch_layout, null);
					ImageView ivSwitch = (ImageView) convertView.findViewById(R.id.iv_switch);
					if (flag.equals("index")) {
						ivSwitch.setImageResource(R.drawable.three_switch_open);
					} else {
						ivSwitch.setImageResource(R.drawable.three_switch_close);
					}
					convertView.setTag(null);
					// Swaps the shown set locally without a new request and flips flag, which
					// getParam sends on the next fetch.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 if (Constants.mallId == 10000) {
								 listData.clear();
								 if (flag.equals("index")) {
									 listData.addAll(generalData);
									 flag = "";
								 } else {
									 listData.addAll(footData);
									 flag = "index";
								 }
								 rankListAdapter.notifyDataSetChanged();
							 }
						}
					});
				} else {
					Holder holder;
					final HashMap<String, String> map = listData.get(position);
					// Only views that carry a Holder are reused; a recycled switch row fails this
					// test and a new rank row is inflated.
					if (convertView != null && convertView.getTag() != null) {
						holder = (Holder) convertView.getTag();
					} else {
						holder = new Holder();
						convertView = mInflater.inflate(R.layout.rank_list_item_layout, null);
						holder.tag0 = (TextView) convertView.findViewById(R.id.tv_tag0);
						holder.tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
						holder.tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
						holder.tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
						convertView.setTag(holder);
					}
					holder.tag0.setText(map.get("rn"));
					holder.tag1.setText(map.get("name"));
					
					// With {total:"30", allScore:"95"}, tag2 shows 30 and tag3 shows 95; with only
					// {total:"30"}, tag2 is blank and tag3 shows 30.
					holder.tag2.setText(map.get("allScore") == null ? "" : map.get("total"));
					holder.tag3.setText(map.get("allScore") == null ? map.get("total") : map.get("allScore"));
					
					// The arrow is drawn under the same conditions under which the item click
					// handler opens a screen.
					if (target.contains("兑换数")) {
						holder.tag3.setCompoundDrawables(null, null, drawable, null);
					} else {
						if (map.get("url") != null) {
							holder.tag3.setCompoundDrawables(null, null, drawable, null);
						} 
					}
					
				}
				return convertView;
			}
	 
			/**
			 * Caches the four TextViews of a rank row so reused views skip findViewById.
			 */
			class Holder {
				TextView tag0;
				TextView tag1;
				TextView tag2;
				TextView tag3;
			}
		}
	 
	 /**
	  * Shared arrow icon, set up in onCreateView; getView and updateHeader both draw it, so
	  * neither may run before the view exists.
	  */
	 Drawable drawable;
	 /**
	  * Each listener captures that slot's map, so a click reads the row that was bound on the last
	  * update. Padding maps still get the "兑换数" listener, with a null id.
	  */
	 private void updateHeader() {
		 for (int i = 0; i < topData.size(); i++) {
			final HashMap<String, String> map = topData.get(i);
				
				if (target.contains("兑换数")) {
					switch (i) {
					case 0:
						headerView.findViewById(R.id.ll_rank_1).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberCountActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								startActivity(intent);
							}
						});
						break;
					case 1:
						headerView.findViewById(R.id.ll_rank_2).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberCountActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								startActivity(intent);
							}
						});
						break;
					case 2:
						headerView.findViewById(R.id.ll_rank_3).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberCountActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								startActivity(intent);
							}
						});
						break;
					case 3:
						headerView.findViewById(R.id.ll_rank_4).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberCountActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								startActivity(intent);
							}
						});
						break;
					case 4:
						headerView.findViewById(R.id.ll_rank_5).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), MemberCountActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								startActivity(intent);
							}
						});
						break;
					
					default:
						break;
					}
				} 
				// A view holds one click listener, so when both conditions hold this one replaces
				// the listener set just above.
				if (map.get("url") != null) {
					switch (i) {
					case 0:
						headerView.findViewById(R.id.ll_rank_1).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("url", map.get("url"));
								intent.putExtra("title", title);
								intent.putExtra("startDate", startDate);
								intent.putExtra("date", startDate);
								intent.putExtra("endDate", endDate);
								intent.putExtra("code", 1);
								startActivity(intent);
							}
						});
						break;
					case 1:
						headerView.findViewById(R.id.ll_rank_2).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("url", map.get("url"));
								intent.putExtra("title", title);
								intent.putExtra("startDate", startDate);
								intent.putExtra("date", startDate);
								intent.putExtra("endDate", endDate);
								intent.putExtra("code", 1);
								startActivity(intent);
							}
						});
						break;
					case 2:
						headerView.findViewById(R.id.ll_rank_3).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("url", map.get("url"));
								intent.putExtra("title", title);
								intent.putExtra("startDate", startDate);
								intent.putExtra("date", startDate);
								intent.putExtra("endDate", endDate);
								intent.putExtra("code", 1);
								startActivity(intent);
							}
						});
						break;
					case 3:
						headerView.findViewById(R.id.ll_rank_4).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("url", map.get("url"));
								intent.putExtra("title", title);
								intent.putExtra("startDate", startDate);
								intent.putExtra("date", startDate);
								intent.putExtra("endDate", endDate);
								intent.putExtra("code", 1);
								intent.putExtra("code", 1);
								startActivity(intent);
							}
						});
						break;
					case 4:
						headerView.findViewById(R.id.ll_rank_5).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
								intent.putExtra("mall", map.get("id"));
								intent.putExtra("url", map.get("url"));
								intent.putExtra("title", title);
								intent.putExtra("startDate", startDate);
								intent.putExtra("date", startDate);
								intent.putExtra("endDate", endDate);
								intent.putExtra("code", 1);
								startActivity(intent);
							}
						});
						break;

					default:
						break;
					}
				}
			
			// Fills slot i+1 with the same total/allScore rule as list rows; padding maps give
			// null values, which TextView displays as empty text.
			switch (i) {
			case 0:
				((TextView) headerView.findViewById(R.id.tv_tag11)).setText(map.get("name"));
				((TextView) headerView.findViewById(R.id.tv_tag21)).setText(map.get("allScore") == null ? "" : map.get("total"));
				((TextView) headerView.findViewById(R.id.tv_tag31)).setText(map.get("allScore") == null ? map.get("total") : map.get("allScore"));
				
				// Matches the click rules above, marking slots that open a detail screen.
				if (target.contains("兑换数") || map.get("url") != null) {					
					((TextView) headerView.findViewById(R.id.tv_tag31)).setCompoundDrawables(null, null, drawable, null);
				}
				
				break;
			case 1:
				((TextView) headerView.findViewById(R.id.tv_tag12)).setText(map.get("name"));
				((TextView) headerView.findViewById(R.id.tv_tag22)).setText(map.get("allScore") == null ? "" : map.get("total"));
				((TextView) headerView.findViewById(R.id.tv_tag32)).setText(map.get("allScore") == null ? map.get("total") : map.get("allScore"));
				
				if (target.contains("兑换数") || map.get("url") != null) {					
					((TextView) headerView.findViewById(R.id.tv_tag32)).setCompoundDrawables(null, null, drawable, null);
				}
				
				break;
			case 2:
				((TextView) headerView.findViewById(R.id.tv_tag13)).setText(map.get("name"));
				((TextView) headerView.findViewById(R.id.tv_tag23)).setText(map.get("allScore") == null ? "" : map.get("total"));
				((TextView) headerView.findViewById(R.id.tv_tag33)).setText(map.get("allScore") == null ? map.get("total") : map.get("allScore"));
				
				if (target.contains("兑换数") || map.get("url") != null) {					
					((TextView) headerView.findViewById(R.id.tv_tag33)).setCompoundDrawables(null, null, drawable, null);
				}
				
				break;
			case 3:
				((TextView) headerView.findViewById(R.id.tv_tag14)).setText(map.get("name"));
				((TextView) headerView.findViewById(R.id.tv_tag24)).setText(map.get("allScore") == null ? "" : map.get("total"));
				((TextView) headerView.findViewById(R.id.tv_tag34)).setText(map.get("allScore") == null ? map.get("total") : map.get("allScore"));
				
				if (target.contains("兑换数") || map.get("url") != null) {					
					((TextView) headerView.findViewById(R.id.tv_tag34)).setCompoundDrawables(null, null, drawable, null);
				}
				
				break;
			case 4:
				((TextView) headerView.findViewById(R.id.tv_tag15)).setText(map.get("name"));
				((TextView) headerView.findViewById(R.id.tv_tag25)).setText(map.get("allScore") == null ? "" : map.get("total"));
				((TextView) headerView.findViewById(R.id.tv_tag35)).setText(map.get("allScore") == null ? map.get("total") : map.get("allScore"));
				
				if (target.contains("兑换数") || map.get("url") != null) {					
					((TextView) headerView.findViewById(R.id.tv_tag35)).setCompoundDrawables(null, null, drawable, null);
				}
				
				break;

			default:
				break;
			}
		}
	 }
	 
	 @Override
	 public void setTarget(String target) {
		 this.target = target;
	 }

	 @Override
	 public void setTitle(String title) {
		 this.title = title;
	 }
}
