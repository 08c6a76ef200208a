/*
 * Verifies an SMS code through SMSSDK, then finishes the flow chosen by the "type" extra.
 * onLoading initialises the SDK and registers an EventHandler that routes submit events to
 * afterSubmit and get events to afterGet. It then reads the intent extras in initView before
 * beginCountdown, which needs mPhoneNumber to request the code. A verified code opens the
 * forgot-password screen for type 1, or posts "registerTel" for type 2, whose reply signs the user
 * in and finishes with RESULT_OK. mDelayHandler drives a 60-second resend countdown, and onDestroy
 * tears both handlers down.
 */
package com.quanenix.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.quanenix.info.core.Const;
import com.quanenix.info.core.LegalApplication;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.rong.RongUtils;
import com.quanenix.info.util.Global;
import com.quanenix.info.util.StringTool;
import com.welsatro.andbase.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalVerificationCodeActivity extends SwipeBackActivity {

	private Button button_finish;
	private EditText editText_code;

	/**
	 * Seconds left. It equals SMS_TIME only when no countdown is running, which is how
	 * beginCountdown tells idle from busy.
	 */
	private   int time = 60;
	private  static final int SMS_TIME = 60;
	private  TextView textView_resetcode;
	private TextView textView_mobile;

	private EventHandler handler;
	/**
	 * A non-null value ends the countdown early; beginCountdown clears it at every start.
	 */
	private String mSmsCodeFromInbox; //收件箱中待读的短信验证码

	/**
	 * Passed to getVerificationCode; it stays null unless setOnSendMessageHandler is called before
	 * onLoading.
	 */
	private OnSendMessageHandler osmHandler;

	public void setOnSendMessageHandler(OnSendMessageHandler h){
		this.osmHandler = h;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.legal_layout_verification_code_activity;
	}

	@Override
	protected void onLoading(Bundle savedInstanceState) {
		SMSSDK.initSDK(this, Const.APPKEY,Const.APPSECRET);

		handler = new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交验证码
					afterSubmit(result,data);
				}else if (event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
					afterGet(result,data);
				}
			}
		};
		SMSSDK.registerEventHandler(handler);
		initView();
		beginCountdown();
	}

	@Override
	protected void onDestroy() {
		// Removing the SDK handler and all queued countdown messages keeps events and ticks from
		// reaching a destroyed screen.
		SMSSDK.unregisterEventHandler(handler);
		mDelayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private int mType = 0;
	private String mPhoneNumber = "";
	private String mPassword = "";
	@Override
	protected void onRequestSuccess(LegalComm result) {
		dissmissProgressDialog();
		if(result.getCode().equals("0")){
			// The success message is a comma list read by position: 0 user id, 1 mobile, 2
			// password, 4 Rong token. Index 3 is unused, and fewer than five parts throws.
			String userName=result.getMessage().split(",")[0];
			String mobile=result.getMessage().split(",")[1];
			String password=result.getMessage().split(",")[2];
			String rongToken = result.getMessage().split(",")[4];

			//注册成功后，自动进行登录
			SharedPreferences per=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=per.edit();
			editor.putString("tel", mobile);
			editor.putString("password", password);
			editor.putString("rongToken", rongToken);
			editor.commit();

			Global.userID=userName;
			Global.tel=mobile;
			Global.password=password;
			Global.rongToken = rongToken;

			// Connects to Rong only when Global.rongSuccess is 0 and a token came back.
			if (Global.rongSuccess == 0 && !TextUtils.isEmpty(Global.rongToken)) {
				RongUtils.connect(this, rongToken);
			}

			showUIMessage("注册成功");


			// RESULT_OK travels back through LegalRegisterActivity, which then closes as well.
			setResult(RESULT_OK);
			finish();

		}else{
			showUIMessage(result.getMessage());
		}

	}
	@Override
	protected void onRequestFailure(Throwable error, int errorNo,
			String strMsg) {
		dissmissProgressDialog();
		Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * msg.what carries the seconds shown on the resend label.
	 */
	private Handler mDelayHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The countdown stops when what reaches 0 or an inbox code exists. It then restores
			// time to SMS_TIME, so beginCountdown will accept the next tap, and re-enables the
			// label.
			if(msg.what==0||mSmsCodeFromInbox!=null){ //什么时候才结束啊？？两种情况：1.读取到短信动态码 2.时间耗尽
				time = SMS_TIME;
				textView_resetcode.setEnabled(true);
				textView_resetcode.setText("重发验证码");
			}else{
				textView_resetcode.setText(msg.what+"秒后重发");
				// time-- posts the current value before decrementing. From a start of 60 the label
				// shows 60 down to 1, then the message with what 0 arrives and resets it.
				mDelayHandler.sendEmptyMessageDelayed(time--,1000);
			}
		};
	};

	private void beginCountdown(){
		// Taps during a running countdown are ignored. Only an idle state clears the label, starts
		// ticking and requests a new code for country code "86".
		if(time==SMS_TIME){
			textView_resetcode.setEnabled(false);
			textView_resetcode.setText("");
			//开始获取短信验证码
			mSmsCodeFromInbox = null;
			mDelayHandler.sendEmptyMessageDelayed(time--,0);

			SMSSDK.getVerificationCode("86", mPhoneNumber, osmHandler);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_finish:
			// Only non-empty codes are submitted; the outcome arrives as
			// EVENT_SUBMIT_VERIFICATION_CODE in afterSubmit.
			if (!StringTool.isEmpty(editText_code.getText().toString())) {
				SMSSDK.submitVerificationCode("86",mPhoneNumber, editText_code.getText().toString());
			}
			break;
		}
	}
	private String mCode = "";
	public void initView(){

		mPhoneNumber = getIntent().getStringExtra("tel");
		mType = getIntent().getIntExtra("type", 0);
		mPassword = getIntent().getStringExtra("password");
		mCode = getIntent().getStringExtra("code");

		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText("填写验证码");


		navigationBar.addTextButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, getString(R.string.cancle), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		button_finish=(Button) findViewById(R.id.button_finish);
		editText_code=(EditText) findViewById(R.id.edit_code);
		textView_resetcode=(TextView)findViewById(R.id.resetcode);  
		textView_resetcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				beginCountdown();
			} 
		});
		textView_mobile=(TextView) findViewById(R.id.textview_mobile);

		// Groups the number 3-4-rest, e.g. "12345678901" becomes "123 4567 8901"; it needs at
		// least 7 characters.
		String frist = mPhoneNumber.substring(0,3);
		String second = mPhoneNumber.substring(3, 7);
		String three = mPhoneNumber.substring(7);
		textView_mobile.setText(frist + " " + second + " " + three);
		editText_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
	}
	/**
	 * On failure, data is a Throwable whose message is parsed as JSON and whose non-empty "detail"
	 * is toasted. Messages that are not JSON are dropped silently.
	 */
	private void afterGet(int result, Object data) {
		if (result != SMSSDK.RESULT_COMPLETE) {
			((Throwable) data).printStackTrace();	
			Throwable throwable = (Throwable) data;
			try {
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail"); 
				if (!TextUtils.isEmpty(des)) {
					Toast.makeText(this, des, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
		}
	}
	private void afterSubmit(int result, Object data) {
		if (result == SMSSDK.RESULT_COMPLETE) {
			// Type 1 forwards the number and the "code" extra; type 2 posts registerTel with the
			// number and password from the register screen. Any other type does nothing after a
			// correct code.
			if (mType == 1) {
				Intent it=new Intent(this,LegalForgetPasswordActivity.class);
				it.putExtra("tel", mPhoneNumber);
				it.putExtra("code", mCode);
				startActivityForResult(it, 0);
				enterActivityAnim(BaseActivity.ActivityAnim.ENTER_LEFT);
			}
			else if(mType == 2){
				AjaxParams params = new AjaxParams();
				params.put("mobile", mPhoneNumber);
				params.put("password", mPassword);
				post("common", "registerTel", params);
			}
		}else {
			showUIMessage("验证码不正确");
		}
	}
	
	/**
	 * Posts the toast through the application's UI-thread task queue with a delay argument of 20,
	 * so SDK and request callbacks can both call it.
	 */
	private void showUIMessage(final String msg) {
		LegalApplication.getInst().postTaskInUIThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LegalVerificationCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		},20);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK or 999 from the opened screen is forwarded unchanged, and this screen closes.
		if(resultCode ==RESULT_OK || resultCode==999){
			setResult(resultCode);
			finish();
		}
	};
}
