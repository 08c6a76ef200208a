/*
 * Collects a phone number and password for sign-up and validates them on click. It enables the
 * register button only while both fields hold text. After validation it shows a bottom popup
 * asking to confirm sending an SMS code. Confirming posts a "sendSMS" request, and the reply
 * arrives in onRequestSuccess or onRequestFailure. On success the number and password go to
 * LegalVerificationCodeActivity with type 2, and a RESULT_OK coming back from it finishes this
 * screen with the same result. onLoading runs initView before getData because the listeners attach
 * to views that initView looks up.
 */
package com.quanenix.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackActivity;
import com.quanenix.info.model.LegalComm;
import com.quanenix.info.util.CheckUtil;
import com.quanenix.info.util.NumFormatTextWatcher;
import com.quanenix.info.util.ShowUtil;
import com.quanenix.info.util.StringHelper;
import com.quanenix.info.util.Util4Common;
import com.quanenix.info.util.UtilHelper;
import com.welsatro.andbase.http.AjaxParams;

public class LegalRegisterActivity extends SwipeBackActivity {
	private EditText editText_mobile;
	private EditText editText_password;
	private ImageView mobileclear;
	private ImageView imageView_visible;
	private Button button_regist;
	private TextView textview_registagreement;
	private ImageView password_clear;
	/**
	 * Tracks the eye toggle: true after the password has been masked, false after it has been
	 * shown; it starts false, so the first tap masks.
	 */
	private boolean flag = false;
	
	
	private Button button_cancel;
	private Button button_sure;
	private TextView textView_phone;
	
	private  View pView;
	private  PopupWindow popupWindow;
	private View container;
	/**
	 * Read from the "tel" extra; when null or empty the mobile field starts blank.
	 */
	private  String mPhoneNumber; //手机号码
	
	@Override
	protected int getLayoutId() {  
		return R.layout.legal_layout_register;
	}
	
	@Override
	protected void onLoading(Bundle savedInstanceState) {
		mPhoneNumber = getIntent().getStringExtra("tel");
		
		initView();
		getData();
	}
	
	
	public void  initView(){
		LegalNavigationBar navigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
		navigationBar.setTitleText(R.string.title_register);
		navigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT, LegalNavigationBar.ControlType.BACK_BUTTON);

		container = findViewById(R.id.container);
		editText_mobile=(EditText) findViewById(R.id.editText_mobile);
		editText_password=(EditText) findViewById(R.id.editText_password);
		editText_password.setLongClickable(false);
		
