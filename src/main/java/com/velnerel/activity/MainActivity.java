/*
 * Runs a mail-number tracking screen: the user types, picks from history or scans a 13-character
 * number, and a background QueryTask sends it to a web service, parses the JSON reply into rows
 * and shows them in a list. Each successful query also stores the number in a history database,
 * which is shown in a sliding right-hand menu. onCreate must call initView before checkFirstTime,
 * because checkFirstTime uses guideView, which initView looks up. Every query path ends in
 * QueryTask, which shares listDetail and pdialog with the dialog helpers. The last typed number
 * survives restarts: onStop writes it to preferences and initView reads it back.
 */
package com.velnerel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerel.adapter.HistoryAdapter;
import com.velnerel.db.DBHiStoryDatabase;
import com.velnerel.mailquery.QueryMail;
import com.velnerel.view.AdvancedAutoCompleteTextView;
import com.velnerel.view.BidirSlidingLayout;
import com.velnerel.view.XListView;
import com.velnerel.websoap.WebServiceUtils;
import com.brareza.Zxing.Demo.CaptureActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher {

	/**
	 * Preferences file name and key for the last text in the search field. onStop writes them and
	 * initView reads them.
	 */
	public static final String SETTING_CODE = "setting_code";
	public static final String CACHE_CODE_MSG = "cache_code_msg";
	private AdvancedAutoCompleteTextView autoCompleteTextView;
	private XListView listViewResult;
	private Button searchBtn;
	private ProgressDialog pdialog;
	private static final String TAG = "ASYNC_TASK";
	/**
	 * Rows of the latest query result. PostListAdapter reads the keys "status", "time", "date" and
	 * "brch" from each map. QueryTask assigns this list on its worker thread, and queryGo and the
	 * no-data dialog clear it.
	 */
	private List<Map<String,String>> listDetail;
	private Button zxingImg;

	private TextView  nulltextview;

	/**
	 * Overlay shown on first launch or after a version upgrade. A tap or the back key hides it.
	 */
	private View guideView;

	
	/**
	 * Passed to the package manager so that checkFirstTime can read this app's own version code.
	 */
	private final String PACKAGE_NAME = "com.velnerel.activity";
	private final String VERSION_KEY = "versionCode";
	private final String FIRST_TIME = "first_time";
	
    DBHiStoryDatabase database;
	/**
	 * History rows from the database; onItemClick indexes into this list, so it must match what
	 * the history list shows.
	 */
	private List<HashMap<String, String>> histroys;
	InputMethodManager imm;

	
	private XListView historyListView;
	private TextView nullHistorytextview;
	private HistoryAdapter historyAdapter;
	private BidirSlidingLayout bidirSldingLayout;
	private RelativeLayout right_menu;
	private View shadowView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querymail);
		
		initView();
		checkFirstTime();
	}

	/**
	 * Decides whether to show the guide by comparing the installed version code with the one
	 * stored in default preferences, which defaults to 0 when missing. For example, stored 0 and
	 * installed 3 shows the guide and stores 3; the next launch with 3 finds no upgrade and
	 * first_time already false, so the guide stays hidden.
	 */
	private void checkFirstTime() {
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			int currentVersion = info.versionCode;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			//读取存储的值
			boolean firstTime = prefs.getBoolean(FIRST_TIME, true);
			int lastVersion = prefs.getInt(VERSION_KEY, 0);
			SharedPreferences.Editor pEdit = prefs.edit();
			
			Log.i("Tang", "firstTime--->"+firstTime);
			// An upgrade takes priority over the first-time flag, so the guide reappears after
			// every version bump even when first_time is already false.
			if (currentVersion > lastVersion) {//版本号高
				guideView.setVisibility(View.VISIBLE);
				pEdit.putInt(VERSION_KEY, currentVersion);
				pEdit.putBoolean(FIRST_TIME, false);
				pEdit.commit();
			} else if (firstTime) {//版本未升级，首次启动
				guideView.setVisibility(View.VISIBLE);
				pEdit.putBoolean(FIRST_TIME, false);
				pEdit.commit();
			} else {
				guideView.setVisibility(View.GONE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// The service URL must be set before any QueryTask runs, so this happens before any
		// listener is attached.
		WebServiceUtils.init(getString(R.string.mobile_url));
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		SharedPreferences settings = this.getSharedPreferences(SETTING_CODE,
				MODE_PRIVATE);
		String cache_code = settings.getString(CACHE_CODE_MSG, "");
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 顶部按钮
		searchBtn = (Button) findViewById(R.id.searchBtn);
		zxingImg = (Button) findViewById(R.id.imgScan);

		shadowView = findViewById(R.id.shadow);
		bidirSldingLayout = (BidirSlidingLayout) findViewById(R.id.bidir_sliding_layout);
		bidirSldingLayout.setBackgroundResource(R.drawable.gradual_change);
		right_menu = (RelativeLayout) findViewById(R.id.right_menu);
		ViewGroup.LayoutParams params = right_menu.getLayoutParams();
		// The right menu takes the screen width minus one fifth; on a 1080-pixel display that is
		// 1080 - 216 = 864 pixels.
		params.width = metrics.widthPixels - metrics.widthPixels/5;
		nulltextview = (TextView) findViewById(R.id.nulltextview);
		nullHistorytextview = (TextView) findViewById(R.id.nullhistory);
		findViewById(R.id.ivright_btn).setOnClickListener(this);

		autoCompleteTextView = (AdvancedAutoCompleteTextView) findViewById(R.id.search_edit);
		
		if(cache_code != null && cache_code.length() >0 ){
			// The text watcher is added only further down, so restoring the cached number here does
			// not start a query.
			autoCompleteTextView.getAutoCompleteTextView().setText(cache_code);
		}
		

		listViewResult = (XListView) findViewById(R.id.listViewReuslt);
		historyListView = (XListView) findViewById(R.id.historylistView);
		guideView = findViewById(R.id.guideView);
		
		guideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guideView.setVisibility(View.GONE);
			}
		});
		
		nulltextview.setOnClickListener(null);
		bidirSldingLayout.setScrollEvent(nulltextview);
		bidirSldingLayout.setScrollEvent(listViewResult);
		bidirSldingLayout.setViewShadowColor(shadowView);
		bidirSldingLayout.setDisplayMetricsWidth(metrics.widthPixels);
		listViewResult.setPullRefreshEnable(false);
		listViewResult.setPullLoadEnable(false);
		
		historyListView.setPullRefreshEnable(false);
		historyListView.setPullLoadEnable(false);
		historyListView.setOnItemClickListener(this);
		autoCompleteTextView.getAutoCompleteTextView().addTextChangedListener(this);
		// The soft keyboard's action key sends a null event, while a hardware enter key arrives as
		// both down and up. Filtering for null or ACTION_UP runs queryGo once per press, and
		// returning true consumes every action, including the key-down.
		autoCompleteTextView.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// 软键盘的动作键不带按键事件
				if(event == null || event.getAction() == KeyEvent.ACTION_UP){
					queryGo();
				}
				
				return true;
			}
		});
		
		// 增加查询触发事件
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryGo();
			}
		});
		
		
		//打开二维码扫描intent
		zxingImg.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iScan = new Intent();
				iScan.setClass(MainActivity.this, CaptureActivity.class);
				// Request code 2. onActivityResult, however, switches on the result code and
				// handles only a result code of 2.
				startActivityForResult(iScan, 2);
			}
		});

		// The database instance stays open until onDestroy. History is loaded here so the menu is
		// already filled at launch.
		database = DBHiStoryDatabase.getInstance(this);
		getHistroyMailnum();
	}




	/**
	 * Single entry point for the button, the keyboard action and the 13-character watcher. It
	 * checks connectivity first, then the length of the trimmed input, and only then starts a new
	 * QueryTask.
	 */
	private void queryGo() {
		// 先判断当前手机上的网络连接是否正常，如果手机没有网络，即时输入查询号码也没用。
		if(!isConnection()){
			showNetMsgDialog(R.string.warning_nowireless_content);
		}else{
			String mailnum = autoCompleteTextView.getAutoCompleteTextView().getText().toString();
			// Only a trimmed length of exactly 13 passes. An input of 13 characters plus a
			// trailing space passes, while 12 or 14 characters show the invalid-number dialog.
			if(mailnum.trim().length() > 0 && mailnum.trim().length()==13){
				Log.d("Tang", "mailnumber--->"+mailnum);
				
				// The old result list is cleared, not replaced, so an adapter still holding it
				// sees an empty list. The results view is hidden until the new task completes.
				if(listDetail != null){
					listDetail.clear();
				}
				listViewResult.setVisibility(View.GONE);
				QueryTask queryTask = new QueryTask();
				queryTask.execute(mailnum);
			}else{
				// A progress dialog from an earlier task may still be showing; it is dismissed
				// before the warning appears.
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();
				}
				showNetMsgDialog(R.string.warning_nullmaicode_content);
			}
		}
	}

	private boolean isConnection() {
		ConnectivityManager cwjManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as no
		// connection.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
	
	

	private void showNetMsgDialog(int msgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(R.string.notice)
				.setIcon(R.drawable.note1)
				.setMessage(msgId)
				.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		builder.show();

	}

	  
	  /**
	   * 显示未找到邮件时的对话框
	   */
	   private void showNotDataDialog(){
		   
		   // The confirm button clears listDetail. Cancelling only logs, so the list is left
		   // unchanged.
		   AlertDialog.Builder notMailDialog = new AlertDialog.Builder(this);
		   notMailDialog.setTitle("温馨提示");
		   notMailDialog.setMessage(getText(R.string.warning_cannot_search));
		   notMailDialog.setIcon(R.drawable.chinapost_logo2);
		   notMailDialog.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
		   
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listDetail.clear();
				}
		   });
		   notMailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.i("Tang", "----------setOnCancelListener取消对话框-----------");
			}
		});
		   notMailDialog.show();
	   }
	    
	
	
	

	/**
	 * Confirming finishes the activity, and cancelling only dismisses the dialog; onKeyDown calls
	 * this for the back key.
	 */
	private void showNetExitDialog(int msgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.InfoAbout)
				.setIcon(R.drawable.note1)
				.setMessage(msgId)
				.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton(R.string.cancle,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

		AlertDialog ad = builder.create();
		ad.show();
	}


	/**
	 * 显示提示消息
	 * 
	 * @param str
	 *            消息内容
	 */
	public void displayToast(String str) {
		// Long toast placed at the top of the screen, 200 pixels down.
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}
	
	/**
	 * Adapter for the tracking rows of one query result. It wraps the given list without copying
	 * it, so clearing listDetail empties the adapter too.
	 */
	@SuppressLint("ResourceAsColor") 
	private class PostListAdapter extends BaseAdapter {

		/**
		 * The color lists are resolved once per adapter instance, so getView does not look them up
		 * for every row.
		 */
		ColorStateList green_345a4a = getResources().getColorStateList(R.color.green_345a4a);
		ColorStateList black_ = getResources().getColorStateList(R.color.black_);
		ColorStateList grey_8a8686 = getResources().getColorStateList(R.color.grey_8a8686);
		ColorStateList yellow_fda102 = getResources().getColorStateList(R.color.yellow_fda102);
		
		private List<Map<String, String>> listPost;

		public PostListAdapter(List<Map<String,String>> listPost) {
			this.listPost = listPost;
		}

		@Override
		public int getCount() {
			return listPost.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return listPost.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.post_listviewitem, null);
				holder.posttime = (TextView) convertView.findViewById(R.id.posttime);
				holder.postdate = (TextView) convertView.findViewById(R.id.postdate);
				holder.postimg = (ImageView) convertView.findViewById(R.id.postimg);
				holder.postmail_status = (TextView) convertView.findViewById(R.id.postmail_status);
				holder.postmail_last_brch = (TextView) convertView.findViewById(R.id.postmail_last_brch);
				holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Recycled rows keep the colors and icon of whatever they showed last, so every call
			// resets them to the defaults before applying the row-specific changes below.
			convertView.setBackgroundResource(R.drawable.grey_color_item);
			holder.posttime.setTextColor(green_345a4a);
			holder.postdate.setTextColor(black_);
			holder.postmail_status.setTextColor(black_);
			holder.postmail_last_brch.setTextColor(grey_8a8686);
			holder.postimg.setImageResource(R.drawable.icon_post_centre);
			
			// Rows alternate by parity: positions 0, 2, 4 are white and 1, 3, 5 are grey.
			if(position % 2 ==0){
				convertView.setBackgroundResource(R.drawable.white_color_item);
			}else{
				convertView.setBackgroundResource(R.drawable.grey_color_item);
			}

			if(listPost.get(position) != null){
				Map<String, String> item = listPost.get(position);
				// The first row gets the bottom icon and the last row the top icon. With a single
				// row both checks match and the top icon wins, because it is set second.
				if(position == 0){
					holder.postimg.setImageResource(R.drawable.icon_post_bottom_);
				}
				if(position == listPost.size()-1){
					holder.postimg.setImageResource(R.drawable.icon_post_top_);
				}
				
				
				String strStatus = item.get("status").toString();
				holder.posttime.setText(item.get("time").toString());
				holder.postdate.setText(item.get("date").toString());
				holder.postmail_status.setText(strStatus);
				holder.postmail_last_brch.setText(item.get("brch").toString());
				
				// A status containing the delivery marker text turns all four text fields of that
				// row yellow.
				if(strStatus.contains("妥投")){
					holder.posttime.setTextColor(yellow_fda102);
					holder.postdate.setTextColor(yellow_fda102);
					holder.postmail_status.setTextColor(yellow_fda102);
					holder.postmail_last_brch.setTextColor(yellow_fda102);
				}
			}
			return convertView;
		}

		class ViewHolder {
			
			LinearLayout parent_layout;
			
			TextView posttime, postdate, postmail_status, postmail_last_brch;
			
			ImageView postimg;
		}
	}
	
	
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event acts: it hides the guide if it is showing, otherwise it asks
		// whether to exit. Repeated back events from a held key do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			if (guideView.getVisibility() == View.VISIBLE) {
				guideView.setVisibility(View.GONE);
			} else {
				showNetExitDialog(R.string.exit);
			}
		}
		// Back is always consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saves whatever is in the field, including an empty string, so the next initView restores
		// it only when it is non-empty.
		SharedPreferences settings = this.getSharedPreferences(SETTING_CODE, MODE_PRIVATE);
		settings.edit()
				.putString(CACHE_CODE_MSG,autoCompleteTextView.getAutoCompleteTextView().getText().toString())
				.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the open in initView; the database is not used after this.
		database.close();
	}
	
	
	
	/**
	 * Performs one query off the main thread. onPreExecute shows the progress dialog, and
	 * doInBackground reduces the outcome to one of "not_net", "error", "ok1" or "ok".
	 * onPostExecute or onCancelled dismisses the dialog.
	 */
	@SuppressLint("DefaultLocale")
	private class QueryTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			dispDialog();
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(String... params) {
			// The number is read again from the field and upper-cased; the execute argument is not
			// the value sent.
			String mailNum = autoCompleteTextView.getAutoCompleteTextView().getText().toString().toUpperCase();
			String result;
			String resultData;
			String requestEMSJson;
			try {
				requestEMSJson = QueryMail.requestEMSJson(mailNum);
				resultData = WebServiceUtils.getReturnInfo(requestEMSJson);
				
				// When the service returns null, listDetail keeps whatever it held before. The
				// outcome then depends on the previous query: an earlier cleared list gives "ok1",
				// and a null gives "error".
				if (resultData != null) {
					// The reply embeds its "kk" object as a quoted, escaped string. Stripping
					// backslashes and the surrounding quotes nests it as a real object:
					// "data":"{\"kk\":{...}}","success" becomes "data":{"kk":{...}},"success",
					// which JSONObject can then walk through data, kk and returnData.
					resultData = resultData.replace("\\", "").replace("\"{\"kk\"", "{\"kk\"").replace("\",\"success\"", ",\"success\"");
					
					try {
						JSONObject jsonObject = new JSONObject(resultData);
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						JSONObject jsonObject3 = jsonObject2.getJSONObject("kk");
						JSONObject jsonObject4 = jsonObject3.getJSONObject("returnData");
						Log.i("Tang", "result--->"+jsonObject4.toString());
						 // listDetail is replaced only when every JSON step succeeds; a failed step
						 // leaves it null.
						 listDetail = QueryMail.parseEMS(jsonObject4.toString());
					} catch (JSONException e) {	
						e.printStackTrace();
						listDetail = null;
					}
				}
				
				// null maps to "error", an empty list to "ok1" (no tracking rows), and at least
				// one row to "ok".
				if(listDetail == null){
					result = "error";
				}else{
					if(listDetail.isEmpty()){
						result = "ok1";
					}else{
						result = "ok";
					}
				}
				
			} catch (IOException e) {
				// Both a transport failure and an XML parse failure from the service call are
				// reported as "not_net".
				e.printStackTrace();
				result = "not_net";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				result = "not_net";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// "not_net" shows the refresh warning. "error" and "ok1" leave through the
			// early-return branch, and only "ok" reaches the code that fills the list.
			if (result.equals("not_net")) {
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();// 关闭进度条
					pdialog = null;
				}
				showNetMsgDialog(R.string.warning_cannot_refresh);
			} else if (!result.equals("ok")) {
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();// 关闭进度条
					pdialog = null;
				}
				
				// A null list means the parse or request failed: the message shown depends on
				// whether a network is still active. A non-null but empty list means the number
				// has no tracking records.
				if(listDetail == null){
					if (isConnection()) {
						showNetMsgDialog(R.string.warning_cannot_search);
					} else {
						showNetMsgDialog(R.string.warning_cannot_refresh);
					}
				}else{
					showNetMsgDialog(R.string.not_message);
				}
				if(listDetail != null && !listDetail.isEmpty()){
					listViewResult.setVisibility(View.VISIBLE);
					showNotDataDialog();
				}else{
					listViewResult.setVisibility(View.GONE);
				}
				
				if (imm.isActive()) {// 查询后，关闭输入法
					imm.hideSoftInputFromWindow(autoCompleteTextView.getAutoCompleteTextView().getWindowToken(),0);
				}
				
				return;
			}
					
			
			/**
			 * 如果返回的内容至少有1行表明查询有值
			 */
			if(listDetail != null && listDetail.size() > 0){
				listViewResult.setVisibility(View.VISIBLE);
				PostListAdapter listItemAdapter = new PostListAdapter(listDetail);
				listViewResult.setAdapter(listItemAdapter);
				// The history is reloaded only when insertDB reports success, so a failed insert
				// leaves the menu as it was.
				boolean insertDB = database.insertDB(autoCompleteTextView.getAutoCompleteTextView().getText().toString());
				if(insertDB){
					getHistroyMailnum();
				}
			}else{
				listViewResult.setVisibility(View.GONE);
			}
			
			if (imm.isActive()) {// 查询后，关闭输入法
				imm.hideSoftInputFromWindow(autoCompleteTextView.getAutoCompleteTextView().getWindowToken(),0);
			}
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.dismiss();// 关闭进度条
				pdialog = null;
			}
		}
		
		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.dismiss();// 关闭进度条
				pdialog = null;
			}
		}

	}
	

	// 显示进度对话框
	private void dispDialog() {
		// Each call replaces pdialog. The dialog is not cancelable, so only onPostExecute or
		// onCancelled dismisses it.
		pdialog = new ProgressDialog(this);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setTitle("邮件跟踪查询");
		pdialog.setMessage("正在查询，请稍候...");
		pdialog.setIndeterminate(false);
		pdialog.setCancelable(false);
		pdialog.setIcon(R.drawable.searching2);
		pdialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The scan screen's reply is matched on resultCode, not requestCode; any other result
		// code, such as a cancelled scan, is ignored.
		switch (resultCode) {

		case 2: {
			// The scanned text is expected under the "ZXING" extra. An empty or missing value
			// shows the timeout message instead of starting a query.
			String returnedMailnum = data.getExtras().getString("ZXING");
			Log.i("Tang", "returnedMailnum---->"+returnedMailnum);
			
			if (returnedMailnum != null && returnedMailnum.length() > 0) {
				// The watcher is detached so a 13-character number does not start a second query.
				autoCompleteTextView.getAutoCompleteTextView().removeTextChangedListener(this);
				autoCompleteTextView.getAutoCompleteTextView().setText(returnedMailnum);
				autoCompleteTextView.getAutoCompleteTextView().addTextChangedListener(this);
				QueryTask queryTask = new QueryTask();
				queryTask.execute(returnedMailnum);
				
			} else {
				showNetMsgDialog(R.string.query_post_return_timeout);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Reloads all history rows. An empty result shows the placeholder text instead of the list.
	 */
	public void getHistroyMailnum(){
		histroys = database.queryDB();
		if(histroys.isEmpty()){
			historyListView.setVisibility(View.GONE);
			nullHistorytextview.setVisibility(View.VISIBLE);
		}else{
			nullHistorytextview.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
			// The adapter is created once and afterwards refreshed with the new rows, so the list
			// keeps the same adapter instance.
			if (historyAdapter == null) {
				historyAdapter = new HistoryAdapter(histroys,getLayoutInflater());
				historyListView.setAdapter(historyAdapter);
			} else {
				historyAdapter.refresh(histroys);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The activity is registered as the click listener only for the right-hand button, so each
		// tap toggles between the content and the history menu.
		if (bidirSldingLayout.isRightLayoutVisible()) {
			bidirSldingLayout.scrollToContentFromRightMenu();
		} else {
			bidirSldingLayout.scrollToRightMenu();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (bidirSldingLayout.isRightLayoutVisible()) {
			bidirSldingLayout.scrollToContentFromRightMenu();
		}
		// The position is shifted down by one before indexing histroys, so list position 1 maps to
		// the first history entry. Setting the text triggers onTextChanged, so a 13-character
		// entry queries at once.
		int i = position-1;
		Log.i("Tang", "position--->"+i);
		autoCompleteTextView.getAutoCompleteTextView().setText(histroys.get(i).get("histroymailnum"));
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Reaching exactly 13 characters queries at once. This also fires for setText from a
		// history click.
		if(s.length() == 13){
			queryGo();
		}
	
	}

}
