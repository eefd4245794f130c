/*
 * Wraps every game-plugin request in a small state machine, so that work sent before the SDK has
 * finished initializing is held until it can run. InitStatus moves from UNINIT to INITING to
 * ISUCCESS, and any failure sends it back to UNINIT. A gated method runs its request at once when
 * the status is ISUCCESS. When the status is INITING it adds a ToggleListener to innerCallback.
 * When the status is UNINIT it starts initSimple itself and runs the request from the
 * StartStopListener. The two notify methods drain the queue when an init result arrives.
 * Per-operation lock flags turn away a second login, pay or subscription with code -20 while one
 * is still pending, and -13 is reported when initialization fails.
 */
package com.sdk.plugable.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.elrotec.plugable.api.game.model.BundleInfo;
import com.elrotec.plugable.api.game.model.BundleList;
import com.elrotec.plugable.api.game.model.BuyInfo;
import com.elrotec.plugable.api.game.model.GiftList;
import com.elrotec.plugable.api.game.model.LoginInfo;
import com.elrotec.plugable.api.game.model.LoginStatus;
import com.elrotec.plugable.api.game.model.MyBundleInfo;
import com.elrotec.plugable.api.game.model.MyBundleList;
import com.elrotec.plugable.api.game.model.MyGiftInfo;
import com.elrotec.plugable.api.game.model.MyGiftList;
import com.elrotec.plugable.api.game.model.PayResult;
import com.elrotec.plugable.api.game.model.PayResultInfo;
import com.elrotec.plugable.api.game.model.Payment;
import com.elrotec.plugable.api.game.model.PaymentState;
import com.elrotec.plugable.api.game.model.QueryPayment;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.elrotec.plugable.api.game.model.UserProfile;
import com.sdk.plugable.game.callback.StartStopListener;
import com.sdk.plugable.game.callback.ToggleListener;
import com.sdk.plugable.game.support.SensitiveKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GamePluginServiceStatus implements IServiceGamePlugin {
    private static final String TAG = "GamePluginServiceStatus";
    private static final int NFLAG_DEFAULT_VALUE = 0;

    /**
     * Initialization states stored in InitStatus. They are compared only by equality, so the
     * values 1 to 3 simply need to differ from each other and from the login and lock codes.
     * UNINIT means no init has succeeded or the last one failed. INITING means a request is in
     * flight and newcomers must queue. ISUCCESS lets calls go straight through.
     */
    private static final int UNINIT = 1;
    private static final int INITING = 2;
    private static final int ISUCCESS = 3;

    /**
     * Login states stored in LoginStatus. Every login entry point sets LOGINING just before it
     * sends its request. The result callback then sets LSUCCESS for result code 0, or UNLOGIN for
     * any other code. Logout also sets UNLOGIN directly.
     */
    private static final int UNLOGIN = 4;
    private static final int LOGINING = 5;
    private static final int LSUCCESS = 6;

    /**
     * Shared by every gated method. The first gated call that finds UNINIT starts initialization.
     * Because each failure path and destroy put the value back to UNINIT, the next gated call
     * after a failure starts a fresh init instead of waiting forever.
     */
    private int InitStatus = UNINIT;
    /**
     * Written by the login result callbacks and by Logout. getLoginStatus and isLogined do not
     * read this field; they ask GamePluginImpl and GamePluginService instead.
     */
    private int LoginStatus = UNLOGIN;

    /**
     * The context given at construction. It is handed to the platform service in the constructor,
     * and again in SetDebugMode, which deliberately uses this stored context rather than the one
     * passed to it.
     */
    private Context mApplicationContext;

    /**
     * Queue of requests waiting for an init that is still running. Every add, and each drain,
     * synchronizes on this list. A drain notifies each listener once, in the order added, and then
     * clears the list, so a queued request fires at most once, on either success or failure.
     */
    private List<ToggleListener> innerCallback = new ArrayList<ToggleListener>();

    /**
     * Markers for the lock flags below. The values 10 and 11 keep them apart from the init codes 1
     * to 3 and the login codes 4 to 6.
     */
    private static int LOCKED = 10;
    private static int UNLOCKED = 11;
    /**
     * Each flag guards one kind of operation. While a flag is LOCKED, a new call of that kind is
     * answered at once with -20. The four login entry points all share LOGIN_LOCK_FLAG. UniPay,
     * UniPayAsyn, UniPayExt, subscribeBundle and subVIP each have their own flag, so a UniPay and
     * a UniPayExt can be pending at the same time.
     */
    private int LOGIN_LOCK_FLAG = UNLOCKED;
    private int UNIPAYEXT_LOCK_FLAG = UNLOCKED;
    private int UNIPAY_LOCK_FLAG = UNLOCKED;
    private int UNIPAYASYN_LOCK_FLAG= UNLOCKED;
    private int SUBSCRIBEBUNDLE_LOCK_FLAG= UNLOCKED;
    private int SUBVIP_LOCK_FLAG= UNLOCKED;

    /**
     * The platform service receives its context here, before any init, login or pay call can reach
     * GamePluginService. The safe logger is loaded with the SensitiveKeys.sensitiveFields list at
     * the same point.
     */
    public GamePluginServiceStatus(Context context) {
        mApplicationContext = context;
        AbilityServiceFactory.getInstance().getPlatformService().setContext(mApplicationContext);

        //敏感字段字符串列表初始化

        AbilityServiceFactory.getInstance().getSafeLoggerService().initSensitiveWord(SensitiveKeys.sensitiveFields);
    }

    /**
     * Runs when an init attempt fails. Every caller sets InitStatus to UNINIT before calling this.
     * Each queued listener gets onDisable and so reports its own failure, for example a queued
     * getBundleInfo reports (-13, null) and a queued UniPay releases UNIPAY_LOCK_FLAG and reports
     * -13. The queue is then emptied.
     */
    private void initCallbackNotifyFailure() {
        synchronized (innerCallback) {
            Iterator<ToggleListener> iterator = innerCallback.iterator();
           while (iterator.hasNext()){
               ToggleListener callback = iterator.next();
               Logger.d(TAG, "initCallbackNotifyFailure");
               callback.onDisable();
           }
            innerCallback.clear();
        }
    }

    /**
     * Runs when init succeeds. Callers set InitStatus to ISUCCESS first, so a queued request that
     * starts from onEnable finds the plugin ready. Each onEnable sends its queued request to
     * GamePluginService while this method still holds the innerCallback monitor, in the order the
     * requests were queued.
     */
    private void initCallbackNotifySuccess() {
        synchronized (innerCallback) {
            Iterator<ToggleListener> iterator = innerCallback.iterator();
            while (iterator.hasNext()){
                ToggleListener callback = iterator.next();
                Logger.d(TAG, "initCallbackNotifySuccess");
                callback.onEnable();
            }
            innerCallback.clear();
        }
    }

    /**
     * Activity-based initialization. A second call made during an in-flight init is queued rather
     * than sending another init. A call made after success is answered (0, 0) at once. The return
     * value is always 0, so the real outcome arrives only through the callback.
     */
    @Override
    public int init(Activity activity, AppInfo aAppInfo,
                    final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "init begin");

        if (InitStatus == INITING) {
            Logger.d(TAG, "init aready INITING");

            // This caller joins an init someone else started. On success it reports a fixed (0, 0)
            // rather than the data the first caller received. On failure it reports (-13, -13). It
            // also writes InitStatus itself, although the code that drains the queue has already
            // set the same value.
            ToggleListener initCallback = new ToggleListener() {

                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    InitStatus = ISUCCESS;
                    callback.onResult(0, 0);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    InitStatus = UNINIT;
                    callback.onResult(-13, -13);
                }
            };

            synchronized (innerCallback){
                innerCallback.add(initCallback);
            }

        } else if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "init aready ISUCCESS");
            callback.onResult(0, 0);
        } else {
            // Marking INITING before the request goes out is what makes calls that arrive before
            // the result queue up instead of starting a second init.
            InitStatus = INITING;
            GamePluginService.getInstance().init(activity, aAppInfo,
                    new GamePluginCallback<Integer>() {
                        @Override
                        public void onResult(int nCode, Integer data) {
                            Logger.d(TAG, "init onResult resultCode = " + nCode);
                            // The order is: status first, then the queued listeners, then the
                            // caller that started the init. For example, with nCode 5 the status
                            // becomes UNINIT, each queued listener gets onDisable (a queued init
                            // caller receives (-13, -13)), and finally this caller receives (5,
                            // data) unchanged.
                            if (nCode == 0) {
                                InitStatus = ISUCCESS;
                                initCallbackNotifySuccess();
                            } else {
                                InitStatus = UNINIT;
                                initCallbackNotifyFailure();
                            }

                            callback.onResult(nCode, data);
                        }
                    });
        }
        return 0;
    }

    /**
     * Same state machine as init, keyed by a request id instead of an Activity. nReqId goes only
     * to GamePluginService.Init on the UNINIT path; calls that join or skip an init never use it.
     */
    @Override
    public void Init(int nReqId, final AppInfo aAppInfo,
                     final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "Init begin");

        if (InitStatus == INITING) {
            Logger.d(TAG, "Init aready INITING");

            // Identical in effect to the listener in init. A joining caller gets (0, 0) or (-13,
            // -13), never the code that GamePluginService.Init returned.
            ToggleListener initCallback = new ToggleListener() {

                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    InitStatus = ISUCCESS;
                    callback.onResult(0, 0);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    InitStatus = UNINIT;
                    callback.onResult(-13, -13);
                }
            };

            synchronized (innerCallback){
                innerCallback.add(initCallback);
            }

        } else if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "Init aready ISUCCESS");
            callback.onResult(0, 0);
        } else {
            // Set before the request so that later gated calls, including login and pay, queue
            // behind this Init rather than starting initSimple.
            InitStatus = INITING;
            GamePluginService.getInstance().Init(nReqId, aAppInfo,
                    new GamePluginCallback<Integer>() {
                        @Override
                        public void onResult(int nCode, Integer data) {
                            Logger.d(TAG, "Init onResult resultCode = " + nCode);
                            // Queued listeners are notified before this caller's callback runs, so
                            // any requests they start are already under way when the caller hears
                            // the result.
                            if (nCode == 0) {
                                InitStatus = ISUCCESS;
                                initCallbackNotifySuccess();
                            } else {
                                InitStatus = UNINIT;
                                initCallbackNotifyFailure();
                            }
                            callback.onResult(nCode, data);
                        }
                    });
        }

    }

    /**
     * Like init and Init, except that a call arriving while another init is running is not queued.
     * It is rejected at once with code -20 and data -13, so the caller must retry after the
     * running init finishes.
     */
    @Override
    public void ClientInit(int nFlag, final AppInfo aAppInfo, String pszExtra,
                           final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "ClientInit begin");

        // The rejection here uses the same -20 code as the busy lock flags elsewhere in this
        // class. No listener is added, so this call gets nothing when the running init completes.
        if (InitStatus == INITING) {
            Logger.d(TAG, "Init aready INITING");
            callback.onResult(-20, -13);
        } else if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "Init aready ISUCCESS");
            callback.onResult(0, 0);
        } else {
            // From here on the path matches init. Queued work from other methods is released or
            // failed when this ClientInit result arrives.
            InitStatus = INITING;
            GamePluginService.getInstance().ClientInit(nFlag, aAppInfo, pszExtra,
                    new GamePluginCallback<Integer>() {
                        @Override
                        public void onResult(int nCode, Integer data) {
                            Logger.d(TAG, "ClientInit onResult resultCode = " + nCode);
                            if (nCode == 0) {
                                InitStatus = ISUCCESS;
                                initCallbackNotifySuccess();
                            } else {
                                InitStatus = UNINIT;
                                initCallbackNotifyFailure();
                            }

                            callback.onResult(nCode, data);
                        }
                    });
        }

    }

    /**
     * Not gated on initialization. It goes straight to GamePluginImpl whatever InitStatus holds,
     * so it can be called before any init.
     */
    @Override
    public void setScreenOrientation(int nOrient) {
        Logger.d(TAG, "---------setScreenOrientation begin---------");
        GamePluginImpl.getInstance().setScreenOrientation(nOrient);
    }

    /**
     * Checks the shared login lock before looking at init state. A login that is already in flight
     * therefore turns this call away with (-20, null), even while init is still running. Otherwise
     * the request runs now, waits for the current init, or triggers initSimple first.
     */
    @Override
    public void Login(final Context context, final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "Login begin");

        if(LOGIN_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "Login LOCKED");
            callback.onResult(-20, null);
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // The lock and LOGINING are set before sending. A Login, LoginEx, ClientLogin or
                // ClientLogin4HiGame that arrives while this request is pending gets -20.
                LOGIN_LOCK_FLAG = LOCKED;
                LoginStatus = LOGINING;
                GamePluginService.getInstance().Login(context, new GamePluginCallback<Bundle>(){
                    @Override
                    public void onResult(int resultCode, Bundle result) {
                        // The lock is released before the caller's callback runs. That lets the
                        // caller start another login from inside its own callback without hitting
                        // -20.
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "Login onResult resultCode = "+resultCode);
                        if(resultCode == 0){
                            LoginStatus = LSUCCESS;
                        }else {
                            LoginStatus = UNLOGIN;
                        }
                        callback.onResult(resultCode,result);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // On this path the login lock is not taken until onEnable runs. Further login
                // calls made during init therefore also pass the lock check and queue, and each
                // queued listener starts its own login when init succeeds.
                ToggleListener loginCallback = new ToggleListener(){
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().Login(context, new GamePluginCallback<Bundle>(){
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "Login onResult resultCode = "+resultCode);
                                if(resultCode == 0){
                                    LoginStatus = LSUCCESS;
                                }else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode,result);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        // Init failed, so no login was sent. The callback gets -13 with a null
                        // Bundle, and LoginStatus is left as it was.
                        Logger.d(TAG, "innerInitFailure");
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, null);
                    }
                };

                synchronized (innerCallback){
                    innerCallback.add(loginCallback);
                }

            } else {
                // No init has run yet, so this login starts a lightweight initSimple. onStart is
                // taken as init success and onStop as failure, in the same way as the result codes
                // of init.
                Logger.d(TAG, "InitStatus == UNINIT");
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        // Other requests queued during this initSimple are released first, through
                        // initCallbackNotifySuccess. Only after that does this login take the lock
                        // and send its own request. If one of those queued requests was itself a
                        // login, it has already locked LOGIN_LOCK_FLAG by the time this one
                        // starts.
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");

                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().Login(context, new GamePluginCallback<Bundle>(){
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "Login onResult resultCode = "+resultCode);
                                if(resultCode == 0){
                                    LoginStatus = LSUCCESS;
                                }else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode,result);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        // Failure path. Queued requests are failed with onDisable, the login lock
                        // is cleared and the caller receives (-13, null). No login request was
                        // sent.
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "initSimple Failure");

                        callback.onResult(-13, null);
                    }
                });
            }
        }
    }

    /**
     * Same flow as Login, with the caller's loginInfo Bundle passed unchanged to
     * GamePluginService.LoginEx on all three paths. It shares LOGIN_LOCK_FLAG with the other login
     * methods, so calling LoginEx while a ClientLogin is pending returns (-20, null).
     */
    @Override
    public void LoginEx(Context context, Bundle loginInfo,
                        GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "LoginEx begin");

        if(LOGIN_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "LoginEx LOCKED");
            callback.onResult(-20, null);
        } else {
            // Ready path. The lock and LOGINING are set first and then cleared in the result
            // callback, exactly as in Login.
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                LOGIN_LOCK_FLAG = LOCKED;
                LoginStatus = LOGINING;
                GamePluginService.getInstance().LoginEx(context, loginInfo, new GamePluginCallback<Bundle>(){
                    @Override
                    public void onResult(int resultCode, Bundle result) {
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "Login onResult resultCode = "+resultCode);
                        if(resultCode == 0){
                            LoginStatus = LSUCCESS;
                        }else {
                            LoginStatus = UNLOGIN;
                        }
                        callback.onResult(resultCode,result);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Queued until init reports. The captured context and loginInfo are the ones
                // passed to this call, even if other logins run in the meantime.
                ToggleListener loginCallback = new ToggleListener(){
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().LoginEx(context, loginInfo, new GamePluginCallback<Bundle>(){
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "Login onResult resultCode = "+resultCode);
                                if(resultCode == 0){
                                    LoginStatus = LSUCCESS;
                                }else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode,result);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, null);
                    }
                };

                synchronized (innerCallback){
                    innerCallback.add(loginCallback);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // Starts initSimple. Success releases the queue and then sends LoginEx; failure
                // reports (-13, null).
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");

                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().LoginEx(context, loginInfo, new GamePluginCallback<Bundle>(){
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "LoginEx onResult resultCode = "+resultCode);
                                if(resultCode == 0){
                                    LoginStatus = LSUCCESS;
                                }else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode,result);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "initSimple Failure");

                        callback.onResult(-13, null);
                    }
                });
            }
        }
    }

    /**
     * Client-side variant of Login, forwarding to GamePluginService.ClientLogin. Gating, lock use
     * and the status updates are the same as in Login, and a result code of 0 is the only one that
     * sets LSUCCESS.
     */
    @Override
    public void ClientLogin(final Context context, final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "ClientLogin begin");

        if(LOGIN_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "ClientLogin LOCKED");
            callback.onResult(-20, null);
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // Holding LOGIN_LOCK_FLAG here also blocks Login, LoginEx and ClientLogin4HiGame
                // until this request reports back.
                LOGIN_LOCK_FLAG = LOCKED;
                LoginStatus = LOGINING;
                GamePluginService.getInstance().ClientLogin(context, new GamePluginCallback<Bundle>() {
                    @Override
                    public void onResult(int resultCode, Bundle result) {
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "ClientLogin onResult resultCode = " + resultCode);
                        if (resultCode == 0) {
                            LoginStatus = LSUCCESS;
                        } else {
                            LoginStatus = UNLOGIN;
                        }
                        callback.onResult(resultCode, result);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Deferred ClientLogin. Nothing is sent until the in-flight init succeeds. Its
                // failure callback reports -13 with a null Bundle.
                ToggleListener loginCallback = new ToggleListener() {
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().ClientLogin(context, new GamePluginCallback<Bundle>() {
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "Login onResult resultCode = " + resultCode);
                                if (resultCode == 0) {
                                    LoginStatus = LSUCCESS;
                                } else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode, result);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, null);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(loginCallback);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // The status goes to INITING before initSimple is sent. Gated calls made while it
                // runs are queued and released in order when it reports.
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");

                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().ClientLogin(context, new GamePluginCallback<Bundle>() {
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "Login onResult resultCode = " + resultCode);
                                if (resultCode == 0) {
                                    LoginStatus = LSUCCESS;
                                } else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode, result);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "initSimple Failure");

                        callback.onResult(-13, null);
                    }
                });
            }
        }
    }

    /**
     * ClientLogin variant that also forwards the caller's record Bundle unchanged. It follows the
     * same lock, queue and status rules as Login and shares the same LOGIN_LOCK_FLAG.
     */
    @Override
    public void ClientLogin4HiGame(Context context, Bundle record,
                                   final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "ClientLogin4HiGame begin");

        if(LOGIN_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "ClientLogin4HiGame LOCKED");
            callback.onResult(-20, null);
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                LOGIN_LOCK_FLAG = LOCKED;
                LoginStatus = LOGINING;
                GamePluginService.getInstance().ClientLogin4HiGame(context, record, new GamePluginCallback<Bundle>() {
                    @Override
                    public void onResult(int resultCode, Bundle result) {
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "ClientLogin4HiGame onResult resultCode = " + resultCode);
                        if (resultCode == 0) {
                            LoginStatus = LSUCCESS;
                        } else {
                            LoginStatus = UNLOGIN;
                        }
                        callback.onResult(resultCode, result);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // The parameters are copied into final locals so the anonymous listener can
                // capture them. ct and rd are exactly the context and record of this call.
                final Context ct = context;
                final Bundle rd = record;
                ToggleListener ClientLogin4HiGameCallback = new ToggleListener() {
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().ClientLogin4HiGame(ct, rd, new GamePluginCallback<Bundle>() {
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "ClientLogin4HiGame onResult resultCode = " + resultCode);
                                if (resultCode == 0) {
                                    LoginStatus = LSUCCESS;
                                } else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode, result);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, null);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(ClientLogin4HiGameCallback);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                InitStatus = INITING;
                // Same copying for the initSimple path. Both initSimple and the later
                // ClientLogin4HiGame call receive ct_unini.
                final Context ct_unini = context;
                final Bundle rd_unini = record;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(ct_unini, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");

                        LOGIN_LOCK_FLAG = LOCKED;
                        LoginStatus = LOGINING;
                        GamePluginService.getInstance().ClientLogin4HiGame(ct_unini, rd_unini, new GamePluginCallback<Bundle>() {
                            @Override
                            public void onResult(int resultCode, Bundle result) {
                                LOGIN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "ClientLogin4HiGame onResult resultCode = " + resultCode);
                                if (resultCode == 0) {
                                    LoginStatus = LSUCCESS;
                                } else {
                                    LoginStatus = UNLOGIN;
                                }
                                callback.onResult(resultCode, result);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        LOGIN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "initSimple Failure");

                        callback.onResult(-13, null);
                    }
                });
            }
        }
    }

    /**
     * Not gated and not locked. LoginStatus is reset before the call is forwarded. LOGIN_LOCK_FLAG
     * is left as it is, so a login that is still pending keeps blocking new logins until its own
     * result arrives.
     */
    @Override
    public void Logout(int nFlag, Context context) {
        Logger.d(TAG, "Logout begin");
        LoginStatus = UNLOGIN;
        GamePluginService.getInstance().Logout(nFlag, context);
        return;
    }

    /**
     * Gated query with no lock, so several lookups can be pending at once. On the ready path the
     * caller's callback goes straight to GamePluginService, and any result comes from there
     * unchanged. This method itself reports only init failure, as (-13, null).
     */
    @Override
    public void SearchPayResultInfo(final String payId, final Context context,
                                    final GamePluginCallback<PayResultInfo> callback) {

        Logger.d(TAG, "SearchPayResultInfo begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().SearchPayResultInfo(payId, context, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackTSuccess = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    // The query is deferred until the running init succeeds. payId and context are
                    // the values given to this call.
                    GamePluginService.getInstance().SearchPayResultInfo(payId, context, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackTSuccess);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // The query starts initialization. If another gated call arrives while this initSimple
            // runs, it queues and is released before this query is sent.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().SearchPayResultInfo(payId, context, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }
    }

    /**
     * Ungated. The platform service context is set again from the context stored at construction,
     * not the context argument, before the debug flags and test values go to GamePluginImpl.
     */
    @Override
    public void SetDebugMode(final Context context, boolean b, int nTestFlag,
                             int nTestResult) {
        Logger.d(TAG, "SetDebugMode begin");
        AbilityServiceFactory.getInstance().getPlatformService().setContext(mApplicationContext);
        GamePluginImpl.getInstance().setDebugMode(context,b, nTestFlag, nTestResult);
        return;
    }

    /**
     * Forwards straight to GamePluginImpl without checking init state.
     */
    @Override
    public void getChannelInfo(Context context, Bundle extra) {
        GamePluginImpl.getInstance().getChannelInfo(context, extra);
        return;
    }

    /**
     * Read straight from GamePluginImpl with no init check.
     */
    @Override
    public int getAppId() {
        return GamePluginImpl.getInstance().getAppId();
    }

    /**
     * Ungated. The value comes from GamePluginImpl, and no state in this class is used.
     */
    @Override
    public String getLoginUin() {
        Logger.d(TAG, "getLoginUin begin");

        return GamePluginImpl.getInstance().getLoginUin();
    }

    /**
     * Comes from GamePluginImpl and does not reflect this class's LoginStatus field.
     */
    @Override
    public LoginStatus getLoginStatus() {
        return GamePluginImpl.getInstance().getLoginStatus();
    }

    /**
     * Read straight from GamePluginImpl without the init gate.
     */
    @Override
    public String getSessionId() {
        return GamePluginImpl.getInstance().getSessionId();
    }

    /**
     * Not gated by InitStatus or by LOGIN_LOCK_FLAG, so it can run alongside any of the four login
     * methods.
     */
    @Override
    public void LoginService(final Context context,
                             final GamePluginCallback<LoginInfo> callback) {

        Logger.d(TAG, "LoginService begin");

        GamePluginImpl.getInstance().loginService(context, callback);
    }

    /**
     * Both callbacks are handed to GamePluginImpl unchanged. No init gating is applied.
     */
    @Override
    public void gameResumeOrExit(Context context, GamePluginCallback<Integer> resumeCallback,
                                 GamePluginCallback<Integer> exitCallback) {
        Logger.d(TAG, "gameResumeOrExit begin");
        GamePluginImpl.getInstance().gameResumeOrExit(context, resumeCallback, exitCallback);
    }

    /**
     * Returns -13 only when a UniPay is already pending, and the listener then also gets -20
     * before this method returns. It returns 0 in every other case, whether the payment ran at
     * once, was queued or waits for initSimple. A return of 0 therefore means the request was
     * accepted, not that it was paid; the outcome comes through finishPayProcess.
     */
    @Override
    public int UniPay(final BuyInfo buyInfo, final Context context,
                      final MiscCallbackListener.OnPayProcessListener listener) {
        Logger.d(TAG, "UniPay begin");

        if(UNIPAY_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "UniPay LOCKED");
            listener.finishPayProcess(-20);
            return -13;
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // The lock is taken before the request is sent, so a second UniPay during this
                // payment is rejected. It does not affect UniPayAsyn or UniPayExt, which have
                // their own flags.
                UNIPAY_LOCK_FLAG = LOCKED;
                GamePluginService.getInstance().UniPay(buyInfo, context, new MiscCallbackListener.OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int nCode) {
                        // Released before the caller's listener runs, so the listener can start a
                        // new UniPay straight away. nCode is passed on unchanged.
                        UNIPAY_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "UniPay finishPayProcess resultCode = " + nCode);
                        listener.finishPayProcess(nCode);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Deferred payment. The lock is taken only in onEnable, so more UniPay calls made
                // during init also queue. onDisable clears the lock and reports -13.
                ToggleListener callbackT = new ToggleListener() {
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        UNIPAY_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().UniPay(buyInfo, context, new MiscCallbackListener.OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int nCode) {
                                UNIPAY_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "UniPay finishPayProcess resultCode = " + nCode);
                                listener.finishPayProcess(nCode);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        UNIPAY_LOCK_FLAG = UNLOCKED;
                        listener.finishPayProcess(-13);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(callbackT);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // The payment triggers initSimple. On success the queue is released first, then
                // this payment locks UNIPAY_LOCK_FLAG and is sent. On failure the caller's
                // listener gets -13.
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {

                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");
                        UNIPAY_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().UniPay(buyInfo, context, new MiscCallbackListener.OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int nCode) {
                                UNIPAY_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "UniPay finishPayProcess resultCode = " + nCode);
                                listener.finishPayProcess(nCode);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        Logger.d(TAG, "initSimple Failure");
                        UNIPAY_LOCK_FLAG = UNLOCKED;
                        listener.finishPayProcess(-13);
                    }
                });
            }

            return 0;
        }
    }

    /**
     * Same structure and return values as UniPay, guarded by its own UNIPAYASYN_LOCK_FLAG. A
     * UniPay and a UniPayAsyn can therefore be pending together, and only a second UniPayAsyn is
     * turned away with -20 and a return of -13.
     */
    @Override
    public int UniPayAsyn(final BuyInfo buyInfo, final Context context,
                          final MiscCallbackListener.OnPayProcessListener listener) {
        Logger.d(TAG, "UniPayAsyn begin");

        if(UNIPAYASYN_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "UniPay LOCKED");
            listener.finishPayProcess(-20);
            return -13;
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // Locked until GamePluginService.UniPayAsyn reports through finishPayProcess. That
                // callback is the only place on this path that clears the flag.
                UNIPAYASYN_LOCK_FLAG = LOCKED;
                GamePluginService.getInstance().UniPayAsyn(buyInfo, context, new MiscCallbackListener.OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int nCode) {
                        UNIPAYASYN_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "UniPayAsyn finishPayProcess resultCode = " + nCode);
                        listener.finishPayProcess(nCode);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Deferred UniPayAsyn. Init failure clears the flag and reports -13 to the
                // listener.
                ToggleListener callbackT = new ToggleListener() {
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        UNIPAYASYN_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().UniPayAsyn(buyInfo, context, new MiscCallbackListener.OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int nCode) {
                                UNIPAYASYN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "UniPayAsyn finishPayProcess resultCode = " + nCode);
                                listener.finishPayProcess(nCode);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        UNIPAYASYN_LOCK_FLAG = UNLOCKED;
                        listener.finishPayProcess(-13);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(callbackT);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // The init is started here. onStop fails every queued request and this payment,
                // and leaves UNIPAYASYN_LOCK_FLAG unlocked.
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");
                        UNIPAYASYN_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().UniPayAsyn(buyInfo, context, new MiscCallbackListener.OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int nCode) {
                                UNIPAYASYN_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "UniPayAsyn finishPayProcess resultCode = " + nCode);
                                listener.finishPayProcess(nCode);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        Logger.d(TAG, "initSimple Failure");
                        UNIPAYASYN_LOCK_FLAG = UNLOCKED;
                        listener.finishPayProcess(-13);
                    }
                });
            }

            return 0;
        }
    }

    /**
     * Callback-based payment with its own lock. If busy, the callback gets (-20, null) and the
     * method returns -13. On init failure the callback gets (-13, null). Otherwise the PayResult
     * from GamePluginService is passed through unchanged, and the method returns 0.
     */
    @Override
    public int UniPayExt(final Payment payment, final Context context,
                         final GamePluginCallback<PayResult> callback) {

        Logger.d(TAG, "UniPayExt begin");

        if(UNIPAYEXT_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "UniPayExt LOCKED");
            callback.onResult(-20,null);
            return -13;
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // Taken here and released in the forwarding callback before the caller's callback
                // runs.
                UNIPAYEXT_LOCK_FLAG = LOCKED;
                GamePluginService.getInstance().UniPayExt(payment, context, new GamePluginCallback<PayResult>(){
                    @Override
                    public void onResult(int resultCode, PayResult result) {
                        UNIPAYEXT_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "UniPayExt onResult resultCode = "+resultCode);
                        callback.onResult(resultCode,result);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Queued payment. Like the other queued pay requests, it takes UNIPAYEXT_LOCK_FLAG
                // only when init succeeds.
                ToggleListener callbackT = new ToggleListener(){
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        UNIPAYEXT_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().UniPayExt(payment, context, new GamePluginCallback<PayResult>(){
                            @Override
                            public void onResult(int resultCode, PayResult result) {
                                UNIPAYEXT_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "UniPayExt onResult resultCode = "+resultCode);
                                callback.onResult(resultCode,result);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        UNIPAYEXT_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, null);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(callbackT);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // UniPayExt triggers initSimple here. Requests queued meanwhile run before this
                // payment once onStart fires.
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");
                        UNIPAYEXT_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().UniPayExt(payment, context, new GamePluginCallback<PayResult>(){
                            @Override
                            public void onResult(int resultCode, PayResult result) {
                                UNIPAYEXT_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "UniPayExt onResult resultCode = "+resultCode);
                                callback.onResult(resultCode,result);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        UNIPAYEXT_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "initSimple Failure");

                        callback.onResult(-13, null);
                    }
                });
            }

            return 0;
        }
    }

    /**
     * Read-style request with no lock. It follows the usual run-now, queue or initSimple-first
     * gating. It always returns 0, so bundle data or an init failure of (-13, null) arrives only
     * through the callback.
     */
    @Override
    public int getBundleInfo(final Context context,
                             final GamePluginCallback<BundleList<BundleInfo>> callback) {
        Logger.d(TAG, "getBundleInfo begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            // The caller's callback goes straight to GamePluginService. This class does not wrap
            // it on the ready path, so no status changes follow from the result.
            GamePluginService.getInstance().getBundleInfo(context, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackM = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getBundleInfo(context, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackM);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Example of the shared init: getBundleInfo starts initSimple, and a UniPay made
            // before it returns is queued. On onStart the queued UniPay is sent first, then this
            // getBundleInfo.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getBundleInfo(context, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");

                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }

    /**
     * Locked subscription request. A second call while one is pending gets (-20, -13) and the
     * method returns -13. Init failure gives (-13, -13). Otherwise the code and data are forwarded
     * unchanged and the method returns 0.
     */
    @Override
    public int subscribeBundle(final Context context, final String bundleId, final String giftInfo,
                               final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "subscribeBundle begin");

        if(SUBSCRIBEBUNDLE_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "subscribeBundle LOCKED");
            callback.onResult(-20, -13);
            return -13;
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // bundleId and giftInfo go to GamePluginService unchanged; this class does not
                // check them.
                SUBSCRIBEBUNDLE_LOCK_FLAG = LOCKED;
                GamePluginService.getInstance().subscribeBundle(context, bundleId, giftInfo, new GamePluginCallback<Integer>() {
                    @Override
                    public void onResult(int nCode, Integer data) {
                        SUBSCRIBEBUNDLE_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "subscribeBundle onResult resultCode = " + nCode);
                        callback.onResult(nCode, data);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Deferred subscribeBundle. The lock is taken when init succeeds and released by
                // the forwarding callback.
                ToggleListener callbackN = new ToggleListener() {
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        SUBSCRIBEBUNDLE_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().subscribeBundle(context, bundleId, giftInfo, new GamePluginCallback<Integer>() {
                            @Override
                            public void onResult(int nCode, Integer data) {
                                SUBSCRIBEBUNDLE_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "subscribeBundle onResult resultCode = " + nCode);
                                callback.onResult(nCode, data);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        SUBSCRIBEBUNDLE_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, -13);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(callbackN);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // Starts init on behalf of the subscription. onStop clears
                // SUBSCRIBEBUNDLE_LOCK_FLAG and reports (-13, -13).
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");
                        SUBSCRIBEBUNDLE_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().subscribeBundle(context, bundleId, giftInfo, new GamePluginCallback<Integer>() {
                            @Override
                            public void onResult(int nCode, Integer data) {
                                SUBSCRIBEBUNDLE_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "subscribeBundle onResult resultCode = " + nCode);
                                callback.onResult(nCode, data);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        Logger.d(TAG, "initSimple Failure");
                        SUBSCRIBEBUNDLE_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, -13);
                    }
                });
            }

            return 0;
        }
    }

    /**
     * Gated but unlocked, so any number of subscribePkg calls can be pending. The param Bundle and
     * the callback go to GamePluginService unchanged. Init failure reports (-13, null).
     */
    @Override
    public int subscribePkg(final Context context, final Bundle param,
                            final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "subscribePkg begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().subscribePkg(context, param, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackSr = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().subscribePkg(context, param, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackSr);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Kicks off initSimple. Queued requests from other methods are released before this
            // one is sent.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().subscribePkg(context, param, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");

                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }

    /**
     * Same gating as subscribePkg, forwarding to GamePluginService.subscribe. There is no lock and
     * the return value is always 0.
     */
    @Override
    public int subscribe(final Context context, final Bundle param,
                         final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "subscribe begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().subscribe(context, param, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackSb = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().subscribe(context, param, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackSb);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // This subscribe triggers init. Any other gated call made meanwhile waits in
            // innerCallback.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().subscribe(context, param, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");

                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Guarded by SUBVIP_LOCK_FLAG. When busy the callback gets (-20, -13) and the method returns
     * -13. Init failure gives (-13, -13), and success forwards the code and data unchanged.
     */
    @Override
    public int subVIP(final Context context, final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "subVIP begin");

        if(SUBVIP_LOCK_FLAG == LOCKED) {
            Logger.d(TAG, "subVIP LOCKED");
            callback.onResult(-20, -13);
            return -13;
        } else {
            if (InitStatus == ISUCCESS) {
                Logger.d(TAG, "InitStatus == ISUCCESS");
                // The lock covers only subVIP. unSubVIP has no flag and can be called while this
                // request is pending.
                SUBVIP_LOCK_FLAG = LOCKED;
                GamePluginService.getInstance().subVIP(context, new GamePluginCallback<Integer>() {
                    @Override
                    public void onResult(int nCode, Integer data) {
                        SUBVIP_LOCK_FLAG = UNLOCKED;
                        Logger.d(TAG, "subVIP onResult resultCode = " + nCode);
                        callback.onResult(nCode, data);
                    }
                });
            } else if (InitStatus == INITING) {
                Logger.d(TAG, "InitStatus == INITING");
                // Deferred subVIP. Both the lock and the request wait until init succeeds.
                ToggleListener callbackS = new ToggleListener() {
                    @Override
                    public void onEnable() {
                        Logger.d(TAG, "innerInitSuccess");
                        SUBVIP_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().subVIP(context, new GamePluginCallback<Integer>() {
                            @Override
                            public void onResult(int nCode, Integer data) {
                                SUBVIP_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "subVIP onResult resultCode = " + nCode);
                                callback.onResult(nCode, data);
                            }
                        });
                    }

                    @Override
                    public void onDisable() {
                        Logger.d(TAG, "innerInitFailure");
                        SUBVIP_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, -13);
                    }
                };

                synchronized (innerCallback) {
                    innerCallback.add(callbackS);
                }

            } else {
                Logger.d(TAG, "InitStatus == UNINIT");
                // Starts init for subVIP. If init fails, the lock is cleared and the caller gets
                // (-13, -13).
                InitStatus = INITING;
                Logger.d(TAG, "initSimple Send");
                GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                    @Override
                    public void onStart() {
                        InitStatus = ISUCCESS;
                        initCallbackNotifySuccess();
                        Logger.d(TAG, "initSimple Success");
                        SUBVIP_LOCK_FLAG = LOCKED;
                        GamePluginService.getInstance().subVIP(context, new GamePluginCallback<Integer>() {
                            @Override
                            public void onResult(int nCode, Integer data) {
                                SUBVIP_LOCK_FLAG = UNLOCKED;
                                Logger.d(TAG, "subVIP onResult resultCode = " + nCode);
                                callback.onResult(nCode, data);
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        InitStatus = UNINIT;
                        initCallbackNotifyFailure();
                        Logger.d(TAG, "initSimple Failure");
                        SUBVIP_LOCK_FLAG = UNLOCKED;
                        callback.onResult(-13, -13);
                    }
                });
            }
            return 0;
        }
    }


    /**
     * Gated and unlocked. Init failure reports (-13, -13); otherwise the callback goes straight to
     * GamePluginService.
     */
    @Override
    public int unSubVIP(final Context context,
                        final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "unSubVIP begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().unSubVIP(context, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener unSubVIPCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().unSubVIP(context, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, -13);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(unSubVIPCallback);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Triggers initSimple. On success the queued requests go first, then the unsubscribe.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().unSubVIP(context, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, -13);
                }
            });
        }

        return 0;
    }


    /**
     * Gated payment-status query with no lock. The query object and callback are passed on
     * unchanged. Init failure reports (-13, null), and the method always returns 0.
     */
    @Override
    public int queryPayment(final QueryPayment query, final Context context,
                            final GamePluginCallback<PaymentState> callback) {
        Logger.d(TAG, "queryPayment begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().queryPayment(query, context, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener queryPaymentCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().queryPayment(query, context, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(queryPaymentCallback);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // The query starts init. Other requests queued meanwhile are released before it on
            // success.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().queryPayment(query, context, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Gated profile fetch. The Bundle result comes from GamePluginService, and this class only
     * produces the init-failure answer (-13, null).
     */
    @Override
    public int getProfile(final Context context,
                          final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "getProfile begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getProfile(context,callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener getProfileCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getProfile(context,callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(getProfileCallback);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Init is started by the profile request. onStop fails it and every queued request.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getProfile(context,callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }
        return 0;
    }


    /**
     * Gated, with pageIndex passed through unchanged, so paging rules belong to GamePluginService.
     * Init failure gives (-13, null).
     */
    @Override
    public int getMyBundle(final Context context, final int pageIndex,
                           final GamePluginCallback<MyBundleList<MyBundleInfo>> callback) {

        Logger.d(TAG, "getMyBundle begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getMyBundle(context, pageIndex, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackX = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getMyBundle(context, pageIndex, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackX);
            }

        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Triggers initSimple for the page request.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getMyBundle(context, pageIndex, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Gated gift request. appId and parameter go to GamePluginService unchanged, and init failure
     * reports a null String with code -13.
     */
    @Override
    public int getGift(final Context context, final String appId, final String parameter,
                       final GamePluginCallback<String> callback) {
        Logger.d(TAG, "getGift begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getGift(context, appId, parameter, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackGe = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getGift(context, appId, parameter, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackGe);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // The gift request starts init, and on onStart it is sent after any queued requests.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getGift(context, appId, parameter, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Gated, with pageIndex forwarded unchanged. The only failure produced here is (-13, null)
     * when init fails.
     */
    @Override
    public int getMyGift(final Context context, final int pageIndex,
                         final GamePluginCallback<MyGiftList<MyGiftInfo>> callback) {
        Logger.d(TAG, "getMyGift begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getMyGift(context, pageIndex, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackMg = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getMyGift(context, pageIndex, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackMg);
            }

        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Starts init for the page request.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getMyGift(context, pageIndex, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Gated; giftType and pageSize are forwarded unchanged. On init failure the callback receives
     * -13 and a null list.
     */
    @Override
    public int getMyGifts(final Context context, final int giftType, final int pageSize,
                           final GamePluginCallback<GiftList<Bundle>> callback) {

        Logger.d(TAG, "getMyGifts begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getMyGifts(context, giftType, pageSize, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener callbackMgs = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getMyGifts(context, giftType, pageSize, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(callbackMgs);
            }

        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Triggers initSimple, releasing queued requests before sending this one.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getMyGifts(context, giftType, pageSize, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }

    /**
     * Gated like the others, but it has no callback. If init fails, the failure is only logged,
     * and the caller cannot tell because the method returns 0 in every case.
     */
    @Override
    public int enterUserSetting(final Context context) {
        Logger.d(TAG, "enterUserSetting begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().enterUserSetting(context);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener enterUserSettingCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().enterUserSetting(context);
                }

                @Override
                public void onDisable() {
                    // There is nothing to notify here; the queued settings request is simply
                    // dropped when init fails.
                    Logger.d(TAG, "innerInitFailure");
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(enterUserSettingCallback);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Starts initSimple. The settings screen opens only after onStart, once any queued
            // requests have been sent.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().enterUserSetting(context);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                }
            });
        }

        return 0;
    }


    /**
     * Ungated. It reads from GamePluginService even before init.
     */
    @Override
    public String getAppName() {
        Logger.d(TAG, "getAppName begin");

        return GamePluginService.getInstance().getAppName();
    }


    /**
     * Gated validation. The package name, app name and key go to GamePluginService unchanged, and
     * init failure reports (-13, -13). The method always returns 0.
     */
    @Override
    public int validApp(final Context context, final String aPackageName, final String aAppName,
                        final String aKey, final GamePluginCallback<Integer> callback) {

        Logger.d(TAG, "validApp begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().validApp(context, aPackageName, aAppName, aKey, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener validAppCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().validApp(context, aPackageName, aAppName, aKey, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13,-13);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(validAppCallback);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // The validation starts init. Other requests queued during initSimple run before it on
            // success.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().validApp(context, aPackageName, aAppName, aKey, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13,-13);
                }
            });
        }

        return 0;
    }


    /**
     * Ungated. The callback goes straight to GamePluginImpl.
     */
    @Override
    public void pause(final GamePluginCallback<Integer> callback) {
        Logger.d(TAG, "pause begin");

        GamePluginImpl.getInstance().pause(callback);
    }


    /**
     * Gated gift list fetch. Here pageSize is a String, unlike the int in getMyGifts, and it is
     * forwarded unchanged along with type, index and giftType. Init failure reports (-13, null).
     */
    @Override
    public int getGiftList(final Context context, final int type, String pageSize, final int index,
                            final int giftType, final GamePluginCallback<GiftList<Bundle>> callback) {
        Logger.d(TAG, "getGiftList begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getGiftList(context, type, pageSize, index, giftType, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener getGiftListCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getGiftList(context, type, pageSize, index, giftType, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(getGiftListCallback);
            }
        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Triggers initSimple for the list request.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getGiftList(context, type, pageSize, index, giftType, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Gated SKU lookup. The list result comes from GamePluginService unchanged, and init failure
     * reports (-13, null).
     */
    @Override
    public int getSkuDetails(final Context context,
                             final GamePluginCallback<List<SkuDetail>> callback) {
        Logger.d(TAG, "getSkuDetails begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().getSkuDetails(context, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener getSkuDetailsCallback =  new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().getSkuDetails(context, callback);
                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(getSkuDetailsCallback);
            }

        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Starts init for the SKU lookup. Any request queued meanwhile is sent before it.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().getSkuDetails(context, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return 0;
    }


    /**
     * Answered by GamePluginService alone. The LoginStatus field is not consulted.
     */
    @Override
    public boolean isLogined() {
        Logger.d(TAG, "isLogined");
        return GamePluginService.getInstance().isLogined();
    }


    /**
     * Only InitStatus is reset, so the next gated call starts a new init. The lock flags,
     * LoginStatus and any listeners still in innerCallback keep their values; such listeners are
     * notified by whichever init reports next.
     */
    @Override
    public void destroy() {
        Logger.d(TAG, "destroy begin");
        InitStatus = UNINIT;
        GamePluginService.getInstance().destroy();
    }


    /**
     * Gated check with no lock. On init failure the callback gets -13 with false as data, not
     * null. Otherwise the order id and callback go to GamePluginService unchanged.
     */
    @Override
    public void checkPaySuccess(final String aOrderId, final Context context,
                                final GamePluginCallback<Boolean> callback) {
        Logger.d(TAG, "checkPaySuccess begin");


        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().checkPaySuccess(aOrderId, context, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener checkPaySuccessCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().checkPaySuccess(aOrderId, context, callback);

                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, false);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(checkPaySuccessCallback);
            }

        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // The pay check starts initSimple. onStop reports (-13, false) after failing every
            // queued request.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().checkPaySuccess(aOrderId, context, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, false);
                }
            });
        }

        return;
    }

    /**
     * Gated subscription query, forwarding param and callback unchanged. Init failure reports
     * (-13, null). It returns nothing, so the callback is the only result channel.
     */
    @Override
    public void querySubscription(final Context context, final Bundle param,
                                   final GamePluginCallback<Bundle> callback) {
        Logger.d(TAG, "querySubscription begin");

        if (InitStatus == ISUCCESS) {
            Logger.d(TAG, "InitStatus == ISUCCESS");
            GamePluginService.getInstance().querySubscription(context, param, callback);
        } else if (InitStatus == INITING) {
            Logger.d(TAG, "InitStatus == INITING");
            ToggleListener querySubscriptionCallback = new ToggleListener() {
                @Override
                public void onEnable() {
                    Logger.d(TAG, "innerInitSuccess");
                    GamePluginService.getInstance().querySubscription(context, param, callback);

                }

                @Override
                public void onDisable() {
                    Logger.d(TAG, "innerInitFailure");
                    callback.onResult(-13, null);
                }
            };

            synchronized (innerCallback) {
                innerCallback.add(querySubscriptionCallback);
            }

        } else {
            Logger.d(TAG, "InitStatus == UNINIT");
            // Triggers init for the subscription query. On success the queued requests are
            // released first.
            InitStatus = INITING;
            Logger.d(TAG, "initSimple Send");
            GamePluginService.getInstance().initSimple(context, new StartStopListener() {
                @Override
                public void onStart() {
                    InitStatus = ISUCCESS;
                    initCallbackNotifySuccess();
                    Logger.d(TAG, "initSimple Success");
                    GamePluginService.getInstance().querySubscription(context, param, callback);
                }

                @Override
                public void onStop() {
                    InitStatus = UNINIT;
                    initCallbackNotifyFailure();
                    Logger.d(TAG, "initSimple Failure");
                    callback.onResult(-13, null);
                }
            });
        }

        return;
    }

    /**
     * Ungated. The listener is registered directly with GamePluginImpl.
     */
    @Override
    public void setProfileUpdateListener(GamePluginCallback<UserProfile> callback) {
        Logger.d(TAG, "setProfileUpdateListener begin");
        GamePluginImpl.getInstance().setProfileUpdateListener(callback);
        return;
    }
}
