/*
 * Web screen with one extra button that places a phone call. Static helpers start it with a URL
 * and, optionally, catalog id, title, phone and intro text as extras. The click handler reads the
 * "PHONE" extra and calls it, using a fixed number when none was passed.
 */
package com.telvitro.sgaa.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.common.appframework.tools.Check;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.utils.PhoneUtils;

/**
 * 只用于需要打电话的webview
 */
public class XSLArticleWebActivity extends CustomWebActivity implements View.OnClickListener{
	/**
	 * Only the URL is set, so a tap on the call button dials the fixed default number.
	 */
	public static void startWebActivity(Context context, String data) {
		Intent intent = new Intent(context, XSLArticleWebActivity.class);
		intent.putExtra("URL", data);
		context.startActivity(intent);
	}
	public static void startWebActivity(Context context, String data, String catalogId,
			String title, String introContent,String phone) {
		Intent intent = new Intent(context, XSLArticleWebActivity.class);
		intent.putExtra("URL", data);
		intent.putExtra("catalogId", catalogId);
		intent.putExtra("TITLE", title);
		intent.putExtra("PHONE", phone);
		intent.putExtra("introduce", introContent);
		context.startActivity(intent);
	}
	@Override
	public int getContentView() {
		return R.layout.activity_xsl_button_web;
	}
	
	@Override
	public void onInitView() {
		super.onInitView();
		Button errorBtn = (Button) findViewById(R.id.publish_the_error);
		errorBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		String phone = "110";
		// A phone number passed by the caller replaces the default only when it is not empty.
		if (getIntent()!=null && Check.isNotEmpty(getIntent().getStringExtra("PHONE"))) {
			phone = getIntent().getStringExtra("PHONE");
		}
		if(Check.isEmpty(phone)){
			phone="110";
		}
		doCall(view,phone);
	}
	/**
	 * Places a call only for the call button's id; any other view routed here does nothing.
	 */
	private void doCall(View v,String phone){
		switch(v.getId()){
		case R.id.publish_the_error:
			PhoneUtils.callPhone(this, phone);
			break;
		default:
			break;
		}
	}
}
