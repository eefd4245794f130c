/*
 * Shows a dialog-style screen for cancelling a VIP subscription, in one of two modes read from
 * SDKSharePreference: a password mode that masks typed characters and keeps the real text in
 * impsword, or an SMS mode where the user requests a verification code and types it in. Confirm
 * shows the loading overlay and calls purchaseProduct with the session ID, password and code. The
 * VipUnsubListener outcome either reveals the in-window success panel or reports to the static
 * unsubVipCallback, which on most failures also finishes the screen. A Timer posting to the
 * main-thread handler drives a 60-second countdown on the get-code button, and onDestroy stops
 * both.
 */
package com.sdk.plugable.game.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.callback.DialogListener;
import com.sdk.plugable.game.callback.VipUnsubListener;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.PlatformTools;

import java.util.Timer;
import java.util.TimerTask;

public class UnSubVipDialogActivity extends BaseActivity{
    
    private static String TAG = "UnSubVipDialogActivity";
    
    /** 密码错误返回码 **/
    public static final String PASSWORD_ERROR = "310005";
    
    private EditText pwd;
    private LinearLayout confirm;
    /**
     * Real password typed so far; after each change the EditText itself shows only asterisks. It
     * starts empty, and the confirm handler treats empty as no password entered.
     */
    private String impsword = "";
    
    /**
     * Static, so one listener is shared by every instance and outlives finish. It gets onShow on a
     * successful exit, onHide on cancel or most failures, and onDismiss on a wrong password; while
     * it is null, outcomes only affect this screen.
     */
    private static DialogListener unsubVipCallback;
    
    /**
     * Filled from SDKSharePreference in mUnSubVip only while still empty, and overwritten on every
     * code request.
     */
    private String mSessionID = "";
    /**
     * Set by unsubVipSuccess; it decides whether the back key reports onShow through okCallback or
     * onHide through cancelCallback.
     */
    private boolean isUnSubSuccess = false;
    private View unsubSuccessLayout;
    
    private RelativeLayout loadingLay = null;
    /**
     * True only while loadingLay is shown; while set, key events are swallowed, the back key
     * included.
     */
    private boolean isShowLoading = false;

    private String verifyCode="";
    private Button getcode;
    private EditText verificationcode;
    private EditText phonenumber;
    private LinearLayout verifycode;
    //退订模式
    private int unSubVipModel = 1;
    /**
     * Seconds left in the get-code countdown; reset to 60 on each click and decremented once per
     * handler message.
     */
    private int timeMax=60;
    /**
     * Running countdown timer, or null when none runs; each place that stops it checks for null
     * and then clears it.
     */
    private Timer time = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Logger.d(TAG, "onCreate");
        setContentView(R.layout.unsunvip_dialog);
        //取出退订模式值 1为无短信模式；2为短信退订模式
        unSubVipModel = SDKSharePreference.getUnSubVipModel(this);
        Logger.d(TAG, "unSubVipModel = " + unSubVipModel);
        
