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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The store app downloaded from the channel's client URL, its signature checked, and installed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder heard = new StringBuilder();
    private GameServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStandIn();
        // an app targeting API 23 hands the installer the file itself (the FileProvider way is UpdateTest's)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.targetSdkVersion = 23;
        ChannelConfig.getInstance().setStorePackageName("com.example.store");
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
        server.stop();
    }

    /** A store package (24 KB of seeded noise beside its manifest), signed by a key made here when key is set. */
    private byte[] storeApk(File key) throws Exception {
        File apk = new File(app.getCacheDir(), "store.apk");
        byte[] dex = new byte[24 * 1024];
        new Random(2).nextBytes(dex);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.example.store\"/>".getBytes());
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        if (key == null) {
            return Files.readAllBytes(apk.toPath());
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", key.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "store",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Store", "-validity", "2")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(key)) {
            store.load(in, "secret".toCharArray());
        }
        JarSigner signer = new JarSigner.Builder((PrivateKey) store.getKey("store", "secret".toCharArray()),
                CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(store.getCertificateChain("store"))))
                .build();
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        try (ZipFile unsigned = new ZipFile(apk)) {
            signer.sign(unsigned, signed);
        }
        ChannelConfig.getInstance().setKeyHash(Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest(store.getCertificate("store").getEncoded())));
        return signed.toByteArray();
    }

    @Test
    public void aPausedDownloadResumesWhereItStoppedAndTheSignedAppIsInstalled() throws Exception {
        byte[] apk = storeApk(new File(app.getCacheDir(), "store.p12"));
        ChannelConfig.getInstance().setClientUrl(UpdateActions.serve(server, "store.apk", apk));
        CountDownLatch rest = server.hold("/files/store.apk");
        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        TextView progress = screen.findViewById(R.id.tv_download_app_progress);
        screen.findViewById(R.id.tv_download_app_okbtn).performClick();
        await(() -> ((ProgressBar) screen.findViewById(R.id.pb_download_app_progressbar)).getProgress() > 0);
        progress.performClick();
        rest.countDown();
        await(() -> app.getString(R.string.download_app_continue_text).equals(progress.getText().toString()));
        progress.performClick();

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
        assertTrue(server.received.get(1).header("Range").startsWith("bytes="));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.store")));
        await(screen::isFinishing);
        assertEquals("attach;", heard.toString());
    }

    @Test
    public void anAppNotSignedByTheStoreIsNotInstalledAndTheNextTapGivesUp() throws Exception {
        ChannelConfig.getInstance().setClientUrl(UpdateActions.serve(server, "store.apk", storeApk(null)));
        DownloadAppActivity screen = Robolectric.buildActivity(DownloadAppActivity.class).setup().get();
        TextView progress = screen.findViewById(R.id.tv_download_app_progress);
        screen.findViewById(R.id.tv_download_app_okbtn).performClick();
        await(() -> app.getString(R.string.install_app_failed_text).equals(progress.getText().toString()));
        assertNull(shadowOf(app).getNextStartedActivity());
        progress.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("detach;", heard.toString());
    }
}
