/*
 * Grid screen for choosing images from a list passed in under EXTRA_IMAGE_LIST. The adapter keeps
 * the chosen paths in its map and gets mHandler, which shows a limit toast naming
 * Constants.selectCount on message 0. Confirming appends the chosen paths to
 * RecommendBimp.recommend_drr up to selectCount, sets RESULT_OK only when RecommendBimp.act_bool
 * is set, and closes. Tapping a cell opens a pager preview of all the images.
 */
package com.belmetia.mallmanagement.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.RecommendImageItemEntity;
import com.belmetia.mallmanagement.ui.adapter.RecommendImageGridAdapter;
import com.belmetia.mallmanagement.utils.RecommendAlbumHelper;
import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 图片列表，有选择图片的功能
 * **/
public class RecommendImageGridActivity extends Activity {
	
	private ImageView mIvReturn;
	public static final String EXTRA_IMAGE_LIST="imagelist";
	 List<RecommendImageItemEntity> dataList;
	RecommendAlbumHelper helper;
	GridView gridView;
	RecommendImageGridAdapter adapter;
	TextView tv_image_title;
	TextView tv_sure;
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(RecommendImageGridActivity.this, "只能选择"+Constants.selectCount+"张图片", 400).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qg_activity_image_grid);
		helper=RecommendAlbumHelper.getHelper();
		helper.init(getApplicationContext());
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		mIvReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RecommendImageGridActivity.this.finish();
			}
		});
		
		initView();

	}
	
	private void initView(){
		tv_sure=(TextView)findViewById(R.id.tv_sure);
		tv_image_title = (TextView) findViewById(R.id.tv_image_title);
		tv_image_title.setText(getIntent().getStringExtra("title")==null?"":getIntent().getStringExtra("title"));
		gridView=(GridView) findViewById(R.id.gridview);
		//去列表点击效果，在gridview上设置这个属性
		gridView.setSelector(new ColorDrawable(0));
		Intent mIntent = getIntent();
		dataList=(List<RecommendImageItemEntity>) mIntent.getSerializableExtra(EXTRA_IMAGE_LIST);
		// Type 1, sent when RecommendAcitivity shows goods images, switches the adapter mode and
		// title; any other value keeps mode 0.
		int type = getIntent().getExtras().getInt("type");
		adapter=new RecommendImageGridAdapter(this, dataList,mHandler);
		adapter.setType(0);
		if (type == 1)
		{
			tv_image_title.setText("商品图片");
			adapter.setType(1);
		}
			
		gridView.setAdapter(adapter);
		// The count callback is registered but does nothing.
		adapter.setTextCallback(new RecommendImageGridAdapter.TextCallback() {
			
			@Override
			public void onListen(int count) {
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startPicActivity(position+"");

			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Paths are taken in the map's iteration order.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				if(!list.isEmpty()){
					for (int i = 0; i < list.size(); i++) {
						// Paths beyond the limit are dropped without notice. For example, with
						// selectCount 6, 4 paths already held and 3 chosen, only the first two are
						// added.
						if (RecommendBimp.recommend_drr.size() < Constants.selectCount) {
							RecommendBimp.recommend_drr.add(list.get(i));
							System.out.println(RecommendBimp.recommend_drr.size()); 
							Log.i("info", RecommendBimp.recommend_drr.get(0));
						}
					}
					// Without act_bool, no result is set, so the caller gets the default cancelled
					// result even though the paths were added.
					if(RecommendBimp.act_bool){
						Intent intent = new Intent(RecommendImageGridActivity.this,RecommendAcitivity.class);
						setResult(RESULT_OK,intent);
					}
					finish();
				}else{
					// An empty selection keeps the screen open.
					ToastUtil.showExceptionTips(RecommendImageGridActivity.this, "请选择图片");
				}
			}
		});
	}

	/**
	 * @param content 将点击到的第几张图片地址转成arraylist传给预览界面
	 */
	protected void startPicActivity(String content){
		int index = 0;
		index = Integer.parseInt(content.split(",")[0]);
		ArrayList<String> urlList = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			urlList.add(dataList.get(i).getImagePath());
		}
		Intent intent = new Intent(this, ItemPicViewPagerActivity.class);
		intent.putStringArrayListExtra("urlList", urlList);
		intent.putExtra("index", index+"");
		startActivity(intent);
	}
	
}
