/*
 * Abstract dialog for entering a nickname: onCreate loads the modify_nick_dialog layout, sets a
 * fixed title and wires the confirm button. Pressing it passes the EditText's current text to the
 * subclass's modifyNickName; the dialog neither checks the text nor closes itself.
 */
package com.belmetia.mallmanagement.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

public abstract class ModifyDialog extends Dialog{
	
	private EditText mEditText;
	private Button mBtnSure;
    private LayoutInflater mInflater;
    private TextView mTxtTitle;
    
    private String title;

    public ModifyDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
    }

    public ModifyDialog(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nick_dialog);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_modify);
        mTxtTitle.setText("设定昵称");
        mEditText = (EditText) findViewById(R.id.edit_nick);
        mBtnSure = (Button) findViewById(R.id.btn_ask_edit);
        mBtnSure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String newNickName = mEditText.getText().toString();
				modifyNickName(newNickName);
			}
		});
    }
    
    /**
     * Receives the entered text, which may be empty; saving it or dismissing the dialog is left to
     * the implementation.
     */
    public abstract void modifyNickName(String nickName);
	
}
