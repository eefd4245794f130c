/*
 * Presents an upgrade prompt with three ways to dismiss it and one way to restart. The close icon,
 * the cancel button and the first back press each call the static TickListener set through
 * setForceUpgradeCallback and then finish. The restart button calls AppUtils.restartApp and
 * neither notifies the listener nor finishes the activity itself. Views are looked up after
 * setContentView, and listeners are attached after the lookup.
 */
package com.sdk.plugable.game.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.callback.TickListener;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.DataReportUtils;

public class ForceUpgradeActivity extends BaseActivity {
	private static String TAG = ForceUpgradeActivity.class.getSimpleName();

	private ImageView closeBtn;
	private Button cancelBtn;
	private Button restartBtn;
	/**
	 * Static, so it is shared across launches and must be set before the prompt is shown for a
	 * cancel to be reported.
	 */
	private static TickListener upgradeCallback;

	public static void setForceUpgradeCallback(TickListener callback) {
		upgradeCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate");
		super.setContentView(R.layout.activity_forced_upgrade);
		initView();
		initListener();
		DataReportUtils.trackPage(this,"update");
	}

	/**
	 * Every dismissal path goes through here; with no listener set it does nothing.
	 */
	private void cancelCallback() {
		if (upgradeCallback != null) {
			upgradeCallback.onTick();
		}
	}

	private void initListener() {
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d(TAG, "close");
				cancelCallback();
				ForceUpgradeActivity.this.finish();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d(TAG, "cancel");
				cancelCallback();
				ForceUpgradeActivity.this.finish();

			}
		});
		restartBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d(TAG, "restart");
				AppUtils.restartApp(ForceUpgradeActivity.this);
			}
		});
	}

	private void initView() {
		closeBtn = (ImageView) findViewById(R.id.close_dialog_iv);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		restartBtn = (Button) findViewById(R.id.restart_btn);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
		// Only the back key reaches super and so onKeyDown; other keys are dropped.
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(paramKeyEvent);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		int action = event.getAction();
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			cancelCallback();
			ForceUpgradeActivity.this.finish();
			result = true;
		}

		return result;
	}

}