		mobileclear = (ImageView)findViewById(R.id.imageview_clear);
		imageView_visible=(ImageView) findViewById(R.id.imageview_visible); 
		button_regist=(Button) findViewById(R.id.button_regist);
		textview_registagreement=(TextView)findViewById(R.id.textview_agreement);
		password_clear=(ImageView) findViewById(R.id.password_clear);
		//发送验证码确认弹出框
		pView  = LayoutInflater.from(this).inflate(R.layout.legal_layout_dialog_verifycode,null);
		// The popup covers the whole window, and focus and outside touches are disabled. It closes
		// only through its cancel button or a successful sendSMS reply.
		popupWindow = new PopupWindow(pView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		button_cancel = (Button) pView.findViewById(R.id.button_cancel);
		button_sure = (Button) pView.findViewById(R.id.button_sure);
		textView_phone = (TextView) pView.findViewById(R.id.textview_phone);

		// Prefills the passed number and puts the cursor at its end.
		if(!TextUtils.isEmpty(mPhoneNumber)){
			editText_mobile.setText(mPhoneNumber);
			editText_mobile.setSelection(editText_mobile.getText().toString().length());
		}
		
		// Starts disabled; checkButtonState turns it on once both fields have text.
		button_regist.setEnabled(false);

		// 弹出软键盘
		 UtilHelper.showSoftKeyPadDelayed(this, editText_mobile); 
	}
	public void getData(){

		// The watcher reports back through tooLong and formatComplete; the 1 argument is passed to
		// it as is. Every later read of this field strips spaces with replace(" ", "") before
		// validating or sending.
		editText_mobile.addTextChangedListener(new NumFormatTextWatcher(editText_mobile,1,new NumFormatTextWatcher.INumFormatTxtWatcher(){
			@Override
			public void tooLong() {
				showMessage("手机号码不能超过11位");
			}

			@Override
			public void formatComplete(String text) {
				checkButtonState();
				if (TextUtils.isEmpty(text)) {
					mobileclear.setVisibility(View.INVISIBLE);
				} else {
					mobileclear.setVisibility(View.VISIBLE);
				}
			}
		}));
		mobileclear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText_mobile.setText("");
				mobileclear.setVisibility(View.GONE);
			}
		});

		editText_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void afterTextChanged(Editable e) {
				// Runs before any truncation. The setText below re-enters this watcher, so the
				// button state is recomputed for the shortened text.
				checkButtonState();
				int n = 17;//允许输入的字符串的长度
				String s = e.toString();
				// Input longer than 17 characters, such as a 20-character paste, is replaced by
				// its first 16 via substring(0, n-1). Exactly 17 characters, for example one extra
				// typed character, takes the else path, which deletes the last character and shows
				// the 6-16 message. Either way the field ends at 16 characters at most.
				if(s.length()>n){
					s = s.substring(0, n-1);
					editText_password.setText(s);
					editText_password.setSelection(editText_password.getText().toString().length());
				}else{
					if(!e.toString().equals("")){
						password_clear.setVisibility(View.VISIBLE);
					} else {
						password_clear.setVisibility(View.GONE);
					}
					int digit =16;
					if (e.toString().length() > digit) {// 当输入的字符串长度大于接收的数字时
						// Editing the Editable inside afterTextChanged fires this watcher again,
						// which then sees 16 characters and only updates the clear icon.
						StringHelper.deleteEditableString(e, e.toString().length() - 1, e.toString().length());// 截取前一部分
						showMessage("密码长度应该在6-16位！");
					}
				}
			}
		});
		password_clear.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				editText_password.setText("");
				password_clear.setVisibility(View.GONE);
			}
		});

		imageView_visible.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String s=editText_password.getText().toString();
				// Each side switches the transformation method, the eye icon and the flag the same
				// way. With empty text it also hides the clear icon; otherwise it moves the cursor
				// to the end.
				if (flag) {
					if (s.equals("")) {
						editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						imageView_visible.setImageResource(R.drawable.legal_button_eye_s);
						flag = false;
						password_clear.setVisibility(View.GONE);
					}else{
						editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						imageView_visible.setImageResource(R.drawable.legal_button_eye_s);
						flag = false;	
						editText_password.setSelection(s.length());
					}
				} else {
					if (s.equals("")) {
						editText_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						imageView_visible.setImageResource(R.drawable.legal_button_eye_n);
						flag = true;
						password_clear.setVisibility(View.GONE);
					}else{
						editText_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						imageView_visible.setImageResource(R.drawable.legal_button_eye_n);
						flag = true;
						editText_password.setSelection(s.length());
					}
					
				}

			}
		});
		// Opens the terms page. "type_clause" is the only value for which
		// LegalRegisterAgreeActivity loads a page.
		textview_registagreement.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent registerAgreeClause=new Intent(LegalRegisterActivity.this,LegalRegisterAgreeActivity.class);
				registerAgreeClause.putExtra("extra_agree_laws_type", "type_clause");
				startActivity(registerAgreeClause);
			}
		});
		
	}

	/**
	 * Only checks that both fields are non-empty; length and format rules wait for the register
	 * click.
	 */
	private void checkButtonState(){
		if (editText_mobile.getText().toString().length()>0 
				&&editText_password.getText().toString().length()>0) {
			button_regist.setEnabled(true);
		}else {
			button_regist.setEnabled(false);
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a message. The order is: mobile
	 * empty, mobile not all digits after removing spaces, password empty, trimmed length outside
	 * 6-16, CheckUtil.isChiness true, then Util4Common.isDigit true. For example, "abc12" stops at
	 * the length check with 5 characters. The password forwarded later is the untrimmed text.
	 */
	public void onClick(View v) {
		int del = v.getId();
		switch (del) {
		case R.id.button_regist:
			if(TextUtils.isEmpty(editText_mobile.getText())){
				showMessage("请输入手机号");
				return;
			}
			if(!CheckUtil.isAllNumber(editText_mobile.getText().toString().replace(" ", ""))){
				showMessage("手机号码格式不正确");
				return;
			}

			if(TextUtils.isEmpty(editText_password.getText())){
				showMessage("请输入密码");
				return;
			}
			String pwd=editText_password.getText().toString();
			if(pwd.trim().length()<6 || pwd.trim().length()>16){
				showMessage("密码为6-16位数字，字母及其他符号的组合!");
				return;
			}
			if (CheckUtil.isChiness(pwd)){
				showMessage("密码为6-16位数字，字母及其他符号的组合!");
				return;
			}
			if(Util4Common.isDigit(pwd)){
				showMessage("密码不能全为数字!");
				return;
			}

			showQueryRegisteDialog();
			break;

		default:
			break;
		}
	}

	

	/**
	 * 弹出是否注册至对话框
	 */
	private void showQueryRegisteDialog(){
		// 显示dialog
		ShowUtil.showPopupWindowAtLocation(popupWindow,container, Gravity.BOTTOM, 0, 0);
		UtilHelper.hideSoftKeyPad(this, editText_password);
		if (popupWindow.isShowing()) {
			textView_phone.setText(editText_mobile.getText().toString());
			button_cancel.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					ShowUtil.dismissPopupWindow(popupWindow);
				}
			});

			button_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the number without spaces; the reply goes to onRequestSuccess or
					// onRequestFailure.
					AjaxParams params = new AjaxParams();
					params.put("tel", editText_mobile.getText().toString().replace(" ", ""));
					params.put("type", "1"); 
					post("common", "sendSMS", params);
				}
			});
		}
	}
	@Override
	protected void onRequestSuccess(LegalComm result) {
		// Code "0" closes the popup and forwards the stripped number, the raw password and type 2,
		// which makes the verification screen post registerTel once the code checks out. Any other
		// code toasts the server message and leaves the popup open. The progress dialog is
		// dismissed in both cases.
		if(result.getCode().equals("0")){
			ShowUtil.dismissPopupWindow(popupWindow);
			Intent it=new Intent(this,LegalVerificationCodeActivity.class);
			it.putExtra("tel", editText_mobile.getText().toString().replace(" ", ""));
			it.putExtra("password", editText_password.getText().toString());
			it.putExtra("type", 2);
			startActivityForResult(it, 0);
			enterActivityAnim(BaseActivity.ActivityAnim.ENTER_LEFT);
		}else{
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
		dissmissProgressDialog();
	}

	@Override
	protected void onRequestFailure(Throwable error, int errorNo,
			String strMsg) {
		dissmissProgressDialog();
		Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reuses the inherited progDialog if it already exists and shows a spinner the back key cannot
	 * cancel. dissmissProgressDialog in the request callbacks closes it.
	 */
	@Override 
    protected void showProgressDialog() {
        if (progDialog == null){
            progDialog = new ProgressDialog(this);
        }
         
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("注册中...");
        progDialog.show();
	}
	
	/**
	 * RESULT_OK from the verification screen means registration finished, so it is passed to this
	 * screen's caller and this screen closes. Other results leave it open for another try.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode ==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	};

}
