package com.sdk.plugable.game;

import static com.sdk.plugable.game.GameHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.model.AppInfo;
import com.sdk.plugable.ability.download.DownloadService;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.server.UpdateActions;
import com.sdk.plugable.game.support.ServerAddress;
import com.sdk.plugable.game.ui.ForceUpgradeActivity;
import com.sdk.plugable.game.ui.UpdateActivity;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The update the version check offers at init, downloaded, patched and installed, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);
    private GameServerStandIn server;
    private IServiceGamePlugin plugin;
    private byte[] installed;
    private byte[] latest;
    /** What Init is given: the game's screen, unless a test gives the Application (as the start example does). */
    private Context given;

    /** A package whose classes.dex is 24 KB of seeded noise with the version's text in it. */
    static byte[] apk(String version) throws Exception {
        byte[] dex = new byte[24 * 1024];
        new Random(1).nextBytes(dex);
        System.arraycopy(version.getBytes(), 0, dex, 5000, version.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // the download service keeps the external storage folder of the first test that loads it
        // (as a device has one); Robolectric gives each test another: this test takes the kept one,
        // emptied, since a download left there with the offered hash is installed without fetching
        File kept = new File(DownloadService.oldCopyPath).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(kept.getParentFile().toPath());
        File[] left = kept.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        server = new GameServerStandIn();
        System.setProperty(ServerAddress.OFFICIAL_URL_SETTING, server.getUrl());
        installed = apk("version 1");
        latest = apk("version 2");
        File base = new File(app.getFilesDir(), "base.apk");
        Files.write(base.toPath(), installed);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = base.getPath();
    }

    @After
    public void tearDown() {
        plugin.destroy();
        server.stop();
    }

    /** Init from the game's screen, or from what the test has given. */
    private void init() throws Exception {
        Context game = given != null ? given : Robolectric.buildActivity(Activity.class).setup().get();
        Framework.getInstance().setContext(app);
        plugin = (IServiceGamePlugin) Framework.getInstance()
                .findService("GamePluginService", "IServiceGamePlugin");
        AppInfo info = new AppInfo();
        info.setCtx(game);
        info.setAppId("10086");
        plugin.Init(0, info, (code, result) -> codes.add(code));
    }

    /** The screen the version check's answer opens. */
    private UpdateActivity openUpdate() throws Exception {
        init();
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    private byte[] installedByTheIntent() throws Exception {
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(new File(DownloadService.oldCopyPath).getParent(), install.getData().getLastPathSegment());
        return Files.readAllBytes(file.toPath());
    }

    private boolean asked(String suffix) {
        return server.received.stream().anyMatch(r -> r.path.endsWith(suffix));
    }

    @Test
    public void thePatchIsAppliedToTheInstalledPackageAndTheResultInstalled() throws Exception {
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(installed, latest, patch);
        UpdateActions.offer(server, "10086", "2", latest, patch.toByteArray(), installed);
        UpdateActivity screen = openUpdate();
        screen.findViewById(R.id.tv_update_okbtn).performClick();
        assertArrayEquals(latest, installedByTheIntent());
        assertTrue(asked(".patch"));
        assertFalse(asked(".apk"));
    }

    /** A patch that fails leaves a download whose hash is wrong: one fail dialog, whose OK downloads the whole package. */
    @Test
    public void aFailedPatchOpensTheFailDialogOnceAndItsRetryInstallsTheWholePackage() throws Exception {
        UpdateActions.offer(server, "10086", "2", latest, "not a patch".getBytes(), installed);
        UpdateActivity screen = openUpdate();
        screen.findViewById(R.id.tv_update_okbtn).performClick();
        Dialog fail = await(ShadowDialog::getLatestDialog);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(asked(".apk"));
        fail.findViewById(R.id.dialog_button_error_ok).performClick();
        assertArrayEquals(latest, installedByTheIntent());
        assertTrue(asked(".apk"));
    }

    /** An optional update whose package fails its hash: OK on "invalid package" answers Init as "Later" does. */
    @Test
    public void anOptionalUpdateThatFailsAnswersInitAsLater() throws Exception {
        UpdateActions.offer(server, "10086", "2", latest, null, null);
        UpdateActions.serve(server, "10086-2.apk", installed);
        UpdateActivity screen = openUpdate();
        screen.findViewById(R.id.tv_update_okbtn).performClick();
        await(ShadowDialog::getLatestDialog).findViewById(R.id.dialog_button_error_ok).performClick();
        assertEquals(0, (int) codes.poll(5, TimeUnit.SECONDS));
        assertTrue(screen.isFinishing());
    }

    /** Init given the Application context, as the start example gives it: Update still installs. */
    @Test
    public void anUpdateInstallsWhenInitWasGivenTheApplication() throws Exception {
        UpdateActions.offer(server, "10086", "2", latest, null, null);
        given = app;
        openUpdate().findViewById(R.id.tv_update_okbtn).performClick();
        assertArrayEquals(latest, installedByTheIntent());
    }

    /** The later update is smaller than the one whose download is kept: its download is whole. */
    @Test
    public void aSmallerUpdateAfterAnEarlierOneInstallsWhole() throws Exception {
        byte[] earlier = Arrays.copyOf(latest, latest.length + 4096);
        UpdateActions.offer(server, "10086", "2", earlier, null, null);
        openUpdate().findViewById(R.id.tv_update_okbtn).performClick();
        assertArrayEquals(earlier, installedByTheIntent());
        plugin.destroy();
        UpdateActions.offer(server, "10086", "3", latest, null, null);
        openUpdate().findViewById(R.id.tv_update_okbtn).performClick();
        assertArrayEquals(latest, installedByTheIntent());
    }

    /** Back while downloading asks first; stopping ends the update as refused, with nothing left. */
    @Test
    public void aStoppedDownloadLeavesNoFileAndInstallsNothing() throws Exception {
        UpdateActions.offer(server, "10086", "2", latest, null, null);
        CountDownLatch rest = server.hold("/files/10086-2.apk");
        UpdateActivity screen = openUpdate();
        screen.findViewById(R.id.tv_update_okbtn).performClick();
        ProgressBar bar = screen.findViewById(R.id.pb_progressbar);
        await(() -> bar.getProgress() > 0);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_stop_ok).performClick();
        rest.countDown();
        assertEquals(0, (int) codes.poll(5, TimeUnit.SECONDS));
        assertTrue(screen.isFinishing());
        File download = new File(new File(DownloadService.oldCopyPath).getParent(), "gameSDKUpdate.apk");
        await(() -> !download.exists());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The SDK package init offers: its files go to the host, and the next init asks for the restart. */
    @Test
    public void aPluginUpgradeIsHandedToTheHostAndTheNextInitAsksForTheRestart() throws Exception {
        UpdateActions.offerPlugin(server, "10086", latest);
        CountDownLatch rest = server.hold("/files/10086-sdk.apk");
        init();
        assertEquals(0, (int) codes.poll(20, TimeUnit.SECONDS));
        rest.countDown();
        List<File> committed = await(() -> Framework.getInstance().getPendingPlugins().isEmpty() ? null
                : Framework.getInstance().getPendingPlugins());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(latest));
        assertEquals(zip.getNextEntry().getName(), committed.get(0).getName());
        assertArrayEquals(zip.readAllBytes(), Files.readAllBytes(committed.get(0).toPath()));
        plugin.destroy();
        init();
        Intent restart = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ForceUpgradeActivity.class.getName(), restart.getComponent().getClassName());
    }
}
