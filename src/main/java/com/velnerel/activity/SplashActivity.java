/*
 * Shows a splash screen while a background thread reads the app version and a locally stored
 * config, copying its values into MailApplication static fields. With a network, a looper thread
 * waits for that thread, then asks a remote service whether the app or config needs updating. The
 * JSON "action" in the reply decides whether a downloaded config zip is unpacked before
 * MainActivity opens. An empty "{}" reply, bad JSON or a RemoteException opens a retry dialog
 * whose retry button reruns the check. Without a network it opens MainActivity after three
 * seconds.
 */
package com.velnerel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.velnerel.websoap.WebServiceUtils;
import com.chinapost.publiclibrary.ServiceInvoker;
import com.velnerel.app.MailApplication;
import com.velnerel.config.CustomToast;
import com.velnerel.config.DataDicUtil;
import com.velnerel.config.ZipFileUtility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Progress dialog; each showRoundProcessDialog call replaces it, and onDestroy dismisses it.
	 */
	private Dialog mDialog;
	/**
	 * Filled by CheckUpdateThread; stays null if the package lookup fails.
	 */
	private String mAPKversion;
	private String mAppId;
	/**
	 * Set to "<files dir>/gdpdaconfig.zip", the zip that init unpacks into
	 * mConfigPathWithoutSeperator.
	 */
	private String mConfigFullPath;
	private String mConfigPathWithoutSeperator;
	/**
	 * Text for a failed update check; CheckUpdateThread falls back to built-in text when the
	 * config has no A-CHECK_GW_ERROR value.
	 */
	private String mErrorCheckUpdate;
	/**
	 * Created with the activity on the main thread, so posted runnables run there; also handed to
	 * ServiceInvoker.
	 */
	private Handler handler = new Handler();
	private CheckUpdateThread checkUpdateThread;
	// Looper threads that run init; quit at destroy.
	private final List<Looper> mLoopers = new CopyOnWriteArrayList<Looper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		// Started in onCreate so it is already running or finished when onStart's worker joins it.
		checkUpdateThread = new CheckUpdateThread();
		checkUpdateThread.start();
	}
	@Override
	protected void onStart() {
		super.onStart();
		//判断是否有网络
		if(!isConnection()){
			// No network: skip the update check entirely.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					checkIsFinishLoadingData();
				}
			}, 3000);
		}else{
			showRoundProcessDialog(this,R.layout.loading_process_dialog_anim);
			new Thread() {
				public void run() {
					// Gives this worker a message queue, which the toast and dialogs that init may
					// create from this thread need.
					Looper.prepare();
					mLoopers.add(Looper.myLooper());
					//不需要匹配业务逻辑，睡眠1000，目的是适配各版手机
					try {
						sleep(1000);
						// init reads the fields that CheckUpdateThread fills.
						checkUpdateThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					init();
					// Blocks until onDestroy calls quitSafely on this looper.
					Looper.loop();
				};
			}.start();
		}
	}

	/**
	 * 判断是否联网
	 * @return true or false
	 */
	private boolean isConnection(){
		//获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取网络连接管理的对象
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		// A null NetworkInfo means there is no active network.
		if(info != null && info.isAvailable()){
			return true;
		}
		return false;
	}



	@SuppressLint("SdCardPath") public void init(){
		WebServiceUtils.init(MailApplication.MOBILE_URL);
		ServiceInvoker serviceInvoker = new ServiceInvoker(this,handler);

		//若配置文件入参异常或者超时，则弹出重试窗口，直至配置文件初始化为止
		try {
			// Blocking remote call; it runs on the worker thread so the UI stays responsive.
			String result = serviceInvoker.checkUpdates(mAppId, mAPKversion,MailApplication.CONFIGVERSION);
			Log.i("Tang", "mAPKversion--->"+mAPKversion);
			Log.i("Tang", "result--->"+result);
			// An empty JSON object counts as a failed check.
			if("{}".equals(result)){
				CustomToast.showShortToast(this, mErrorCheckUpdate);
				showRetryDialog(mErrorCheckUpdate, "重试", "取消");
			}
			//更新PDA配置文件
			else{
				try {
					JSONObject json = new JSONObject(result);
					String rs = (String)json.get("action");
					//下载配置文件失败，直接finish
					if(rs.equals("quit")){
						checkIsFinishLoadingData();
					}
					//下载配置文件成功
					else if(rs.equals("loginPage")){
						// Unpacks the downloaded zip into the files directory, then rereads the
						// config through DataDicUtil.
						boolean isUnZipSuccessful = ZipFileUtility.unZip(mConfigFullPath, mConfigPathWithoutSeperator);
						DataDicUtil.ReadTxtFile(DataDicUtil.mConfigFullPath);
						//解压缩成功，删除zip
						if(isUnZipSuccessful){
							// deleteFile resolves names inside the files directory, so this
							// removes the zip at mConfigFullPath.
							deleteFile("gdpdaconfig.zip");
						}
						//无论解压缩成功或失败，都进入Main
						checkIsFinishLoadingData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showRetryDialog(mErrorCheckUpdate, "重试", "取消");
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showRetryDialog(mErrorCheckUpdate, "重试", "取消");
		}
	}

	/**
	 * 设置显示圆形进度条（可重复调用）
	 *
	 * @param mContext
	 * @param layout
	 *            布局Id
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		// Consumes Search and Home key events so they do nothing while loading; other keys pass
		// through.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH|| keyCode == KeyEvent.KEYCODE_HOME) {
					return true;// 拦截不执行操作
				}
				return false;// 执行,这里默认没有作任何处理所以返回false了
			}
		};

		// Dismissing the old dialog first keeps repeated calls from stacking dialogs.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(layout);

		Window mWindow = mDialog.getWindow();
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// A near-zero dim amount leaves the screen behind almost undimmed even with
		// FLAG_DIM_BEHIND set.
		lp.dimAmount = 0.001f;
		mWindow.setAttributes(lp);
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void showRetryDialog(String message, String positiveButtonString,String negativeButtonString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
		builder.setMessage(mErrorCheckUpdate).setCancelable(false);
		// Every caller passes mErrorCheckUpdate, so the retry button is always added here.
		if (message.equals(mErrorCheckUpdate)) {
			builder.setPositiveButton(positiveButtonString,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showRoundProcessDialog(SplashActivity.this,R.layout.loading_process_dialog_anim);
							// Retries on a fresh looper thread, tracked in mLoopers like the first
							// attempt.
							new Thread() {
								public void run() {
									Looper.prepare();
									mLoopers.add(Looper.myLooper());
									init();
									Looper.loop();
								};
							}.start();
						}
					});
		}
		// Cancel still moves on to MainActivity.
		if (negativeButtonString != null && negativeButtonString.length() > 0) {
			builder.setNegativeButton(negativeButtonString,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							checkIsFinishLoadingData();
						}
					});
		}
		builder.show();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
		// quitSafely lets queued messages run and then ends each worker's loop, letting the thread
		// exit.
		for (Looper looper : mLoopers) {
			looper.quitSafely();
		}
		super.onDestroy();
	}

	/**
	 * Every path out of the splash ends here; finish drops the splash from the back stack.
	 */
	public void checkIsFinishLoadingData() {
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();
	}

	/**
	 * Fills the fields that init reads; it must finish before init runs, hence the join in
	 * onStart.
	 */
	class CheckUpdateThread extends Thread{
		@Override
		public void run() {
			super.run();
			//获取PDA配置文件路径和名称
			mConfigPathWithoutSeperator = getApplicationContext().getFilesDir().getPath();
			mConfigFullPath = mConfigPathWithoutSeperator + "/gdpdaconfig.zip";
			Log.i("Tang", "mConfigFullPath---》"+mConfigFullPath);
			PackageManager mPackageManager;
			try {
				mPackageManager = getPackageManager();
				PackageInfo mPackInfo = mPackageManager.getPackageInfo(getPackageName(),0);
				mAPKversion = mPackInfo.versionName;
				mAppId = MailApplication.CHINAPOSTPDA;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			//读取PDA配置文件信息
			String readTxtFile = DataDicUtil.ReadTxtFile(DataDicUtil.mConfigFullPath);
			Log.i("Tang", "readTxtFile----->"+readTxtFile);
			String configversion = DataDicUtil.getValueFromPDAConfig("A-CONFIGVERSION");
			String router_code = DataDicUtil.getValueFromPDAConfig("A-ROUTER_CODE");
			String gwuser = DataDicUtil.getValueFromPDAConfig("A-GWUSER");
			String gwpwd = DataDicUtil.getValueFromPDAConfig("A-GWPWD");
			String encrypt_key = DataDicUtil.getValueFromPDAConfig("A-ENCRYPT_KEY");
			//将从配置文件拿到的参数赋值给全局变量
			if(configversion != null) MailApplication.CONFIGVERSION = configversion;
			if(router_code != null) MailApplication.ROUTER_CODE = router_code;
			if(gwuser != null) MailApplication.GWUSER = gwuser;
			if(gwpwd != null) MailApplication.GWPWD = gwpwd;
			if(encrypt_key != null) MailApplication.ENCRYPT_KEY = encrypt_key;
			mErrorCheckUpdate = DataDicUtil.getValueFromPDAConfig("A-CHECK_GW_ERROR");
			if(mErrorCheckUpdate == null){
				mErrorCheckUpdate = "尊敬的客户，您好！因网络原因无法检测软件可用性，请稍后重试，对您造成的不便敬请谅解！";
			}
		}
	}

}
