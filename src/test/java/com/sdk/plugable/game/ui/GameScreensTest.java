package com.sdk.plugable.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GameHost;
import com.sdk.plugable.game.adapter.AdPicTableAdapter;
import com.sdk.plugable.game.callback.AttachListener;
import com.sdk.plugable.game.service.UserTraceService;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.server.UpdateActions;
import com.sdk.plugable.game.service.WebViewLoadService;
import com.sdk.plugable.game.support.ChannelConfig;
import com.sdk.plugable.game.support.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's own screens, opened as the program opens them, with the built resources. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An ad the game server offers at init, with a 40 x 20 picture it serves. */
    private static void offerAd(GameServerStandIn server, int type, String link) throws Exception {
        // A blank 40 by 20 PNG is built in memory; its width is checked later on the decoded tile.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, String> ad = new HashMap<String, String>();
        // The file name uses the number of ads already offered, so the three calls serve ad0.png,
        // ad1.png and ad2.png.
        ad.put("picUrl", UpdateActions.serve(server, "ad" + server.ads.size() + ".png", png.toByteArray()));
        ad.put("link", link);
        ad.put("adType", String.valueOf(type));
        ad.put("linkType", "1");
        server.ads.add(ad);
    }

    @Test
    public void exitAndPauseShowTheAdsOfTheirTypeFromInitAndATileOpensItsLink() throws Exception {
        GameHost host = new GameHost();
        // One ad of type 1 and two of type 2; the pause screen is expected to show type 1 and the
        // exit screen type 2.
        offerAd(host.server, 1, "example.org/pause");
        offerAd(host.server, 2, "example.org/exit0");
        offerAd(host.server, 2, "example.org/exit1");
        host.init();
        // Polls until both types together reach three stored rows (1 + 2), meaning init has saved
        // every offered ad.
        GameHost.await(() -> AdPicTableAdapter.queryAdPicsByType(app, 1).size() + AdPicTableAdapter.queryAdPicsByType(app, 2).size() == 3);
        // The host is stopped before the screens open.
        host.stop();
        Intent start = new Intent().putExtra("gstorePackageName", "com.example.store");
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class, start).setup().get();
        GridView pauseTiles = pause.findViewById(R.id.ad_gv);
        assertEquals(1, pauseTiles.getAdapter().getCount());
        assertEquals(1, pauseTiles.getNumColumns());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, start).setup().get();
        GridView tiles = exit.findViewById(R.id.gv);
        assertEquals(2, tiles.getAdapter().getCount());
        // Position 1 is the second exit ad, whose link ends in exit1.
        ImageView tile = (ImageView) tiles.getAdapter().getView(1, null, tiles);
        // An intrinsic width of 40 shows the served picture was decoded into the tile.
        assertEquals(40, tile.getDrawable().getIntrinsicWidth());
        tile.performClick();
        assertEquals("http://example.org/exit1", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void forceUpgradeCancelsOrRestartsTheGame() {
        final int[] ticks = new int[1];
        ForceUpgradeActivity.setForceUpgradeCallback(() -> ticks[0]++);
        // Both the close icon and the cancel button must call the callback once and finish the
        // screen, giving two ticks.
        for (int button : new int[] { R.id.close_dialog_iv, R.id.cancel_btn }) {
            ForceUpgradeActivity screen = Robolectric.buildActivity(ForceUpgradeActivity.class).setup().get();
            screen.findViewById(button).performClick();
            assertTrue(screen.isFinishing());
        }
        assertEquals(2, ticks[0]);

        // Registers a launcher entry for the app's own package, so the restart button has an
        // activity to start.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "GameMain";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
        ForceUpgradeActivity screen = Robolectric.buildActivity(ForceUpgradeActivity.class).setup().get();
        screen.findViewById(R.id.restart_btn).performClick();
        assertEquals("GameMain", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Still two ticks: restarting does not call the callback.
        assertEquals(2, ticks[0]);
    }

    @Test
    public void userTraceStartsAndStopsTracingWithItsService() {
        UserTraceActivity screen = Robolectric.buildActivity(UserTraceActivity.class).setup().get();
        View panel = screen.findViewById(R.id.bottom);
        assertEquals(View.GONE, panel.getVisibility());
        screen.findViewById(R.id.start_btn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Starting the trace both stores the flag and sets the trace header to "1".
        assertTrue(SDKSharePreference.getIsTrace(screen));
        assertEquals("1", HttpHeadConfig.getX_hw_trace());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UserTraceService.class.getName(), started.getComponent().getClassName());

        // The service keeps the signal strengths the trace reports read.
        ServiceController<UserTraceService> service = Robolectric.buildService(UserTraceService.class, started)
                .create().startCommand(0, 1);
        SignalStrength strength = Shadow.newInstanceOf(SignalStrength.class);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSignalStrength(strength);
        // The service's readings must match the strength set on the shadowed TelephonyManager.
        assertEquals(String.valueOf(strength.getGsmSignalStrength()), UserTraceService.getGsmSignal());
        assertEquals(String.valueOf(strength.getCdmaDbm()), UserTraceService.getCdmaSignal());

        screen.findViewById(R.id.stop_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(SDKSharePreference.getIsTrace(screen));
        assertEquals(UserTraceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The header goes back to "0" only once the service is destroyed, after the stop tap.
        service.destroy();
        assertEquals("0", HttpHeadConfig.getX_hw_trace());

        screen.findViewById(R.id.hide_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadAppWithoutAStoreAddressGivesUp() {
        final List<String> heard = new ArrayList<String>();
        DownloadAppActivity.setNdCommCallback(new AttachListener() {
            public void onAttach() {
                heard.add("attach");
            }

            public void onDetach() {
                heard.add("detach");
            }
        });
        // An empty client URL leaves the screen nothing to download.
        ChannelConfig.getInstance().setClientUrl("");
        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        screen.findViewById(R.id.tv_download_app_okbtn).performClick();
        // The tap swaps the button row for the processing view and then finishes the screen at
        // once.
        assertEquals(View.GONE, screen.findViewById(R.id.lr_download_app_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_download_app_processing).getVisibility());
        assertTrue(screen.isFinishing());
        assertEquals("[detach]", heard.toString());
    }

    @Test
    public void webViewLoadServiceLoadsTheGameServersPageInAnOverlay() throws Exception {
        // The expected load URL below uses http on the same host and port, although the setting
        // gives https.
        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, "https://127.0.0.1:8443");
        ServiceController<WebViewLoadService> service = Robolectric.buildService(WebViewLoadService.class)
                .create().startCommand(0, 1);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlay = new ArrayList<View>();
        // Polls for up to 100 times 50 ms, five seconds, until the service's overlay view appears.
        for (int i = 0; i < 100 && overlay.isEmpty(); i++) {
            Thread.sleep(50);
            overlay = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        }
        // The overlay's mwebview container holds the WebView as its first child.
        ViewGroup container = overlay.get(0).findViewById(R.id.mwebview);
        WebView page = (WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1:8443/tpf/i/loadresource.action?orientation=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("security"));
        service.destroy();
        // The page is set up on a thread of the service's own, with a looper that never loops: it
        // must have ended before the test environment is reset.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper and HandlerThread loopers are left alone; every other looper's
            // thread is joined for up to ten seconds.
            if (looper != Looper.getMainLooper() && !(looper.getThread() instanceof HandlerThread)) {
                looper.getThread().join(10000);
            }
        }
    }
}
