/*
 * Shows a mall search for one keyword as a paged list in one of four categories: all results,
 * goods, shops or group-buys, with sort tabs for the last three. onCreate reads the "keyword"
 * extra, findView wires the views and pull-to-refresh callbacks, and getData sends a JSON request
 * that getParam builds from putKey's keyword, the current type, orderBy and that type's page
 * counter. Replies reach mServerConnectionHandler, which on success replaces or extends the
 * current type's list from DataCache, hands it to updateView, and then compares the list size with
 * the reported total to allow or stop further loading. Callers must set isRefresh and the page
 * counters before getData, because the handler reads isRefresh to choose between replacing,
 * appending and rolling a page back. Tapping a row opens the detail screen that matches the row's
 * entity class.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SearchAllTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGoodsTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGrouponTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchShopTypeListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.SearchTypeListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class SearchListActivity extends BaseActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

    private static final String TAG = "SearchListActivity";

    // Search term passed in by the previous screen under the "keyword" extra; putKey falls back to
    // it whenever the search box is blank, and onResume reads it again from the same Intent.
    private String keyword;

    private ImageView iv_search_back;
    private ImageView iv_search_icon;
    private LinearLayout ll_search_filter;

    private EditText etHomeSearch;
    private TextView tvType;

    private LinearLayout llTabs;
    private LinearLayout llTabItem1;
    private TextView tvSortItem1;
    private LinearLayout llTabItem2;
    private TextView tvSortItem2;
    private LinearLayout llTabItem3;
    private TextView tvSortItem3;

    private TextView tvSelectAll;
    private TextView tvSelectGoods;
    private TextView tvSelectShop;
    private TextView tvSelectGroupon;

    // Formats the pull-to-refresh "last updated" label as month-day hour:minute with two-digit
    // fields, so 9:05 in the morning shows as 09:05.
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    // Each category keeps its own 1-based page counter, with curPage serving the all-results view;
    // load-more raises the counter before sending, a failed load-more lowers it again, and
    // pull-down or firstPage resets it to 1.
    private int curPage = 1;
    private int goodsPage = 1;
    private int shopPage = 1;
    private int grouponPage = 1;
    boolean hasMoreData = true;

    private ListView mListView;

    private SearchTypeListAdapter adapter;

    PullToRefreshListView mPullListView;

    // Category picker holding the four select_* entries; displayTypeMenu toggles it and
    // closeTypeMenu hides it.
    private RelativeLayout typeBubble = null;

    // The four result lists persist across category switches; each is cleared only when a
    // first-page reply for its own category arrives, and load-more replies are appended to it.
    private List<SearchGoodsTypeListEntity> goodsEntities = new ArrayList<SearchGoodsTypeListEntity>();//商品列表对象
    private List<SearchShopTypeListEntity> shopEntities = new ArrayList<SearchShopTypeListEntity>(); //商铺列表对象
    private List<SearchGrouponTypeListEntity> grouponEntities = new ArrayList<SearchGrouponTypeListEntity>(); //团购列表对象
    private List<SearchAllTypeListEntity> allEntities = new ArrayList<SearchAllTypeListEntity>(); //全部搜索列表对象

    // Decides which page counter, result list, request keys, DataUtil call and total count apply;
    // only the select_* clicks change it.
    private int type = 0; //0:全部  1：商品，2：商铺，3：团购
    // false marks a load-more request, so the handler appends to the list and, on failure, rolls
    // the page counter back.
    private boolean isRefresh = true; //刷新状态，true表示全部刷新
    private boolean isDownPrice = true; // true表示降序false表示升序
    private int numOfPage = 0;

    // Set by the sort tabs: the first tab sends 0, or 2 for shops; the second sends 1, or 0 for
    // shops; the third sends 2 or 3 for price, or 1 for shops.
    private int orderBy = 0; //排序方式，价格降序为3，价格升序为2

    // Trimmed text of the search box, refreshed by each putKey call.
    private String searchKeyword = null;

    // Each total is copied from DataCache on a successful reply and compared with the size of the
    // matching list to decide whether another page may load.
    private long searchAllCount = 0;//搜索全部结果的总数
    private long searchGoodsCount = 0;//搜索商品结果的总数
    private long searchShopCount = 0;//搜索商铺结果的总数
    private long searchGrouponCount = 0;//搜索团购结果的总数

    // Set when the user switches category so that the next updateView builds a fresh adapter for
    // the new type; updateView clears it again.
    private boolean isChangeTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all);
        Intent intent = getIntent();
        // getExtras returns null when the launching Intent carries no extras, so this screen must
        // be started with the "keyword" extra or it throws here.
        keyword = intent.getExtras().getString("keyword");
        findView();
        // type is still 0 here, so the first request is the all-categories search for page 1.
        getData(type);
    }

    private void findView() {
        iv_search_icon = (ImageView) findViewById(R.id.iv_search_icon);
        iv_search_icon.setOnClickListener(this);
        llTabs = (LinearLayout) findViewById(R.id.tabs);
        etHomeSearch = (EditText) findViewById(R.id.et_home_search);
        etHomeSearch.setText(keyword);
        tvType = (TextView) findViewById(R.id.tv_type);
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(this);
        tvSortItem1 = (TextView) findViewById(R.id.tv_sort_item1);
        tvSortItem2 = (TextView) findViewById(R.id.tv_sort_item2);
        tvSortItem3 = (TextView) findViewById(R.id.tv_sort_item3);
        // changeView only touches the three sort labels, which are already bound above, so it can
        // run before the tab containers are looked up.
        changeView();
        llTabItem1 = (LinearLayout) findViewById(R.id.ll_tab_item1);
        llTabItem1.setOnClickListener(this);
        llTabItem2 = (LinearLayout) findViewById(R.id.ll_tab_item2);
        llTabItem2.setOnClickListener(this);
        llTabItem3 = (LinearLayout) findViewById(R.id.ll_tab_item3);
        llTabItem3.setOnClickListener(this);

        tvSelectAll = (TextView) findViewById(R.id.select_all);
        tvSelectGoods = (TextView) findViewById(R.id.select_goods);
        tvSelectShop = (TextView) findViewById(R.id.select_shop);
        tvSelectGroupon = (TextView) findViewById(R.id.select_groupon);
        ll_search_filter = (LinearLayout) findViewById(R.id.ll_search_filter);
        typeBubble = (RelativeLayout) findViewById(R.id.search_bubble);

        tvSelectAll.setOnClickListener(this);
        tvSelectGoods.setOnClickListener(this);
        tvSelectShop.setOnClickListener(this);
        tvSelectGroupon.setOnClickListener(this);
        ll_search_filter.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_search_all);
        // 关闭上拉加载
        mPullListView.setPullLoadEnabled(false);
        // 开启滚动到底部自动加载
        mPullListView.setScrollLoadEnabled(true);
        // 获取ListView
        mListView = mPullListView.getRefreshableView();
        // No scroll bar, divider or overscroll effect, and a cache color hint of 0 keeps the list
        // background transparent while scrolling.
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setCacheColorHint(0);
        mListView.setOnItemClickListener(this);
        // Both callbacks change only the counter of the current type before requesting it; the
        // handler ends the refresh indicators when the reply arrives.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉则获取第一页数据
                isRefresh = true;
                // Pull-down resets the page counter of the current type only.
                switch (type) {
                    case 0:
                        curPage = 1;
                        break;
                    case 1:
                        goodsPage = 1;
                        break;
                    case 2:
                        shopPage = 1;
                        break;
                    case 3:
                        grouponPage = 1;
                        break;
                }
                getData(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Marks the request as load-more so the reply is appended; if it fails, the
                // handler undoes the increment below, e.g. shopPage goes 3 to 4 and back to 3, so
                // the next attempt asks for page 4 again.
                isRefresh = false;
                // 上拉则获取下一页数据
                switch (type) {
                    case 0:
                        curPage++;
                        break;
                    case 1:
                        goodsPage++;
                        break;
                    case 2:
                        shopPage++;
                        break;
                    case 3:
                        grouponPage++;
                        break;
                }
                getData(type);
            }
        });
        // 最后更新时间的设置。

        setLastUpdateTime();
        // The all-categories view has no sort tabs; the select_* handlers show or hide the bar
        // whenever the category changes.
        if (type == 0) {
            llTabs.setVisibility(View.GONE);
        }
    }

    // Called once while the views are set up, so the label shows when this screen was built rather
    // than the time of the latest reply.
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time yields an empty label instead of a date at the epoch.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    private void getData(int type) {
        // The handler dismisses this dialog at the start of every reply it receives, success or
        // failure.
        showLoadingDialog("请求中...");
        // getParam reads the field type, not this parameter; the all-categories search goes
        // through getAllObjByParams and the three single-category searches through
        // getMatchedObjByParams with the type passed along.
        if (type == 0) {
            DataUtil.getAllObjByParams(getParam(putKey()), type, mServerConnectionHandler);
        } else {
            DataUtil.getMatchedObjByParams(getParam(putKey()), type, mServerConnectionHandler);
        }
    }

    // 新搜索、排序或换类别都从第一页起，结果替换当前列表
    private void firstPage() {
        // Resets all four counters, not only the current one, and sets isRefresh so the reply
        // replaces the list; lists of other categories stay as they are until their own first page
        // arrives.
        isRefresh = true;
        curPage = goodsPage = shopPage = grouponPage = 1;
    }

    // 换类别时回到第一个排序标签及其排序方式
    private void resetSort() {
        // Highlights the first tab and dims the other two; it leaves isDownPrice and the price
        // arrow untouched, so the price tab's alternation carries over between categories.
        llTabItem1.setBackgroundResource(R.drawable.sort_one_hover_36);
        tvSortItem1.setTextColor(getResources().getColor(R.color.white));
        llTabItem2.setBackgroundResource(R.drawable.sort_two_hover_36);
        tvSortItem2.setTextColor(getResources().getColor(R.color.black));
        llTabItem3.setBackgroundResource(R.drawable.sort_three_36);
        tvSortItem3.setTextColor(getResources().getColor(R.color.black));
        // For example, switching to shops sends orderBy 2 with page 1, any other category sends 0.
        // It reads type, which is why the select_* cases assign type before calling this.
        orderBy = type == 2 ? 2 : 0;
    }

    private String getParam(String key) {
        // Only the branch for the current type fills the object, so any other type value gives
        // "{}". The all-categories request names the term "key", while the others use "keyword"
        // plus a "classification" of item, shop or groupon; the sort key is spelled "orderby" for
        // types 0 and 1 and "orderBy" for types 2 and 3, and each branch sends its spelling as
        // written.
        JSONObject jsObj = new JSONObject();
        if (type == 0) {
            try {
                jsObj.put("mall", Constants.mallId); //商场id
                jsObj.put("key", key);
                jsObj.put("orderby", orderBy); //排序依据

                jsObj.put("page", curPage); //页码
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (type == 1) {
            try {
                jsObj.put("mall", Constants.mallId); //商场id
                jsObj.put("orderby", orderBy); //排序依据
                jsObj.put("keyword", key); //关键词
                jsObj.put("classification", "item"); //所属区分

                jsObj.put("page", goodsPage); //页码
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {
                jsObj.put("mall", Constants.mallId); //商场id
                jsObj.put("orderBy", orderBy); //排序依据
                jsObj.put("classification", "shop"); //所属区分
                jsObj.put("keyword", key); //关键词

                jsObj.put("page", shopPage); //页码
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            try {
                jsObj.put("mall", Constants.mallId); //商场id
                jsObj.put("orderBy", orderBy); //排序依据
                jsObj.put("keyword", key); //关键词
                jsObj.put("classification", "groupon"); //所属区分

                jsObj.put("page", grouponPage); //页码
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsObj.toString();
    }

    // Handles every reply to getData: msg.what 1 or 2 carries a String message in msg.obj, 11
    // means the results are waiting in DataCache, and any other value only closes the dialog and
    // the refresh indicators.
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "msg.what = " + msg.what);
            LogUtil.d(TAG, "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            // Hides the soft keyboard after each reply, so it closes once a search typed in the
            // box has been answered.
            hideImm(llTabs);
            switch (msg.what) {
                case 1:
                case 2: // 失败
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
                    // Only a failed load-more rolls its counter back; a failed first page leaves
                    // the counter at 1 and the previous rows on screen.
                    if (!isRefresh) {
                        switch (type) {
                            case 0:
                                curPage--;
                                break;
                            case 1:
                                goodsPage--;
                                break;
                            case 2:
                                shopPage--;
                                break;
                            case 3:
                                grouponPage--;
                                break;
                        }
                    }
                    break;
                case 11: // 成功

                    // Each branch empties its list on a first-page reply, then appends the cached
                    // rows and copies the total; for example, a goods page-2 reply with 20 rows
                    // shown and 20 cached grows the list to 40.
                    if (type == 1) {
                        if (isRefresh) {
                            goodsEntities.clear();
                        }
                        goodsEntities.addAll(DataCache.SearchGoodsTypeListCache);
                        searchGoodsCount = DataCache.SearchGoodsTypeListCacheCount;
                        // updateView receives the current type's list, so right after a category
                        // switch the rows of the previous category are replaced on screen.
                        updateView(Integer.toString(msg.arg1), goodsEntities);
                    } else if (type == 2) {
                        if (isRefresh) {
                            shopEntities.clear();
                        }
                        searchShopCount = DataCache.SearchShopTypeListCacheCount;
                        shopEntities.addAll(DataCache.SearchShopTypeListCache);
                        updateView(Integer.toString(msg.arg1), shopEntities);
                    } else if (type == 3) {
                        if (isRefresh) {
                            grouponEntities.clear();
                        }
                        searchGrouponCount = DataCache.SearchGrouponTypeListCacheCount;
                        grouponEntities.addAll(DataCache.SearchGrouponTypeListCache);
                        updateView(Integer.toString(msg.arg1), grouponEntities);

                    } else if (type == 0) {
                        if (isRefresh) {
                            allEntities.clear();
                        }
                        searchAllCount = DataCache.SearchAllTypeListCacheCount;
                        allEntities.addAll(DataCache.SearchAllTypeListCache);
                        updateView(Integer.toString(msg.arg1), allEntities);
                    }
                    break;
            }
            // Both calls are made so that whichever indicator is running, the pull-down header or
            // the bottom loader, is stopped.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            // Loading stays enabled while the list holds fewer rows than the reported total: 40 of
            // 45 allows another page, 45 of 45 stops it. If nothing has loaded yet both are 0, so
            // 0 >= 0 turns loading off.
            if (type == 1) {
                if (goodsEntities.size() >= searchGoodsCount) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                }
            } else if (type == 2) {
                if (shopEntities.size() >= searchShopCount) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                }
            } else if (type == 3) {
                if (grouponEntities.size() >= searchGrouponCount) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                }
            } else if (type == 0) {
                if (allEntities.size() >= searchAllCount) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                }
            }
        }
    };

    /**
     * 刷新当前Listview数据
     */
    protected void updateView(String navId, List<?> entities) {
        // A new adapter is built on the first reply and after a category switch, with the type
        // given to its constructor; otherwise the existing adapter receives the type and list
        // through its setters. Clearing isChangeTab afterwards lets later pages reuse the adapter.
        if (adapter == null || isChangeTab) {
            adapter = new SearchTypeListAdapter(getBaseContext(), this, entities, mListView, type);
            mListView.setAdapter(adapter);
        } else {
            adapter.setType(type);
            adapter.setmList(entities);
        }
        adapter.notifyDataSetChanged();
        isChangeTab = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the keyword from getIntent again, so it needs the same extras as onCreate.
        Intent intent = getIntent();
        keyword = intent.getExtras().getString("keyword");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_item1:
                // resetSort also restores the first tab's orderBy, 0 or 2 for shops.
                resetSort();
                // Each sort change reloads from page 1, so the shown list is replaced rather than
                // extended.
                firstPage();
                mListView.setSelection(0);
                getData(type);
                break;
            case R.id.ll_tab_item2:
                llTabItem1.setBackgroundResource(R.drawable.sort_one_36);
                tvSortItem1.setTextColor(getResources().getColor(R.color.black));
                llTabItem2.setBackgroundResource(R.drawable.sort_two_hover);
                tvSortItem2.setTextColor(getResources().getColor(R.color.white));
                llTabItem3.setBackgroundResource(R.drawable.sort_three_36);
                tvSortItem3.setTextColor(getResources().getColor(R.color.black));
                // Shops send orderBy 0 for this tab and every other category sends 1.
                if (type == 2) {
                    orderBy = 0;
                } else {
                    orderBy = 1;
                }
                firstPage();
                mListView.setSelection(0);
                getData(type);
                break;
            case R.id.ll_tab_item3:
                // The price tab alternates starting with ascending: isDownPrice begins true, so
                // the first tap shows the ascending arrow, sends orderBy 2 and sets it false; the
                // next tap shows the descending arrow, sends 3 and sets it true again.
                if (type != 2) {//按价格升序或降序排序
                    if (isDownPrice == false) {
                        Drawable ivDowmPrice = getResources().getDrawable(R.drawable.icon_descending_white);
                        // setCompoundDrawables draws a drawable only within its bounds, so the
                        // bounds are set to its minimum size first.
                        ivDowmPrice.setBounds(0, 0, ivDowmPrice.getMinimumWidth(), ivDowmPrice.getMinimumHeight());
                        tvSortItem3.setCompoundDrawables(null, null, ivDowmPrice, null);
                        orderBy = 3;
                        isDownPrice = !isDownPrice;
                    } else {
                        Drawable ivUpPrice = getResources().getDrawable(R.drawable.icon_ascending_white);
                        ivUpPrice.setBounds(0, 0, ivUpPrice.getMinimumWidth(), ivUpPrice.getMinimumHeight());
                        tvSortItem3.setCompoundDrawables(null, null, ivUpPrice, null);
                        isDownPrice = !isDownPrice;
                        orderBy = 2;
                    }
                } else {
                    // Shops have no price order: the third tab there sends orderBy 1 and shows no
                    // arrow.
                    tvSortItem3.setCompoundDrawables(null, null, null, null);
                    orderBy = 1; // 商铺无价格排序
                }
                llTabItem1.setBackgroundResource(R.drawable.sort_one_36);
                tvSortItem1.setTextColor(getResources().getColor(R.color.black));
                llTabItem2.setBackgroundResource(R.drawable.sort_two_hover_36);
                tvSortItem2.setTextColor(getResources().getColor(R.color.black));
                llTabItem3.setBackgroundResource(R.drawable.sort_three_hover_36);
                tvSortItem3.setTextColor(getResources().getColor(R.color.white));

                firstPage();
                mListView.setSelection(0);
                getData(type);
                break;
            case R.id.select_all:
                // type is assigned first because changeView, resetSort and getParam all read it;
                // isChangeTab makes the reply build a new adapter for the new category.
                type = 0;
                llTabs.setVisibility(View.GONE);
                changeView();
                closeTypeMenu();
                tvType.setText("全部");
                firstPage();
                resetSort();
                mListView.setSelection(0);

                isChangeTab = true;
                getData(type);
                break;
            case R.id.select_goods:
                // Goods show the sort bar with the labels set by changeView and start on the first
                // tab with orderBy 0.
                type = 1;
                llTabs.setVisibility(View.VISIBLE);
                changeView();
                closeTypeMenu();
                tvType.setText("商品");
                firstPage();
                resetSort();
                mListView.setSelection(0);

                isChangeTab = true;

                getData(type);
                break;
            case R.id.select_shop:
                // Shops get their own labels from changeView and, through resetSort, orderBy 2 for
                // the first tab.
                type = 2;
                llTabs.setVisibility(View.VISIBLE);
                changeView();
                tvType.setText("商铺");
                closeTypeMenu();
                firstPage();
                resetSort();
                mListView.setSelection(0);

                isChangeTab = true;

                getData(type);
                break;
            case R.id.select_groupon:
                // Group-buys use the same labels and sort codes as goods.
                type = 3;
                llTabs.setVisibility(View.VISIBLE);
                changeView();
                tvType.setText("团购");
                closeTypeMenu();
                firstPage();
                resetSort();
                mListView.setSelection(0);

                isChangeTab = true;

                getData(type);
                break;
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.iv_search_icon:
                // Searching again starts from page 1 with the keyword read fresh through putKey.
                firstPage();
                mListView.setSelection(0);
                getData(type);
                break;
            case R.id.ll_search_filter:
                // The picker highlights the current category and makes that entry unclickable.
                displayTypeMenu(type);// 展示或隐藏分类视图
            default:
                break;

        }

    }

    /**
     * 展示当前分类型
     */
    public void displayTypeMenu(int type) {
        // Each call flips visibility, so the filter button both opens and closes the picker. All
        // four entries are made clickable and then the one matching type is made unclickable, so
        // choosing the current category again does nothing. The parameter shadows the field type.
        typeBubble.setVisibility(typeBubble.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        tvSelectAll.setClickable(true);
        tvSelectGoods.setClickable(true);
        tvSelectShop.setClickable(true);
        tvSelectGroupon.setClickable(true);
        typeBubble.setFocusable(true);
        switch (type) {
            case 0:
                tvSelectAll.setTextColor(Color.WHITE);
                tvSelectAll.setBackgroundColor(Color.parseColor("#c53336"));
                tvSelectGoods.setTextColor(Color.BLACK);
                tvSelectGoods.setBackgroundColor(Color.WHITE);
                tvSelectShop.setTextColor(Color.BLACK);
                tvSelectShop.setBackgroundColor(Color.WHITE);
                tvSelectGroupon.setTextColor(Color.BLACK);
                tvSelectGroupon.setBackgroundColor(Color.WHITE);
                tvSelectAll.setClickable(false);
                break;
            case 1:
                tvSelectGoods.setTextColor(Color.WHITE);
                tvSelectGoods.setBackgroundColor(Color.parseColor("#c53336"));
                tvSelectAll.setTextColor(Color.BLACK);
                tvSelectAll.setBackgroundColor(Color.WHITE);
                tvSelectShop.setTextColor(Color.BLACK);
                tvSelectShop.setBackgroundColor(Color.WHITE);
                tvSelectGroupon.setTextColor(Color.BLACK);
                tvSelectGroupon.setBackgroundColor(Color.WHITE);
                tvSelectGoods.setClickable(false);
                break;
            case 2:
                tvSelectShop.setTextColor(Color.WHITE);
                tvSelectShop.setBackgroundColor(Color.parseColor("#c53336"));
                tvSelectAll.setTextColor(Color.BLACK);
                tvSelectAll.setBackgroundColor(Color.WHITE);
                tvSelectGoods.setTextColor(Color.BLACK);
                tvSelectGoods.setBackgroundColor(Color.WHITE);
                tvSelectGroupon.setTextColor(Color.BLACK);
                tvSelectGroupon.setBackgroundColor(Color.WHITE);
                tvSelectShop.setClickable(false);
                break;
            case 3:
                tvSelectGroupon.setTextColor(Color.WHITE);
                tvSelectGroupon.setBackgroundColor(Color.parseColor("#c53336"));
                tvSelectAll.setTextColor(Color.BLACK);
                tvSelectAll.setBackgroundColor(Color.WHITE);
                tvSelectGoods.setTextColor(Color.BLACK);
                tvSelectGoods.setBackgroundColor(Color.WHITE);
                tvSelectShop.setTextColor(Color.BLACK);
                tvSelectShop.setBackgroundColor(Color.WHITE);
                tvSelectGroupon.setClickable(false);
                break;
        }
    }

    /**
     * 关闭分类视图
     */
    public void closeTypeMenu() {
        // Called when a category is chosen and when any result row is tapped.
        typeBubble.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        // Tapping a result also dismisses an open category picker.
        closeTypeMenu();

        // Only one of these Intents is started, chosen by the row's entity class; each target
        // reads its own extra: "itemId", "shopId" or "groupId".
        Intent intent1 = new Intent(this, ItemDetailActivity.class);
        Intent intent2 = new Intent(this, ShopDetailActivityNew.class);
        Intent intent3 = new Intent(this, GrouponDetailActivity.class);

        // Each row opens by its own item's class, so rows of the previous type still shown after
        // a type switch open their own detail screen.
        if (adapter.getItem(position) instanceof SearchGoodsTypeListEntity) {
            SearchGoodsTypeListEntity goods = (SearchGoodsTypeListEntity) adapter.getItem(position);
            long id = goods.getId();
            intent1.putExtra("itemId", id);
            startActivity(intent1);
        } else if (adapter.getItem(position) instanceof SearchShopTypeListEntity) {
            SearchShopTypeListEntity goods = (SearchShopTypeListEntity) adapter.getItem(position);
            long id = goods.getId();
            intent2.putExtra("shopId", id);
            startActivity(intent2);
        } else if (adapter.getItem(position) instanceof SearchGrouponTypeListEntity) {
            SearchGrouponTypeListEntity goods = (SearchGrouponTypeListEntity) adapter.getItem(position);
            long id = goods.getId();
            intent3.putExtra("groupId", id);
            startActivity(intent3);
        } else if (adapter.getItem(position) instanceof SearchAllTypeListEntity) {
            // Expects a non-null discriminator; a value other than item, shop or groupon opens
            // nothing.
            SearchAllTypeListEntity allEntity = (SearchAllTypeListEntity) adapter.getItem(position);
            String discriminator = allEntity.getDiscriminator();//结果种类（item/shop/groupon）
            if (discriminator.equals("item")) {
                intent1.putExtra("itemId", allEntity.getItemId());
                startActivity(intent1);
            } else if (discriminator.equals("shop")) {
                intent2.putExtra("shopId", allEntity.getShopId());
                startActivity(intent2);
            } else if (discriminator.equals("groupon")) {
                intent3.putExtra("groupId", allEntity.getGroupId());
                startActivity(intent3);
            }
        }
    }

    /**
     * 修改排序视图
     */
    public void changeView() {
        // Shops use their own labels and never show the price arrow; the other categories keep
        // whatever arrow the third tab last set, since this branch leaves the drawable untouched.
        if (type == 2) {
            tvSortItem1.setText("综合");
            tvSortItem2.setText("人气");
            tvSortItem3.setText("销量");
            tvSortItem3.setCompoundDrawables(null, null, null, null);
        } else {
            tvSortItem1.setText("人气");
            tvSortItem2.setText("销量");
            tvSortItem3.setText("价格");
        }
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    private void hideImm(View v) {
        // The keyboard is hidden through the window token of the given view.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关键字处理，若输入框中为空，则以上一个页面发过来的值为关键字，反之，则以输入的字为关键字
     *
     * @return 所需关键字
     */
    private String putKey() {
        // Whitespace-only input counts as blank: "  shoes " is sent as "shoes", while "   " falls
        // back to keyword from the Intent.
        searchKeyword = etHomeSearch.getText().toString().trim();

        if (searchKeyword == null || searchKeyword.equals("")) {
            return keyword;
        } else {
            return searchKeyword;
        }
    }
}
