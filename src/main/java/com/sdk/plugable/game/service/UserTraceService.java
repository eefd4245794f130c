/*
 * Keeps a periodic upload of stored trace records running while tracing is enabled and not
 * expired, and tracks the latest cellular signal readings in static fields that other classes read
 * through the static getters. onStartCommand registers a SignalListener and starts a Timer. Each
 * tick checks the stored expiry time and trace flag, then either uploads and clears the records or
 * calls stopSelf. onDestroy makes one last upload, clears the records and resets the stored trace
 * settings and the trace header to off.
 */
package com.sdk.plugable.game.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.elrotec.framework.foundation.BasePluginService;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.adapter.RecordDataHttpAdapter;
import com.sdk.plugable.game.callback.CodeMessageListener;
import com.sdk.plugable.game.model.RecordData2ReqModel;
import com.sdk.plugable.game.model.TraceRecord;
import com.sdk.plugable.game.support.RecordDataAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UserTraceService extends BasePluginService
{
	private static final String TAG = "UserTraceService";

	/**
	 * Static, so readings written by the listener are visible through the getters without a
	 * service instance. Each holds an empty string until the first signal callback, and keeps its
	 * last value after the listener is removed.
	 */
	private static String cdmaDbm = "";
	private static String evdoDbm = "";
	private static String gsmSignalStrength = "";

	/**
	 * mTimer and mTimerTask are created together in startTraceTimer and cleared together in
	 * onDestroy. A non-null mTimerTask is what stops a second timer from being scheduled.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private TelephonyManager mTelephonyManager;
	private SignalListener mSignalListener;

	public static String getCdmaSignal()
	{
		return cdmaDbm;
	}

	public static String getEvdoSignal()
	{
		return evdoDbm;
	}

	public static String getGsmSignal()
	{
		return gsmSignalStrength;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{

		Logger.i(TAG, "onDestroy");
		// Cancelling first means no further ticks are scheduled once the final upload and cleanup
		// below begin.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}

		// Flushes whatever was recorded since the last tick, then clears storage. The expiry of 0
		// and the false trace flag mean a later start's first tick finds tracing off and stops the
		// service, unless they are set again.
		sendRecordData();

		RecordDataAdapter.deleteAllRecords(this);

		SDKSharePreference.setTraceExpires(this, 0L);

		Logger.i(TAG, "SDKSharePreference.setIsTrace(UserTraceService.this, false)");
		SDKSharePreference.setIsTrace(this, false);
		HttpHeadConfig.setX_hw_trace("0");
		mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.d(TAG, "onStartCommand");
		// Removes the listener from a previous start before replacing it, so repeated start
		// commands leave only one listener registered.
		if (mTelephonyManager != null) {
			mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		}
		mSignalListener = new SignalListener();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// Does nothing if a timer already exists, so only the first start schedules one.
		startTraceTimer();

		// The system will not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Reads every stored record and deletes them from storage before any request is made, then
	 * uploads them as one request when there is at least one; with no records nothing is sent. The
	 * listener only logs the outcome, so records from a failed upload are not kept.
	 */
	private void sendRecordData()
	{
		Logger.d(TAG, "sendRecordData");

		ArrayList<TraceRecord> recordDatas = RecordDataAdapter.queryAllRecords(this);

		RecordDataAdapter.deleteAllRecords(this);

		if (recordDatas != null && recordDatas.size() > 0) {

			RecordData2ReqModel model = new RecordData2ReqModel();

			model.userId = SDKSharePreference.getLoginAccount(this);

			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			model.imei = telephonyManager.getDeviceId();

			model.gameId = SDKSharePreference.getInitAppID(this);

			// Timestamps are stored as yyyyMMddHHmmss text. The parsed millisecond time divided by
			// 1000 gives epoch seconds, so 1500 ms becomes 1. Start and stop come from the first
			// and last records in the order the query returns them. If either parse fails, the
			// error is logged and the request is still sent with whatever times were set.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			try
			{
				model.startTime =  simpleDateFormat.parse(recordDatas.get(0).timestamp).getTime() / 1000L;
				model.stopTime = simpleDateFormat.parse(recordDatas.get(recordDatas.size() - 1).timestamp).getTime() / 1000L;
			}catch (ParseException e)
			{
				Logger.e(TAG, "sendRecordData e = " +e.getMessage());
			}

			model.records = recordDatas;

			new RecordDataHttpAdapter().sendGiftStatus(model, new CodeMessageListener()
			{
				public void onErrorText(String errorMessage) { Logger.d(TAG, "sendRecordData sent " + errorMessage); }
				public void onErrorDetail(int errorCode, String stateMessage) { Logger.e(TAG, "sendRecordData error " + errorCode); }
				public void onCanceled(Object obj) { Logger.e(TAG, "sendRecordData canceled"); }
				public boolean onCommonInterfaceError(Object obj, int errorCode, String errorMsg) { Logger.e(TAG, "sendRecordData error " + errorCode); return true; }
				public void onConnectError(Object obj, int result) { Logger.e(TAG, "sendRecordData connect error"); }
				public void onHttpError(Object obj, int errorCode) { Logger.e(TAG, "sendRecordData http " + errorCode); }
				public void onRequestTimeout(Object obj) { Logger.e(TAG, "sendRecordData timeout"); }
			});
		}

	}

	/**
	 * Schedules the check to run at once and then every 60000 ms (one minute) on the Timer's own
	 * thread. Each run uploads only while the current time is before the stored expiry and the
	 * trace flag is true; otherwise it calls stopSelf, which leads to onDestroy.
	 */
	public void startTraceTimer()
	{
		if (mTimerTask == null)
		{

			mTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					Logger.d(TAG, "mTimer.schedule(mTimerTask, 60000, 1)");
					long expiresTime = SDKSharePreference.getTraceExpires(UserTraceService.this);
					boolean isTrace = SDKSharePreference.getIsTrace(UserTraceService.this);
					Logger.d(TAG, "expiresTime = " + expiresTime + " isTrace = " +  isTrace);
					if ((System.currentTimeMillis() < expiresTime) && isTrace)
					{
						sendRecordData();
					}
					else
					{
						Logger.d(TAG, "recorddata report expires, stopSelf");
						UserTraceService.this.stopSelf();
					}
				}
			};

			mTimer = new Timer();

			mTimer.schedule(mTimerTask, 0L, 60000L);
		}
	}

	/**
	 * Copies CDMA dBm, EVDO dBm and GSM signal strength into the static fields as text each time
	 * the platform reports new signal strengths.
	 */
	private class SignalListener extends PhoneStateListener
	{
		public SignalListener()
		{}

		@Override
		public void onSignalStrengthsChanged(SignalStrength paramSignalStrength)
		{
			super.onSignalStrengthsChanged(paramSignalStrength);
			cdmaDbm = String.valueOf(paramSignalStrength.getCdmaDbm());
			evdoDbm = String.valueOf(paramSignalStrength.getEvdoDbm());
			gsmSignalStrength = String.valueOf(paramSignalStrength.getGsmSignalStrength());
		}
	}

}
