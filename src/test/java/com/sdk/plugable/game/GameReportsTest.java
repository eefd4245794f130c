/*
 * Exercises the game plug-in's reporting after a real Init. Statistics events go through the
 * report library, behaviour rows go to userBehaviorRecord, and pay and trace records go to the
 * record data path. setUp grants permissions, starts the game server and the ReportServer, points
 * both server settings at them, clears the cached stat logic and waits for Init to answer 0. Each
 * test then reads what the servers captured, using the helpers shared with the statistics service
 * tests.
 */
package com.sdk.plugable.game;

import static com.elrotec.plugable.impl.StatServiceTest.await;
import static com.elrotec.plugable.impl.StatServiceTest.find;
import static com.elrotec.plugable.impl.StatServiceTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.huawei.edata.core.EDataCore;
import com.huawei.edata.server.ReportServer;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.adapter.ActiveRecordHttpAdapter;
import com.sdk.plugable.game.adapter.ActiveRecordTableAdapter;
import com.sdk.plugable.game.adapter.RecordDataExTableAdapter;
import com.sdk.plugable.game.adapter.RecordDataHttpAdapter;
import com.sdk.plugable.game.callback.CodeMessageListener;
import com.sdk.plugable.game.callback.ErrorListener;
import com.sdk.plugable.game.model.ActiveRecordRequest;
import com.sdk.plugable.game.model.OprStatics;
import com.sdk.plugable.game.model.RecordDataReqModel;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.service.UserTraceService;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.ReportSender;
import com.sdk.plugable.game.support.ServerAddress;
import com.sdk.plugable.game.support.TraceReporter;
import com.sdk.plugable.game.support.UserDbUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The game's own reports, after Init through the service as the host gets it, against both stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class GameReportsTest {
    /**
     * Path of the behaviour report, used to make the game server answer it with a chosen result
     * code.
     */
    private static final String BEHAVIOR = "/tpf/i/userBehaviorRecord.action";
    private GameServerStandIn server;
    private ReportServer reportServer;
    private IServiceGamePlugin plugin;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        server = new GameServerStandIn();
        reportServer = new ReportServer();
        // Both URLs are set before the service is found and initialised.
        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, server.getUrl());
        System.setProperty(ServerAddress.REPORT_URL_SETTING, reportServer.getUrl());
        // Statics outlive a test class in Robolectric's shared sandbox: report afresh, as a new process would.
        Field statLogic = DataReportUtils.class.getDeclaredField("statLogic");
        statLogic.setAccessible(true);
        statLogic.set(null, null);
        Framework.getInstance().setContext(app);
        plugin = (IServiceGamePlugin) Framework.getInstance().findService("GamePluginService", "IServiceGamePlugin");
        AppInfo info = new AppInfo();
        info.setCtx(app);
        info.setAppId("10086");
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(1);
        // Init answers through the callback. The one-slot queue waits up to 20 s, and a missing
        // answer polls as null and fails the equality.
        plugin.Init(0, info, (code, result) -> codes.add(code));
        assertEquals(Integer.valueOf(0), codes.poll(20, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        plugin.destroy();
        server.stop();
        reportServer.stop();
        System.clearProperty(ServerAddress.REPORT_URL_SETTING);
    }

    @Test
    public void anEventTheGameReportsReachesTheReportServer() throws Exception {
        // After Init here, isLogined is expected to produce a failed gameSDKAPI event naming
        // isLogined, as the assertions below require; reportStart sends the stored events.
        plugin.isLogined();
        EDataCore.reportStart();
        // Rows left by earlier test classes in the library's database go out too: pick this one's,
        // under the app key of the shipped channel settings.
        Predicate<Map<String, String>> ours = r -> "gamesdk-plugin".equals(r.get("AK")) && "fail".equals(r.get("EL"))
                && String.valueOf(r.get("EC")).contains("isLogined");
        // Polls the captured posts until the wanted event is among those answered 200, then reads
        // them again to check its fields.
        await(() -> records(reportServer, "/sdk/event", 200).stream().anyMatch(ours));
        Map<String, String> event = records(reportServer, "/sdk/event", 200).stream().filter(ours).findFirst().get();
        assertEquals("gameSDKAPI", event.get("EN"));
        assertEquals("isLogined", new JSONObject(event.get("EC")).getString("C1"));
    }

    @Test
    public void behaviourRowsReachUserBehaviorRecordAndErrorCodesReachTheListener() throws Exception {
        for (String oprId : new String[] {"login", "pay"}) {
            OprStatics statics = new OprStatics();
            statics.oprID = oprId;
            statics.resultCode = "0";
            statics.delay = 120;
            // Two behaviour rows, login and pay, each with result 0 and delay 120, go into the
            // local table that the request then reads back.
            ActiveRecordTableAdapter.insertRecord(app, statics);
        }
        ActiveRecordRequest request = new ActiveRecordRequest();
        request.msisdn = "5550100";
        // The list may include rows left by earlier tests, which is why the expected message uses
        // the size read back.
        request.oprStaticsList = ActiveRecordTableAdapter.queryAllRecords(app);
        // Three slots, though each request's answer is polled before the next request is sent.
        BlockingQueue<String> answers = new ArrayBlockingQueue<String>(3);
        ErrorListener listener = new ErrorListener() {
            public void onMessage(String message) { answers.add(message); }
            public void onErrorCode(int errorCode, String errorMsg) { answers.add(errorCode + " " + errorMsg); }
            public void onCanceled(Object obj) { answers.add("canceled"); }
            public boolean onCommonInterfaceError(Object obj, int code, String msg) { answers.add("error " + code); return true; }
            public void onConnectError(Object obj, int result) { answers.add("connect"); }
            public void onHttpError(Object obj, int code) { answers.add("http " + code); }
            public void onRequestTimeout(Object obj) { answers.add("timeout"); }
        };
        new ActiveRecordHttpAdapter().requestItem(request, listener);
        // A successful post answers onMessage with kept and the number of rows sent.
        assertEquals("kept " + request.oprStaticsList.size(), answers.poll(10, TimeUnit.SECONDS));
        Map<String, String> pay = find(server.reports, "oprID", "pay");
        assertEquals("5550100", pay.get("msisdn"));
        assertEquals("120", pay.get("delay"));
        // The pay row arrives with the request's msisdn, its own delay of 120 and a count of 1.
        assertEquals("1", pay.get("count"));

        // A code the adapter knows comes with the server's operDesc; any other code without it.
        server.setResultCode(BEHAVIOR, 20001);
        new ActiveRecordHttpAdapter().requestItem(request, listener);
        assertEquals("20001 error 20001", answers.poll(10, TimeUnit.SECONDS));
        server.setResultCode(BEHAVIOR, 9916);
        new ActiveRecordHttpAdapter().requestItem(request, listener);
        assertEquals("9916 error 9916", answers.poll(10, TimeUnit.SECONDS));
        server.setResultCode(BEHAVIOR, 2708);
        new ActiveRecordHttpAdapter().requestItem(request, listener);
        // 2708 reaches onErrorCode with a null message, which the listener turns into the text
        // null.
        assertEquals("2708 null", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void payRecordsGoToRecordDataAsPayTimeRec() throws Exception {
        // The type-one record for T7 is expected as n=1 under the name payTimeRec, carrying the
        // ic, pm and pi values checked below.
        ReportSender.reportTypeOne(app, "8986001", "T7", "3", "P9");
        // records are still kept after the database has been closed
        UserDbUtils.closeDatabase(app);
        // The type-b record for the same T7 carries the ok result as r.
        ReportSender.reportTypeB(app, "ok", "T7");
        RecordDataReqModel model = new RecordDataReqModel();
        // The game ID stored by Init, 10086, goes with the records.
        model.gameId = SDKSharePreference.getInitAppID(app);
        model.records = RecordDataExTableAdapter.queryAllRecords(app);
        BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);
        new RecordDataHttpAdapter().sendGiftQuery(model, listener(answers));
        assertEquals("kept " + model.records.size(), answers.poll(10, TimeUnit.SECONDS));
        Map<String, String> click = find(server.reports, "n", "1");
        assertEquals("payTimeRec", click.get("name"));
        assertEquals("10086", click.get("gameID"));
        assertEquals("8986001", click.get("ic"));
        assertEquals("3", click.get("pm"));
        assertEquals("P9", click.get("pi"));
        assertEquals("ok", find(server.reports, "n", "b").get("r"));
    }

    @Test
    public void theTraceServiceSendsTheTraceRecordsToRecordData() throws Exception {
        SDKSharePreference.setIsTrace(app, true);
        SDKSharePreference.setTraceExpires(app, System.currentTimeMillis() + 60000);
        TraceReporter.reportTrace(app, "pay page", "Commplatform.pause continue", "12", "0");
        ServiceController<UserTraceService> service = Robolectric.buildService(UserTraceService.class).create();
        service.startCommand(0, 1);
        // The service posts by itself; this await polls the captured reports without running the
        // main looper.
        await(() -> !server.reports.isEmpty());
        service.destroy();
        Map<String, String> trace = find(server.reports, "o", "Commplatform.pause continue");
        assertEquals("traceuser", trace.get("name"));
        assertEquals("10086", trace.get("gameID"));
        // The page text arrives form-encoded, with its space turned into +.
        assertEquals("pay+page", trace.get("v"));
        assertEquals("12", trace.get("d"));
        // This test fixes only the W: prefix of dB.
        assertTrue(trace.get("dB").startsWith("W:"));
    }

    /**
     * Turns each answer into text: an error detail becomes the code and message, and every other
     * callback a fixed word.
     */
    private static CodeMessageListener listener(BlockingQueue<String> answers) {
        return new CodeMessageListener() {
            public void onErrorText(String message) { answers.add(message); }
            public void onErrorDetail(int code, String message) { answers.add(code + " " + message); }
            public void onCanceled(Object obj) { answers.add("canceled"); }
            public boolean onCommonInterfaceError(Object obj, int code, String msg) { answers.add("error " + code); return true; }
            public void onConnectError(Object obj, int result) { answers.add("connect"); }
            public void onHttpError(Object obj, int code) { answers.add("http " + code); }
            public void onRequestTimeout(Object obj) { answers.add("timeout"); }
        };
    }
}
