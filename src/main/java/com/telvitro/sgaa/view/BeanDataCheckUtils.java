/*
 * Checks registration input and reports the first problem found as a CheckResult holding a pass
 * flag and a user-facing message. The full registration check runs the user-info check, then the
 * password pair check, then the verification code check, and returns the first failing result
 * unchanged, so only one message is shown at a time.
 */
package com.telvitro.sgaa.view;

import android.text.TextUtils;

import com.common.appframework.util.StringUtils;
import com.telvitro.sgaa.protocal.UserInfo;

public class BeanDataCheckUtils {

	public static CheckResult registerDataCheck(UserInfo data) {
		// Starts as failed; a passing result keeps CheckResult's default message "Ok". Fields are
		// tested in the order phone, province, city, area, street, so a missing province is only
		// reported once the phone number is valid.
		CheckResult result = new CheckResult();
		result.setIsOk(false);
		
		if(data == null) {
			result.setMessage("Object is null");
		}else if(!StringUtils.isMobile(data.phoneNumber)) {
			result.setMessage("手机的号不合法");
		}else if(TextUtils.isEmpty(data.province)) {
			result.setMessage("请填写省份");
		}else if(TextUtils.isEmpty(data.city)) {
			result.setMessage("请填写所在城市");
		}else if(TextUtils.isEmpty(data.area)) {
			result.setMessage("请填写所在区域");
		}else if(TextUtils.isEmpty(data.street)) {
			result.setMessage("请填写街道信息");
		}else{
			result.setIsOk(true);
		}
		
		return result;
	}
	
	public static CheckResult passwordCheck(String password, String rePassword){
		CheckResult result = new CheckResult();
		result.setIsOk(false);
		// Either value null gives the empty-password message. Otherwise the mismatch is tested
		// before the length, so "abcde" and "abcdf" report the mismatch even though both are too
		// short.
		if(password != null && rePassword != null){
			if (!password.equals(rePassword))
			{
				result.setMessage("两次输入的密码不一致");
			}
			else if (password.length() < 6)
			{
				result.setMessage("密码长度必须大于6位");
			}
			else
			{
				result.setIsOk(true);
				result.setMessage("OK");
			}
		}else{
			result.setMessage("密码不能为空");
		}
		return result;
	}
	
	/**
	 * 注册页面信息验证
	 */
	public static CheckResult registerDataCheck(UserInfo data, String pwd, String rpwd, String verifyCode) {
		CheckResult result = registerDataCheck(data);
		if(!result.isOk){
			return result;
		}
		
		CheckResult pwdCheck = passwordCheck(pwd, rpwd);
		
		if(!pwdCheck.isOk){
			return pwdCheck;
		}else if(TextUtils.isEmpty(verifyCode)){
			return (new CheckResult(false, "验证码不能为空"));
		}else{
			return (new CheckResult(true,"OK"));
		}
	}
	
	/**
	 * 检查结果
	 */
	public static class CheckResult {
		
		public CheckResult(boolean isOk, String message) {
			super();
			this.isOk = isOk;
			this.message = message;
		}
		
		public CheckResult(boolean isOk) {
			super();
			this.isOk = isOk;
		}
		
		public CheckResult() {
			super();
		}

		private boolean isOk = false;
		
		/** 错误消息说明**/
		private String message = "Ok";

		public boolean isOk() {
			return isOk;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public void setIsOk(boolean isOk) {
			this.isOk = isOk;
		}
	}
}
