package com.sdk.plugable.game.ui;

import static com.sdk.plugable.game.GameHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.ability.download.DownLoadListener;
import com.sdk.plugable.ability.download.DownLoadManager;
import com.sdk.plugable.ability.download.DownLoadTask;
import com.sdk.plugable.game.GameHost;
import com.sdk.plugable.game.callback.AttachListener;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.server.UpdateActions;
import com.sdk.plugable.game.support.ChannelConfig;

import jdk.security.jarsigner.JarSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The store app downloaded from the channel's client URL, its signature checked against the
 * shipped channel settings (loaded by Init), and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the listener's calls in order, each ending in a semicolon, so one equality check
     * proves both which callback ran and that the other did not.
     */
    private final StringBuilder heard = new StringBuilder();
    private GameHost host;
    private GameServerStandIn server;

    /** The store app stand-in's signing key (alias "store"). */
    static KeyStore storeKey() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = DownloadAppTest.class.getResourceAsStream("/store-app.p12")) {
            store.load(in, "store-app".toCharArray());
        }
        return store;
    }

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        // Kept apart from host so tests can serve files from it and hold requests to it.
        server = host.server;
        host.init();
        // an app targeting API 23 hands the installer the file itself (the FileProvider way is UpdateTest's)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.targetSdkVersion = 23;
        // The callback is static on the activity, so it is set here for every test, replacing
        // whatever an earlier test left.
        DownloadAppActivity.setNdCommCallback(new AttachListener() {
            public void onAttach() {
                heard.append("attach;");
            }

            public void onDetach() {
                heard.append("detach;");
            }
        });
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A store package (24 KB of seeded noise beside its manifest), signed with the store's key when signed. */
    private byte[] storeApk(boolean signed) throws Exception {
        // The unsigned package is written to a file because JarSigner signs from a ZipFile; every
        // call overwrites the same cache file.
        File apk = new File(app.getCacheDir(), "store.apk");
        byte[] dex = new byte[24 * 1024];
        // A fixed seed gives the same noise on every run.
        new Random(2).nextBytes(dex);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.example.store\"/>".getBytes());
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        if (!signed) {
            return Files.readAllBytes(apk.toPath());
        }
        KeyStore store = storeKey();
        // The signer gets the private key under alias "store" and a certificate path built from
        // that alias's chain.
        JarSigner signer = new JarSigner.Builder((PrivateKey) store.getKey("store", "store-app".toCharArray()),
                CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(store.getCertificateChain("store"))))
                .build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile unsigned = new ZipFile(apk)) {
            signer.sign(unsigned, out);
        }
        return out.toByteArray();
    }

    @Test
    public void aPausedDownloadResumesWhereItStoppedAndTheSignedAppIsInstalled() throws Exception {
        byte[] apk = storeApk(true);
        // serve returns the URL of the file it registers, and the screen downloads from that URL.
        ChannelConfig.getInstance().setClientUrl(UpdateActions.serve(server, "store.apk", apk));
        CountDownLatch rest = server.hold("/files/store.apk");
        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        TextView progress = screen.findViewById(R.id.tv_download_app_progress);
        screen.findViewById(R.id.tv_download_app_okbtn).performClick();
        // A progress above zero shows that the first bytes have arrived.
        await(() -> ((ProgressBar) screen.findViewById(R.id.pb_download_app_progressbar)).getProgress() > 0);
        // A tap on the progress text while downloading pauses the download.
        progress.performClick();
        rest.countDown();
        // The text switching to the continue wording shows the pause took effect; only then does
        // the second tap resume rather than pause again.
        await(() -> app.getString(R.string.download_app_continue_text).equals(progress.getText().toString()));
        progress.performClick();

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // With target API 23 the install intent carries a plain file path, so its bytes can be
        // read directly.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
        // skip(1) takes the second request for the package, the resumed one, which must ask for a
        // byte range.
        assertTrue(server.received.stream().filter(r -> r.path.equals("/files/store.apk")).skip(1).findFirst().get()
                .header("Range").startsWith("bytes="));
        // The package name matches the one in the built manifest; its install broadcast is what
        // finishes the screen.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.store")));
        await(screen::isFinishing);
        assertEquals("attach;", heard.toString());
    }

    @Test
    public void anAppNotSignedByTheStoreIsNotInstalledAndTheNextTapGivesUp() throws Exception {
        // An unsigned package fails the signature check against the store's key.
        ChannelConfig.getInstance().setClientUrl(UpdateActions.serve(server, "store.apk", storeApk(false)));
        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        TextView progress = screen.findViewById(R.id.tv_download_app_progress);
        screen.findViewById(R.id.tv_download_app_okbtn).performClick();
        await(() -> app.getString(R.string.install_app_failed_text).equals(progress.getText().toString()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // After a failed install, a tap on the progress text closes the screen instead of
        // retrying.
        progress.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("detach;", heard.toString());
    }

    @Test
    public void aDownloadTaskWithDataSendsItAsTheRequestBody() throws Exception {
        // The echo route answers with the request body, so the saved file shows what was sent.
        server.register("/echo", request -> request.body);
        File saved = new File(app.getCacheDir(), "echo.xml");
        CountDownLatch done = new CountDownLatch(1);
        DownLoadManager.getinstance().addTask(new DownLoadTask(server.getUrl() + "/echo", new DownLoadListener() {
            public void onStart() {
            }

            public void onPause(Object invoker, int rangPosition, int length) {
            }

            // Only a finish counts down; on an error the wait below runs out after ten seconds and
            // the test fails.
            public void onFinish(Object invoker, byte[] data, int length) {
                done.countDown();
            }

            public void onProgress(Object invoker, int progress) {
            }

            public void onError(Object invoker, int code, String error) {
            }
        }, "<query/>", saved.getPath(), 0, null));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("<query/>", new String(Files.readAllBytes(saved.toPath())));
    }
}
