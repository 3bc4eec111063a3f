/*
 * Holds process-wide mobile gateway settings as mutable static fields, filling MOBILE_URL from a
 * string resource when the application starts, so it stays null until onCreate runs.
 */
package com.velnerel.app;

import android.app.Application;

import com.velnerel.activity.R;

public class MailApplication extends Application {

	public final static String CHINAPOSTPDA = "gd.querymail";

	// 移动网关请求地址
	public static String MOBILE_URL;
	
	// 移动网关应用版本号
	public static String CONFIGVERSION = "20140522.0.1";
	// 移动网关路由
	public static String ROUTER_CODE = "router_gdpostquery";
	// 移动网关用户名
	public static String GWUSER = "YOUR_GATEWAY_USER";
	// 移动网关密码
	public static String GWPWD = "YOUR_GATEWAY_PASSWORD";
	public static String ENCRYPT_KEY = "xxxxxxxx";

	@Override
	public void onCreate() {
		super.onCreate();
		// Read here because getString needs a Context, which the Application has by onCreate.
		MOBILE_URL=getString(R.string.mobile_url);
	}

}
