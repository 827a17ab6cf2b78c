/*
 * A LinearLayout subclass that adds no behavior beyond keeping the context passed to either
 * constructor in mContext.
 */
package com.telvitro.sgaa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LineLinearLayout extends LinearLayout{
	private Context mContext=null;
	public LineLinearLayout(Context context){
		super(context);
		mContext=context;
	}

	public LineLinearLayout(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext=context;
	}
}
