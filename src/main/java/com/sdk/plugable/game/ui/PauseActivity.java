/*
 * Shows a pause screen with at most two ad images and a continue button. onCreate reads the store
 * package name from the launch extras and loads the type 1 ads from the local ad table before
 * building the grid. The continue button and the first press of the back key both pass (0,0) to
 * the static pause callback, report a trace and a button event, and finish. Tapping an image opens
 * its link for link type 1. For link type 2 it launches the store app if it is installed, and
 * otherwise opens the download link. setPauseCompleteListener must be called before this screen is
 * shown, or no one is told when it closes.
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
import android.widget.GridView;
import android.widget.ImageView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.sdk.plugable.game.adapter.AdPicTableAdapter;
import com.sdk.plugable.game.model.AdInfo2;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.PlatformTools;
import com.sdk.plugable.game.support.TraceReporter;

import java.util.List;

/**
 * 游戏暂停页的Activity
 */
public class PauseActivity extends BaseActivity{
	
	private static String TAG = "PauseActivity";
	/**
	 * Static so it can be set before the activity exists; every instance shares it, and when it is
	 * null the screen closes without notifying anyone.
	 */
	private static GamePluginCallback<Integer> mOnPauseCompleteListener;
	private List<AdInfo2> adList;//广告列表
	/**
	 * Read only when a link type 2 ad is tapped; it stays null when the launch extras are missing.
	 */
	private String gstorePackageName;
	
	private ImageView btncontinue;//继续游戏
	private GridView gv;
	
	/**
	 * 设置暂停界面回调
	 * @param paramOnSDKLogoutListener
	 */
	public static void setPauseCompleteListener(GamePluginCallback<Integer> paramOnSDKLogoutListener){
		mOnPauseCompleteListener = paramOnSDKLogoutListener;
	}
	
	/**
	 * 初始化页面
	 */
	private void initView(){
		// Column count follows the ad count: 1 ad gives 1 column and 2 ads give 2 columns; for 0
		// or more than 2 ads the layout's own setting is kept, and the adapter never shows more
		// than 2 cells.
		gv = (GridView) this.findViewById(R.id.ad_gv);
		int adListSize = adList.size();
		Logger.d(TAG, "adListSize = " +adListSize);
		if (adListSize == 1) {//1张图
			gv.setNumColumns(1);
		} else if (adListSize == 2) {//2张图
			gv.setNumColumns(2);
		} 
		
		gv.setAdapter(new GridViewAdapter());
		
		btncontinue = (ImageView) findViewById(R.id.continue_iv);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener(){
		btncontinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Logger.d(TAG, "onClick btncontinue");
				// Passes (0,0), the same result the back key sends, so the caller cannot tell
				// which of the two closed the screen.
				if(null != mOnPauseCompleteListener){
					mOnPauseCompleteListener.onResult(0,0);
				}
				TraceReporter.reportTrace(PauseActivity.this, null, "Commplatform.pause continue", null, null);//点击继续按钮
				DataReportUtils.submitButtonEvent("pause_btn_continue");//点击继续按钮
				finish();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//只有存在保存的状态时才调用父类的onCreate
		if(savedInstanceState != null){
			super.onCreate(savedInstanceState);
		}
		
		Logger.d(TAG, "onCreate");
		Logger.d(TAG,"R.layout.activity_pause = "+R.layout.activity_pause);
		setContentView(R.layout.activity_pause);
		Bundle bundle = getExtras();
		Logger.d(TAG, "bundle = "+bundle);
		// When there are no extras, gstorePackageName keeps its previous value, which is null on a
		// new instance.
		if(null != bundle){
			gstorePackageName = bundle.getString("gstorePackageName");
			Logger.d(TAG, "gstorePackageName = "+gstorePackageName);
		}
		// adList must be loaded before initView, because initView and the adapter read its size
		// directly.
		adList = AdPicTableAdapter.queryAdPicsByType(this, 1);
		Logger.d(TAG, "adList.size="+adList.size());
		initView();
		initListener();
		
		DataReportUtils.trackPage(this, "pause");
	}
	
	/**
	   * 隐藏底部虚拟键交互
	   */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Only the back key goes through normal dispatch, which reaches onKeyDown; every other key
		// is reported as unhandled and is not passed on.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(keyEvent);
		}
		return false;
	}

	  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
			// A repeat count of 0 means only the first down event counts, so holding back sends
			// the callback and the events once, not once per auto-repeat.
			if (event.getRepeatCount() == 0) {
				DataReportUtils.submitButtonEvent("pause_btn_systemback");//点击系统回退按钮
				if(null != mOnPauseCompleteListener){
					Logger.d(TAG,"dispatchKeyEvent | mOnPauseCompleteListener not nuil ");
					mOnPauseCompleteListener.onResult(0,0);
				}
				TraceReporter.reportTrace(this, null, "Commplatform.pause continue", null, null);
				this.finish();
				return true;
			}
		}
		
		return false; 
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	private class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at two cells: 5 ads give 2 cells, and 1 ad gives 1 cell.
			return (adList.size() <= 2)?adList.size():2;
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
			ViewHolder holder;
			// View holder pattern: a new cell is inflated once and keeps its ImageView in its tag,
			// and a recycled cell reuses it.
			if(null == convertView){
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(PauseActivity.this);
				convertView = inflater.inflate(R.layout.pause_gridview_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final AdInfo2 adInfo = adList.get(position);
			String picFilePath = adInfo.filePath;
			int picAdType = adInfo.adType;
			String picUrl = adInfo.picUrl;
			Logger.d(TAG, "picFilePath = "+picFilePath+", picAdType = "+picAdType+", picUrl = "+picUrl);
			// The image comes from the local file path; picUrl is only logged.
			holder.iv.setImageBitmap(PlatformTools.loadBitmap(picFilePath));
			holder.iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.d(TAG, "onClick");
					
					int linkType = adList.get(position).linkType;
					String link = adList.get(position).link;
					Logger.d(TAG, "onClick | linkType = "+linkType);
					if(linkType == 1){
						Logger.d(TAG, "click | AD.link="+link);
						DataReportUtils.submitLinkOrCheckEvent("pause_link_banner",link);//点击Banner里的链接
						if(null!=link){
							if(!link.equals("")){
								if((!link.startsWith("http"))){
									link = "http://"+link;
								}
								Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(link)); 
								Logger.d(TAG, "intent="+intent);
								startActivity(intent);
							}
						}
					}
					else if(linkType == 2){
						// The installed check uses the package name from the extras, not the ad's
						// link; the ad's link is used only as the download fallback.
						if(AppUtils.isAppInstalled(GamePluginImpl.onSuccess().getContext2(), gstorePackageName)){
							Logger.d(TAG, gstorePackageName+" has install, run app");
							AppUtils.launchApp(GamePluginImpl.onSuccess().getContext2(), gstorePackageName);
						}else{
							// An empty or null link does nothing, so the tap is silently ignored.
							if(!StringUtil.isEmpty(link)){
								if((!link.startsWith("http"))){
									link = "http://"+link;
									}
								Logger.d(TAG, gstorePackageName+" not install, download");
								Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(link)); 
								Logger.d(TAG, "intent="+intent);
								startActivity(intent);
								}
						}
					}
				}
			});
			
			return convertView;
		}
		
	}
    /**
     * Holds the cell's ImageView so getView skips findViewById on recycled cells.
     */
    private static class ViewHolder {
    	private ImageView iv;
	}
}
