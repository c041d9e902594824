/*
 * Binds a list of FilmShowEntity items to rows of a list view in one of two modes chosen by the
 * type field. Type 2 rows show a buy button plus like and comment controls; type 1 rows show a
 * want-to-see bar whose width scales with the want count. A buy tap stores filmId and filmName in
 * fields, clears DataCache.FilmScheduleCache and requests the schedule, and
 * mServerConnectionHandler opens FilmScheduleActivity once that cache is filled. Like and want
 * taps update the entity and row at once with a fading "+1" label, then send a request through
 * HttpUtil. A non-empty DataCache.UserDataCache is treated as logged in; otherwise
 * LoginActivityNew2 is started.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.FilmShowEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.FilmScheduleActivity;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTNForMovie;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint's CutPasteId check, which flags repeated findViewById lookups such as the second
 * lookups of tv_praise_count and iv_film_praise in getView.
 */
@SuppressLint("CutPasteId")
public class FilmListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FilmShowEntity> mList;
	private LayoutInflater inflater;
	private ImageWorkerTNForMovie mIwTN;
	/**
	 * Shared by every row: the buy click writes filmId and filmName just before getData, and
	 * getParam and mServerConnectionHandler read them later, so the most recent tap decides which
	 * film opens.
	 */
	private long filmId;
	private String filmName;
	/**
	 * 2 selects the showing layout and 1 the to-be-shown layout; any other value skips both
	 * branches in getView, leaving the bottom areas as inflated or as last set on a recycled row.
	 */
	private int type;
	/**
	 * Must be set through setHandler before a comment tap in type 2 mode, because that tap posts
	 * SHOW_COMMENT_AREA to it with the film id as the message object.
	 */
	private Handler handler;
	/**
	 * Position of the row whose comment area was tapped last, so the owner of the handler can find
	 * that row through getCommentItemId.
	 */
	private int commentItemId;
	private final int SHOW_COMMENT_AREA = 1;

	public int getCommentItemId() {
		return commentItemId;
	}

	public void setCommentItemId(int commentItemId) {
		this.commentItemId = commentItemId;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public List<FilmShowEntity> getmList() {
		return mList;
	}

	/**
	 * Only swaps the reference; getCount reads it directly, but rows already on screen change only
	 * after the owner calls notifyDataSetChanged.
	 */
	public void setmList(List<FilmShowEntity> mList) {
		this.mList = mList;
	}

	public int getType() {
		return type;
	}

	/**
	 * Affects only rows bound after the call, since getView reads type on each bind.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@SuppressWarnings("unused")
	public FilmListAdapter(Context context, List<FilmShowEntity> ls,int type) {
		this.mContext = context;
		this.mList = ls;
		this.type = type;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.mIwTN = new ImageWorkerTNForMovie(mContext);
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		ImageView iv_film_img;
		TextView tv_film_name;
		TextView tv_film_describe;
		Button btn_film_buy;
		RelativeLayout rl_want;
		TextView tv_film_type1;
		TextView tv_film_type2;
		TextView tv_film_type3;

		RelativeLayout rl_showing_bottom;//热映
		RelativeLayout rl_toShow_bottom;//待映
		ImageView iv_film_praise;
		TextView tv_praise_count;
		ImageView iv_film_comment;
		ImageView iv_film_want;
		TextView tv_comment_count;
		TextView tv_wantsee_view;
		TextView tv_wantsee_count;
		RelativeLayout rl_film_comment;
		RelativeLayout rl_film_praise;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null){
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.film_show_list_item, null);
			holder.iv_film_img = (ImageView) convertView.findViewById(R.id.iv_film_img);
			holder.tv_film_name = (TextView) convertView.findViewById(R.id.tv_film_name);
			holder.tv_film_describe = (TextView) convertView.findViewById(R.id.tv_film_describe);
			holder.btn_film_buy = (Button) convertView.findViewById(R.id.btn_film_buy);
			holder.rl_want = (RelativeLayout) convertView.findViewById(R.id.rl_want);
			holder.tv_film_type1 = (TextView) convertView.findViewById(R.id.tv_film_type1);
			holder.tv_film_type2 = (TextView) convertView.findViewById(R.id.tv_film_type2);
			holder.tv_film_type3 = (TextView) convertView.findViewById(R.id.tv_film_type3);

			holder.rl_showing_bottom = (RelativeLayout) convertView.findViewById(R.id.rl_showing_bottom);
			holder.rl_toShow_bottom = (RelativeLayout) convertView.findViewById(R.id.rl_toShow_bottom);
			holder.iv_film_praise = (ImageView) convertView.findViewById(R.id.iv_film_praise);
			holder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
			holder.iv_film_comment = (ImageView) convertView.findViewById(R.id.iv_film_comment);
			holder.iv_film_want = (ImageView) convertView.findViewById(R.id.iv_film_want);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.tv_wantsee_view = (TextView) convertView.findViewById(R.id.tv_wantsee_view);
			holder.tv_wantsee_count = (TextView) convertView.findViewById(R.id.tv_wantsee_count);
			holder.rl_film_comment = (RelativeLayout) convertView.findViewById(R.id.rl_film_comment);
			holder.rl_film_praise = (RelativeLayout) convertView.findViewById(R.id.rl_film_praise);

			// The tag is what the else branch reads back when the list hands in a recycled row.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below can capture the item bound to this row.
		final FilmShowEntity entity = mList.get(position);

		mIwTN.loadImage(entity.getImage(), holder.iv_film_img);
		holder.tv_film_name.setText(entity.getName());
		holder.tv_film_describe.setText(entity.getDescribe());
		// Up to three version labels are shown; a length of 0 or more than 3 hides all three, so
		// an entity with four versions shows none. getVersionList must not return null.
		int filmVersionSize = entity.getVersionList().length;
		if (filmVersionSize == 1) {
			holder.tv_film_type1.setText(entity.getVersionList()[0]);
			holder.tv_film_type1.setVisibility(View.VISIBLE);
			holder.tv_film_type2.setVisibility(View.GONE);
			holder.tv_film_type3.setVisibility(View.GONE);
		}else if (filmVersionSize == 2) {
			holder.tv_film_type1.setText(entity.getVersionList()[0]);
			holder.tv_film_type2.setText(entity.getVersionList()[1]);
			holder.tv_film_type1.setVisibility(View.VISIBLE);
			holder.tv_film_type2.setVisibility(View.VISIBLE);
			holder.tv_film_type3.setVisibility(View.GONE);
		}else if (filmVersionSize == 3) {
			holder.tv_film_type1.setText(entity.getVersionList()[0]);
			holder.tv_film_type2.setText(entity.getVersionList()[1]);
			holder.tv_film_type3.setText(entity.getVersionList()[2]);
			holder.tv_film_type1.setVisibility(View.VISIBLE);
			holder.tv_film_type2.setVisibility(View.VISIBLE);
			holder.tv_film_type3.setVisibility(View.VISIBLE);
		}else{
			holder.tv_film_type1.setVisibility(View.GONE);
			holder.tv_film_type2.setVisibility(View.GONE);
			holder.tv_film_type3.setVisibility(View.GONE);
		}
		
		if(type == 2){
			holder.rl_showing_bottom.setVisibility(View.VISIBLE);
			holder.rl_toShow_bottom.setVisibility(View.GONE);

			holder.tv_praise_count.setText(entity.getPraiseCount()+"喜欢");
			holder.tv_comment_count.setText(entity.getCommentCount()+"评");
			holder.btn_film_buy.setVisibility(View.VISIBLE);
			holder.rl_want.setVisibility(View.GONE);
			// A new listener is set on each bind, replacing the one a recycled row kept. It reads
			// mList at click time, so it uses whatever list is current then.
			holder.btn_film_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					filmId = mList.get(position).getFilmId();
					filmName = mList.get(position).getName();
					getData();
				}
			});
			// Both branches set the icon because a recycled row may still show the previous film's
			// state.
			if (entity.isPraised()) {
				holder.iv_film_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_like_ok));
			}else {
				holder.iv_film_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_like_none));
			}
			// The "+1" label is not held by ViewHolder, so it is looked up here for the animation.
			final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
			final TextView praise = (TextView) convertView.findViewById(R.id.tv_praise_count);
			final ImageView ivPraise = (ImageView) convertView.findViewById(R.id.iv_film_praise);//喜欢
			holder.rl_film_praise.setOnClickListener(new View.OnClickListener() {//喜欢
				@Override
				public void onClick(View v) {
					JSONObject jsonParams = new JSONObject();
					try{
							if (DataCache.UserDataCache.size() > 0) {
								// An already-liked film only shows a toast and sends no request.
								if (entity.isPraised()) {
									ToastUtil.showExceptionTips(mContext, "知道你很喜欢哦");
								}else {
									// Shows the new count before the server replies; a stored
									// count of 41 becomes "42喜欢".
									praise.setText((entity.getPraiseCount()+1)+"喜欢");

									jsonParams.put("TGC",DataCache.UserDataCache.get(0).getTGC());
									jsonParams.put("filmId", entity.getFilmId()+"");
									Animation mScaleAnimation;    
							        Animation mAlphaAnimation;    
							        AnimationSet mAnimationSet;
							        
									// Scales from 1.0 to 1.3 around the top-left corner, the
									// default pivot of this constructor, while fading from opaque
									// to transparent, both over 900 ms; AnimationSet(true) gives
									// both one shared interpolator.
									mScaleAnimation=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
									mAlphaAnimation=new AlphaAnimation(1.0f, 0.0f);
									
									mAnimationSet=new AnimationSet(true);    
							        mScaleAnimation.setFillAfter(true);   
							        mAlphaAnimation.setFillAfter(false);  

							        mScaleAnimation.setDuration(900);   
							        mAlphaAnimation.setDuration(900);  
							        
							        mAnimationSet.addAnimation(mScaleAnimation);  
							        mAnimationSet.addAnimation(mAlphaAnimation);  
									
							        // Hides the "+1" label when the animation ends, so it is
							        // visible only while it animates.
							        mAnimationSet.setAnimationListener(new Animation.AnimationListener(){  
						                  
						                @Override  
						                public void onAnimationEnd(Animation arg0) {  
						                    mAddOne.setVisibility(View.GONE);  
						                }  
						      
						                @Override  
						                public void onAnimationRepeat(Animation arg0) {  
						                }  
						      
						                @Override  
						                public void onAnimationStart(Animation arg0) {  
						                }  
						                  
						            });  
							        
									mAddOne.setVisibility(View.VISIBLE); 
									mAddOne.startAnimation(mAnimationSet);
									// Marking the entity liked before the request means a second
									// tap falls into the toast branch instead of sending another
									// request.
									entity.setPraised(true);
									ivPraise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_like_ok));
									//点赞
									HttpUtil.praiseFilm(mContext, jsonParams.toString(), mServerPraiseConnectionHandler, entity);
								}
							} else {
								Intent intent = new Intent(mContext,LoginActivityNew2.class);
								mContext.startActivity(intent);
							}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				
				
				}
			});

			holder.rl_film_comment.setOnClickListener(new View.OnClickListener() {//评论
				@Override
				public void onClick(View v) {
					if (DataCache.UserDataCache.size() > 0) {
						// obtainMessage boxes the long film id into the message object; the
						// message is delivered on the looper of the supplied handler.
						handler.obtainMessage(SHOW_COMMENT_AREA,entity.getFilmId()).sendToTarget();
						commentItemId = position;
					} else {
						Intent intent = new Intent(mContext,LoginActivityNew2.class);
						mContext.startActivity(intent);
					}
				}
			});

		}else if(type == 1){
			holder.rl_showing_bottom.setVisibility(View.GONE);
			holder.rl_toShow_bottom.setVisibility(View.VISIBLE);
			// The want count sets the bar width at one dp per ten wants: 345 gives 34 dp, 1200
			// gives 120 and is capped at 100 dp, 57 gives 5 and is raised to 10 dp, and counts
			// from 0 to 9 give 0 dp.
			final int largeWidth = (int)entity.getWantSeeCount();
			int someWidth = largeWidth/10;

			if(someWidth >= 100){
				holder.tv_wantsee_view.getLayoutParams().width = CommonUtils.dip(mContext, 100);
			}else if((someWidth<10) && (someWidth>0)){
				holder.tv_wantsee_view.getLayoutParams().width = CommonUtils.dip(mContext, 10);
			}else{
				holder.tv_wantsee_view.getLayoutParams().width = CommonUtils.dip(mContext, someWidth);
			}

			// The count label starts empty; it is filled in only after a want tap.
			holder.tv_wantsee_count.setText("");

			holder.btn_film_buy.setVisibility(View.GONE);
			holder.rl_want.setVisibility(View.VISIBLE);
			holder.rl_want.setVisibility(View.GONE);
			// These views are looked up again from the row so the listener can update them
			// directly.
			final TextView want = (TextView) convertView.findViewById(R.id.tv_wantsee_count);
			final ImageView ivWant = (ImageView) convertView.findViewById(R.id.iv_film_want);//想看
			final TextView mAddOneWant = (TextView) convertView.findViewById(R.id.tv_want_add_one);
			holder.rl_want.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An already-wanted film only shows a toast, so each row sends at most one
					// want request per entity.
					if (entity.isWanted()) {
						ToastUtil.showExceptionTips(mContext, "很快就会上映哦");
					}else {

						ivWant.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cinema_wanted));
						// largeWidth holds the truncated want count, so 345 displays as "346人想看".
						want.setText((largeWidth+1)+"人想看");
						entity.setWanted(true);
						Animation mScaleAnimationWant;
						Animation mAlphaAnimationWant;
						AnimationSet mAnimationSetWant;

						mScaleAnimationWant=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						mAlphaAnimationWant=new AlphaAnimation(1.0f, 0.0f);

						mAnimationSetWant=new AnimationSet(true);
						mScaleAnimationWant.setFillAfter(true);
						mAlphaAnimationWant.setFillAfter(false);

						mScaleAnimationWant.setDuration(900);
						mAlphaAnimationWant.setDuration(900);

						mAnimationSetWant.addAnimation(mScaleAnimationWant);
						mAnimationSetWant.addAnimation(mAlphaAnimationWant);

						mAnimationSetWant.setAnimationListener(new Animation.AnimationListener(){

							@Override
							public void onAnimationEnd(Animation arg0) {
								mAddOneWant.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationStart(Animation arg0) {
							}

						});

						// Same scale-and-fade "+1" effect as the like button, hidden again by the
						// end listener.
						mAddOneWant.setVisibility(View.VISIBLE);
						mAddOneWant.startAnimation(mAnimationSetWant);
						
						JSONObject jsonParams = new JSONObject();
						try{
							if (DataCache.UserDataCache.size() > 0) {
								jsonParams.put("TGC",DataCache.UserDataCache.get(0).getTGC());
								jsonParams.put("filmId", entity.getFilmId()+"");
							} else {
								Intent intent = new Intent(mContext,LoginActivityNew2.class);
								mContext.startActivity(intent);
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
						HttpUtil.wantFilm(mContext, jsonParams.toString(), mServerPraiseConnectionHandler, entity);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * The cache is cleared first so that mServerConnectionHandler's size check sees only entries
	 * from this response.
	 */
	private void getData() {
		DataCache.FilmScheduleCache.clear();
		HttpUtil.getFilmSchedule(mContext, getParam(), mServerConnectionHandler);
	}

	/**
	 * Produces a JSON body with filmId stored as a number, for example {"filmId":123}.
	 */
	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("filmId", filmId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * Message code 1 or 2 carries an error string shown as a toast; 11 opens the schedule screen
	 * only when the schedule cache holds entries; other codes are ignored.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
				case 1:
				case 2:
					String errMessage = (String) msg.obj;
					ToastUtil.showExceptionTips(mContext, errMessage);
					return;
				case 11:

					// An empty cache after a code 11 reply opens nothing and shows no message.
					if(DataCache.FilmScheduleCache != null){
						if(DataCache.FilmScheduleCache.size() > 0){
							Intent intent = new Intent(mContext, FilmScheduleActivity.class);
							intent.putExtra("filmId", filmId);
							intent.putExtra("filmName", filmName);
							mContext.startActivity(intent);
						}
					}
					return;

			}
		}

	};

	/**
	 * Receives the like and want replies; it logs the code and argument and then ignores every
	 * message.
	 */
	private ServerConnectionHandler mServerPraiseConnectionHandler = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
				default:
					return;
			}
		}
	};



}
