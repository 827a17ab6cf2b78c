/*
 * Second registration screen: the user picks a province, then a city, then a district from lists
 * opened in SelectItemActivity, types a street, and submits all four to AccountManager.register.
 * Each pick is started with startActivityForResult using request code 0, 1 or 2. onActivityResult
 * writes the returned text into both the matching field and a cached string. Choices must go in
 * order, because the city list is looked up from the province field and the district list from the
 * city field. Changing an upper level clears the levels below it.
 */
package com.telvitro.sgaa.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.appframework.log.DLog;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.data.AddressDao;
import com.telvitro.sgaa.data.AddressDaoImpl;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.protocal.UserInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RegistorTwoActivity extends TitleActivity implements View.OnClickListener{
	private static String TAG = RegistorTwoActivity.class.getSimpleName();
	
	/**
	 * Created lazily by getAdderssDao on the first lookup and reused for every later one.
	 */
	private AddressDao mAddressDao;
	
	@ViewInject(R.id.et_province)
	private EditText mProvinceView;
	
	@ViewInject(R.id.et_city)
	private EditText mCityView;
	
	@ViewInject(R.id.et_zone)
	private EditText mZoneView;
	
	@ViewInject(R.id.et_street)
	private EditText mStreetView;
	
	/**
	 * Cached choices that the submit check reads in place of the fields; an empty value means not
	 * chosen yet.
	 */
	private String province;
	private String city;
	private String area;
	private String street;
	
	private UserInfo user = new UserInfo();
	
	@Override
	public void onInitTitle() {
		setTitleText("注册");
		setBackBtn();
	}

	@Override
	protected int getContentView() {
		return R.layout.registor_two_activity;
	}
	
	@Override
	public void onInitView() {
		// Only the three picker fields open lists; the street field is typed into directly and
		// read at submit.
		mProvinceView.setOnClickListener(this);
		mCityView.setOnClickListener(this);
		mZoneView.setOnClickListener(this);
	}
	@Override
	public void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
	}
	
	@Override
	public void onClick(View view) {
		DLog.d(TAG, "on click id = " + view.getId());
		switch (view.getId()) {
			case R.id.et_province:
				setAddress();
				break;
				
			case R.id.et_city:
				setCity();
				break;
			
			case R.id.et_zone:
				setZone();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed with back gives no OK result, so every field keeps its current value.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String text = null;
		// Request codes match the callers: 0 from setAddress for province, 1 from setCity, 2 from
		// setZone.
		switch (requestCode) {
			case 0:
				text = data.getStringExtra("data");
				if (!TextUtils.isEmpty(text)) {
					// Picking the same province again returns here, so the city and district
					// already chosen are kept.
					if (text.equals(mProvinceView.getText().toString())) {
						return;
					}
					province = text;
					mProvinceView.setText(province);
					//省份发生变化，城市需要作出改动
					city = "";
					area = "";
					mCityView.setText(city);
					mZoneView.setText(area);
					// The district field gets no keyboard focus but still reacts to taps, so it
					// keeps acting as a picker.
					mZoneView.setFocusable(false);
					mZoneView.setClickable(true);
				}
				break;
				
			case 1:
				text = data.getStringExtra("data");
				if (!TextUtils.isEmpty(text)) {
					// The same city again keeps the district; a new city clears it, since
					// districts depend on the city.
					if (text.equals(mCityView.getText().toString())) {
						return;
					}
					city = text;
					mCityView.setText(city);
					area = "";
					mZoneView.setText(area);
				}
				break;
				
			case 2:
				text = data.getStringExtra("data");
				if (!TextUtils.isEmpty(text)) {
					if (text.equals(mZoneView.getText().toString())) {
						return;
					}
					area = text;
					mZoneView.setText(area);
				}
				break;
				
			default:
				break;
		}
	}
	
	private AddressDao getAdderssDao() {
		if (mAddressDao == null) {
			mAddressDao = new AddressDaoImpl(this);
		}
		return mAddressDao;
	}
	
	//省份选择
	public void setAddress() {
		AddressDao dao = getAdderssDao();
		// The province list goes in the intent. A null list from the DAO sends an empty list,
		// which the picker shows as its placeholder row.
		Intent intent = new Intent(RegistorTwoActivity.this, SelectItemActivity.class);
		intent.putExtra("title", "选择省份");
		ArrayList<String> data = new ArrayList<String>();
		List<String> list = dao.getAllProvinceList();
		if (list != null) {
			data.addAll(list);
		}
		intent.putStringArrayListExtra("data", data);
		startActivityForResult(intent, 0);
	}
	
	//城市分区查询
	private void setZone() {
		String cityName = mCityView.getText().toString();
		if(TextUtils.isEmpty(cityName)) {
			ToastUtils.show("请先设置城市");
		}else{
			AddressDao dao = getAdderssDao();
			// Districts are keyed by city id; if the name has no id, nothing opens and no message
			// is shown.
			String cityId = dao.getCityIdByName(cityName);
			if(!TextUtils.isEmpty(cityId)) {
				List<String> list = dao.getAllZoneByCityId(cityId);
				if(list != null && list.size() > 0){
					ArrayList<String> zone = new ArrayList<String>(list);
					Intent zoneIntent = new Intent(this,SelectItemActivity.class);
					zoneIntent.putExtra("title", "选择所在区域");
					zoneIntent.putStringArrayListExtra("data", zone);
					startActivityForResult(zoneIntent, 2);
				}else{
					ToastUtils.show("该城市未查询到分区");
					// With no districts the value becomes "--". It is not empty, so the submit
					// check, which only rejects empty values, still passes.
					area = "--";
					mZoneView.setText(area);
				}
			}
		}
	}
	//市级设置
	private void setCity() {
		String provinceName = mProvinceView.getText().toString();
		if(TextUtils.isEmpty(provinceName)) {
			ToastUtils.show("请先设置省份");
		}else{
			AddressDao dao = getAdderssDao();
			// The city list comes from the id of whatever province name is currently in the field.
			String provinceId = dao.getProvinceIdByName(provinceName);
			List<String> list = dao.getCityList(provinceId);
			if(list != null && list.size() > 0){
				ArrayList<String> cities = new ArrayList<String>(list);
				Intent cityIntent = new Intent(this,SelectItemActivity.class);
				cityIntent.putStringArrayListExtra("data", cities);
				cityIntent.putExtra("title", "选择所在城市");
				startActivityForResult(cityIntent, 1);
			}else{
				ToastUtils.show("没有更多选项");
			}
		}
	}
	
	/**
	 * Returns the field text with leading and trailing whitespace removed.
	 */
	public String viewHelper(EditText v){
		return v.getText().toString().trim();
	}
	
	@OnClick(R.id.rl_register_submit_bottom)
	public void requestRegisterAction(View view){
		// Only the street is read from its field at submit time. The other three values come from
		// the pickers, and nothing is sent until all three are chosen.
		street = viewHelper(mStreetView);
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
			ToastUtils.show("请先设置省份、城市和区域");
			return;
		}
		//开始注册过程
		showProgressDialog("正在注册...");
		// Both callbacks close the progress dialog first. Success opens MainActivity and finishes
		// this screen; failure stays here and shows the returned message so the user can retry.
		AccountManager.getInstance().register(new AccountManager.IRegisterListener() {
			@Override
			public void loginSuccess(String retMsg) {
				dissMissProgressDialog();
				ToastUtils.show("注册成功");
				Intent intent = new Intent(RegistorTwoActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				DLog.d(TAG, "registerSuccess");
			}

			@Override
			public void loginFail(String retMsg, String retCode) {
				dissMissProgressDialog();
				ToastUtils.show(retMsg);
				DLog.d(TAG, "retMsg "+retMsg + "retCode "+retCode);
			}
			
		}, province,city,area,street);
	}
	
}
