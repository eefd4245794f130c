package com.sdk.plugable.game.support;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.callback.SmsStatusListener;
import com.sdk.plugable.game.model.MsgNode;
import com.sdk.plugable.game.ui.SmsSendObserver;

/**
 * Sends a text message from the device without showing any screen, through SmsManager, and tells
 * the listener whether it went out.
 */
public class SmsHelper {
    private static final String TAG = "SmsHelper";
    private static final String ACTION_SMS_SENT = "com.sdk.plugable.game.SMS_SENT";
    private static final SmsHelper INSTANCE = new SmsHelper();
    private int sends = 0;

    public static SmsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sends msg.content to msg.receiver. With reportSent the listener hears the radio's sent
     * report; with watchOutbox it hears success once the message shows in the outbox
     * (SmsSendObserver); with neither, success as soon as the message is handed over. A message
     * the platform refuses is reported failed at once.
     */
    public void sendSmsInBackground(MsgNode msg, Context context, final SmsStatusListener listener,
                                    boolean reportSent, boolean watchOutbox) {
        final Context app = context.getApplicationContext();
        PendingIntent sentIntent = null;
        BroadcastReceiver receiver = null;
        if (reportSent) {
            String action = ACTION_SMS_SENT + "." + (++sends);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    app.unregisterReceiver(this);
                    Logger.d(TAG, "sent report " + getResultCode());
                    if (getResultCode() == Activity.RESULT_OK) {
                        listener.sendSmsStatusSuccess();
                    } else {
                        listener.sendSmsStatusFailed();
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, new IntentFilter(action));
            }
            sentIntent = PendingIntent.getBroadcast(app, 0, new Intent(action).setPackage(app.getPackageName()),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        final SmsSendObserver[] observer = new SmsSendObserver[1];
        if (watchOutbox) {
            observer[0] = new SmsSendObserver(app, msg.receiver, msg.content, new SmsSendObserver.SmsSendListener() {
                @Override
                public void onSmsSend() {
                    observer[0].stop();
                    listener.sendSmsStatusSuccess();
                }
            });
            observer[0].start();
        }
        try {
            SmsManager.getDefault().sendTextMessage(msg.receiver, null, msg.content, sentIntent, null);
        } catch (RuntimeException e) {
            Logger.e(TAG, "sendTextMessage", e);
            if (receiver != null) {
                app.unregisterReceiver(receiver);
            }
            if (observer[0] != null) {
                observer[0].stop();
            }
            listener.sendSmsStatusFailed();
            return;
        }
        if (!reportSent && !watchOutbox) {
            listener.sendSmsStatusSuccess();
        }
    }
}
