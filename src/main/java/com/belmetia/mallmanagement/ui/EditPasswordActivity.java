/*
 * Screen for changing the signed-in user's password, with fields for the old password, the new one
 * and a repeat of the new one. Three text watchers share the empty flags: each shows or hides its
 * field's clear icon and turns the confirm button on only when all three fields hold text.
 * Pressing confirm checks that the two new entries match, then posts a JSON body with the cached
 * session value and the three passwords. A response code of "0" shows a success toast and closes
 * the screen; any other code shows the server's message. initView must run before initEvent,
 * because the listeners use the views it looks up.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtils;
import com.belmetia.mallmanagement.utils.JSONUtil;
import com.belmetia.mallmanagement.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView tvTitle;
    private EditText et_oldPwd;
    private EditText et_newPwd;
    private EditText et_againNewPwd;
    private ImageView iv_del_old;
    private ImageView iv_del_new;
    private ImageView iv_del_againNew;
    private TextView tv_sure;
    /**
     * All three flags start true, so the button stays off until every field has had text typed in;
     * each watcher writes its own flag and reads the other two.
     */
    private boolean betOldPwdEmpty=true;
    private boolean betNewPwdEmpty=true;
    private boolean betAgainNewPwdEmpty=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd_layout);
		initView();
		initEvent();
	}
	
	protected void initView() {
		ivBack=(ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("修改密码");
		et_oldPwd = (EditText) findViewById(R.id.et_oldpwd_editpwd);
		et_newPwd = (EditText) findViewById(R.id.et_newpwd_editpwd);
		et_againNewPwd= (EditText) findViewById(R.id.et_again_newpwd_editpwd);
		iv_del_old= (ImageView) findViewById(R.id.clear_oldpwd_editpwd);
		iv_del_new=(ImageView) findViewById(R.id.clear_newpwd_editpwd);
		iv_del_againNew= (ImageView) findViewById(R.id.clear_again_newpwd_editpwd);
		tv_sure=(TextView) findViewById(R.id.tv_sure_editpwd);
		// Starts disabled to match the all-empty flags; only the watchers turn it back on.
		tv_sure.setEnabled(false);
	}
	
    protected void initEvent() {
        et_oldPwd.addTextChangedListener(new TextWatcher() {
            // temp holds the latest text from onTextChanged, and afterTextChanged reads it;
            // TextWatcher calls onTextChanged before afterTextChanged for the same edit, so temp
            // is set by the time it is read.
            CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                    betOldPwdEmpty = false;
                    iv_del_old.setVisibility(View.VISIBLE);
                    // Enables only if the other two fields also hold text; e.g. typing in the old
                    // field while the new field is filled but the repeat is empty leaves the
                    // button disabled.
                    if(!betNewPwdEmpty&&!betAgainNewPwdEmpty){
                    	 tv_sure.setBackgroundResource(R.drawable.bg_btn_press);
                    	 tv_sure.setEnabled(true);
                    }
                } else {
                	betOldPwdEmpty = true;
                	iv_del_old.setVisibility(View.GONE);
                	// Any field becoming empty disables the button and resets its background,
                	// whatever the other fields hold.
                	tv_sure.setBackgroundResource(R.drawable.bg_btn_unpress);
                	tv_sure.setEnabled(false);
                }
            }
        });
        
        et_newPwd.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                	betNewPwdEmpty = false;
                	iv_del_new.setVisibility(View.VISIBLE);
                	if(!betOldPwdEmpty&&!betAgainNewPwdEmpty){
                    	tv_sure.setBackgroundResource(R.drawable.bg_btn_press);
                    	 tv_sure.setEnabled(true);
                    }
                } else {
                	betNewPwdEmpty = true;
                	iv_del_new.setVisibility(View.GONE);
                	tv_sure.setBackgroundResource(R.drawable.bg_btn_unpress);
                	tv_sure.setEnabled(false);
                }
            }
        });
        
        et_againNewPwd.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() > 0) {
                	betAgainNewPwdEmpty = false;
                	iv_del_againNew.setVisibility(View.VISIBLE);
                	if(!betOldPwdEmpty&&!betNewPwdEmpty){
                    	tv_sure.setBackgroundResource(R.drawable.bg_btn_press);
                    	 tv_sure.setEnabled(true);
                    }
                } else {
                	betAgainNewPwdEmpty = true;
                	iv_del_againNew.setVisibility(View.GONE);
                	tv_sure.setBackgroundResource(R.drawable.bg_btn_unpress);
                	tv_sure.setEnabled(false);
                }
            }
        });
	    // Clicks on the clear icons call setText(""), which fires that field's watcher; the
	    // watcher then hides the icon and disables the button.
	    iv_del_old.setOnClickListener(this);
	    iv_del_new.setOnClickListener(this);
	    iv_del_againNew.setOnClickListener(this);
	    tv_sure.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
        case R.id.clear_oldpwd_editpwd:
           et_oldPwd.setText("");
           break;
        case R.id.clear_newpwd_editpwd:
        	et_newPwd.setText("");
        	break;
        case R.id.clear_again_newpwd_editpwd:
        	et_againNewPwd.setText("");
        	break;
        case R.id.tv_sure_editpwd:
     	   // Compares the new and repeated entries as plain strings; on a mismatch it shows a
     	   // toast and sends nothing. The old password is not checked here and is left to the
     	   // server.
     	   if(!et_newPwd.getText().toString().equals(et_againNewPwd.getText().toString())){
     		  ToastUtils.showNormalToast(EditPasswordActivity.this, "两次输入新密码不一致");
     	   }else{
     		  editPasswordRequest();
     	   }
        	break;
		default:
			break;
		}		
	}
	
	private void editPasswordRequest() {
		// The dialog shown here is dismissed at the start of onResponse.
		showLoadingDialog("");
		HttpUtils.httpPostRequest2(Constants.EDIT_PWD_URL, getPwdParam(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissLoadingDialog();
				// For a null response the dialog is still dismissed, but no toast is shown and the
				// screen stays open.
				if (response!=null) {
					// A missing code defaults to "-1", so a response without one takes the failure
					// branch and shows msg, or an empty string if msg is missing too.
					String resCode=JSONUtil.getString(response, "code", "-1");
					if (resCode.equals("0")) {
						ToastUtils.showNormalToast(EditPasswordActivity.this, "修改密码成功!");
						finish();
					}else {
						String msg=JSONUtil.getString(response, "msg", "");
						ToastUtils.showNormalToast(EditPasswordActivity.this, msg);
					}
				}
			}
		}, EditPasswordActivity.this);
	}
	
	private JSONObject getPwdParam(){
		JSONObject obj = new JSONObject();
		// 添加 TGC参数
		try {
			// The TGC value comes from the first cached user entry; when the cache is empty the
			// request goes out without it.
			if(DataCache.UserDataCache.size() > 0){
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("oldPwd", et_oldPwd.getText().toString());//旧密码
			obj.put("newPwd", et_newPwd.getText().toString());//新密码
			obj.put("confirmPwd", et_againNewPwd.getText().toString());//确认密码
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	
	}

}
