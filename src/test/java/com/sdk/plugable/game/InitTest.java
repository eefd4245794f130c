/*
 * Checks the plug-in's init path against GameServerStandIn: what a successful init stores, how
 * failures answer, and how calls made during an init wait. Unlike the other tests, setUp does not
 * init, so each test drives Init, init, ClientInit or Login itself. Result codes are collected
 * through into and read with next. next gives Integer.MIN_VALUE after 20 s without an answer, so a
 * missing callback fails an assertion instead of hanging.
 */
package com.sdk.plugable.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.digital.gamesdk.R;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.support.ServerAddress;
import com.sdk.plugable.game.ui.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Init through the service as the host gets it, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Path of the init request, used both to script the server's replies and to count the init
     * requests it received.
     */
    static final String INIT = "/tpf/i/init.action";
    private GameHost host;
    private GameServerStandIn server;
    private IServiceGamePlugin plugin;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        server = host.server;
        plugin = host.plugin;
        app = host.app;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static <T> GamePluginCallback<T> into(final BlockingQueue<Integer> codes) {
        return (code, result) -> codes.add(code);
    }

    private static int next(BlockingQueue<Integer> codes) throws InterruptedException {
        Integer code = codes.poll(20, TimeUnit.SECONDS);
        return code == null ? Integer.MIN_VALUE : code;
    }

    @Test
    public void initSucceedsAndKeepsWhatTheServerAnswered() throws Exception {
        host.init();
        // The auth token kept after init names a server session holding the game's id, and the
        // stored id, hosting URL and numeric app id all match what the server answered.
        String authToken = SDKSharePreference.getAuthToken(app);
        assertEquals("10086", server.sessions.get(authToken).get("appID"));
        assertEquals("10086", SDKSharePreference.getInitAppID(app));
        assertEquals(server.getUrl(), SDKSharePreference.getHostingUrl(app));
        assertEquals(10086, plugin.getAppId());
    }

    @Test
    public void getAppNameAnswersTheGamesLabel() throws Exception {
        host.init();
        assertEquals("Game SDK", plugin.getAppName());
    }

    @Test
    public void serverErrorAndUnreachableServerGiveMinus13AndTheNextCallInitsAgain() throws Exception {
        // Capacity 4 covers every callback in the test; add throws once the queue is full.
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);
        // A non-zero result code, an HTTP 500 and an unreachable official URL each answer -13,
        // whichever of Init or init is called.
        server.setResultCode(INIT, 20001);
        plugin.Init(0, GameHost.appInfo(app), into(codes));
        assertEquals(-13, next(codes));

        server.setResultCode(INIT, 0);
        server.setHttpStatus(INIT, 500);
        plugin.init(null, GameHost.appInfo(app), into(codes));
        assertEquals(-13, next(codes));

        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, "http://127.0.0.1:1");
        plugin.Init(0, GameHost.appInfo(app), into(codes));
        assertEquals(-13, next(codes));

        // Points back at the reachable server before the next step.
        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, server.getUrl());
        server.setHttpStatus(INIT, 200);
        server.setResultCode(INIT, 9999);
        int before = server.received.size();
        // After the failed inits, Login first sends an init request, the one recorded right after
        // before, and answers -13 from that init's 9999.
        plugin.Login(app, into(codes));
        assertEquals(-13, next(codes));
        assertEquals(INIT, server.received.get(before).path);

        server.setResultCode(INIT, 0);
        plugin.Init(0, GameHost.appInfo(app), into(codes));
        assertEquals(0, next(codes));
        // Every request received so far was an init, and the unreachable attempt never arrived. So
        // before + 2 counts the two earlier failures, the Login's init and this successful one.
        assertEquals(before + 2, server.received.stream().filter(r -> r.path.equals(INIT)).count());
    }

    @Test
    public void callsMadeWhileInitRunsWaitAndThenRun() throws Exception {
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);
        // hold keeps the init reply back until the latch is counted down, so the next three calls
        // all arrive while init is in flight.
        CountDownLatch held = server.hold(INIT);
        plugin.Init(0, GameHost.appInfo(app), into(codes));
        plugin.init(null, GameHost.appInfo(app), into(codes));
        plugin.ClientInit(0, GameHost.appInfo(app), "c1", into(codes));
        // One of the three answers -20 at once and nothing else arrives within 300 ms. After
        // release the other two answer 0, sharing a single init request.
        assertEquals(-20, next(codes));
        assertNull(codes.poll(300, TimeUnit.MILLISECONDS));
        held.countDown();
        assertEquals(0, next(codes));
        assertEquals(0, next(codes));
        assertEquals(1, server.received.stream().filter(r -> r.path.equals(INIT)).count());
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() throws Exception {
        Map<String, String> latest = new HashMap<String, String>();
        latest.put("versionCode", "2");
        latest.put("url", server.getUrl() + "/game-2.apk");
        latest.put("size", "2048");
        latest.put("mandatoryUpdate", "1");
        // A record with versionCode 2 makes init start UpdateActivity with the URL, size and
        // mandatory flag as extras, and holds the init answer back.
        server.apps.put("10086", latest);
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);
        plugin.Init(0, GameHost.appInfo(app), into(codes));
        Intent intent = GameHost.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.getUrl() + "/game-2.apk", intent.getStringExtra("url"));
        assertEquals(1, intent.getIntExtra("mandatoryUpdate", 0));
        assertEquals(2048L, intent.getLongExtra("appSize", 0));
        assertNull(codes.poll(100, TimeUnit.MILLISECONDS));
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        // Cancelling the update ends the held init with -13.
        screen.findViewById(R.id.tv_update_cancelbtn).performClick();
        assertEquals(-13, next(codes));
    }
}
