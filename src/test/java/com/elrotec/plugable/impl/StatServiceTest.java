/*
 * Drives the statistics service, found through the framework, against a local ReportServer. Calls
 * are stored as rows in the report table, then sent on an instant event as gzipped posts of
 * URL-encoded records, and deleted once the server answers 200. create builds a logic with an app
 * key and this server's URL. records, find and await turn captured posts into maps, pick one
 * record by a key, and poll for a condition; they are public static and reused by the game report
 * tests.
 */
package com.elrotec.plugable.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.IServiceStat;
import com.elrotec.plugable.api.IstatLogic;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.huawei.edata.api.impl.StatSDK;
import com.huawei.edata.api.impl.report.task.ReportTask;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.db.ReportInfo;
import com.huawei.edata.db.ReportInfoTableAdapter;
import com.huawei.edata.server.ReportServer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {
    private Context app;
    private ReportServer server;
    private IServiceStat service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new ReportServer per test, stopped in tearDown, so captured posts start empty each
        // time even though table rows may remain.
        server = new ReportServer();
        Framework.getInstance().setContext(app);
        // The service is looked up by name and interface, as a host would, after the framework has
        // its context.
        service = (IServiceStat) Framework.getInstance().findService("StatService", "IServiceStat");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The config carries the app key and points serverurl at this test's server; the handle create
     * returns selects the logic.
     */
    private IstatLogic create(String type) {
        Map<String, String> config = new HashMap<String, String>();
        config.put("app_key", "key-1");
        config.put("serverurl", server.getUrl());
        return service.getStatLogic(service.create(app, type, config));
    }

    @Test
    public void eventErrorAndPageAreStoredThenPostedAndDeleted() throws Exception {
        IstatLogic stat = create("edata");
        stat.onEvent("buy", "gold", Collections.singletonMap("C1", "3"));
        stat.onError("boom", null);
        stat.startPage(app, "shop");
        stat.stopPage(app);
        Set<Integer> types = new HashSet<Integer>();
        for (ReportInfo row : ReportInfoTableAdapter.queryAllData(app)) {
            types.add(row.getType());
        }
        // Types 2, 3 and 5 must be among the stored rows. containsAll tolerates extra rows, and
        // the set's text becomes the failure message.
        assertTrue(types.toString(), types.containsAll(List.of(2, 3, 5)));

        // An instant event makes the stored rows go out; the table emptying shows the posts were
        // answered and the rows deleted.
        stat.onInstantEvent("flush", null, null);
        await(() -> ReportInfoTableAdapter.queryAllData(app).isEmpty());
        Map<String, String> buy = find(records(server, "/sdk/event", 200), "EN", "buy");
        assertEquals("gold", buy.get("EL"));
        assertEquals("key-1", buy.get("AK"));
        // Event attributes travel as a JSON object in EC, here C1 mapped to 3.
        assertEquals("3", new JSONObject(buy.get("EC")).getString("C1"));
        find(records(server, "/sdk/event", 200), "EN", "flush");
        find(records(server, "/sdk/errorinfo", 200), "IT", "boom");
        find(records(server, "/sdk/runinfo", 200), "PN", "shop");
    }

    @Test
    public void areaServerAnswerMovesTheReports() throws Exception {
        // The area answer maps the device's country to an /area/ base URL on the same server. The
        // config then holds it without the trailing slash, and posts go under /area/sdk.
        server.setArea(Locale.getDefault().getCountry(), server.getUrl() + "/area/");
        IstatLogic stat = create("edata");
        await(() -> SDKConstant.SDKConfig.SERVER_URL.equals(server.getUrl() + "/area"));
        stat.onInstantEvent("moved", null, null);
        await(() -> server.getPosts().stream().anyMatch(p -> p.path.equals("/area/sdk/event")));
        find(records(server, "/area/sdk/event", 200), "EN", "moved");
    }

    @Test
    public void rowsStayAfterAFailedPostAndGoWithTheNextOne() throws Exception {
        // While the server answers 503, the first instant post fails and every row, kept included,
        // stays in the table.
        server.setAvailable(false);
        IstatLogic stat = create("edata");
        stat.onEvent("kept");
        stat.onInstantEvent("first", null, null);
        await(() -> !records(server, "/sdk/event", 503).isEmpty());
        server.setAvailable(true);
        // Once the server answers again, the next instant event sends kept, first and second
        // together and the table empties.
        stat.onInstantEvent("second", null, null);
        await(() -> ReportInfoTableAdapter.queryAllData(app).isEmpty());
        List<Map<String, String>> sent = records(server, "/sdk/event", 200);
        find(sent, "EN", "kept");
        find(sent, "EN", "first");
        find(sent, "EN", "second");
    }

    @Test
    public void reportTaskQueuesTheBaseInfoAndSendsIt() throws Exception {
        // The engine is built directly so the report task can be run by hand. serverurl is set
        // before init, which takes the app key and the EAK value echoed in the base info.
        com.huawei.edata.api.impl.StatLogic engine = (com.huawei.edata.api.impl.StatLogic) StatSDK.create();
        engine.setParam("serverurl", server.getUrl());
        engine.init(app, "key-2", "eak-2");
        engine.setWifiReportDataEnable(false);
        new ReportTask(engine, app).run();
        // Both conditions are awaited: the row queued by the task must be gone and the base info
        // post must have been answered 200.
        await(() -> ReportInfoTableAdapter.queryAllData(app).isEmpty() && !records(server, "/sdk/baseinfo", 200).isEmpty());
        Map<String, String> base = find(records(server, "/sdk/baseinfo", 200), "AK", "key-2");
        assertEquals("eak-2", base.get("EAK"));
        assertTrue(base.containsKey("SW") && base.containsKey("OSV"));
    }

    @Test
    public void onlyThePartnersNamedByTheTypeGetTheCalls() {
        // The current hit count is the baseline; with the first type, no new hit may appear in
        // this list.
        int gaHits = GoogleAnalytics.getInstance(app).getHits().size();
        create("umeng");
        // The logic is fetched again under key-1, the app key given to create, so the latest
        // create's type decides where the event goes.
        service.getStatLogic("key-1").onEvent("tap", "x");
        assertEquals(gaHits, GoogleAnalytics.getInstance(app).getHits().size());
        find(MobclickAgent.getEvents(), "id", "tap");

        // An empty type sends the event to both partners: each list gains swipe, and each carries
        // the value 4 as text.
        create("");
        service.getStatLogic("key-1").onEvent("swipe", 4);
        Map<String, String> hit = find(GoogleAnalytics.getInstance(app).getHits(), "category", "swipe");
        assertEquals("4", hit.get("value"));
        assertEquals("4", find(MobclickAgent.getEvents(), "id", "swipe").get("value"));
    }

    /** The records of the posts to this path answered with this status, gunzipped and decoded. */
    public static List<Map<String, String>> records(ReportServer server, String path, int status) {
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        for (ReportServer.Post post : server.getPosts()) {
            if (!post.path.equals(path) || post.status != status) {
                continue;
            }
            assertEquals("gzip", post.contentEncoding);
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(post.body))) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r\n")) {
                    Map<String, String> record = new HashMap<String, String>();
                    for (String pair : line.split("&")) {
                        String[] kv = pair.split("=", 2);
                        record.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                    }
                    records.add(record);
                }
            } catch (java.io.IOException e) {
                // An unreadable gzip body fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        return records;
    }

    /**
     * Returns the first record whose key holds value. value.equals copes with records that lack
     * the key, and the failure message lists every record searched.
     */
    public static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
        for (Map<String, String> record : records) {
            if (value.equals(record.get(key))) {
                return record;
            }
        }
        throw new AssertionError("no record with " + key + "=" + value + " in " + records);
    }

    /**
     * Polls the condition every 20 ms for up to 10 s and fails with "timed out". It does not idle
     * the main looper between checks.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
