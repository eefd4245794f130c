package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.support.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The host's part: start the plug-in's game service, init it and log in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: the user has granted what the plug-in asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GameServerStandIn server = new GameServerStandIn();
        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, server.getUrl());

        Framework.getInstance().setContext(app);
        IServiceGamePlugin plugin = (IServiceGamePlugin) Framework.getInstance()
                .findService("GamePluginService", "IServiceGamePlugin");
        AppInfo appInfo = new AppInfo();
        appInfo.setCtx(app);
        appInfo.setAppId("10086");
        CountDownLatch done = new CountDownLatch(1);
        plugin.Init(0, appInfo, (code, data) -> {
            System.out.println("Init result: " + code);
            done.countDown();
        });
        done.await(30, TimeUnit.SECONDS);
        // no account stored yet: the login makes a guest account on the server
        CountDownLatch loggedIn = new CountDownLatch(1);
        plugin.Login(app, (code, data) -> {
            System.out.println("Login result: " + code + ", account " + plugin.getLoginUin());
            loggedIn.countDown();
        });
        loggedIn.await(30, TimeUnit.SECONDS);
        plugin.destroy();
        server.stop();
    }
}
