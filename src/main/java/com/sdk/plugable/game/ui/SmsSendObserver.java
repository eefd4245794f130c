package com.sdk.plugable.game.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.elrotec.framework.plugable.Logger;

public class SmsSendObserver extends ContentObserver {
	private static final String TAG = "SmsSendObserver";
	
	private static final String COLUMN_ADDRESS = "address";
	private static final String COLUMN_BODY = "body";
	
	private String phoneNumber;
	private String content;
	private ContentResolver resolver = null;
	/**
	 * Static, so it uses the looper of the thread that first loads this class, and both onChange
	 * and the listener run there.
	 */
	private static final Handler handler = new Handler();
	private SmsSendListener mListener;

	public SmsSendObserver(Context context, String paramPhoneNumber, String paramContent, SmsSendListener paramListener) {
		super(handler);
		resolver = context.getContentResolver();
		phoneNumber = paramPhoneNumber;
		content = paramContent;
		mListener = paramListener;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		Logger.d(TAG, "onChange");
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			String uri = "content://sms/outbox";
			cursor = resolver.query(Uri.parse(uri), new String[] {
					COLUMN_ADDRESS, COLUMN_BODY }, null, null, "_id desc");
			if (cursor != null && cursor.moveToFirst()) {
				String address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
				String body = cursor.getString(cursor.getColumnIndex(COLUMN_BODY));
				// Spaces and dashes are removed, so "123 456-78" becomes "12345678"; contains lets
				// a prefixed number such as a country code still match, but the body must be
				// exactly equal.
				address = address.replace(" ", "");
				address = address.replace("-", "");
				Logger.d(TAG, "onChange | address="+address+", body="+body);
				if (address.contains(phoneNumber)
						&& content.equals(body)) {
					// Removing a pending run before posting means several changes in a row give
					// one callback.
					handler.removeCallbacks(smsrun);
					handler.post(smsrun);
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

	}
	
	//发送短信以后的操作
	private Runnable smsrun = new Runnable() {
		
		@Override
		public void run() {
			mListener.onSmsSend();;
		}
	}; 
	
	public void start() {
		Logger.d(TAG, "start");
		if (null != resolver) {
			resolver.registerContentObserver(Uri.parse("content://sms"), true,
					this);
		}
	}

	public void stop() {
		Logger.d(TAG, "stop");
		if (null != resolver) {
			resolver.unregisterContentObserver(this);
			resolver = null;
		}
	}
	
	public interface SmsSendListener{
		public void onSmsSend();
	}

}
