/*
 * Drives the plug-in service's gift, bundle, subscription and VIP calls end to end under
 * Robolectric. Each test gets a fresh GameHost that setUp initialises and tearDown stops. Tests
 * seed GameServerStandIn's shop, accounts and sessions directly, then call IServiceGamePlugin
 * methods with an Answers callback that records every result code. They block in until, which
 * pumps the main looper, till the expected number of answers arrives. Jobs that open a screen are
 * followed by catching the started intent and building that activity from it, so clicks on the
 * real layouts finish the job.
 */
package com.sdk.plugable.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.model.BundleInfo;
import com.elrotec.plugable.api.game.model.BundleList;
import com.elrotec.plugable.api.game.model.GiftList;
import com.elrotec.plugable.api.game.model.MyBundleInfo;
import com.elrotec.plugable.api.game.model.MyBundleList;
import com.elrotec.plugable.api.game.model.MyGiftInfo;
import com.elrotec.plugable.api.game.model.MyGiftList;
import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.server.GiftActions;
import com.sdk.plugable.game.ui.GiftInfoBundleEnum;
import com.sdk.plugable.game.ui.SubPremiumPkgConfirmActivity;
import com.sdk.plugable.game.ui.UnSubVipDialogActivity;
import com.sdk.plugable.game.ui.UnSubscribeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The gift, bundle, subscription and VIP jobs, from the service as the host gets it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftsAndSubscriptionsTest {
    /**
     * The Robolectric application whose shared preferences SDKSharePreference writes, so a session
     * stored by signIn is the one the service's later calls act under.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gifts and bundles added under this id are the ones the lists answer; the bundle added under
     * "other" in aSubscribedBundleIsTheUsersOwn is left out.
     */
    private final String appId = GameHost.APP_ID;
    private GameHost host;
    private GameServerStandIn server;
    private GiftActions shop;
    private IServiceGamePlugin service;

    /** Every answer a callback got. */
    static class Answers<T> implements GamePluginCallback<T> {
        /**
         * Codes in arrival order; tests compare the whole list as a string or count it to know how
         * many answers have come.
         */
        final List<Integer> codes = new ArrayList<Integer>();
        /**
         * Only the most recent result is kept, so a test reads last right after awaiting the
         * answer it wants.
         */
        T last;

        /**
         * Synchronized with size, so the thread giving answers and the test thread polling the
         * count see the list consistently.
         */
        public synchronized void onResult(int code, T result) {
            last = result;
            codes.add(code);
        }

        synchronized int size() {
            return codes.size();
        }

        /**
         * Counts are cumulative: a callback reused for its fifth call waits with await(5), not
         * await(1). A step of 0 runs the looper without moving its clock.
         */
        Answers<T> await(int count) throws InterruptedException {
            until(() -> size() >= count, 0);
            return this;
        }

        /**
         * The newest code; it throws if no answer has come yet, so call it after await.
         */
        int code() {
            return codes.get(size() - 1);
        }
    }

    /** Runs the main thread (its clock stepMillis on each turn) until cond holds. */
    static void until(BooleanSupplier cond, long stepMillis) throws InterruptedException {
        // Checks cond first, then runs the looper and sleeps 10 ms of real time before checking
        // again, failing with "timed out" after about 10 s.
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(10)) {
            // A non-zero step moves the main looper's clock forward, so delayed posts fire; with
            // 1000 ms, a retry posted 2 s ahead fires within two turns.
            shadowOf(Looper.getMainLooper()).idleFor(stepMillis, TimeUnit.MILLISECONDS);
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // A last idle runs whatever was already queued when cond turned true, so assertions after
        // until see it done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        server = host.server;
        shop = server.shop;
        service = host.plugin;
        // init runs only after the fields are taken from the host, so every test starts from an
        // initialised plug-in.
        host.init();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void signIn(String userId, String msisdn, String password) {
        // Creates the account and a session on the server directly, with no login call. The
        // account starts with isVIP and vipType "0" and pkgId "vip". Storing the token as the
        // session ID makes later service calls act as that user.
        Map<String, String> account = new HashMap<String, String>();
        account.put("msisdn", msisdn);
        account.put("password", password);
        account.put("isVIP", "0");
        account.put("vipType", "0");
        account.put("pkgId", "vip");
        server.accounts.put(userId, account);
        String token = server.newId("S");
        // The token from newId("S") maps to the user under "account"; it is wrapped in a HashMap
        // because singletonMap cannot be changed afterwards.
        server.sessions.put(token, new HashMap<String, String>(Collections.singletonMap("account", userId)));
        SDKSharePreference.setSessionID(app, token);
    }

    /** Waits for the screen the job starts, and opens it from the job's intent. */
    private <T extends Activity> T screen(Class<T> screen) throws InterruptedException {
        // Takes the next started-activity intent and fails if it targets another class. The
        // activity is built from that same intent, so the job's extras reach it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private SubPremiumPkgConfirmActivity askVip(Answers<Integer> vip) throws InterruptedException {
        Answers<Bundle> profile = new Answers<Bundle>();
        // The profile call must answer 0 before subVIP is asked. The caller gets the confirm
        // screen back and must click it for vip to receive its answer.
        service.getProfile(app, profile);
        assertEquals(0, profile.await(1).code());
        service.subVIP(app, vip);
        return screen(SubPremiumPkgConfirmActivity.class);
    }

    private int subscription() throws InterruptedException {
        Answers<Bundle> status = new Answers<Bundle>();
        // A fresh query each time; the tests see status 0 before a VIP confirm and after an
        // unsubscribe, and 1 once subscribed.
        service.querySubscription(app, new Bundle(), status);
        assertEquals(0, status.await(1).code());
        return status.last.getInt("status");
    }

    private void confirmUnsubscribed(UnSubVipDialogActivity dialog, Answers<Integer> unsub) throws InterruptedException {
        dialog.findViewById(R.id.unsubconfirm).performClick();
        until(() -> dialog.findViewById(R.id.unsub_success_ok_btn).isShown(), 0);
        // unsub is reused and may already hold a failed answer, so the count is taken before the
        // OK click. Only that click brings the next answer, which must be 0; it also finishes the
        // dialog and leaves the status at 0.
        int answers = unsub.size();
        dialog.findViewById(R.id.unsub_success_ok_btn).performClick();
        assertEquals(0, unsub.await(answers + 1).code());
        assertTrue(dialog.isFinishing());
        assertEquals(0, subscription());
    }

    @Test
    public void aClaimedGiftShowsInEveryListAndClaimsAnswerTheServersCodes() throws Exception {
        // g2 differs from g1 only in its fourth argument and g3 only in its fifth; the codes
        // asserted below show each variant answers differently.
        shop.addGift(appId, "g1", "Sword", 5, "20991231000000");
        shop.addGift(appId, "g2", "Shield", 0, "20991231000000");
        shop.addGift(appId, "g3", "Bow", 5, "20000101000000");
        signIn("U1", "13800000001", "pw");
        Answers<String> claim = new Answers<String>();
        // The first claim answers 0 with the gift code as result, kept here to match against the
        // lists.
        service.getGift(app, "g1", null, claim);
        String code = claim.await(1).last;
        String[] gifts = {"g1", "g2", "g3", "g9"};
        // claim is reused, so the i-th call here waits for i + 2 answers in total. After the first
        // claim's 0, claiming g1 again, then g2, g3 and the unknown g9, each gives its own code.
        for (int i = 0; i < gifts.length; i++) {
            service.getGift(app, gifts[i], null, claim);
            claim.await(i + 2);
        }
        assertEquals("[0, 9909, 9910, 9911, -13]", claim.codes.toString());

        Answers<GiftList<Bundle>> page = new Answers<GiftList<Bundle>>();
        // With 2 as the fourth argument, the first request answers two of the three gifts: the
        // claimed g1 first, with its code and isUsed 1, then an unused one.
        service.getGiftList(app, 1, appId, 2, 0, page);
        List<Bundle> first = page.await(1).last.giftList;
        assertEquals(3, page.last.totalCount);
        assertEquals(2, first.size());
        assertEquals(code, first.get(0).getString(GiftInfoBundleEnum.giftCode.name()));
        assertEquals("[1, 0]", "[" + first.get(0).getInt("isUsed") + ", " + first.get(1).getInt("isUsed") + "]");
        // Asking with 3 as the second argument still reports three in total but answers an empty
        // list.
        service.getGiftList(app, 3, appId, 2, 0, page);
        assertEquals(0, page.await(2).code());
        assertEquals(3, page.last.totalCount);
        assertTrue(page.last.giftList.isEmpty());
        // page is reused, so this is its third answer; getMyGifts lists only the claimed gift,
        // carrying the same code.
        service.getMyGifts(app, 1, 10, page);
        assertEquals(1, page.await(3).last.giftList.size());
        assertEquals(code, page.last.giftList.get(0).getString(GiftInfoBundleEnum.giftCode.name()));
        Answers<MyGiftList<MyGiftInfo>> mine = new Answers<MyGiftList<MyGiftInfo>>();
        // getMyGift answers typed MyGiftInfo objects rather than Bundles, here giving the claimed
        // id g1.
        service.getMyGift(app, 1, mine);
        assertEquals("g1", mine.await(1).last.giftList.get(0).giftId);
    }

    @Test
    public void aSubscribedBundleIsTheUsersOwn() throws Exception {
        shop.addBundle(appId, "b1", "Maps", "4.99", "EUR");
        // Only b1 is under this game's id, so getBundleInfo answers a single bundle priced 4.99.
        shop.addBundle("other", "b2", "Skins", "1.99", "EUR");
        signIn("U2", "13800000002", "pw");
        Answers<BundleList<BundleInfo>> bundles = new Answers<BundleList<BundleInfo>>();
        service.getBundleInfo(app, bundles);
        assertEquals(1, bundles.await(1).last.bundleList.size());
        assertEquals("4.99", bundles.last.bundleList.get(0).price[0].price);
        Answers<MyBundleList<MyBundleInfo>> mine = new Answers<MyBundleList<MyBundleInfo>>();
        service.getMyBundle(app, 1, mine);
        // Before any subscription, the user's bundle list is null rather than empty.
        assertNull(mine.await(1).last.bundleList);
        Answers<Integer> sub = new Answers<Integer>();
        // An unknown bundle answers GiftActions.NOT_FOUND; subscribing to b1 then answers 0 and
        // makes it the user's own in getMyBundle.
        service.subscribeBundle(app, "b3", null, sub);
        assertEquals(GiftActions.NOT_FOUND, sub.await(1).code());
        service.subscribeBundle(app, "b1", null, sub);
        assertEquals(0, sub.await(2).code());
        service.getMyBundle(app, 1, mine);
        assertEquals("Maps", mine.await(2).last.bundleList.get(0).bundleInfo.bundleName);
    }

    @Test
    public void vipIsSubscribedOnceConfirmedAndUnsubscribedOnceFromTheUserCentre() throws Exception {
        signIn("U3", "13800000003", "pw");
        Answers<Integer> vip = new Answers<Integer>();
        SubPremiumPkgConfirmActivity confirm = askVip(vip);
        // The confirm screen shows the prompt, and the status stays 0 until its confirm button is
        // pressed.
        assertEquals("Subscribe to vip?", ((TextView) confirm.findViewById(R.id.subpremiumpkg_tips)).getText());
        assertEquals(0, subscription());
        confirm.findViewById(R.id.subpremiumpkg_confirm).performClick();
        assertEquals(0, vip.await(1).code());
        assertEquals(1, subscription());

        // The user-centre screen is built without an intent; pressing its button unsubscribes,
        // shows a success toast and finishes the screen.
        UnSubscribeActivity centre = Robolectric.buildActivity(UnSubscribeActivity.class).setup().get();
        centre.findViewById(R.id.btn).performClick();
        until(centre::isFinishing, 0);
        assertEquals(app.getString(R.string.toast_unsub_vip_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, subscription());
        // A second attempt on a fresh screen also finishes, but the toast is the repeat one
        // because the status is already 0.
        centre = Robolectric.buildActivity(UnSubscribeActivity.class).setup().get();
        centre.findViewById(R.id.btn).performClick();
        until(centre::isFinishing, 0);
        assertEquals(app.getString(R.string.toast_unsub_vip_repeat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackageConfirmedBySmsWaitsForTheOperatorThenSignsTheSenderIn() throws Exception {
        // Starts with an empty session ID; by the end a non-empty one has been stored by the SMS
        // sign-in.
        SDKSharePreference.setSessionID(app, "");
        Bundle params = new Bundle();
        params.putString("productID", "gold");
        Answers<Bundle> sub = new Answers<Bundle>();
        service.subscribePkg(app, params, sub);
        SubPremiumPkgConfirmActivity confirm = screen(SubPremiumPkgConfirmActivity.class);
        confirm.findViewById(R.id.subpremiumpkg_confirm).performClick();
        // Robolectric's SmsManager shadow records the message instead of sending it; its
        // destination must be GiftActions.ACCESS_CODE.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(GiftActions.ACCESS_CODE, sms.getDestinationAddress());
        // Firing the sent PendingIntent with RESULT_OK reports the SMS as sent, which starts the
        // getTransactionState polling.
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        // 9923 (pending): asked again 2 s later
        until(() -> server.received.stream().filter(r -> r.path.endsWith("getTransactionState.action")).count() >= 2, 1000);
        // No answer yet, because the server has not received the message.
        assertEquals(0, sub.size());
        // smsReceived hands the server the same text to the same address, as from the sender's
        // number, and must accept it.
        assertTrue(shop.smsReceived("13900000009", sms.getDestinationAddress(), sms.getText()));
        // Stepping the clock 1 s per turn lets the next poll fire. The job then answers 0 and
        // finishes the screen, and the sender's number and a session are stored.
        until(confirm::isFinishing, 1000);
        assertEquals(0, sub.code());
        assertFalse(SDKSharePreference.getSessionID(app).isEmpty());
        assertEquals("13900000009", SDKSharePreference.getPhoneNumber(app));
        assertEquals(1, subscription());
    }

    @Test
    public void theUnsubscribeDialogTakesThePasswordOrTheCodeSentToThePhone() throws Exception {
        signIn("U4", "13800000004", "secret");
        Answers<Integer> vip = new Answers<Integer>();
        // Subscribes first, so the unsubscribe has something to cancel.
        askVip(vip).findViewById(R.id.subpremiumpkg_confirm).performClick();
        vip.await(1);
        Answers<Integer> unsub = new Answers<Integer>();
        service.unSubVIP(app, unsub);
        UnSubVipDialogActivity dialog = screen(UnSubVipDialogActivity.class);
        EditText password = dialog.findViewById(R.id.inputpassword);
        // Typed one character at a time, as a keyboard would.
        for (char c : "guess".toCharArray()) {
            password.append(String.valueOf(c));
        }
        dialog.findViewById(R.id.unsubconfirm).performClick();
        // A wrong password answers 310005 and leaves the dialog open with the subscription at 1;
        // the same unsub callback gets a second answer later.
        assertEquals(310005, unsub.await(1).code());
        assertFalse(dialog.isFinishing());
        assertEquals(1, subscription());
        // Setting ever shorter runs of asterisks deletes the five typed characters one at a time,
        // ending empty.
        for (int i = 4; i >= 0; i--) {
            password.setText("*****".substring(0, i));
        }
        for (char c : "secret".toCharArray()) {
            password.append(String.valueOf(c));
        }
        // The field shows only one asterisk per typed character, yet confirming with it succeeds,
        // so the dialog keeps the real password apart from the field's text.
        assertEquals("******", password.getText().toString());
        confirmUnsubscribed(dialog, unsub);

        askVip(vip).findViewById(R.id.subpremiumpkg_confirm).performClick();
        vip.await(2);
        // Unsubscribe model 2 plus a stored phone number makes the same dialog take a code sent to
        // that phone instead of the password.
        SDKSharePreference.setUnSubVipModel(app, 2);
        SDKSharePreference.setPhoneNumber(app, "13800000004");
        service.unSubVIP(app, unsub);
        UnSubVipDialogActivity sms = screen(UnSubVipDialogActivity.class);
        sms.findViewById(R.id.getcode).performClick();
        // The code is read from what the shop recorded as sent to that number, then entered in the
        // code field.
        until(() -> shop.smsCodeSentTo("13800000004") != null, 0);
        ((EditText) sms.findViewById(R.id.verificationcode)).setText(shop.smsCodeSentTo("13800000004"));
        confirmUnsubscribed(sms, unsub);
    }
}
