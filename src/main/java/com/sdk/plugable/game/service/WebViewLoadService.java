/*
 * Shows a transparent, non-focusable WebView in a centered system overlay window, loads a server
 * page into it with signed request headers, and stops the service once the load ends.
 * onStartCommand inflates the layout, creates the WebView, applies settings, attaches the page
 * callbacks, starts the load and adds the window. A finished page, a load or SSL error, or
 * progress reaching 100 calls stopSelf. onDestroy then removes the window and destroys the
 * WebView, so the next start builds everything again.
 */
package com.sdk.plugable.game.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.foundation.BasePluginService;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.support.ServerAddress;
import com.sdk.plugable.game.ui.FastWebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewLoadService extends BasePluginService
{
	private static final String TAG = "WebViewLoadService";

	/**
	 * Static, and replaced each time setup runs. bindClients sets the chrome client on this
	 * field rather than on its parameter.
	 */
	private static FastWebView webView;

	/**
	 * Inflated layout that is added to the window manager; container is its mwebview child that
	 * holds the WebView.
	 */
	private View layoutView;

	private RelativeLayout container;
	
	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;
	
	/**
	 * True while layoutView is added to the window manager. refresh and detachView use it to
	 * choose between adding, updating and removing the view.
	 */
	private boolean attached = false;
	
	/**
	 * Cached top of the visible display frame, measured on the first updatePosition call; 0 means
	 * not measured yet.
	 */
	private int statusBarHeight;
	
	/**
	 * Set true only at the end of setup, including after a failed setup.
	 */
	private boolean started = false;

	/**
	 * Density maps to the default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM, 240 gives FAR, and
	 * any other value, such as 320 or 480, keeps MEDIUM. Render priority is only set on API 17 and
	 * below, and mixed content mode only on API 21 and above. A null WebView is ignored.
	 */
	private void configureSettings(FastWebView newWebView)
	{
		if (newWebView != null)
		{
			WebSettings settings = newWebView.getSettings();
			settings.setSavePassword(false);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			int screenDensity = getResources().getDisplayMetrics().densityDpi;
			WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			switch (screenDensity) {
				case 120: {
					zoomDensity = WebSettings.ZoomDensity.CLOSE;
					break;
				}

				case 160: {
					zoomDensity = WebSettings.ZoomDensity.MEDIUM;
					break;
				}
				case 240: {
					zoomDensity = WebSettings.ZoomDensity.FAR;
					break;
				}

				default:
					Logger.d(TAG,"screenDensity, default case");
					break;
			}
			settings.setDefaultZoom(zoomDensity);
			settings.setJavaScriptEnabled(true);

			if (Build.VERSION.SDK_INT <= 17) {
				settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			}
			if (Build.VERSION.SDK_INT >= 21) {
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setNeedInitialFocus(false);

			settings.setDefaultTextEncodingName("utf-8");
		}
	}

	/**
	 * Every way a load can end stops the service: page finished, a load error, an SSL error (which
	 * cancels the request first) and progress reaching 100. Only the progress path marks first use
	 * as over.
	 */
	private void bindClients(FastWebView newWebView)
	{
		if (newWebView != null)
		{
			newWebView.setWebViewClient(new WebViewClient()
			{
				public void onPageFinished(WebView paramAnonymousWebView, String paramAnonymousString) {
					AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "onPageFinished url = " + paramAnonymousString);
					Logger.i(TAG,"Finished end time = " + System.currentTimeMillis());
					WebViewLoadService.this.stopSelf();
				}

				public void onPageStarted(WebView paramAnonymousWebView, String paramAnonymousString, Bitmap paramAnonymousBitmap)
				{
					AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "onPageStarted url = " + paramAnonymousString);
					Logger.i(TAG,"Started start time = " + System.currentTimeMillis());
					super.onPageStarted(paramAnonymousWebView, paramAnonymousString, paramAnonymousBitmap);
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					super.onReceivedError(view, errorCode, description, failingUrl);
					Logger.d(TAG,"mWebviewclient onReceivedError");
					WebViewLoadService.this.stopSelf();
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
				{
					Logger.d(TAG,"mWebviewclient onReceivedSslError");
					handler.cancel();
					WebViewLoadService.this.stopSelf();
				}
			});

			webView.setWebChromeClient(new WebChromeClient()
			{
				public void onProgressChanged(WebView paramAnonymousWebView, int paramAnonymousInt)
				{
					super.onProgressChanged(paramAnonymousWebView, paramAnonymousInt);
					if (paramAnonymousInt == 100) {
						Logger.i(TAG,"onProgressChanged newProgress = " + paramAnonymousInt);
						SDKSharePreference.setIsFirstUse(WebViewLoadService.this, false);
						WebViewLoadService.this.stopSelf();
					}
				}
			});
		}

	}

	/**
	 * Adds the window on the first call and only updates its layout afterward, since adding an
	 * already-added view to the window manager throws. layoutView and layoutParams must be set
	 * before calling.
	 */
	private void refresh()
	{
		Logger.d(TAG, "refresh");
		if (this.attached)
		{
			this.windowManager.updateViewLayout(this.layoutView, this.layoutParams);
		}
		else
		{
			this.windowManager.addView(this.layoutView, this.layoutParams);
			this.attached = true;
		}
	}
	
	/**
	 * The headers are built from the same URL string that is loaded, so the security header covers
	 * the path actually requested.
	 */
	private void loadUrlInto(FastWebView newWebView)
	{
		if (newWebView != null)
		{
			String url = buildUrl();
			AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "loadUrl url = " + url);
			newWebView.loadUrl(url, buildHttpHeaders(url));
		}
	}

	/**
	 * Pay mode 1 with a non-empty provider id loads loadPage.html; otherwise it loads
	 * loadresource.action with an orientation query. Undefined orientation appends orientation=0
	 * and portrait appends orientation=1, so a portrait device gets the server address plus
	 * /tpf/i/loadresource.action?orientation=1. Landscape appends nothing, and the URL ends with
	 * the bare question mark.
	 */
	private String buildUrl() {
		Logger.d(TAG, "getUrl begin");

		//paymode = 1, change the Url
		String providerIdValue = SDKSharePreference.getProvideId(this);
		String loadPageurl;

		if ((1 == SDKSharePreference.getPayMode(this)) && (!StringUtil.isEmpty(providerIdValue))) {
			loadPageurl = ServerAddress.getHttpUrl() + "/tpf/loadPage.html";
			AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "payMode = 1 providerId = " + providerIdValue + " loadPageurl = " + loadPageurl);
		} else {

			StringBuffer loadbuffer = new StringBuffer();

			loadbuffer.append(ServerAddress.getHttpUrl());
			loadbuffer.append("/tpf/i/loadresource.action?");

			int strOrientation = getResources().getConfiguration().orientation;
			Logger.d(TAG, "orientation = " + strOrientation);

			if (strOrientation == Configuration.ORIENTATION_UNDEFINED)
			{
				loadbuffer.append("orientation=" + 0);

			}
			else if (strOrientation == Configuration.ORIENTATION_PORTRAIT)
			{
				loadbuffer.append("orientation=" + 1);
			}

			loadPageurl = loadbuffer.toString();
		}
		return loadPageurl;
	}
	
	/**
	 * Signs the path from /tpf/ onward, so for a URL ending in /tpf/loadPage.html the security
	 * value is computed over /tpf/loadPage.html, using the same timestamp that is sent in the
	 * timestamp header. The URL must contain /tpf/, since indexOf would otherwise return -1 and
	 * substring would throw. The remaining headers are copied from HttpHeadConfig as they
	 * currently stand.
	 */
	protected Map<String, String> buildHttpHeaders(String paramString)
	{
		Map<String, String> localMap = new HashMap<>();

		String tempurl = paramString.substring(paramString.indexOf("/tpf/"));
		AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeString(TAG, "getHttpHead tempurl = " + tempurl);
		localMap.put("Langue", HttpHeadConfig.getLangue());
		localMap.put("deviceID", HttpHeadConfig.getDeviceID());
		String timestamp = HttpHeadConfig.getUTCTimestamp();
		localMap.put("security", HttpHeadConfig.getSecurity(tempurl, timestamp));
		localMap.put("timestamp", timestamp);
		localMap.put("userType", HttpHeadConfig.getUserType());
		localMap.put("x-hw-ua", HttpHeadConfig.getX_hw_ua());
		localMap.put("x-hw-user-id", HttpHeadConfig.getX_hw_user_id());
		localMap.put("x-hw-dev-identifier", HttpHeadConfig.getX_hw_dev_identifier());
		localMap.put("x-hw-project", HttpHeadConfig.getX_hw_project());
		localMap.put("x-hw-subproject", HttpHeadConfig.getX_hw_subproject());
		localMap.put("x-hw-resolution", HttpHeadConfig.getX_hw_resolution());
		localMap.put("Accept-Encoding", "gzip");
		localMap.put("x-hw-chnl", HttpHeadConfig.getChannel());
		localMap.put("x-hw-density", String.valueOf(HttpHeadConfig.getX_hw_density()));
		localMap.put("x-hw-protocol-version", HttpHeadConfig.getX_hw_protocol_version());
		localMap.put("x-hw-trace", HttpHeadConfig.getX_hw_trace());
		localMap.put("x-hw-mnc-mcc", HttpHeadConfig.getX_hw_mnc_mcc());
		localMap.put("x-hw-country", HttpHeadConfig.getX_hw_country());
		localMap.put("x-authToken", HttpHeadConfig.getX_authToken());
		localMap.put("x-hw-appId", HttpHeadConfig.getX_hw_appId());
		localMap.put("x-hw-imei",HttpHeadConfig.getX_hw_imei());

		return localMap;
	}

	/**
	 * Does nothing when the view is not attached, so it can be called more than once, as onDestroy
	 * does.
	 */
	public void detachView()
	{
		if (this.attached)
		{
			this.windowManager.removeView(this.layoutView);
			this.attached = false;
		}
	}

	/**
	 * Converts a position to window coordinates by subtracting the status bar height from y: with
	 * a visible frame top of 72 and y of 300, the window is placed at y 228. The height is
	 * measured lazily from the root view's visible frame and cached, but a measured 0 is measured
	 * again on the next call. Requires onStartCommand to have set layoutView and layoutParams.
	 */
	public void updatePosition(int x, int y) {
		
		if (this.statusBarHeight == 0)
		{
			View rootView = layoutView.getRootView();
			Rect localRect = new Rect();
			rootView.getWindowVisibleDisplayFrame(localRect);
			this.statusBarHeight = localRect.top;
		}
		
		this.layoutParams.x = x;
		this.layoutParams.y = y - this.statusBarHeight;
		refresh();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Removes the window before destroying the WebView, then clears started so a later start
	 * command rebuilds the layout and WebView.
	 */
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy");
		detachView();
		if (webView != null)
		{
			webView.destroy();
			webView = null;
		}
		started = false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.d(TAG, "isRun = " + this.started);

		// The layout, the WebView and the setup below are built only while started is false.
		if (!started)
		{
			layoutView = LayoutInflater.from(this).inflate(R.layout.webviewloadservice, null);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			container = (RelativeLayout)layoutView.findViewById(R.id.mwebview);
			webView = new FastWebView(getBaseContext());
			// 0x00 is fully transparent, so only page content shows in the overlay.
			webView.setBackgroundColor(0x00);

			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			// -1 is MATCH_PARENT for both width and height, so the WebView fills the container.
			container.addView(webView, new ViewGroup.LayoutParams(-1, -1));

			// permitAll lifts StrictMode thread checks on the current thread, and the VM policy
			// sends any detected VM violations to the DropBox.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			StrictMode.VmPolicy alarm = new StrictMode.VmPolicy.Builder().penaltyDropBox().build();

			StrictMode.setVmPolicy(alarm);

			// run is called directly, so this block executes synchronously on the current thread
			// rather than being posted. Any exception during setup is logged, marks first use as
			// over and stops the service.
			new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "onStartCommand");

					try {

						configureSettings(webView);

						bindClients(webView);

						loadUrlInto(webView);

						// WRAP_CONTENT size with a system-level window type and
						// FLAG_NOT_FOCUSABLE, so the overlay does not take key input from the app
						// below; TRANSLUCENT keeps the transparent background visible.
						layoutParams = new WindowManager.LayoutParams(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
								PixelFormat.TRANSLUCENT);

						layoutParams.gravity = Gravity.CENTER;

						refresh();
						} catch (Exception e) {
							Logger.e(TAG,"loadWebView exception = " + e.getMessage());
						SDKSharePreference.setIsFirstUse(WebViewLoadService.this, false);
						WebViewLoadService.this.stopSelf();
					}
					started = true;
				}
			}.run();
		}
		return START_NOT_STICKY;
	}
	
}
