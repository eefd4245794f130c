package com.sdk.plugable.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.support.ServerAddress;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The host's part in the game service's tests: the device has granted what the plug-in asks for,
 * the game server stand-in runs and the server setting points at it, and the game service is found
 * as the host finds it.
 */
public final class GameHost {
    public static final String APP_ID = "10086";

    public final Application app = RuntimeEnvironment.getApplication();
    public final GameServerStandIn server;
    public final IServiceGamePlugin plugin;

    public GameHost() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        server = new GameServerStandIn();
        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, server.getUrl());
        Framework.getInstance().setContext(app);
        plugin = (IServiceGamePlugin) Framework.getInstance().findService("GamePluginService", "IServiceGamePlugin");
    }

    /** The game's app as it hands it to Init from context. */
    public static AppInfo appInfo(Context context) {
        AppInfo info = new AppInfo();
        info.setCtx(context);
        info.setAppId(APP_ID);
        return info;
    }

    /** Init from the application; the test fails unless it answers 0. */
    public void init() throws InterruptedException {
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(1);
        plugin.Init(0, appInfo(app), (code, result) -> codes.add(code));
        assertEquals(Integer.valueOf(0), codes.poll(20, TimeUnit.SECONDS));
    }

    public void stop() {
        plugin.destroy();
        server.stop();
    }

    /** Runs the main looper until what returns something other than null or false; fails after 10 s. */
    public static <T> T await(Callable<T> what) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = what.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
        }
        throw new AssertionError("timed out");
    }
}
