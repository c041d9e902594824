/*
 * Lists MyParticipantEntity items in one list view, with the row body chosen by a mode. Mode 1
 * shows the recommend block with reason, status and like and reply counts, mode 2 the like block
 * and mode 3 the comment block. Each row also loads the poster's logo through ImageWorkerTN and
 * sets a ring image chosen by user type. The mode comes from the three-argument constructor or
 * setType and applies to every row at once. After changing the mode or the list, the caller must
 * call notifyDataSetChanged.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.MyParticipantEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.List;

public class MyParticipantAdapter extends BaseAdapter {
    Context mContext;
    private List<MyParticipantEntity> mList;
    /**
     * Mode for all rows, 1 to 3. It stays 0 with the two-argument constructor, and then getView
     * switches none of the three blocks, so they keep the visibility of the layout or the recycled
     * row.
     */
    private int type;
    LayoutInflater inflater;
    /**
     * Created per adapter from the context and used in getView to load each entity's logo into its
     * row.
     */
    ImageWorkerTN mIwTN;

    public MyParticipantAdapter(Context context, List<MyParticipantEntity> list) {
        this.mContext = context;
        this.mList = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIwTN=new ImageWorkerTN(context);
    }
    
    public MyParticipantAdapter(Context context, List<MyParticipantEntity> list,int type) {
        this.mContext = context;
        this.mList = list;
        this.type=type;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIwTN=new ImageWorkerTN(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and finds its views only when there is no recycled view; otherwise the
        // ViewHolder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_participant_listview_item, null);
            
            holder.iv_logo=(ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_logo_circle=(ImageView) convertView.findViewById(R.id.iv_logo_circle);
            holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_post_time=(TextView) convertView.findViewById(R.id.tv_post_time);
           
            holder.rl_content_recommend=(RelativeLayout) convertView.findViewById(R.id.rl_content_recommend);
            holder.tv_content_recommend=(TextView) convertView.findViewById(R.id.tv_content_recommend);
            holder.tv_recommend_status=(TextView) convertView.findViewById(R.id.tv_recommend_status);
            holder.tv_favorNum=(TextView) convertView.findViewById(R.id.tv_favorNum);
            holder.tv_replyNum=(TextView) convertView.findViewById(R.id.tv_replyNum);
            
            holder.rl_content_zan=(RelativeLayout) convertView.findViewById(R.id.rl_content_zan);
            holder.tv_content_zan=(TextView) convertView.findViewById(R.id.tv_content_zan);
            
            
            holder.rl_content_comment=(RelativeLayout) convertView.findViewById(R.id.rl_content_comment);
            holder.tv_content_comment=(TextView) convertView.findViewById(R.id.tv_content_comment);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyParticipantEntity entity=mList.get(position);
        // Logo, title and post time are bound for every mode, before the mode-specific block is
        // chosen.
        mIwTN.loadImage(entity.getRecMasterLogo(), holder.iv_logo);
        holder.tv_title.setText(entity.getRecTitle());
        holder.tv_post_time.setText(entity.getRecTime());
        
        // For modes 1 to 3, exactly one block is made visible and the other two gone, so a row
        // recycled from another mode shows no stale block. Counts get a suffix, for example
        // favorNum 5 shows "5赞" and replyNum 2 shows "2评".
        if(type==1){ //推荐
            holder.rl_content_recommend.setVisibility(View.VISIBLE);
            holder.rl_content_zan.setVisibility(View.GONE);
            holder.rl_content_comment.setVisibility(View.GONE);
            
            holder.tv_content_recommend.setText(entity.getRecReason());
            holder.tv_recommend_status.setText(entity.getRecStatus());
            holder.tv_favorNum.setText(entity.getFavorNum()+"赞");
            holder.tv_replyNum.setText(entity.getReplyNum()+"评");
        }else if(type==2){ //赞
            holder.rl_content_recommend.setVisibility(View.GONE);
            holder.rl_content_zan.setVisibility(View.VISIBLE);
            holder.rl_content_comment.setVisibility(View.GONE);
            // The like block shows the same recommend reason text that mode 1 shows in its own
            // block.
            holder.tv_content_zan.setText(entity.getRecReason());
        }else if(type==3){ //评论
            holder.rl_content_recommend.setVisibility(View.GONE);
            holder.rl_content_zan.setVisibility(View.GONE);
            holder.rl_content_comment.setVisibility(View.VISIBLE);
            // The comment text is shown after a fixed label prefix.
            holder.tv_content_comment.setText("评论内容:"+entity.getRecComment());
        }
        // User types "1" and "2" get the same circle drawable and "3" gets the shop circle. Any
        // other value leaves the ring the recycled row last had, and a null user type throws on
        // equals.
        if(entity.getUserType().equals("1")){  //个人用户
            holder.iv_logo_circle.setImageResource(R.drawable.home_user_circle);
        }else if(entity.getUserType().equals("2")){ //商场
            holder.iv_logo_circle.setImageResource(R.drawable.home_user_circle);
        }else if(entity.getUserType().equals("3")){ //商家
            holder.iv_logo_circle.setImageResource(R.drawable.shop_circle);
        }
        
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_logo;
        ImageView iv_logo_circle;
        TextView tv_title;
        TextView tv_post_time;
      //推荐
        RelativeLayout rl_content_recommend;
        TextView tv_content_recommend;
        TextView tv_recommend_status;
        TextView tv_favorNum;
        TextView tv_replyNum;
      //赞 
        RelativeLayout rl_content_zan;
        TextView tv_content_zan;
      //评论
        RelativeLayout rl_content_comment;
        TextView tv_content_comment;
    }
     
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // The new mode takes effect on the next getView, so the caller should call
        // notifyDataSetChanged after it.
        this.type = type;
    }
    
    public void setList(List<MyParticipantEntity> list) {
        // Replaces the backing list without notifying; the caller must call notifyDataSetChanged
        // for the list view to redraw.
        mList=list;
    }
        
}
