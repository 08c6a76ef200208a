/*
 * Runs the main screen: three bottom tabs, each of which puts a new fragment into
 * R.id.framelayout, with the current tab held in mCurrentStatus. On load it picks the starting tab
 * from the Intent's "target" extra, registers a receiver for message and forced-logout broadcasts,
 * checks for a new version at most once per date string, and fixes Global.deviceNo. onNewIntent
 * runs the tab selection again. Pressing Back on another tab returns to the first tab; on the
 * first tab, two presses are needed to leave. The receiver updates the badges on the me tab,
 * vibrates the device, or clears the stored login.
 */
package com.quanenix.info;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.quanenix.info.fragment.LegalFragmentFirst;
import com.quanenix.info.fragment.LegalFragmentMe;
import com.quanenix.info.fragment.LegalFragmentMiddle;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.DateUtil;
import com.quanenix.info.util.Global;
import com.quanenix.info.util.IdGen;
import com.quanenix.info.util.MD5Maker;
import com.quanenix.info.util.UtilDevice;
import com.welsatro.andbase.http.AjaxParams;

import io.rong.imkit.RongIM;

public class LegalMainFragmentActivity extends BaseFragmentActivity {

	// 消息
	public final static String ACTION_RECEIVE_MESSAGE="action_receive_message";
	/**
	 * A broadcast must use exactly these action strings to reach the receiver, because the filter
	 * registered in onLoading matches them.
	 */
	public final static String ACTION_RECEIVE_MESSAGE_NO="action_receive_message_no";
	public final static String KICKED_OFFLINE_BY_OTHER_CLIENT = "kicked_offline_by_other_client";
	/**
	 * 状态
	 */
	public static enum ViewerState {
		/**
		 * Names the visible tab. The same value arrives as the Serializable "target" extra in
		 * initPage.
		 */
		FIRST, MIDDLE, ME
	}

	/**
	 * fragment标签
	 */
	private final static String TAG_FIRST = "first";
	/**
	 * Tags given to replace() for each tab's fragment. TAG_MIDDLE is public, while the other two
	 * are private.
	 */
	private final static String TAG_ME = "me";
	public final static String TAG_MIDDLE = "middle";

	private final static String TAG = LegalMainFragmentActivity.class
			.getSimpleName();

	/**
	 * 当前状态
	 */
	private ViewerState mCurrentStatus = ViewerState.FIRST;

	/**
	 * 最底部Button
	 */
	private Button first, middle, me;

	/**
	 * Sits on the me button and shows the unread count delivered by ACTION_RECEIVE_MESSAGE.
	 */
	private BadgeView mBadgeView;

