/*
 * Shows a confirmation screen for a subscription package and reports the outcome to a static
 * PhaseListener, using data placed in static fields before the activity starts. Callers must set
 * the result, model, confirm type and callback through the static setters first, because onCreate
 * reads mResult at once. On confirm, the blacklist type resends the model through GamePluginImpl.
 * The SMS type sends an SMS in the background and then polls the transaction state through
 * mHandler every 2 seconds. On success the returned session, expiry, account and phone go into
 * SDKSharePreference, and the Process field records which final callback already ran.
 */
package com.sdk.plugable.game.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.game.model.LoginStatus;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.callback.PremiumPackageListener;
import com.sdk.plugable.game.callback.PhaseListener;
import com.sdk.plugable.game.callback.TransactionStateListener;
import com.sdk.plugable.game.callback.SmsStatusListener;
import com.sdk.plugable.game.model.MsgNode;
import com.sdk.plugable.game.model.SubPremiumPkgModel;
import com.sdk.plugable.game.model.SubPremiumPkgResult;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.SmsHelper;

/**
 * Uses one click listener for both the close icon and the confirm button, telling them apart by
 * view id in onClick.
 */
public class SubPremiumPkgConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SubPremiumPkgConfirmActivity";

	/**
	 * Selects the path in onClick that sends the model again with blacklistPolicy set to "1".
	 */
	public static final int BLACKLIST_TYPE = 2;

	/**
	 * Selects the path in onClick that sends an SMS and then polls the transaction state.
	 */
	public static final int SMS_TYPE = 1;

	// Polls the transaction state; pending or failed requests are retried after 2 seconds.
	protected Handler mHandler = new Handler() {

		// Each message runs one state query for mResult's transaction. Retry branches post message
		// 0 again, so polling goes on until a final code arrives or callbackCancel removes the
		// pending messages.
		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "TimerTasks run transactionId = "
					+ mResult.transactionInfo.transactionId);
			GamePluginImpl.getInstance().unregisterListener(
					mResult.transactionInfo.transactionId,
					new TransactionStateListener() {

						@Override
						public void getTransactionStateFailure(int resCode,
								SubPremiumPkgResult res) {
							Logger.d(TAG, "getTransactionStateFailure"
									+ " resultCode = " + resCode);

							// 9912 is treated as success, 9923 as still pending
							if (resCode == 9912) {
								callbackSuccess();
								if (res != null) {
									SDKSharePreference.setSessionID(
											SubPremiumPkgConfirmActivity.this,
											res.sessionId);

									try {
										SDKSharePreference.setSessionExpires(
												SubPremiumPkgConfirmActivity.this,
												Integer.parseInt(res.expires));

										// The expiry time is now plus expires hours, for example
										// "2" gives 2 * 3600 * 1000 = 7,200,000 ms. A non-numeric
										// expires skips both expiry writes, but the login fields
										// below are still saved.
										SDKSharePreference
												.setExpiresTime(
														SubPremiumPkgConfirmActivity.this,
														System.currentTimeMillis()
																+ (Long
																		.parseLong(res.expires) * 3600 * 1000));
									} catch (NumberFormatException e) {
										Logger.d(TAG, "subPremiumPkgSuccess"
												+ " Exception = "
												+ e.getMessage());
									}
									SDKSharePreference.setLoginAccountType(
											SubPremiumPkgConfirmActivity.this,
											1);
									SDKSharePreference
											.setLoginStatus(
													SubPremiumPkgConfirmActivity.this,
													LoginStatus.AccountLogin
															.toString());
									SDKSharePreference.setLoginAccount(
											SubPremiumPkgConfirmActivity.this,
											res.account);
									SDKSharePreference.setPhoneNumber(
											SubPremiumPkgConfirmActivity.this,
											res.phone);
								}
								finish();
							} else if (resCode == 9923) {
								// Keeps the poll alive by scheduling the next query.
								mHandler.sendEmptyMessageDelayed(0, 2000);
							} else {
								// Any code other than 9912 and 9923 ends the flow as a failure.
								callbackFailure();
								finish();
							}

						}

						@Override
						public void getTransactionStateSuccess(
								SubPremiumPkgResult res) {
							Logger.d(TAG, "getTransactionStateSuccess");
							callbackSuccess();
							if (res != null) {
								SDKSharePreference.setSessionID(
										SubPremiumPkgConfirmActivity.this,
										res.sessionId);

								try {
									SDKSharePreference.setSessionExpires(
											SubPremiumPkgConfirmActivity.this,
											Integer.parseInt(res.expires));

									SDKSharePreference
											.setExpiresTime(
													SubPremiumPkgConfirmActivity.this,
													System.currentTimeMillis()
															+ (Long.parseLong(res.expires) * 3600 * 1000));
								} catch (NumberFormatException e) {
									Logger.d(TAG, "subPremiumPkgSuccess"
											+ " Exception = " + e.getMessage());
								}
								SDKSharePreference.setLoginAccountType(
										SubPremiumPkgConfirmActivity.this,
										1);
								SDKSharePreference
										.setLoginStatus(
												SubPremiumPkgConfirmActivity.this,
												LoginStatus.AccountLogin
														.toString());
								SDKSharePreference.setLoginAccount(
										SubPremiumPkgConfirmActivity.this,
										res.account);
								SDKSharePreference.setPhoneNumber(
										SubPremiumPkgConfirmActivity.this,
										res.phone);
							}
							finish();
						}

						@Override
						public void onCanceled(Object object) {

							// Cancel, connect, HTTP and timeout errors all retry after 2 s, so
							// these errors alone never stop polling.
							mHandler.sendEmptyMessageDelayed(0, 2000);

						};

						@Override
						public boolean onCommonInterfaceError(Object object,
								int resHttpCode, String resHttpMessage) {

							// Posts no new message, so polling stops here and no final callback is
							// made.
							return false;
						}

						@Override
						public void onConnectError(Object object,
								int resHttpCode) {
							mHandler.sendEmptyMessageDelayed(0, 2000);

						}

						@Override
						public void onHttpError(Object object, int resHttpCode) {
							mHandler.sendEmptyMessageDelayed(0, 2000);

						}

						@Override
						public void onRequestTimeout(Object object) {
							mHandler.sendEmptyMessageDelayed(0, 2000);
						}

					});
		}

	};

	/**
	 * Static, so the type set before launch carries over to this instance. The default 0 matches
	 * neither constant, so a confirm click then takes the cancel branch.
	 */
	private static int confirmType = 0;

	/**
	 * Static listener that receives onRun on cancel, onDone on failure and onPrepare on success.
	 */
	static PhaseListener mcallback = null;

	private RelativeLayout loadingLay;
	private RelativeLayout headerlayout;

	private TextView infoView;
	private ImageView closeIv;
	private Button confirmBtn;

	/**
	 * Start time subtracted from the current time to give the elapsed milliseconds sent with each
	 * report event.
	 */
	private static long mStartTime;

	static SubPremiumPkgResult mResult = null;

	static SubPremiumPkgModel mModel = null;

	/**
	 * 0 until a final callback runs, 1 after cancel or failure, 2 after success. Only
	 * callbackCancel checks it, so a later back press or close does not send a cancel after
	 * another outcome.
	 */
	public int Process = 0;

	private void hideLoadingView() {

		// Posted through runOnUiThread so the listener callbacks that call it can change the view
		// from any thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingLay.setVisibility(View.GONE);
			}
		});
	}

	private void initListener() {
		closeIv.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	private void initView() {
		infoView = (TextView) findViewById(R.id.subpremiumpkg_tips);
		// mResult is read without a null check, so setSubPremiumPkgResult must run before the
		// activity is created.
		infoView.setText(mResult.operDesc);
		Logger.d(TAG, "mResult.operDesc = " + mResult.operDesc);

		closeIv = (ImageView) findViewById(R.id.subpremiumpkg_close);

		confirmBtn = (Button) findViewById(R.id.subpremiumpkg_confirm);
		confirmBtn.setText(R.string.confirm_btn);

		loadingLay = (RelativeLayout) findViewById(R.id.loading_layout);
		headerlayout = (RelativeLayout) findViewById(R.id.header_layout);
	}

	public static void setCallback(PhaseListener callback, long startTime) {

		Logger.d(TAG, "setCallback");

		mcallback = callback;
		mStartTime = startTime;
	}

	public static void setConfirmType(int type) {
		confirmType = type;
	}

	public static void setSubPremiumPkgModel(SubPremiumPkgModel model) {
		Logger.d(TAG, "setSubPremiumPkgModel");

		mModel = model;

	}

	public static void setSubPremiumPkgResult(SubPremiumPkgResult result) {
		Logger.d(TAG, "setSubPremiumPkgResult");

		mResult = result;

	}

	private void showLoadingView() {
		loadingLay.setVisibility(View.VISIBLE);
	}

	public void callbackCancel() {
		Logger.d(TAG, "callbackCancel");
		// Clears pending poll messages first, so no state query starts after the user cancels.
		mHandler.removeCallbacksAndMessages(null);
		hideLoadingView();
		if (mcallback != null) {
			if (Process == 0) {
				Logger.d(TAG, "callbackCancel Callback");
				// Cancel is reported with code -12, and only when a callback is set and Process is
				// still 0.
				int resultCode = -12;
				DataReportUtils.submitEvent("subscribe", "PKG",
						String.valueOf(resultCode),
						String.valueOf(System.currentTimeMillis() - mStartTime));

				mcallback.onRun();
				Process = 1;
			}

		}

	}

	public void callbackFailure() {
		Logger.d(TAG, "callbackFailure");
		hideLoadingView();
		if (mcallback != null) {
			Logger.d(TAG, "callbackFailure Callback");
			// Failure reports -13 and calls onDone whenever a callback is set, without checking
			// Process. With no callback, nothing is reported and Process stays unchanged.
			int resultCode = -13;
			DataReportUtils.submitEvent("subscribe", "PKG",
					String.valueOf(resultCode),
					String.valueOf(System.currentTimeMillis() - mStartTime));
			mcallback.onDone();
			Process = 1;
		}
	}

	public void callbackSuccess() {
		Logger.d(TAG, "callbackSuccess");
		hideLoadingView();
		// Success reports code 0 even when no callback is set. Only the onPrepare call and Process
		// = 2 depend on mcallback.
		int resultCode = 0;
		DataReportUtils.submitEvent("subscribe", "PKG",
				String.valueOf(resultCode),
				String.valueOf(System.currentTimeMillis() - mStartTime));

		if (mcallback != null) {
			Logger.d(TAG, "callbackSuccess Callback");
			mcallback.onPrepare();
			Process = 2;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		try {
			final int keyCode = event.getKeyCode();
			final int action = event.getAction();

			// Only the first ACTION_DOWN of the back key cancels and finishes. Key repeats and
			// other keys go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& action == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				callbackCancel();
				finish();
				handled = true;
			} else {
				handled = super.dispatchKeyEvent(event);
			}
		} catch (NullPointerException e) {
			// A NullPointerException while handling the key leaves the event unhandled instead of
			// crashing.
			handled = false;
		}

		return handled;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.subpremiumpkg_close) {
			callbackCancel();
			finish();

		} else if (id == R.id.subpremiumpkg_confirm) {
			showLoadingView();
			// Hides the header and shows the loading layer while the request runs.
			headerlayout.setVisibility(View.GONE);
			loadingLay.setVisibility(View.VISIBLE);
			Logger.d(TAG, "confirmType = " + confirmType);
			if (confirmType == BLACKLIST_TYPE) {
				if (mModel != null) {
					// Changes the shared static model in place before sending it again.
					mModel.blacklistPolicy = "1";
					GamePluginImpl.getInstance().confirmSubPremiumPkg(mModel,
							new PremiumPackageListener() {

								// Every error or failure path of the resend reports failure and
								// closes the screen. Only subPremiumPkgSuccess saves login data.
								@Override
								public void onCanceled(Object object) {
									callbackFailure();
									finish();
								}

								@Override
								public boolean onCommonInterfaceError(
										Object object, int resHttpCode,
										String resHttpMessage) {
									callbackFailure();
									finish();
									return false;
								}

								@Override
								public void onConnectError(Object object,
										int resHttpCode) {
									callbackFailure();
									finish();
								}

								@Override
								public void onHttpError(Object object,
										int resHttpCode) {
									callbackFailure();
									finish();
								}

								@Override
								public void onRequestTimeout(Object object) {
									callbackFailure();
									finish();
								}

								@Override
								public void subPremiumPkgFailure(int resultCode,
										SubPremiumPkgResult result) {
									callbackFailure();
									finish();
								}

								@Override
								public void subPremiumPkgSuccess(
										SubPremiumPkgResult result) {
									callbackSuccess();
									if (result != null) {
										SDKSharePreference
												.setSessionID(
														SubPremiumPkgConfirmActivity.this,
														result.sessionId);

										try {
											SDKSharePreference
													.setSessionExpires(
															SubPremiumPkgConfirmActivity.this,
															Integer.parseInt(result.expires));

											SDKSharePreference
													.setExpiresTime(
															SubPremiumPkgConfirmActivity.this,
															System.currentTimeMillis()
																	+ (Long.parseLong(result.expires) * 3600 * 1000));
										} catch (NumberFormatException e) {
											Logger.d(TAG, "subPremiumPkgSuccess"
													+ " Exception = "
													+ e.getMessage());
										}
										SDKSharePreference
												.setLoginAccountType(
														SubPremiumPkgConfirmActivity.this,
														1);
										SDKSharePreference
												.setLoginStatus(
														SubPremiumPkgConfirmActivity.this,
														LoginStatus.AccountLogin
																.toString());
										SDKSharePreference
												.setLoginAccount(
														SubPremiumPkgConfirmActivity.this,
														result.account);
										SDKSharePreference
												.setPhoneNumber(
														SubPremiumPkgConfirmActivity.this,
														result.phone);
									}
									finish();
								}

							});
				} else {
					Logger.d(TAG, "mModel = null");
					// With no model, the flow ends as a cancel, not a failure.
					callbackCancel();
					finish();
				}
			} else if (confirmType == SMS_TYPE) {
				Logger.d(TAG, "confirmType == SMS_TYPE");
				MsgNode msg = new MsgNode();
				// Builds the SMS from the transaction's content and sends it to its access code.
				msg.content = mResult.transactionInfo.content;
				msg.boxType = 2;
				msg.receiver = mResult.transactionInfo.accessCode;
				SmsHelper.getInstance().sendSmsInBackground(msg, this,
						new SmsStatusListener() {

							@Override
							public void sendSmsStatusFailed() {
								// A failed send ends the flow at once without polling.
								Logger.d(TAG, "sendSmsStatusFailed");
								callbackFailure();
								finish();
							}

							@Override
							public void sendSmsStatusSuccess() {
								Logger.d(TAG, "sendSmsStatusSuccess");
								// A sent SMS starts the state polling after a 2 s delay.
								mHandler.sendEmptyMessageDelayed(0, 2000);
							}

						}, true, false);

			} else {
				Logger.d(TAG, "confirmType Error");
				// Any other confirm type, including the default 0, ends the flow as a cancel.
				callbackCancel();
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate");
		// The layout must be set before initView, because findViewById needs it. initListener runs
		// after initView, because it uses the views it finds.
		super.setContentView(R.layout.subpremiumpkgconfirm);
		initView();
		initListener();
	}

}
