/*
 * Holds the map label colour and its size in pixels; the size stays 0 until setTextsize converts a
 * value from sp.
 */
package com.jalbemex.frm.drawmap;

import android.content.Context;

import com.jalbemex.frm.utils.DisplayUtil;

public class TextStyle {
	private int textcolor;
	private int textsize;
	
	public TextStyle(){
		super();
		textcolor = -13430780;
	}

	public int getTextcolor() {
		return textcolor;
	}

	public void setTextcolor(int textcolor) {
		this.textcolor = textcolor;
	}

	public int getTextsize() {
		return textsize;
	}

	public void setTextsize(Context context,int textsize) {
		this.textsize = DisplayUtil.sp2px(context, textsize);
	}
	
}
