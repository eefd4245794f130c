/*
 * Exercises the pay calls UniPay, UniPayAsyn and UniPayExt and the order queries against
 * GameServerStandIn. A pay goes to directPay.action and starts CheckPayResultService, which
 * Robolectric does not run by itself, so runCheckPayResultService builds it from the started
 * intent. The service polls getOrder.action, answers the caller, and stops itself. Tests change an
 * order's orderStatus on the server mid-poll, then assert on the single result code and the
 * reportedCode the server records. A last one-second poll of results that comes back empty shows
 * no second answer was given.
 */
package com.sdk.plugable.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.PaymentServiceFactory;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.model.BuyInfo;
import com.elrotec.plugable.api.game.model.PayResultInfo;
import com.elrotec.plugable.api.game.model.Payment;
import com.elrotec.plugable.api.game.model.PaymentState;
import com.elrotec.plugable.api.game.model.QueryPayment;
import com.elrotec.plugable.api.game.model.SkuDetail;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.service.CheckPayResultService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The pay jobs and their queries through GamePluginServiceStatus, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final String APP_ID = GameHost.APP_ID;

    private GameHost host;
    private GameServerStandIn server;
    private Application app;
    private IServiceGamePlugin plugin;
    /**
     * Every callback in a test pushes here, whatever thread it answers on; polling with a timeout
     * turns a missing answer into null.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        server = host.server;
        plugin = host.plugin;
        app = host.app;
        // the init reply gives CheckPayResultService short intervals: 1 s, up to 2 s
        Map<String, String> record = new HashMap<String, String>();
        record.put("init.queryIntervals", "1");
        record.put("init.maxQueryInterVal", "2");
        server.apps.put(APP_ID, record);
        // init runs after the record is in place, so the short intervals reach the plug-in.
        host.init();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void uniPayOfAnUnpaidOrderEndsAsSubmittedAtTheTimeLimit() throws Exception {
        // UniPay itself returns 0 at once; the pay's outcome comes later through the callback.
        assertEquals(0, plugin.UniPay(buyInfo("S1"), app, code -> results.add(code)));
        ServiceController<CheckPayResultService> service = runCheckPayResultService();
        // S1 is never marked paid, so the service polls it at least twice and stops at its limit.
        // The answer, -4004, is read after destroy.
        waitUntilStopped(service);
        assertTrue(getOrderRequests("S1") >= 2);
        service.destroy();
        assertEquals(-4004, results.poll(5, TimeUnit.SECONDS));
        Map<String, String> order = server.orders.get("S1");
        // The order stays at status 1 with amount 5.0, and no reportedCode is recorded for it.
        assertEquals("1", order.get("orderStatus"));
        assertEquals("5.0", order.get("amount"));
        assertNull(order.get("reportedCode"));
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void uniPayAsynOfAnOrderMarkedPaidEndsInSuccessOnce() throws Exception {
        plugin.UniPayAsyn(buyInfo("S2"), app, code -> results.add(code));
        ServiceController<CheckPayResultService> service = runCheckPayResultService();
        GameHost.await(() -> getOrderRequests("S2") >= 1);
        // Marking the order paid after its first poll makes the next poll answer 0 and record
        // reportedCode 0 on the server.
        server.orders.get("S2").put("orderStatus", "0");
        assertEquals(0, results.poll(5, TimeUnit.SECONDS));
        GameHost.await(() -> "0".equals(server.orders.get("S2").get("reportedCode")));
        waitUntilStopped(service);
        service.destroy();
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void uniPayExtOfAFailedOrderEndsInFailure() throws Exception {
        Payment payment = new Payment();
        payment.setTradeNo("S3");
        payment.setProductId("P3");
        payment.setSubject("gems");
        payment.setAmount(2.5);
        payment.setCurrency("EUR");
        // Under the German locale the amount still reaches the server as "2.50", so its formatting
        // does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            plugin.UniPayExt(payment, app, (code, result) -> results.add(code));
        } finally {
            // Restored in finally, so a throwing call cannot leave later tests in the German
            // locale.
            Locale.setDefault(Locale.US);
        }
        ServiceController<CheckPayResultService> service = runCheckPayResultService();
        GameHost.await(() -> getOrderRequests("S3") >= 1);
        assertEquals("2.50", server.orders.get("S3").get("amount"));
        assertEquals("EUR", server.orders.get("S3").get("currency"));
        // Status 2 gives the answer -18003 and reportedCode 999.
        server.orders.get("S3").put("orderStatus", "2");
        assertEquals(-18003, results.poll(5, TimeUnit.SECONDS));
        GameHost.await(() -> "999".equals(server.orders.get("S3").get("reportedCode")));
        waitUntilStopped(service);
        service.destroy();
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aListenerOrderAndAnExtendedOrderPendingTogetherAreBothQueried() throws Exception {
        plugin.UniPayAsyn(buyInfo("S10"), app, code -> results.add("S10 " + code));
        Payment payment = new Payment();
        payment.setTradeNo("S11");
        payment.setProductId("P1");
        payment.setSubject("gems");
        payment.setAmount(1);
        payment.setCurrency("EUR");
        plugin.UniPayExt(payment, app, (code, result) -> results.add("S11 " + code));
        // Both pays ask for the service; one run of it, started from the first request, answers
        // both orders, S10 first.
        GameHost.await(() -> shadowOf(app).getAllStartedServices().size() == 2);
        ServiceController<CheckPayResultService> service = runCheckPayResultService();
        GameHost.await(() -> getOrderRequests("S10") >= 1);
        server.orders.get("S10").put("orderStatus", "0");
        server.orders.get("S11").put("orderStatus", "0");
        assertEquals("S10 0", results.poll(5, TimeUnit.SECONDS));
        assertEquals("S11 0", results.poll(5, TimeUnit.SECONDS));
        waitUntilStopped(service);
        service.destroy();
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aPayForGoodsWhoseNameHoldsAnAmpersandReachesTheServerWithThatName() throws Exception {
        BuyInfo buyInfo = buyInfo("S8");
        // The ampersand must survive encoding of the request and arrive at the server inside the
        // goods name.
        buyInfo.setProductName("sword & shield");
        assertEquals(0, plugin.UniPay(buyInfo, app, code -> results.add(code)));
        ServiceController<CheckPayResultService> service = runCheckPayResultService();
        // await returns the order map once the server holds it.
        Map<String, String> order = GameHost.await(() -> server.orders.get("S8"));
        assertEquals("sword & shield", order.get("goodsName"));
        order.put("orderStatus", "0");
        assertEquals(0, results.poll(5, TimeUnit.SECONDS));
        waitUntilStopped(service);
        service.destroy();
    }

    @Test
    public void aRefusedPayEndsAtOnceAndASecondPayInFlightGetsMinus20() throws Exception {
        // Holding directPay keeps S4 in flight, so S5 gets -13 from UniPay and -20 through its
        // callback straight away.
        CountDownLatch held = server.hold("/tpf/i/directPay.action");
        plugin.UniPay(buyInfo("S4"), app, code -> results.add(code));
        BlockingQueue<Integer> second = new LinkedBlockingQueue<Integer>();
        assertEquals(-13, plugin.UniPay(buyInfo("S5"), app, code -> second.add(code)));
        assertEquals(-20, (int) second.poll());
        // Released with 9999, S4 answers -18003, and no checking service is started for it.
        server.setResultCode("/tpf/i/directPay.action", 9999);
        held.countDown();
        assertEquals(-18003, results.poll(5, TimeUnit.SECONDS));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPayThatGotNoAnswerIsPolledAndFailsWhenTheServerKnowsNoSuchOrder() throws Exception {
        // An HTTP 500 from directPay still starts the service; its poll finds no S7 on the server,
        // giving -18003.
        server.setHttpStatus("/tpf/i/directPay.action", 500);
        plugin.UniPay(buyInfo("S7"), app, code -> results.add(code));
        ServiceController<CheckPayResultService> service = runCheckPayResultService();
        assertEquals(-18003, results.poll(5, TimeUnit.SECONDS));
        waitUntilStopped(service);
        service.destroy();
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void queriesAnswerFromTheOrdersState() throws Exception {
        // Orders in states 0, 1 and 2 plus the unknown Q9 answer 0, -4004, -18003 and -10, and
        // only Q0's info reports success.
        order("Q0", "0");
        order("Q1", "1");
        order("Q2", "2");
        String[] trades = {"Q0", "Q1", "Q2", "Q9"};
        int[] codes = {0, -4004, -18003, -10};
        for (int i = 0; i < trades.length; i++) {
            plugin.SearchPayResultInfo(trades[i], app, (code, info) -> results.add(new Object[] {code, info}));
            Object[] answer = (Object[]) results.poll(5, TimeUnit.SECONDS);
            assertEquals(trades[i], codes[i], answer[0]);
            assertEquals(i == 0, ((PayResultInfo) answer[1]).isSuccess());
        }
        // checkPaySuccess answers true only for the order in state 0.
        plugin.checkPaySuccess("Q0", app, (code, paid) -> results.add(paid));
        assertEquals(true, results.poll(5, TimeUnit.SECONDS));
        plugin.checkPaySuccess("Q1", app, (code, paid) -> results.add(paid));
        assertEquals(false, results.poll(5, TimeUnit.SECONDS));
        QueryPayment query = new QueryPayment();
        query.setTradeNo("Q2");
        // queryPayment answers the stored tradeStatus string, goods id and amount as they were
        // seeded by order.
        plugin.queryPayment(query, app, (code, state) -> results.add(state));
        PaymentState state = (PaymentState) results.poll(5, TimeUnit.SECONDS);
        assertEquals("2", state.getTradeStatus());
        assertEquals("P1", state.getGoodsID());
        assertEquals(5.0, state.getAmount(), 0);
    }

    @Test
    public void skuDetailsComeFromTheServerThenFromTheCache() throws Exception {
        Map<String, String> record = server.apps.get(APP_ID);
        // Each SKU is stored on the app record as sku.<id>.<field> keys, which the server answers
        // as the SKU list.
        for (String id : new String[] {"gem", "coin"}) {
            record.put("sku." + id + ".price", "0.99");
            record.put("sku." + id + ".priceAmount", "0.99");
            record.put("sku." + id + ".priceCurrencyCode", "EUR");
            record.put("sku." + id + ".title", id);
            record.put("sku." + id + ".description", "a " + id);
        }
        // Pushes the list, or the code when the list is null, so a failure shows as an Integer and
        // breaks the List cast.
        GamePluginCallback<List<SkuDetail>> callback = (code, list) -> results.add(list == null ? code : list);
        plugin.getSkuDetails(app, callback);
        assertEquals(2, ((List<?>) results.poll(5, TimeUnit.SECONDS)).size());
        plugin.getSkuDetails(app, callback);
        // The second call answers the same two SKUs from the cache, with their descriptions
        // intact.
        List<?> cached = (List<?>) results.poll(5, TimeUnit.SECONDS);
        assertEquals(2, cached.size());
        assertEquals("a coin", ((SkuDetail) cached.get(0)).description);
        // the second request carried the list's stamp, so the server sent no SKUs
        GameServerStandIn.Request last = server.received.get(server.received.size() - 1);
        assertEquals(SDKSharePreference.getSkuTimeStamp(app), last.get("timeStamp"));
    }

    @Test
    public void trialPaysThroughThePlatformPaymentServiceUnpaidUntilMarkedPaid() throws Exception {
        // a game on the platform's common package pays through the platform's payment service
        SDKSharePreference.setIsCommonFlag(app, 1);
        plugin.UniPay(buyInfo("S6"), app, code -> results.add(code));
        // Here UniPay answers -18003 and checkPaySuccess false until markPaid. After that,
        // SearchPayResultInfo answers 0 with the goods id prefixed by the app id, and the game
        // server never holds an order.
        assertEquals(-18003, results.poll(5, TimeUnit.SECONDS));
        plugin.checkPaySuccess("S6", app, (code, paid) -> results.add(paid));
        assertEquals(false, results.poll(5, TimeUnit.SECONDS));
        PaymentServiceFactory.getInstance().getPaymentService().markPaid("S6");
        plugin.SearchPayResultInfo("S6", app, (code, info) -> results.add(new Object[] {code, info}));
        Object[] answer = (Object[]) results.poll(5, TimeUnit.SECONDS);
        assertEquals(0, answer[0]);
        PayResultInfo info = (PayResultInfo) answer[1];
        assertTrue(info.isSuccess());
        assertEquals(APP_ID + "P1", info.getGoodsId());
        assertTrue(server.orders.isEmpty());
    }

    private void order(String id, String status) {
        // Seeds an order on the server directly, as goods P1 for 5.0 in the given status, with no
        // pay call.
        Map<String, String> order = new HashMap<String, String>();
        order.put("orderID", id);
        order.put("goodsID", "P1");
        order.put("amount", "5.0");
        order.put("orderStatus", status);
        server.orders.put(id, order);
    }

    private static BuyInfo buyInfo(String serial) {
        // The serial becomes the trade number the service polls, as S1 in getOrder requests.
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.setSerial(serial);
        buyInfo.setProductId("P1");
        buyInfo.setProductName("sword");
        buyInfo.setProductPrice(5);
        buyInfo.setPayDescription("a sword");
        return buyInfo;
    }

    private int getOrderRequests(String orderId) {
        int n = 0;
        // Locks received while iterating, since the list is also written as requests arrive during
        // polling.
        synchronized (server.received) {
            for (GameServerStandIn.Request r : server.received) {
                if (r.path.equals("/tpf/i/getOrder.action") && orderId.equals(r.get("orderID"))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Plays the system's part: runs the service the plug-in started. */
    private ServiceController<CheckPayResultService> runCheckPayResultService() throws Exception {
        // Waits for the plug-in's start request, checks it targets CheckPayResultService, and runs
        // create and onStartCommand with that intent, flags 0 and start id 1.
        GameHost.await(() -> !shadowOf(app).getAllStartedServices().isEmpty());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CheckPayResultService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(CheckPayResultService.class, intent).create().startCommand(0, 1);
    }

    private static void waitUntilStopped(ServiceController<CheckPayResultService> service) throws Exception {
        // isStoppedBySelf turns true once the service stops itself; tests destroy it only after
        // that.
        GameHost.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