        // initView reads unSubVipModel, so the preference has to be loaded first; initListener
        // relies on the views that initView looked up.
        initView();
        initListener();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Swallowed while the loading overlay is visible; otherwise only the back key is passed
        // on to super, which calls onKeyDown.
        if (isShowLoading)
        {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return super.dispatchKeyEvent(event);
        }
        // Returning false without calling super means keys other than back are not delivered to
        // the window's views.
        return false;
    }
    
    @Override
    protected void onDestroy()
    {
        // Stops the countdown thread and drops queued tick messages, so the handler no longer
        // updates views of a destroyed activity.
        if (time != null) {
            time.cancel();
            time = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (isShowLoading)
        {
            return true;
        }
        int action = event.getAction();
        // Acts only on the first down event of back; repeats from holding the key are ignored, so
        // the listener is notified once.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) 
        {
            Logger.d(TAG, "onKeyDown | isUnSubSuccess = "+isUnSubSuccess);
            DataReportUtils.submitButtonEvent("unSubVIP_btn_exit");
            //如果退订成功，按返回键关闭窗口做DialogListener的onShow回调
            if(!isUnSubSuccess){
            	cancelCallback();
            }else{
            	okCallback();
            }
            
            return true;
        }
        return false;
    }
    
    private void initView(){
        unsubSuccessLayout = findViewById(R.id.unsub_success_dialog);
        pwd = (EditText) findViewById(R.id.inputpassword);
        phonenumber = (EditText) findViewById(R.id.phonenumber);
        verifycode = (LinearLayout) findViewById(R.id.verifycode);
        verificationcode = (EditText) findViewById(R.id.verificationcode);
        getcode = (Button) findViewById(R.id.getcode);
        // SMS mode hides the password field and keeps the phone field hidden unless a stored phone
        // number exists, which is then shown prefilled. Any other stored mode value takes the
        // password branch.
        if(unSubVipModel == 2){
        	pwd.setVisibility(View.GONE);
        	verifycode.setVisibility(View.VISIBLE);
        	phonenumber.setVisibility(View.GONE);
        	
        	Logger.d(TAG, "PhoneNumber = "+SDKSharePreference.getPhoneNumber(UnSubVipDialogActivity.this));
        	if(!StringUtil.isEmpty(SDKSharePreference.getPhoneNumber(UnSubVipDialogActivity.this))){
        		phonenumber.setVisibility(View.VISIBLE);
        		phonenumber.setText(SDKSharePreference.getPhoneNumber(UnSubVipDialogActivity.this));
        	}
        	verificationcode.setVisibility(View.VISIBLE);
        	getcode.setVisibility(View.VISIBLE);
        }else{
        	pwd.setVisibility(View.VISIBLE);
        	verifycode.setVisibility(View.GONE);
        	phonenumber.setVisibility(View.GONE);
        	verificationcode.setVisibility(View.GONE);
        	getcode.setVisibility(View.GONE);
        	
            // Plain text input without suggestions; the watcher below does the masking, not the
            // input type.
            pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            pwd.addTextChangedListener(new TextWatcher() {

            	@Override
            	public void onTextChanged(CharSequence s, int start, int before,
            			int count) {
            		if (s == null)
            		{
            			return;
            		}

            		// Stripping asterisks leaves only the newly typed characters, because the rest
            		// of the field holds only the mask.
            		String input = s.toString().replace("*", "").trim();

            		// Empty after stripping with an unchanged length means the call came from the
            		// setText below rewriting the mask; returning here ends that nested call.
            		if (StringUtil.isEmpty(input)
            				&& impsword.length() == s.length())
            		{
            			return;
            		}

            		// Only the end of impsword changes: growth appends the stripped new
            		// characters, and any shrink removes exactly one character. Example: impsword
            		// "ab" with the field becoming "**c" gives "abc"; the field shrinking to
            		// length 2 gives "ab" again.
            		if (impsword.length() < s.length())
            		{
            			impsword = impsword + input;
            		}
            		else if (impsword.length() > s.length())
            		{
            			impsword = impsword.substring(0, impsword.length() - 1);
            		}

            		// Rebuilds the mask with one asterisk per character now in the field, then
            		// moves the cursor to the end.
            		StringBuffer asterisk = new StringBuffer();
            		for (int i = 0; i < s.length(); i++)
            		{
            			asterisk.append("*");
            		}
            		pwd.setText(asterisk.toString());
            		pwd.setSelection(pwd.getText().length());
            	}

            	@Override
            	public void beforeTextChanged(CharSequence s, int start, int count,
            			int after) {

            	}

            	@Override
            	public void afterTextChanged(Editable s) {
            		
            	}
            });
        }
        confirm = (LinearLayout) findViewById(R.id.unsubconfirm);
        // A failed lookup is only logged; loadingLay then stays null and showLoadingView does
        // nothing.
        try
        {
            loadingLay = (RelativeLayout) findViewById(R.id.unsubvip_loading_layout);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "unsubvip_loading_layout find exception = ", e);
        }
    }
    
    private void initListener(){
        confirm.setOnClickListener(new View.OnClickListener(){
            
            @Override
            public void onClick(View chip)
            {
                Logger.d(TAG, "close");
                DataReportUtils.submitButtonEvent("unSubVIP_btn_confirm");
                // SMS mode requires a typed code; the password branch instead requires a non-empty
                // impsword.
                if(unSubVipModel == 2){
                	verifyCode = verificationcode.getText().toString();
                	if(verifyCode == null || verifyCode.length()<=0){
                		runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                PlatformTools.showToast(UnSubVipDialogActivity.this, getString(R.string.inputverifycode));
                            }
                        });
                        return;
                	}
                	// Loading is shown before the request so keys are blocked at once. Confirm is
                	// disabled, and every listener outcome except success re-enables it.
                	showLoadingView();
                    mUnSubVip();
                	confirm.setEnabled(false);
                }else{
                    if (impsword != null && impsword.length() > 0)
                    {
                        showLoadingView();
                        mUnSubVip();
                        confirm.setEnabled(false);
                    }
                    else
                    {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                PlatformTools.showToast(UnSubVipDialogActivity.this, getString(R.string.inputpassword));
                            }
                        });
                    }
                }
            }
        });
        
        getcode.setOnClickListener(new View.OnClickListener(){
            
            @Override
            public void onClick(View chip)
            {
            	// Disables the button and shows 60s at once; the Timer first fires after one
            	// second and then every second, each tick sending message 0 to handler.
            	getcode.setEnabled(false);
            	getcode.setBackgroundResource(R.drawable.list_one_section_pressed);
            	timeMax = 60;
            	getcode.setText(timeMax+"s");
            	verificationcode.setText("");
            	// A click is only possible while the button is enabled, which is once no countdown
            	// runs, since both the zero tick and the failure path clear time.
            	time = new Timer();
            	time.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 1000, 1000);
            	// The code request starts alongside the countdown; if it fails,
            	// sendSmsVerifyCodeFailure resets the button early.
            	sendVerificationCode();
            }
        });
    }
    /**
     * Created as a field on the main thread, so it is bound to the main looper and handleMessage
     * may update views.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.d(TAG, "timeMax = "+timeMax);
			// Example: starting at 60, the ticks show 59s, 58s and on down to 0s; the 61st tick
			// finds 0, restores the button and stops the timer, about 61 seconds after the click.
			if(timeMax >0){
				timeMax -= 1;
				getcode.setEnabled(false);
				getcode.setBackgroundResource(R.drawable.list_one_section_pressed);
				getcode.setText(timeMax+"s");
			}else{
				getcode.setEnabled(true);
				getcode.setBackgroundResource(R.drawable.get);
                getcode.setText(R.string.getcode);
				if (time != null) {
					time.cancel();
					time = null;
				}
			}
		};
	};
    
    /**
     * 
     * 功 能：退订<br/>
     */
    private void mUnSubVip(){
    	Logger.d(TAG, "do mUnSubVip");
        // Reads the stored session only when none is cached; a code request made earlier will
        // already have set it.
        if(mSessionID.equals("")){
            mSessionID = SDKSharePreference.getSessionID(this);
        }
        
        // Sends session, password and SMS code together; the value the current mode does not use
        // stays an empty string.
        GamePluginImpl.onSuccess().purchaseProduct(mSessionID, 
        		impsword, verifyCode, new VipUnsubListener() {
					
					@Override
					public void unsubVipSuccess(String expiretime) {
					    // The flag is set before the panel appears, so from then on a back press
					    // reports onShow via okCallback.
					    isUnSubSuccess = true;
					    hideLoadingView();
					    runOnUiThread(new Runnable(){
                            
                            @Override
                            public void run()
                            {

                                showUnsubVipSuccessDialog(expiretime);
                            }
                        });
					}
					
					@Override
					public void unsubVipRepeat() {
					    // cancelCallback reports onHide and finishes the activity; confirm is
					    // re-enabled regardless.
					    cancelCallback();
						runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
					}
					
					@Override
					public void unsubVipFailed() {
					    cancelCallback();
					    runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
					}

					@Override
					public void onRequestTimeout(Object obj)
					{
						cancelCallback();
						runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
					}

					@Override
					public void onConnectError(Object obj, int errorCode)
					{
						cancelCallback();
						runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
					}

					@Override
					public void onHttpError(Object obj, int httpStatusCode)
					{
						cancelCallback();
						runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
					}

					@Override
					public boolean onCommonInterfaceError(Object obj, int resultCode,
							String resultDescription)
					{
					    Logger.d(TAG, "onCommonInterfaceError resultCode = "+resultCode);
					    // The four listed codes keep the dialog open for a retry with a message;
					    // only unlisted codes go to cancelCallback, which closes it.
					    hideLoadingView();
						// Same digits as PASSWORD_ERROR but compared as an int; the listener gets
						// onDismiss and a wrong-password toast.
						if (resultCode == 310005)
                        {
                            pwdErrCallback();
                        }
						else if(resultCode == 9901)
						{
							runOnUiThread(new Runnable(){
	                            @Override
	                            public void run()
	                            {
	                            	PlatformTools.showToast(UnSubVipDialogActivity.this, getString(R.string.unsub_notlogin));
	                            }
	                        });
						}
						else if(resultCode == 2705)
						{
						    runOnUiThread(new Runnable(){
                                @Override
                                public void run()
                                {
                                	PlatformTools.showToast(UnSubVipDialogActivity.this, getString(R.string.unsub_notvip));
                                }
                            });
						}
						else if(resultCode == 7204)
						{
						    runOnUiThread(new Runnable(){
                                @Override
                                public void run()
                                {
                                	PlatformTools.showToast(UnSubVipDialogActivity.this, getString(R.string.errorverifycode));
                                }
                            });
						}
                        else
                        {
                            cancelCallback();
                        }
						runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
						// Returns true for every result code.
						return true;
					}
					
					@Override
					public void onCanceled(Object obj)
					{
					    cancelCallback();
						runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                confirm.setEnabled(true);
                            }
                        });
					}
				});
    }
    /**
     * The listener is read only when an outcome is reported or back is pressed, so it must be set
     * by then.
     */
    public static void setUnsubVipCallback(DialogListener callback)
    {
        unsubVipCallback = callback;
    }
    
    //发送验证码 失败回调处理
    private void sendSmsVerifyCodeFailure(){
        // Puts the button back in its idle look and text as the handler does at zero, cancels the
        // timer and shows the failure toast.
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
            	getcode.setEnabled(true);
            	getcode.setBackgroundResource(R.drawable.get);
                getcode.setText(R.string.getcode);
    			if (time != null) {
    				time.cancel();
    				time = null;
    			}
            	PlatformTools.showToast(UnSubVipDialogActivity.this, getString(R.string.getverifycodefail));
            }
        });
    }
    /**
     * 
     * 功 能：发送验证码<br/>
     */
    private void sendVerificationCode(){
    	Logger.d(TAG, "do sendVerificationCode");
    	String mphone = phonenumber.getText().toString();
    	Logger.d(TAG, "sendVerificationCode mphone = "+mphone);
        // Always refreshes the session ID from storage; mUnSubVip then reuses it because it is no
        // longer empty.
        mSessionID = SDKSharePreference.getSessionID(this);
        // Success only logs and the countdown keeps running; every other outcome goes to
        // sendSmsVerifyCodeFailure.
        GamePluginImpl.onSuccess().queryOrder(mphone, mSessionID, "8", new VipUnsubListener() {
					
					@Override
					public void unsubVipSuccess(String expiretime) {
					    Logger.d(TAG, "verificationCode Success");
					    
					}
					
					@Override
					public void unsubVipRepeat() {
					    sendSmsVerifyCodeFailure();
					}
					
					@Override
					public void unsubVipFailed() {
					    sendSmsVerifyCodeFailure();
					}

					@Override
					public void onRequestTimeout(Object obj)
					{
						sendSmsVerifyCodeFailure();
					}

					@Override
					public void onConnectError(Object obj, int errorCode)
					{
						sendSmsVerifyCodeFailure();
					}

					@Override
					public void onHttpError(Object obj, int httpStatusCode)
					{
						sendSmsVerifyCodeFailure();
					}
					@Override
					public boolean onCommonInterfaceError(Object obj, int resultCode,
							String resultDescription)
					{
					    Logger.d(TAG, "onCommonInterfaceError resultCode = "+resultCode);
					    sendSmsVerifyCodeFailure();
						return true;
					}

					@Override
					public void onCanceled(Object obj)
					{
						sendSmsVerifyCodeFailure();
					}
				});
    }
    
    
    /**
     * Reports onDismiss and shows the wrong-password toast; the activity stays open so the
     * password can be retried.
     */
    private void pwdErrCallback(){
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if(unsubVipCallback != null){
                    unsubVipCallback.onDismiss();
                }
                PlatformTools.showToast(UnSubVipDialogActivity.this, getResources().getString(R.string.unsub_pwderr));
            }
        });
    }
    
    /**
     * finish is called right after posting, outside the runnable, on whichever thread calls this
     * method.
     */
    private void cancelCallback(){
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                hideLoadingView();
                if(unsubVipCallback != null){
                    unsubVipCallback.onHide();
                }
            }
        });
        finish();
    }
    
    /**
     * Unlike cancelCallback, finish runs inside the runnable, after onShow has been reported.
     */
    private void okCallback(){
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                //实现DialogListener中的onShow方法，当关闭了取消订购弹出退订成功提示框时，回调onshow方法
                if(unsubVipCallback != null){
                    unsubVipCallback.onShow();
                }
                finish();
            }
        });
    }
    
    /**
     * Does nothing when loadingLay was not found, so isShowLoading then never blocks keys.
     */
    private void showLoadingView()
    {
        if (null != loadingLay)
        {
            loadingLay.setVisibility(View.VISIBLE);
            isShowLoading = true;
        }
    }
    
    /**
     * Posts to the UI thread so that listener callbacks can call it; isShowLoading is cleared
     * there as well.
     */
    private void hideLoadingView()
    {
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if (null != loadingLay)
                {
                    loadingLay.setVisibility(View.GONE);
                    isShowLoading = false;
                }
            }
        });
    }
    
    /**
     * Reveals the success panel already in the layout over the dialog; its OK button hides the
     * panel and goes to okCallback.
     */
    private void showUnsubVipSuccessDialog(String time){
        unsubSuccessLayout.setVisibility(View.VISIBLE);
        
        TextView descTv = (TextView)findViewById(R.id.unsub_success_desc_tv);
        
        Button okBtn = (Button)findViewById(R.id.unsub_success_ok_btn);
        
        // An empty formatted time leaves the description blank rather than filling the tip with
        // nothing.
        if(StringUtil.isEmpty(formatExpireTime(time))){
            descTv.setText("");
        }else{
            descTv.setText(String.format(getResources().getString(R.string.unsub_expiretime_tip), formatExpireTime(time)));
        }
        
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                unsubSuccessLayout.setVisibility(View.GONE);
                okCallback();
            }
        });
    }
    
    /**
     * Turns null into an empty string and keeps at most the first eight characters. Example:
     * "ABCDEFGHIJ" becomes "ABCDEFGH"; a string shorter than eight comes back unchanged.
     */
    private String formatExpireTime(String time){
        if(time == null){
            time = "";
        }else{
            if(time.length()>=8){
                time = time.substring(0,8);
            }
        }
            
        return time;
    }
    
}
