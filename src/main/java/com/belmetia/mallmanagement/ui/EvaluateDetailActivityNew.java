/*
 * Shows a paged list of comments for either a mall item (type 0, keyed by an itemId string) or a
 * film (type 1, keyed by a long filmId), and lets a logged-in user post a new comment. onCreate
 * reads the type and key from the launching intent and calls getData, which sends the current page
 * number to the server. mServerConnectionHandler receives the reply, copies the results from
 * DataCache into the adapter's list through updateView, and decides whether more pages remain.
 * Posting runs from onClick through getEvaluateParam to mGetEvaluateHandler, which reloads from
 * page 1 on success. The page and isRefresh fields are set before each request and read again when
 * its reply arrives.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.EvaluateEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.EvaluateListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EvaluateDetailActivityNew extends BaseActivity implements
        View.OnClickListener {
    private ImageView ivBack;
    private EditText mEditEvaluate;
    private Button mBtnEvaluate;
    PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Formats only month, day, hour and minute, with no year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private EvaluateListAdapter adapter;
    private List<EvaluateEntity> entities;
    private String mItemId;
    private String mItemType;
    /**
     * One-based page number. Pull-up raises it, while pull-down and a successful post reset it to
     * 1.
     */
    private int page = 1;
    /**
     * True means the next successful load replaces the list. False means the load is appended for
     * load-more.
     */
    private boolean isRefresh = true;
    /**
     * Row count after the last type-0 load. The handler compares it with the cached count to stop
     * load-more.
     */
    private long searchEvaluateCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_detail_new);
        findView();
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the intent must carry extras. A missing "type"
        // defaults to 0, the item mode.
        type = intent.getExtras().getInt("type", 0);
        if (type == 1) {
            filmId = intent.getExtras().getLong("filmId");
        } else if(type == 0){
            mItemId = intent.getStringExtra("itemId");
        }
        getData(type);
    }

    @SuppressLint("NewApi")
    private void findView() {
        entities = new ArrayList<EvaluateEntity>();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        mEditEvaluate = (EditText) findViewById(R.id.et_send_evaluate);
        mBtnEvaluate = (Button) findViewById(R.id.btn_send_evaluate);
        mBtnEvaluate.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) findViewById(R.id.listview_evaluate);
        // Pulling up is off. Load-more is triggered instead by scrolling to the bottom.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_line_color)));
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = true;
                        page = 1;
                        getData(type);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Page is raised before the request and rolled back by the handler if the
                        // load fails, so the same page is asked for again on the next pull-up.
                        isRefresh = false;
                        page++;
                        getData(type);
                    }
                });

        // The adapter is built on the same entities list, so updateView only has to mutate that
        // list and call notifyDataSetChanged.
        adapter = new EvaluateListAdapter(getBaseContext(), entities, mListView);
        mListView.setAdapter(adapter);
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time yields an empty label instead of the epoch date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Builds a body such as {"page":2,"itemId":…,"type":0} for items or {"page":2,"filmId":…} for
     * films. The reply is delivered to mServerConnectionHandler.
     */
    private void getData(int type) {
        showLoadingDialog(null);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            if (type == 0) {
                obj.put("itemId", mItemId);
                obj.put("type", 0);
                DataUtil.getAllEvaluateParamsJson(obj.toString(),
                        mServerConnectionHandler);
            } else if (type == 1) {
                obj.put("filmId", filmId);
                DataUtil.getFilmAllComment(obj.toString(),
                        mServerConnectionHandler);
            }

        } catch (JSONException e) {
            // No request was sent, so no reply will arrive to close the dialog. It is dismissed
            // here instead.
            dismissLoadingDialog();
            e.printStackTrace();
        }

    }

    /**
     * 服务器返回模块数据回调
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("EvaluateDetailActivity", "msg.what = " + msg.what);
            LogUtil.d("EvaluateDetailActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            // what 11 is success. Codes 1 and 2 are failures whose message string is in msg.obj.
            // Any other code only ends the refresh indicators.
            switch (msg.what) {
                case 11:
                    updateView();
                    if (type == 0) {
                        // For items, load-more ends once the rows shown reach
                        // DataCache.SearchAllCommentCacheCount. For example, 25 rows against a
                        // count of 25 disables it.
                        if (searchEvaluateCount >= DataCache.SearchAllCommentCacheCount) {
                            mPullListView.setHasMoreData(false);
                        } else {
                            mPullListView.setHasMoreData(true);
                        }
                    } else if (type == 1) {
                        // For films, the page number is compared with the cached page count. For
                        // example, page 3 of 3 means no further pages.
                        if (page >= DataCache.FilmAllCommentCachePageCount) {
                            mPullListView.setHasMoreData(false);
                        } else {
                            mPullListView.setHasMoreData(true);
                        }
                    }
                    break;
                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    // The rollback applies only to load-more and never takes page below 1. A
                    // failed pull-down keeps page at 1.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    showCustomToast(fail);
                    break;
                default:
                    break;
            }
            // Called for every message, failures included, so neither the pull-down header nor the
            // load-more row stays stuck in its refreshing state.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    };

    /**
     * 服务器返回模块数据回调
     */
    private ServerConnectionHandler mGetEvaluateHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("EvaluateDetailActivity", "msg.what = " + msg.what);
            LogUtil.d("EvaluateDetailActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    // On success the input is cleared so the same text is not resent by a second
                    // tap.
                    Toast.makeText(EvaluateDetailActivityNew.this, "添加评论成功!",
                            Toast.LENGTH_SHORT).show();
                    mEditEvaluate.setText("");
                    // After a successful post the list is reloaded from page 1.
                    isRefresh = true;
                    page = 1;
                    getData(type);
                    break;
                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    showCustomToast(fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the results the data layer has placed in DataCache. If the response held no rows, the
     * list is left untouched, so an empty refresh keeps the old rows instead of clearing them.
     */
    private void updateView() {
        if (type == 0) {
            // Items are gated on the cached count and films on their cached list being non-null
            // and non-empty.
            if (DataCache.SearchAllCommentCacheCount != 0) {
                if (isRefresh) {
                    entities.clear();
                }
                entities.addAll(DataCache.SearchAllCommentCache);
                adapter.notifyDataSetChanged();
                // Records the rows now displayed for the has-more check in the handler.
                searchEvaluateCount = adapter.getCount();
            }
        } else if (type == 1) {
            if (DataCache.SearchFilmAllCommentCache != null
                    && DataCache.SearchFilmAllCommentCache.size() != 0) {
                if (isRefresh) {
                    entities.clear();
                }
                entities.addAll(DataCache.SearchFilmAllCommentCache);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btn_send_evaluate:
                // A non-empty user cache counts as logged in. Otherwise the user is sent to the
                // login screen. Blank or whitespace-only text is ignored with no message.
                if (DataCache.UserDataCache.size() > 0) {
                    if (mEditEvaluate.getText().toString().trim().length() > 0) {
                        if (type == 0) {
                            DataUtil.addEvaluateParamsJson(
                                    getEvaluateParam(type),
                                    mGetEvaluateHandler);
                        } else if (type == 1) {
                            // Film comments go through HttpUtil, while item comments go through
                            // DataUtil. Both report to mGetEvaluateHandler.
                            HttpUtil.filmComment(this, getEvaluateParam(type),
                                    mGetEvaluateHandler);
                        }
                    }
                } else {
                    showCustomToast("请先登录才能发表评论!");
                    Intent intent = new Intent(this, LoginActivityNew2.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the first cached user's TGC when present. Items send the text under "comment" and films
     * under "contents". The text is sent untrimmed, even though onClick tested only its trimmed
     * length.
     */
    private String getEvaluateParam(int type) {
        JSONObject jsonParams = new JSONObject();

        try {
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            if (type == 0) {
                jsonParams.put("itemId", mItemId);
                jsonParams.put("comment", mEditEvaluate.getText().toString());
            } else if (type == 1) {
                jsonParams.put("contents", mEditEvaluate.getText().toString());
                jsonParams.put("filmId", filmId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParams.toString();
    }

    /**
     * Set only when the intent's type is 1. It otherwise stays 0 and is never sent.
     */
    private long filmId;

    private int type = 0;// 0按itemId查询，1电影
}