	private ReceiveMessageBroadcastReciver mBroadcastReciver;
	/**
	 * Touch 截取调用接口
	 */
	public interface FragmentTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * Holds one listener. Registering again replaces the previous one.
	 */
	private FragmentTouchListener ftl;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ftl != null) {
			// The listener's return value is ignored, so it sees each touch but can never stop
			// normal dispatch.
			ftl.onTouch(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void registerFragmentTouch(FragmentTouchListener ftl) {
		this.ftl = ftl;
	}

	/**
	 * Clears whichever listener is current, no matter who registered it.
	 */
	public void unregisterFragmentTouch() {
		ftl = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.legal_fragment_main;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {

		first = (Button) findViewById(R.id.btn_first);
		middle = (Button) findViewById(R.id.btn_middle);
		me = (Button) findViewById(R.id.btn_me);

		// The buttons have to be found first, because each go*Page method restyles all three.
		initPage(getIntent());

		//初始化BroadcastReceiver监听
		if (mBroadcastReciver == null) {
			mBroadcastReciver = new ReceiveMessageBroadcastReciver();
		}
		//注册事件
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_RECEIVE_MESSAGE);
		intentFilter.addAction(ACTION_RECEIVE_MESSAGE_NO);
		intentFilter.addAction(KICKED_OFFLINE_BY_OTHER_CLIENT);
		// API 33 requires an export flag on receivers registered at runtime. Before it, the
		// receiver takes only broadcasts from holders of the app's signature permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReciver, intentFilter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}

		// The badge is created after initPage, so a broadcast can only update it once this method
		// has finished.
		mBadgeView = new BadgeView(this);
		mBadgeView.setTargetView(me);
		mBadgeView.setBadgeGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		SharedPreferences per = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// The check runs only when the stored date string differs from today's. The new date is
		// saved before any reply comes back, so a failed request is not retried that day.
		String tipDate = DateUtil.getCurrentDate();
		String tempTipDate = per.getString("tipDate", "");

		if (!tempTipDate.equals(tipDate)) {
			AjaxParams params = new AjaxParams();
			params.put("userID", Global.userID);
			params.put("devicePlatform", "android");
			post("common", "checkVersion", params);

			SharedPreferences.Editor editor = per.edit();
			editor.putString("tipDate", tipDate);
			editor.commit();
		}
		
		// Uses the MD5 of the device info when there is any. Otherwise it makes an MD5 of an IdGen
		// id once, saves it as "deviceNo", and reads it back on every later launch.
		String strMac = UtilDevice.getDeviceInfo(this);

		if (TextUtils.isEmpty(strMac)) {
			
			String macTmp = per.getString("deviceNo", "");
			if (TextUtils.isEmpty(macTmp)) {
				IdGen idgen=IdGen.get();
				macTmp =MD5Maker.md5( String.valueOf(idgen.nextId()));
				
				SharedPreferences.Editor editor = per.edit();
				editor.putString("deviceNo", macTmp);
				editor.commit();
				
				Global.deviceNo = macTmp;
			}else{
				
				Global.deviceNo = macTmp;
			}
		}else{
			
			Global.deviceNo = MD5Maker.md5(strMac);
		}
	}

	/**
	 * Navigation改变状态监听器
	 */
	public void onClick(View view) {

		// Tapping the tab that is already selected does nothing, so its fragment is not rebuilt.
		switch (view.getId()) {

		case R.id.btn_first:

			if (mCurrentStatus != ViewerState.FIRST)
				goFristPage();

			break;
		case R.id.btn_middle:

			if (mCurrentStatus != ViewerState.MIDDLE)
				goMiddlePage();

			break;
		case R.id.btn_me:

			if (mCurrentStatus != ViewerState.ME)
				goUserPage();

			break;
		}
	}

	private void goFristPage() {

		mCurrentStatus = ViewerState.FIRST;
		// All three buttons are reset before this one is highlighted. Doing it the other way round
		// would erase the highlight.
		setButtonVisable();
		first.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.legal_tab_first_sel, 0, 0);
		first.setTextColor(getResources().getColor(
				R.color.legal_main_bottom_txt_color_selected));
		first.setBackgroundColor(getResources().getColor(
				R.color.legal_main_bottom_bg_color_selected));

		// Every switch builds a new fragment, and replace() throws away the previous tab's
		// fragment.
		LegalFragmentFirst frag = new LegalFragmentFirst();

		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.framelayout, frag, TAG_FIRST);
		ft.commit();
	}

	private void goMiddlePage() {

		mCurrentStatus = ViewerState.MIDDLE;
		setButtonVisable();
		middle.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.legal_tab_judge_sel, 0, 0);
		middle.setTextColor(getResources().getColor(
				R.color.legal_main_bottom_txt_color_selected));
		middle.setBackgroundColor(getResources().getColor(
				R.color.legal_main_bottom_bg_color_selected));

		LegalFragmentMiddle frag = new LegalFragmentMiddle();

		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.framelayout, frag, TAG_MIDDLE);
		ft.commit();
	}

	private void goUserPage() {

		mCurrentStatus = ViewerState.ME;
		setButtonVisable();
		me.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.legal_tab_me_sel, 0, 0);
		me.setTextColor(getResources().getColor(
				R.color.legal_main_bottom_txt_color_selected));
		me.setBackgroundColor(getResources().getColor(
				R.color.legal_main_bottom_bg_color_selected));

		LegalFragmentMe frag = new LegalFragmentMe();
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.framelayout, frag, TAG_ME);
		ft.commit();
	}

	/**
	 * 设置预设状态
	 */
	private void setButtonVisable() {

		first.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.legal_tab_first, 0, 0);
		middle.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.legal_tab_judge, 0, 0);
		me.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.legal_tab_me, 0, 0);

		first.setBackgroundColor(getResources().getColor(
				R.color.legal_main_bottom_bg_color));
		middle.setBackgroundColor(getResources().getColor(
				R.color.legal_main_bottom_bg_color));
		me.setBackgroundColor(getResources().getColor(
				R.color.legal_main_bottom_bg_color));

		first.setTextColor(getResources().getColor(
				R.color.legal_main_bottom_txt_color));
		middle.setTextColor(getResources().getColor(
				R.color.legal_main_bottom_txt_color));
		me.setTextColor(getResources().getColor(
				R.color.legal_main_bottom_txt_color));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set by the first Back press on the first tab and cleared by the Handler 2000 ms later.
	 */
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;

		// Back from another tab returns to the first tab. On the first tab, the first press only
		// shows a toast and skips super, so the activity stays open; a second press within two
		// seconds closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mCurrentStatus != ViewerState.FIRST) {

				goFristPage();
			} else {

				if (!isExit) {

					Toast.makeText(LegalMainFragmentActivity.this, "再点一次退出",
							Toast.LENGTH_SHORT).show();

					isExit = true;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
				} else {

					handled = super.onKeyDown(keyCode, event);
				}
			}
		} else {

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * A "target" extra overrides mCurrentStatus. Without it the current value is kept: FIRST on a
	 * fresh start, or the last tab when called from onNewIntent. Either way the matching page is
	 * built again.
	 */
	private void initPage(Intent intent) {

		/**
		 * 判定是否应当跳转
		 */
		if (intent != null && intent.getSerializableExtra("target") != null) {

			mCurrentStatus = (ViewerState) intent.getSerializableExtra("target");
		}

		if (mCurrentStatus == ViewerState.FIRST) {

			goFristPage();
		} else if (mCurrentStatus == ViewerState.MIDDLE) {

			goMiddlePage();
		} else if (mCurrentStatus == ViewerState.ME) {

			goUserPage();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		initPage(intent);
	}

	
	/**
	 * Kept in a field so the delayed Runnable can cancel the vibration it started.
	 */
	private Vibrator vibrator;
	
	private class ReceiveMessageBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String action = intent.getAction();
			if(action.equals(ACTION_RECEIVE_MESSAGE)){
				// Falls back to 1 when the sender leaves out "message_left".
				int message_left = intent.getIntExtra("message_left", 1);
				
				mBadgeView.setBadgeCount(message_left);
				mBadgeView.setVisibility(View.VISIBLE);
				
				// Writes the count to LegalFragmentMe's static fields as well, so its badge shows
				// the count both now and whenever that fragment is created later.
				LegalFragmentMe.mMsgCount = message_left;
				if(LegalFragmentMe.mBadge != null){
					
					LegalFragmentMe.mBadge.setBadgeCount(message_left);
					LegalFragmentMe.mBadge.setVisibility(View.VISIBLE);
				}
				
				vibrator  =  (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  
				// With repeat index 2, the pattern is off 0–100 ms, on until 300, off until 400,
				// on until 600. It then loops from index 2: off until 700, on until 900, off until
				// the cancel at 1000 ms.
				long [] pattern = {100,200,100,200};   // 停止 开启 停止 开启 
				vibrator.vibrate(pattern,2);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						vibrator.cancel();
					}
				}, 1000);
			}else if(action.equals(ACTION_RECEIVE_MESSAGE_NO)){
				
				mBadgeView.setBadgeCount(0);
				mBadgeView.setVisibility(View.GONE);
				
				LegalFragmentMe.mMsgCount = 0;
				if(LegalFragmentMe.mBadge != null){
					
					LegalFragmentMe.mBadge.setVisibility(View.GONE);
				}
			}else if (action.equals(KICKED_OFFLINE_BY_OTHER_CLIENT)) {
				
				// Forced logout clears the stored tel, password and token along with the Global
				// login fields, signs out of analytics, and disconnects and logs out of RongIM.
				// login() then opens the login screen if isLogin() reports that no one is logged
				// in.
				SharedPreferences per = getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = per.edit();
				editor.putString("tel", "");
				editor.putString("password", "");
				editor.putString("rongToken", "");
				editor.commit();
				
				Global.password="";Global.userID = "";Global.tel=""; Global.rongToken ="";Global.rongSuccess=0;
				MobclickAgent.onProfileSignOff();
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().disconnect();
					RongIM.getInstance().logout();
				}
				
				login();
			}
		}
	}

	@Override
	protected void onRequestSuccess(LegalComm result) {

		if ("checkVersion".equals(result.getTag())) {

			if (result.getCode().equals("0")) {

				// The message is comma-separated: the version first, then the update address. For
				// example, "29,u" differs from "28", so mURL becomes u and message 1 is posted to
				// show the dialog.
				String[] versionInfoArray = result.getMessage().split(",");
				String strVersionNumber = versionInfoArray[0];
				if (!"28".equals(strVersionNumber)) {

					mURL = versionInfoArray[1];
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			} else {

				// Only the checkVersion tag is handled, but the progress dialog is dismissed for
				// every reply.
				showErrorMessage();
			}
		}

		dissmissProgressDialog();
	}

	private String mURL = "";
	/**
	 * Created when the activity is built, so it is bound to that thread's looper. Only what == 1
	 * does anything: it opens the update dialog.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 1:

				showUpdataDialog();
				break;
			}
		}
	};

	private void showUpdataDialog() {

		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本更新");
		builer.setMessage("发现新版本，确定要更新吗？");
		
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// An empty mURL makes the confirm button open nothing.
				if (!TextUtils.isEmpty(mURL)) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(mURL);
					intent.setData(content_url);
					startActivity(intent);

					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});

		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		
		if (null != mBroadcastReciver) {
			// Undoes the registerReceiver call made in onLoading.
			unregisterReceiver(mBroadcastReciver);
		}
		super.onDestroy();
	}

	/**
	 * Returns true if the user is already logged in. Otherwise it opens the login screen with
	 * "params" set to true and returns false.
	 */
	private boolean login() {

		boolean ret = true;
		if (!isLogin()) {

			Bundle extras = new Bundle();
			extras.putBoolean("params", true);
			showActivity(LegalLoginActivity.class, extras);
			enterActivityAnim(BaseFragmentActivity.ActivityAnim.ENTER_UP);
			ret = false;
		}
		return ret;
	}
}
