/*
 * Lists parking-history records, binding date, time, car number, price and location into recycled
 * rows. Records of type "1" show a pay control instead of the price; tapping it opens
 * TTParkingPayActivity with the record's id, location and car number. The class also carries a
 * film-schedule request path. getData clears DataCache.FilmScheduleCache and calls
 * HttpUtil.getFilmSchedule with the JSON from getParam, and mServerConnectionHandler reacts to the
 * reply. That handler shows a toast for failure codes and opens FilmScheduleActivity when the
 * cache has entries.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.TTParkHistoryEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.FilmScheduleActivity;
import com.belmetia.mallmanagement.ui.TTParkingPayActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class TTParkHistoryListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<TTParkHistoryEntity> mList;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call with the row being bound, so it only reflects the most
	 * recently bound row.
	 */
	private String type;
	public List<TTParkHistoryEntity> getmList()
	{
		return mList;
	}
	
	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the list view changes only
	 * once that is called.
	 */
	public void setmList(List<TTParkHistoryEntity> mList)
	{
		this.mList = mList;
	}
	
	public TTParkHistoryListAdapter(Context context,
			List<TTParkHistoryEntity> entities)
	{
		mContext = context;
		mList = entities;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// Requires a non-null list; a null list here throws NullPointerException.
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tt_park_history_item, null);
			holder.tv_park_date = (TextView)convertView.findViewById(R.id.tv_park_date);
			holder.iv_park_location = (ImageView)convertView.findViewById(R.id.iv_park_location);
			holder.tv_park_location = (TextView)convertView.findViewById(R.id.tv_park_location);
			holder.tv_car_no = (TextView)convertView.findViewById(R.id.tv_car_id);
			holder.tv_park_time = (TextView)convertView.findViewById(R.id.tv_park_time);
			holder.tv_park_price = (TextView)convertView.findViewById(R.id.tv_park_price);
			holder.iv_park_pay = (TextView)convertView.findViewById(R.id.iv_park_pay);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			final TTParkHistoryEntity entity = mList.get(position);
			String location = entity.getParkLocation();
			type = entity.getType();
			// The location icon and text are hidden together when the location is null or empty.
			// Both are set visible again otherwise, because a recycled row may still carry GONE
			// from an earlier record.
			if(StringUtil.isNullOrEmpty(location)){
				holder.iv_park_location.setVisibility(View.GONE);
				holder.tv_park_location.setVisibility(View.GONE);
			}else{
				holder.iv_park_location.setVisibility(View.VISIBLE);
				holder.tv_park_location.setVisibility(View.VISIBLE);
			}
			holder.tv_park_location.setText(location);
			
			// Type "1" records are paid online
			if(type.equals("1")){
				holder.iv_park_location.setBackgroundResource(R.drawable.pic_seatonline);
				holder.tv_park_location.setTextColor(mContext.getResources().getColor(R.color.text_park_location_online));
				// The pay control and the price are mutually exclusive; the else branch reverses
				// both visibilities for recycled rows.
				holder.iv_park_pay.setVisibility(View.VISIBLE);
				holder.tv_park_price.setVisibility(View.GONE);
				// A new listener replaces the old one on each bind and captures this row's entity,
				// so a recycled row opens payment for the record it currently shows.
				holder.iv_park_pay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						Intent intent=new Intent(mContext, TTParkingPayActivity.class);
						intent.putExtra("parkingDetailId", entity.getId());
						intent.putExtra("location", entity.getParkLocation());
						intent.putExtra("carNo", entity.getCarNo());
						mContext.startActivity(intent);
					}
				});
			}else{
				holder.iv_park_location.setBackgroundResource(R.drawable.pic_seat);
				holder.tv_park_location.setTextColor(mContext.getResources().getColor(R.color.text_park_location_normal));
				holder.iv_park_pay.setVisibility(View.GONE);
				holder.tv_park_price.setVisibility(View.VISIBLE);
			}
			
			holder.tv_car_no.setText(entity.getCarNo());
			holder.tv_park_time.setText(entity.getParkTime());
			holder.tv_park_date.setText(entity.getParkDate());
			// The price is set even when hidden, so switching a row's type needs no extra binding.
			holder.tv_park_price.setText(entity.getPrice());
		 return convertView;
	}
	
	/**
	 * The cache is cleared first, so the size check in the handler only sees entries that arrive
	 * after this request.
	 */
	private void getData()
	{
		DataCache.FilmScheduleCache.clear();
		
        HttpUtil.getFilmSchedule(mContext,getParam(),mServerConnectionHandler);
	}
	
	private String getParam()
	{
		// Builds the request body with a single filmId key. JSONException is caught and only
		// printed, and the string is returned either way.
		JSONObject jsObj=new JSONObject();
		
		try
		{
			jsObj.put("filmId", "" );
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return jsObj.toString();
	}
	
	private ServerConnectionHandler mServerConnectionHandler =new ServerConnectionHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            
            switch (msg.what)
            { 
            // Codes 1 and 2 share the failure path. msg.obj is cast to String and shown as a
            // toast, so a non-String object would throw ClassCastException.
            case 1:
            case 2:
            	String fail=(String)msg.obj;
            	ToastUtil.showExceptionTips(mContext, fail);
            	break;

            case 11:
               // Code 11 opens the schedule screen only when the cache is non-null and non-empty.
               // An empty result does nothing visible.
               if(DataCache.FilmScheduleCache!=null && DataCache.FilmScheduleCache.size()>0)
               {
            	   Intent intent=new Intent(mContext, FilmScheduleActivity.class);
                   mContext.startActivity(intent);
               }
                break;
            default:
                break;
            }
        
           
        }
    };
    
    /**
     * Logs what and arg1 of each message and takes no other action, since the switch holds only a
     * default case.
     */
    private ServerConnectionHandler mServerPraiseConnectionHandler =new ServerConnectionHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            
            switch (msg.what)
            { 
            default:
                break;
            }
        
           
        }
    };
	
	private class ViewHolder{
		TextView tv_park_date;
		ImageView iv_park_location;
		TextView tv_park_location;
		TextView tv_car_no;
		TextView tv_park_time;
		TextView tv_park_price;
		TextView iv_park_pay;
	}

	
}
