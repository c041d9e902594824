/*
 * Lets the user compose a message for the mall and send it. Tapping the shop row opens
 * ToolsShopNameActivity. When this screen comes back to the front, the shared
 * Constants.quaryShopList, if it is set, becomes the target list and its names are shown. The
 * confirm button checks that a shop list exists and that a title is entered. It then builds a JSON
 * request from the form and passes it to HttpUtil with the handler below, which finishes the
 * screen on code 11.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.AddMessageEntity;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsAddedActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_title,et_content;
    private LinearLayout ll;
    private ImageView ivpoto;
    private CheckBox cb_all,cb_qihua,cb_yunying,cb_canyu;
    private TextView tv_shop;
    private List<QueryShopListEntity> entities;
    private QueryShopListEntity entity;
    /**
     * Records which of the two type boxes is chosen; getDetailParam turns true into msgType 2 and
     * false into msgType 1.
     */
    private boolean isQihua=true;//默认是哩话，false是云营
    private Button btn_confirm;
    public static ArrayList<AddMessageEntity> AddMessageCache=new ArrayList<AddMessageEntity>();
    /**
     * Code 11 is success; codes 1 and 2 carry an error text in msg.obj.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("Tools_UnwrapActivity", "msg.what = " + msg.what);
            LogUtil.d("Tools_UnwrapActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {
                case 11: //réponse normale
                	// With the shared list dropped, a later compose screen has no shops until the
                	// picker is visited again, because onResume and the confirm check both test it
                	// for null.
                	Constants.quaryShopList=null;
                	finish();
                	// falls through: the server message is shown as well
                case 1:
                case 2:
                    String strErrorMessage = (String) msg.obj;
                    ToastUtil.showExceptionTips(ToolsAddedActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_added);
        initView();

    }
    
    
    /**
     * Reads the form at the moment of sending. A JSONException is only printed, so the partly
     * filled object is still returned as text.
     */
    private String getDetailParam() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("mall", Constants.mallId);
            jsObj.put("title", et_title.getText().toString());
            jsObj.put("content", et_content.getText().toString());
            // Maps the form to numeric flags. For example, cb_yunying chosen, cb_all unchecked and
            // cb_canyu checked give msgType 1, sendMsgType 2 and isJoin 1.
            jsObj.put("msgType", isQihua ==true?2:1);
            jsObj.put("sendMsgType", cb_all.isChecked()==true?1:2);
            jsObj.put("isJoin", cb_canyu.isChecked()==true?1:0);
            if (!cb_all.isChecked()) {
            	 // Builds a JSON array literal by hand: the first id goes straight after the
            	 // bracket and later ones get a leading comma. Ids 5 and 7 give ["5","7"], and an
            	 // empty list gives [].
            	 String shopIds="[";
            	for (int i = 0; i <entities.size(); i++) {
					if (shopIds.endsWith("[")) {
						shopIds+="\""+entities.get(i).getId()+"\"";
					}else{
						shopIds+=",\""+entities.get(i).getId()+"\"";
					}
				}
            	 shopIds+="]";
            	 jsObj.put("shopIds", new JSONArray(shopIds));
			}else{
				// When every shop is targeted, shopIds is sent as an empty string instead of an
				// array.
				jsObj.put("shopIds", "");
			}
            // The login token is added only when a user record is cached; otherwise the request
            // goes out without TGC.
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }  


    /**
     * Looks up the views and wires the clicks. cb_all and cb_canyu get no listener and are only
     * read when the request is built.
     */
    private void initView() {
    	
        ll = (LinearLayout) findViewById(R.id.ll);
        ll.setOnClickListener(this);

      
        ivpoto = (ImageView) findViewById(R.id.user_photo);
        // The ripple drawable is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
        		ivpoto.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
        ivpoto.setOnClickListener(this);
        
        
        cb_all= (CheckBox) findViewById(R.id.everthing);
        
        cb_qihua= (CheckBox) findViewById(R.id.cb_qihua);
        cb_qihua.setOnClickListener(this);
        
        cb_yunying= (CheckBox) findViewById(R.id.cb_yunying);
        cb_yunying.setOnClickListener(this);
        
        cb_canyu= (CheckBox) findViewById(R.id.cb_canyu);
        
        tv_shop= (TextView) findViewById(R.id.ta_shop);
        
        btn_confirm= (Button) findViewById(R.id.btn_add);
        btn_confirm.setOnClickListener(this);
        
        et_content= (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);
        
       
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	 // Picks up the shop list left by the picker each time the screen resumes. Names are
    	 // joined with a trailing comma, so shops A and B show as "A,B,". When the shared list is
    	 // null, entities and the label keep their previous values.
    	 if (Constants.quaryShopList!=null) {
    		 
    		 entities=Constants.quaryShopList;
    		 String tmp="";
    		 for (int i = 0; i < entities.size(); i++) {
    			 String n=entities.get(i).getShopName();
    			 tmp+=n+",";
			}
    		 tv_shop.setText(tmp);
    		 
		}

    }
    
    

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:
                finish();
                break;
            case R.id.ll:
                Intent intent=new Intent(this,ToolsShopNameActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_add:
            	// A null entities means no list has come from the picker. An empty list still
            	// passes this check and sends an empty shopIds array.
            	if (entities==null) {
            		ToastUtil.showExceptionTips(this, "请选择店铺");
				}else if (StringUtil.isNullOrEmpty(et_title.getText().toString())) {
					ToastUtil.showExceptionTips(this, "请编辑主题");
				}else {
					HttpUtil.getaddMessageJson(this, getDetailParam(), mServerConnectionHandler);
				}
            	break;
            case R.id.cb_qihua:
            	// The two type boxes act as one choice: picking one unchecks the other, and
            	// isQihua follows the last box clicked.
            	if (!isQihua) {
            		cb_qihua.setChecked(true);
    				cb_yunying.setChecked(false);
				}
            	isQihua=true;
            	break;
            case R.id.cb_yunying:
            	if (isQihua) {
            		cb_qihua.setChecked(false);
    				cb_yunying.setChecked(true);
    				}
            	isQihua=false;
            	break;
		}
    }

}
