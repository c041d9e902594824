/*
 * Feeds a list view with one row per film showing, built from FilmScheduleListEntity items, and
 * starts seat selection when a buyable row's button is tapped. getView binds the row texts and
 * styles the buy button by sale status. It also writes a combined date and time label and a screen
 * label back into each entity, using the date and cinemaName fields. A tap on a buyable row sends
 * the JSON from getParam through HttpUtil.getMovieSeat with getMovieSeatHandler. That handler
 * either shows an error toast or opens SelectMovieSeatActivity with the entity and filmName, so
 * setDate, setCinemaName and setFilmName should be called before rows are drawn or tapped.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.FilmScheduleListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.SelectMovieSeatActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影院场次List的Adpater
 * 
 */
public class FilmScheduleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext; // 容器context
    private List<FilmScheduleListEntity> mList;// 列表数据
    /**
     * Only read by the seat result handler, which forwards it as the filmName extra of the seat
     * selection intent.
     */
    private String filmName; // 电影名称
    /**
     * Prefixed to each begin time in getView; if it is not set before rows render, the label
     * starts with the text null.
     */
    private String date; // 放映日期
    /**
     * Put in front of the hall name to build each entity's screen label, so it must also be set
     * before rows render.
     */
    private String cinemaName; // 影院名称

    public FilmScheduleAdapter(Context context, List<FilmScheduleListEntity> list) // 传递列表数据和context
    {
        this.mContext = context;
        this.mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so ids follow the list order rather than the showing.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and looks up its views only for a new row; a recycled row reuses the
        // ViewHolder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.film_schedule_list_item, null);
            holder.btn_film_buy = (Button) convertView.findViewById(R.id.btn_film_buy);
            holder.tv_show_start_time = (TextView) convertView.findViewById(R.id.tv_show_start_time);
            holder.tv_show_end_time = (TextView) convertView.findViewById(R.id.tv_show_end_time);
            holder.tv_language = (TextView) convertView.findViewById(R.id.tv_language);
            holder.tv_showType = (TextView) convertView.findViewById(R.id.tv_showType);
            holder.tv_pl_price = (TextView) convertView.findViewById(R.id.tv_pl_price);
            holder.tv_cinema_price = (TextView) convertView.findViewById(R.id.tv_cinema_price);
            holder.tv_hallName = (TextView) convertView.findViewById(R.id.tv_hallName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/belmetia.ttf");
        // 绑定数据
        final FilmScheduleListEntity entity = mList.get(position);
        holder.tv_show_start_time.setText(entity.getShowBeginTime());
        holder.tv_show_end_time.setText(entity.getShowEndTime() + "结束");
        holder.tv_language.setText(entity.getLanguage());
        holder.tv_showType.setText(entity.getShowType());
        holder.tv_pl_price.setTypeface(typeFace);
        holder.tv_pl_price.setText("￥" + entity.getPlPrice());
        holder.tv_hallName.setText(entity.getHallName());
        holder.tv_cinema_price.setText("￥" + entity.getCinemaPrice());
        // The strike-through flag is set on the TextView's own paint, so it stays set when the row
        // is recycled.
        holder.tv_cinema_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Writes derived values back into the shared entity, which later travels in the intent.
        // For example, date "D" and begin time "19:30" give "D   19:30" with three spaces, and
        // cinemaName "C" with hall "3号厅" gives "C3号厅银幕".
        String showTime=date+"   "+entity.getShowBeginTime();
        entity.setShowDate(showTime);
        entity.setCinemaScreen(cinemaName+entity.getHallName()+"银幕");
        
        // 已售完、未开卖
        if (entity.getSaleStatus().equals("0")) {
            // Status "0" greys the button and status "1" below uses the orange selector; any other
            // status leaves the styling the recycled row last had.
            holder.btn_film_buy.setBackground(mContext.getResources().getDrawable(
                    R.drawable.selector_btn_grey));
            holder.btn_film_buy.setTextColor(mContext.getResources().getColor(
                    R.color.grey));
        }
        // 可购买
        if (entity.getSaleStatus().equals("1")) {
            holder.btn_film_buy.setBackground(mContext.getResources().getDrawable(
                    R.drawable.selector_btn_organge_null));
            holder.btn_film_buy.setTextColor(mContext.getResources().getColor(
                    R.drawable.selector_change_btn_txt));
        }
        // Converts 6 dp to pixels through CommonUtils.dip and applies it after setBackground, so
        // every button gets the same inset whichever background was chosen.
        int paddingPx = CommonUtils.dip(mContext, 6);
        holder.btn_film_buy.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        holder.btn_film_buy.setText("  选座购票   ");

        // A new listener is attached on each bind so that it captures this row's entity. The
        // status check runs at tap time, so taps on rows that are not status "1" do nothing.
        holder.btn_film_buy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 可购买
                if (entity.getSaleStatus().equals("1")) {
                    
                    // hallId is turned into a String for the request, and the entity itself is
                    // passed as the last argument along with the result handler.
                    HttpUtil.getMovieSeat(mContext, getParam(entity.getSeqNo(),entity.getHallId()+""), getMovieSeatHandler,entity);
 
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_show_start_time;  //场次开始时间
        private TextView tv_show_end_time;   //场次结束时间
        private TextView tv_language;  //语言
        private TextView tv_showType; //放映类型    2D  3D
        private TextView tv_pl_price; //价格
        private TextView tv_cinema_price; //影院价格
        private TextView tv_hallName; //放映厅名称
        private Button btn_film_buy;  //购票按钮
    }

    /**
     * @return mList
     */
    public List<FilmScheduleListEntity> getmList() {
        return mList;
    }

    /**
     * @param mList 要设置的 mList
     */
    public void setmList(List<FilmScheduleListEntity> mList) {
        // Replaces the backing list without notifying; callers must call notifyDataSetChanged for
        // the list view to redraw.
        this.mList = mList;
    }

    /**
     * Builds the seat map request body as a JSON string of mallId from Constants, hallId and
     * seqNo. If a put throws, the error is printed and the JSON built so far is returned.
     */
    private String getParam(String seqNo,String hallId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mallId", Constants.mallId + ""); // 商场ID
            jsonObject.put("hallId", hallId); // 影厅ID
            jsonObject.put("seqNo", seqNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 获取座位图结果处理
    private ServerConnectionHandler getMovieSeatHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("AddressManageActivity","msg.what = "+msg.what);
            LogUtil.d("AddressManageActivity","msg.arg1 = "+msg.arg1);
            // Codes 1 and 2 carry an error text in obj that is shown as a tip. Code 11 carries the
            // schedule entity, and all other codes are ignored.
            switch (msg.what) {
                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    ToastUtil.showExceptionTips(mContext, fail);
                    break;
                case 11:
                    FilmScheduleListEntity listEntity = (FilmScheduleListEntity) msg.obj;
                    // 座位图已缓存时才进入选座界面
                    if ( DataCache.MovieSeatInfoCache[0][0]!=null) {
                        // Starts only when the first cell of DataCache.MovieSeatInfoCache is set;
                        // otherwise code 11 ends without any visible result.
                        Intent intent = new Intent(mContext, SelectMovieSeatActivity.class);
                        intent.putExtra("scheduleEntity", listEntity);
                        intent.putExtra("filmName", filmName);
                        mContext.startActivity(intent);
                    }
                    
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @return filmName
     */
    public String getFilmName() {
        return filmName;
    }

    /**
     * @param filmName 要设置的 filmName
     */
    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return cinemaName
     */
    public String getCinemaName() {
        return cinemaName;
    }

    /**
     * @param cinemaName 要设置的 cinemaName
     */
    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

}
