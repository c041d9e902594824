/*
 * Shows a list of picture addresses, passed in the intent, as a full-screen swipeable gallery with
 * a row of page dots and, when an entity type and id are given, a bottom button that opens that
 * entity's detail screen. For remote addresses, onCreate calls initData to send one large-image
 * request per address, and mServerConnectionHandler gathers the replies and builds the pager only
 * after the last one arrives. For local paths the pager is built at once. SamplePagerAdapter draws
 * each page from picArray, either downloading it or decoding and caching a local bitmap, and
 * tapping a page closes the screen.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.photoview.PhotoView;
import com.belmetia.mallmanagement.photoview.PhotoViewAttacher;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageDownloadHandler;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.belmetia.mallmanagement.widget.HackyViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemPicViewPagerActivity extends BaseActivity {

    private SamplePagerAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Source addresses from the "urlList" extra. Their order fixes the page order, and each entry
     * is the key for its large-image URL in decordMap.
     */
    private List<String> dataArray = null;
    // 要显示的图片地址集合
    public ArrayList<String> picArray = new ArrayList<String>();
    public ImageDownloadHandler mDownloadHandler;
    private int screenHeight, screenWidth;
    private List<PhotoView> mPhotoViewList = new ArrayList<PhotoView>();
    private int waitNum = 0; // 尚未返回的大图请求数
    private RelativeLayout mWholeView;
    private int type;
    private long enterId;
    private Button mButton;
    private int index;
    private String currentUrl;
    /**
     * Maps each source URL (the part before "#" in a success reply) to the large-image URL
     * returned for it.
     */
    private HashMap<String, String> decordMap = new HashMap<String, String>();
    private int passedPageId = 0;
    /**
     * Holds the large URLs in reply order while picArray is rebuilt in source order.
     */
    private ArrayList<String> picSortArray = new ArrayList<String>();
    /**
     * Decoded local bitmaps keyed by path. A failed decode stores null, so that path is decoded
     * again the next time its page is created.
     */
    private HashMap<String, Bitmap> bmMap = new HashMap<String, Bitmap>();
    
    private ImageView imageView = null;
    /**
     * One dot per source address, created only when there is more than one address.
     */
    private ImageView[] imageViews = null;
    private LinearLayout viewGroup;

    /**
     * Receives replies to the requests sent by getData. Codes 1 and 2 carry an error text to show,
     * and 11 carries a "smallUrl#largeUrl" string.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("ItemPicViewFlipperActivity", "msg.what = " + msg.what);
            LogUtil.d("ItemPicViewFlipperActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {
            case 1:
            case 2:
                String fail = (String) msg.obj;
                showCustomToast(fail);
                // A failure reply also counts as an answered request.
            case 11:
                LogUtil.d("ViewPager", "waitNum = " + waitNum);
                // Counts down one per large-image reply, success (11) or failure (1 or 2); the
                // pager is built once every request sent by initData has answered.
                waitNum--;
                if (msg.what == 11) {
                    String urlNew1 = (String) msg.obj;
                    // For example, "a.jpg#A.jpg" gives key "a.jpg" and large URL "A.jpg". Only the
                    // first two parts are used.
                    String[] urlArray1 = urlNew1.split("#");
                    picArray.add(urlArray1[1]);
                    decordMap.put(urlArray1[0], urlArray1[1]);
                    LogUtil.d("ViewPager", "key 小图url : " + urlArray1[0] + " , value 大图url : " + urlNew1);
                }
                if (waitNum == 0) {
                    // 按原始地址顺序重新排列大图地址
                    picSortArray.addAll(picArray);
                    picArray.clear();
                    // Rebuilds picArray in the order of dataArray: each source takes the large URL
                    // its own reply was mapped to, at most once per source.
                    for (int i = 0; i < dataArray.size(); i++) {
                        for (int j = 0; j < picSortArray.size(); j++) {
                            if (picSortArray.get(j).equals(decordMap.get(dataArray.get(i)))) {
                                picArray.add(picSortArray.get(j));
                                break;
                            }
                        }
                    }
                    mAdapter = new SamplePagerAdapter();
                    mViewPager.setAdapter(mAdapter);
                    LogUtil.d("ViewPager", "加载完毕  currentUrl : "+currentUrl + "currentBigUrl = " + decordMap.get(currentUrl));
                    // currentUrl is the source that was tapped. If its request failed there is no
                    // large URL, and the pager opens at page 0.
                    int index = decordMap.get(currentUrl) == null ? -1 : findTargetIndex(decordMap.get(currentUrl));
                    mViewPager.setCurrentItem(index == -1 ? 0 : index);
                    LogUtil.d("ViewPager", "加载完毕  index : " + index);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by the adapter to load remote pages into their PhotoView, showing
        // R.drawable.loadimage while loading.
        mDownloadHandler = new ImageDownloadHandler(this);
        mDownloadHandler.setLoadingImage(R.drawable.loadimage);

        WindowManager wm = getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        dataArray = getIntent().getStringArrayListExtra("urlList");

        type = getIntent().getIntExtra("type", -1);
        enterId = getIntent().getLongExtra("id", -1); // id为传递过来的实体id（shopId,groupId,filmId,itemId）
      
        // The "index" extra is a string holding the position of the tapped picture in dataArray.
        // It must parse as an int within range, or the next lines throw.
        index = Integer.parseInt(getIntent().getExtras().getString("index"));
        // One reply is expected per source, because initData sends exactly dataArray.size()
        // requests.
        waitNum = dataArray.size();
        currentUrl =   dataArray.get(index);
        passedPageId = index;
         
        mViewPager = new HackyViewPager(this);
        mWholeView = new RelativeLayout(this);
        // The wrapper layout and entry button are used only when both a type and an entity id were
        // passed. Otherwise the pager alone is the content view.
        if (type != -1 && enterId != -1) {
            mWholeView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mWholeView.addView(mViewPager);
            mButton = new Button(this);
            mButton.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        CommonUtils.dip(this, 48)));
            mButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_orange));
            mButton.setTextColor(getResources().getColor(
                    R.color.button_text_red));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButton
                    .getLayoutParams();
            mButton.setTextSize(16);
            mWholeView.addView(mButton);
            // Pins the 48dp button to the bottom with 20px margins on every side.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(20, 20, 20, 20);
            setContentView(mWholeView);
            if (type == 0) {
                mButton.setText("进入店铺");
            } else if (type == 4) {
                mButton.setText("进入团购详情");
            } else if (type == 5) {
                mButton.setText("进入电影详情");
            } else {
            	// 其余为商品详情
                mButton.setText("进入商品详情");
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent;
                    // The type chosen here must match the label set above: 0 shop, 4 groupon, 5
                    // film, anything else an item.
                    if (type == 0) {
                        mIntent = new Intent(ItemPicViewPagerActivity.this,
                                ShopDetailActivityNew.class);
                        mIntent.putExtra("shopId", enterId);
                    } else if (type == 4) {
                        mIntent = new Intent(ItemPicViewPagerActivity.this,
                                GrouponDetailActivity.class);
                        mIntent.putExtra("groupId", enterId);
                    } else if (type == 5) {
                        mIntent = new Intent(ItemPicViewPagerActivity.this,
                                FilmDetailActivity.class);
                        mIntent.putExtra("filmId", enterId);
                    } else {
                        mIntent = new Intent(ItemPicViewPagerActivity.this,
                                ItemDetailActivity.class);
                        mIntent.putExtra("itemId", enterId);
                    }
                    startActivity(mIntent);
                }
            });
            mButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Swaps to the pressed look on down and back on up. Returning false lets the
					// click listener still receive the click.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mButton.setTextColor(getResources().getColor(
								R.color.button_text_white));
		                mButton.setBackgroundDrawable(getResources().getDrawable(
		                		R.drawable.btn_bgorange_press));
						break;
					case MotionEvent.ACTION_UP:
						mButton.setBackgroundDrawable(getResources().getDrawable(
				                R.drawable.btn_orange));
				        mButton.setTextColor(getResources().getColor(
				                R.color.button_text_red));
						break;
					default:
						break;
					}
					return false;
				}
			});
        } else {
            setContentView(mViewPager);
        }
        
        viewGroup = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin is the button height plus its two 20px margins, which places the dots
        // just above the button.
        layoutParams.setMargins(20, 20, 20, CommonUtils.dip(this, 48) + 2*20);
        viewGroup.setLayoutParams(layoutParams);
        viewGroup.setBackgroundColor(0);
        mWholeView.addView(viewGroup);
        mViewPager.setBackgroundColor(0xff3b3b3b);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (arg0 == 2
                        && passedPageId != mViewPager.getCurrentItem()) {
                    for (int i = 0; i < mPhotoViewList.size(); i++) {
                        mPhotoViewList.get(i).setDefault();
                    }
                    passedPageId = mViewPager.getCurrentItem();
                }
            }
        });

        mViewPager.setOnPageChangeListener(new NavigationPageChangeListener());
        
        // With a single picture no dots are drawn. The first dot starts in the pressed state.
        if (dataArray != null && dataArray.size() > 1) {
	        imageViews = new ImageView[dataArray.size()];
			for (int i = 0; i < dataArray.size(); i++) {
				imageView = new ImageView(getBaseContext());
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(20, 20);
				layoutParams1.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(layoutParams1);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.circle_bg_press);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.circle_bg_nor);
				}
				viewGroup.addView(imageViews[i]);
			}
        }

        // Only the first address is checked. If it contains "http", every address is treated as
        // remote and resolved to a large URL; otherwise all are treated as local paths and shown
        // as they are.
        if (dataArray.get(0).contains("http")) {
            initData();
        } else {
            picArray.addAll(dataArray);
            mAdapter = new SamplePagerAdapter();
            mViewPager.setAdapter(mAdapter);
            // Local paths need no lookup, so the tapped index is also the page index.
            mViewPager.setCurrentItem(index == -1 ? 0 : index);          
        }
    }

    private void initData() {
        // Sends every request at once. Replies arrive in any order, which is why the handler
        // reorders them.
        for (int i = 0; i < dataArray.size(); i++) {
            getData(i);
        }
    }

    private void getData(int index) {
        // Passes the screen size along with the source URL; the reply comes back to
        // mServerConnectionHandler.
        HttpUtil.getItemLargeImgJson(getBaseContext(), mServerConnectionHandler,
                dataArray.get(index), screenHeight, screenWidth);
    }

    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows picArray. For remote sources the adapter is only set once
            // picArray has been rebuilt after the last reply.
            return picArray.size();
        }

        /**
         * Create the page for the given position and add it to the container.
         * 
         * @param container
         *            The containing View in which the page will be shown.
         * @param position
         *            The page position to be instantiated.
         * @return Returns the PhotoView of the new page.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ItemPicViewPagerActivity.this);
            if (mDownloadHandler != null) {
                // Remote pages are downloaded asynchronously into the view. Local pages are
                // decoded here on the UI thread.
                if (picArray.get(position).contains("http")) { // 网络地址,直接下载
                    mDownloadHandler.downloadImage(picArray.get(position),
                            photoView);
                } else {
                	// 缓存本地图片的Bitmap, 避免重复解码
                	if (bmMap.get(picArray.get(position)) == null) {
	                	Bitmap bitmap = null;
	                	try {
	                		bitmap = QuicklyGoodsBimp.revitionImageSize(picArray.get(position));
						} catch (IOException e) {
							e.printStackTrace();
						}
	                	bmMap.put(picArray.get(position), bitmap);
	                	photoView.setImageBitmap(bitmap); // 本地地址采用这种方式进行设定
                	} else {
                		photoView.setImageBitmap(bmMap.get(picArray.get(position))); // 本地地址采用这种方式进行设定
                	}
                }

            }
            container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            // Every page is kept here while it is in the pager and removed in destroyItem.
            mPhotoViewList.add(photoView); // 销毁时移除
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y,
                        float percentX, float percentY) {
                    finish();
                }

				@Override
				public void onGlobalLayout() {
				}
            });
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Keeps mPhotoViewList limited to the pages currently attached to the pager.
            mPhotoViewList.remove(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's PhotoView is also its key object, so a view matches only itself.
            return view == object;
        }
    }

    /**
     * Scans the whole list and returns the last position whose URL equals targetBigUrl, or -1 if
     * none does. For example, [A, B, A] with target A gives 2.
     */
    private int findTargetIndex(String targetBigUrl) {
        LogUtil.d("ViewPager", "currentUrl = " + currentUrl);
        int result = -1;
        for (int i = 0; i < picArray.size(); i++) {
            LogUtil.d("findTargetIndex ", picArray.get(i));
            if (targetBigUrl.equals(picArray.get(i))) {
                result = i;
            }
        }
        LogUtil.d("ViewPager", "result index = " + result);
        return result;
    }
    private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the dot at position as pressed and every other dot as normal. position must be
			// within the length of imageViews.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.circle_bg_press);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.circle_bg_nor);
				}
			}
		}
    	
    }

}
