/*
 * Shows an exit confirmation screen with a grid of up to eight ad images and reports the user's
 * choice through two static GamePluginCallback listeners set before launch. The close icon and the
 * first back press report a cancel through mResumeListener and then finish. The exit button calls
 * GamePluginImpl.onSuccess().destroy(), then mExitListener, then finishes. Each ad cell opens a
 * web link or the store app named by the gstorePackageName extra, and button presses and link
 * clicks are reported through DataReportUtils.
 */
package com.sdk.plugable.game.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.adapter.AdPicTableAdapter;
import com.sdk.plugable.game.model.AdInfo2;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.PlatformTools;
import com.sdk.plugable.game.support.TraceReporter;

import java.util.List;

public class ExitActivity extends BaseActivity{

	private ImageView closeIv;
	private GridView gv;
	private Button exitBtn;

	private static String TAG = ExitActivity.class.getSimpleName();

	// ad info datas.
	private List<AdInfo2> adList;
	/**
	 * Taken from the launch extras key of the same name; null when extras are absent.
	 */
	private String gstorePackageName;


	private static GamePluginCallback<Integer> mResumeListener;
	private static GamePluginCallback<Integer> mExitListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(null != savedInstanceState){
			super.onCreate(savedInstanceState);
		}
		Logger.d(TAG, "onCreate");
		// The layout must be set before initView, since findViewById works on it, and initData
		// must run before the adapter reads adList.
		super.setContentView(R.layout.activity_exit);

		initData();
		initView();
		initListener();
		DataReportUtils.trackPage(this,"exit");
	}

	private void initData() {
		Bundle extras = getExtras();
		if(extras != null)
			gstorePackageName = extras.getString("gstorePackageName");

		Logger.d(TAG, "gstorePackageName="+gstorePackageName);

		// 2 selects the ads shown in the exit dialog
		adList = AdPicTableAdapter.queryAdPicsByType(this, 2);
		// adList is used without a null check, so queryAdPicsByType must return a list, possibly
		// empty.
		Logger.d(TAG, "adList.size="+adList.size());

	}

	private void initView() {
		closeIv = (ImageView)findViewById(R.id.close_dialog_iv);
		gv = (GridView)findViewById(R.id.gv);
		gv.setAdapter(new GridViewAdapter());
		exitBtn = (Button) findViewById(R.id.exit_btn);
	}

	private void initListener() {
		closeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DataReportUtils.submitButtonEvent("exit_btn_cancel");
				if(null!=mResumeListener){
					mResumeListener.onResult(0, null);
				}
				finish();
			}
		});
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d(TAG, "mResumeListener="+mResumeListener+",mExitListener="+mExitListener);
				DataReportUtils.submitButtonEvent("exit_btn_exit");
				// The plugin is torn down before mExitListener hears of the exit.
				GamePluginImpl.onSuccess().destroy();
				if (null != mExitListener) {
					mExitListener.onResult(0, null);
				}
				finish();
			}
		});
	}


	public static void setExitListener(GamePluginCallback<Integer> ecallback) {
		mExitListener = ecallback;
	}
	public static void setResumeListener(GamePluginCallback<Integer> callback) {
		mResumeListener = callback;
	}

	private class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at eight cells: 11 ads show 8, while 3 ads show 3.
			return adList.size() <= 8 ? adList.size() : 8;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A recycled cell keeps its ImageView in the ViewHolder tag, so only new cells inflate
			// and look it up.
			if(convertView == null){
				convertView = LayoutInflater.from(ExitActivity.this).inflate(R.layout.exit_gridview_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView)convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder)convertView.getTag();

			AdInfo2 adInfo= adList.get(position);
			String picFilePath = adInfo.filePath;
			int picAdType = adInfo.adType;
			String picUrl = adInfo.picUrl;
			Logger.d(TAG, "picFilePath = " + picFilePath + ", picAdType = " + picAdType  + ", picUrl = " + picUrl);
			// The bitmap and click listener are set again on every bind, so a recycled cell never
			// keeps the previous position's ad.
			holder.iv.setImageBitmap(PlatformTools.loadBitmap(picFilePath));
			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// linkType 1 opens the link in a browser, 2 opens or fetches the store app,
					// and any other value does nothing.
					int linkType = adList.get(position).linkType;
					String linkUrl = adList.get(position).link;
					if (linkType == 1) {
						String link = linkUrl;
						Logger.d(TAG, "click AD." + "link=" + link);
						DataReportUtils.submitLinkOrCheckEvent("exit_link_banner", link);
						if ((link != null) && (!link.equals(""))) {
							if (!link.startsWith("http")) {
								link = "http://" + link;
							}

							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));

							Logger.d(TAG, "intent="+intent);
							startActivity(intent);
						}
					}
					if(linkType==2){
						// The store link event is reported in both branches; the link itself is
						// only opened when the app is not installed and the URL is non-empty.
						if(AppUtils.isAppInstalled(ExitActivity.this, gstorePackageName)){
							Logger.d(TAG, gstorePackageName+" has install, run app");
							DataReportUtils.submitLinkOrCheckEvent("exit_link_gamestore", linkUrl);
							AppUtils.launchApp(ExitActivity.this, gstorePackageName);
						}else{
							Logger.d(TAG, gstorePackageName+" not install, download");
							DataReportUtils.submitLinkOrCheckEvent("exit_link_gamestore", linkUrl);
							if (!StringUtil.isEmpty(linkUrl)) {
								if (!linkUrl.startsWith("http")) {
									linkUrl = "http://" + linkUrl;
								}
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
								Logger.d(TAG, "intent=" + intent);
								startActivity(intent);
							}
						}

					}
				}
			});
			return convertView;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		int action = event.getAction();
		// Mirrors the close icon but also sends a trace; other keys never reach here because
		// dispatchKeyEvent passes on only the back key.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(action == KeyEvent.ACTION_DOWN)
				&& event.getRepeatCount() == 0){
			DataReportUtils.submitButtonEvent("exit_btn_systemback");
			TraceReporter.reportTrace(ExitActivity.this,null,"Commplatform.exit cancel",null,null);
			if(null!=mResumeListener){
				mResumeListener.onResult(0, null);
			}
			finish();
			handled = true;
		}


		return handled;
	}

	@Override
	public void finish() {

		super.finish();
	}

	private static class ViewHolder {
		private ImageView iv;
	}

}
