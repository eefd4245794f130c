/*
 * Drives the game plug-in's login-related calls end to end under Robolectric. Before every test a
 * fresh GameHost supplies the server, application and plug-in. Each test then checks both the
 * callback answers and the server's session and account maps. Plug-in calls answer through Result
 * callbacks that the test waits on. Screens the plug-in starts are taken from the application's
 * started-activity queue and run by hand, so a test must take each started screen in the order the
 * plug-in starts them. The one static state touched, the CloudAccount account, is cleared after
 * every test.
 */
package com.sdk.plugable.game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.model.LoginInfo;
import com.elrotec.plugable.api.game.model.LoginStatus;
import com.elrotec.plugable.api.game.model.UserProfile;
import com.example.store.StoreApp;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GameHost;
import com.sdk.plugable.game.model.LoginExtraKeys;
import com.sdk.plugable.game.model.LoginField;
import com.sdk.plugable.game.model.UserProfileField;
import com.sdk.plugable.game.server.GameServerStandIn;
import com.sdk.plugable.game.support.ChannelConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Login, logout, account and profile jobs through the plug-in as the host gets it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Read from the host in setUp, so every test talks to the same server, application and plug-in
     * that the host wired together.
     */
    private GameHost host;
    private GameServerStandIn server;
    private Application app;
    private IServiceGamePlugin plugin;

    /** Collects one callback; await runs the main looper until it arrives. */
    static class Result<T> implements GamePluginCallback<T> {
        /**
         * code stays null until onResult runs; the waiting side polls it, so it is volatile.
         */
        volatile Integer code;
        volatile T data;

        @Override
        public void onResult(int returnCode, T result) {
            // data is written before code, so once await sees a non-null code, the volatile write
            // makes the matching data visible too.
            data = result;
            code = returnCode;
        }

        /**
         * Hands GameHost.await a supplier of code and returns its answer as this callback's return
         * code.
         */
        int await() throws Exception {
            return GameHost.await(() -> code);
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new GameHost();
        server = host.server;
        app = host.app;
        plugin = host.plugin;
        // Set before host.init(), so the platform service already has the test's application when
        // init runs.
        AbilityServiceFactory.getInstance().getPlatformService().setContext(app);
        host.init();
    }

    @After
    public void tearDown() {
        host.stop();
        // CloudAccount keeps its account through a static setter, so an account signed in by one
        // test would otherwise reach the next test's ClientLogin.
        CloudAccount.setAccount(null);
    }

    private Bundle login() throws Exception {
        // Every helper login must answer 0; the returned Bundle carries LoginField keys such as
        // account and serviceToken.
        Result<Bundle> r = new Result<Bundle>();
        plugin.Login(app, r);
        assertEquals(0, r.await());
        return r.data;
    }

    private void logout(String session) throws Exception {
        // Logout takes no callback, so the helper waits until both the plug-in's flag is cleared
        // and the server has dropped the old token before the test goes on.
        plugin.Logout(0, app);
        GameHost.await(() -> !plugin.isLogined() && !server.sessions.containsKey(session));
    }

    private <A extends Activity> A screen(Class<A> type) {
        // Takes the next started intent off the queue, so screens started one after another are
        // read in that order; the screen must be of the requested class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity with the plug-in's own intent, so any
        // extras the plug-in put in reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the auto-login screen the next login started until it sends its request. */
    private void runAutoLoginScreen() {
        screen(AutoLoginActivity.class);
        // Moves the main looper's clock forward by three seconds, running every task posted with a
        // delay up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void loginWithoutStoredAccountOpensGuestSession() throws Exception {
        // With nothing stored the login is a guest one: its serviceToken is the session id, and
        // the server's session under that token names the reported account.
        Bundle result = login();
        String token = result.getString(LoginField.serviceToken.name());
        assertEquals(token, plugin.getSessionId());
        assertTrue(plugin.isLogined());
        assertEquals(LoginStatus.GuestLogin, plugin.getLoginStatus());
        assertEquals(result.getString(LoginField.account.name()), plugin.getLoginUin());
        assertEquals(plugin.getLoginUin(), server.sessions.get(token).get("account"));
    }

    @Test
    public void loginWithStoredAccountLogsItInAgainThroughTheAutoLoginScreen() throws Exception {
        Bundle first = login();
        String account = first.getString(LoginField.account.name());
        // the password kept for auto login is not stored as plain text
        assertNotEquals(first.getString(LoginField.serviceToken.name()),
                app.getSharedPreferences("session", 0).getString("autoLoginImpsword", null));
        // After logout the plug-in holds no session id or uin, yet the stored auto-login account
        // is still there for the next Login.
        logout(first.getString(LoginField.serviceToken.name()));
        assertNull(plugin.getSessionId());
        assertNull(plugin.getLoginUin());

        Result<Bundle> r = new Result<Bundle>();
        plugin.Login(app, r);
        // A second login started while the first waits on the auto-login screen is answered at
        // once with -20, and the first call is left pending.
        Result<Bundle> second = new Result<Bundle>();
        plugin.LoginEx(app, null, second);
        assertEquals(-20, second.await());
        // Only after the screen runs does the first callback answer 0, with the earlier account
        // under a token different from the first one.
        runAutoLoginScreen();
        assertEquals(0, r.await());
        assertEquals(account, r.data.getString(LoginField.account.name()));
        assertEquals(account, server.sessions.get(plugin.getSessionId()).get("account"));
        assertNotEquals(first.getString(LoginField.serviceToken.name()), plugin.getSessionId());
    }

    @Test
    public void autoLoginWithWrongPasswordFailsAndStaysLoggedOut() throws Exception {
        logout(login().getString(LoginField.serviceToken.name()));
        // Overwrites the kept password, so the auto-login request the screen sends is refused; the
        // callback gets 310005 and nothing stays logged in.
        SDKSharePreference.setAutoLoginPassword(app, "wrong");
        Result<Bundle> r = new Result<Bundle>();
        plugin.Login(app, r);
        runAutoLoginScreen();
        assertEquals(310005, r.await());
        assertFalse(plugin.isLogined());
    }

    @Test
    public void clientLoginSignsInWithHwidAndLogoutSignsOutAndTheNextLoginLogsItInAgain() throws Exception {
        login();
        Result<Bundle> failed = new Result<Bundle>();
        // With no CloudAccount signed in, ClientLogin answers -1 and puts 000199 under
        // RESULT_CODE_KEY.
        plugin.ClientLogin(app, failed);
        assertEquals(-1, failed.await());
        assertEquals("000199", failed.data.getString(LoginExtraKeys.RESULT_CODE_KEY));

        // Once an account is signed in, the uin becomes ext1_ followed by its user id, and the
        // status moves from guest to account login.
        CloudAccount.setAccount(new CloudAccount("hw7", "hw-token", "player"));
        Result<Bundle> r = new Result<Bundle>();
        plugin.ClientLogin(app, r);
        assertEquals(0, r.await());
        assertEquals("ext1_hw7", plugin.getLoginUin());
        assertEquals(LoginStatus.AccountLogin, plugin.getLoginStatus());
        assertEquals("hw7", r.data.getString(LoginExtraKeys.HWID_SDK_USER_ID));

        // Logging out also signs the CloudAccount out, since it can no longer be found by its user
        // id.
        logout(plugin.getSessionId());
        assertNull(CloudAccount.getCloudAccountByUserID(app, "hw7"));

        // The next plain Login goes through the auto-login screen and restores the same ext1_
        // account with account-login status.
        Result<Bundle> again = new Result<Bundle>();
        plugin.Login(app, again);
        runAutoLoginScreen();
        assertEquals(0, again.await());
        assertEquals("ext1_hw7", plugin.getLoginUin());
        assertEquals(LoginStatus.AccountLogin, plugin.getLoginStatus());
    }

    @Test
    public void clientLogin4HiGameOffersTheStoreAppAndLogsInThroughItOnceInstalled() throws Exception {
        // The store package name sets both the bind intent (package plus .PLATFORMSERVICE, limited
        // to that package) and the package installed later.
        String store = ChannelConfig.getInstance().getStorePackageName();
        StoreApp storeApp = new StoreApp();
        storeApp.signIn("st9", "store-token");
        // as on a device, unbinding tells the connection nothing (the plug-in unbinds after login)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Binding that intent hands the plug-in the StoreApp, signed in as st9, as the bound
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(store + ".PLATFORMSERVICE")
                .setPackage(store), new ComponentName(store, "PlatformService"), storeApp);
        Result<Bundle> r = new Result<Bundle>();
        // First try, before the store package is installed: the plug-in starts
        // DownloadAppActivity.
        plugin.ClientLogin4HiGame(app, new Bundle(), r);
        // The offer screen only appears after the looper runs; peek leaves its intent queued for
        // screen() to take.
        GameHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity offer = screen(DownloadAppActivity.class);
        // Backing out of the offer ends the call with -1 and leaves nothing logged in.
        offer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(-1, r.await());
        assertFalse(plugin.isLogined());

        // Installs the store package signed with the certificate from DownloadAppTest's key entry
        // named store; the second call then logs in without any screen being run.
        PackageInfo installed = new PackageInfo();
        installed.packageName = store;
        installed.signatures = new Signature[] {new Signature(DownloadAppTest.storeKey().getCertificate("store").getEncoded())};
        shadowOf(app.getPackageManager()).installPackage(installed);
        Result<Bundle> again = new Result<Bundle>();
        plugin.ClientLogin4HiGame(app, new Bundle(), again);
        assertEquals(0, again.await());
        // The uin is ext2_ followed by the store's user id, and the server session under the new
        // id names it.
        assertEquals("ext2_st9", plugin.getLoginUin());
        assertEquals(plugin.getLoginUin(), server.sessions.get(plugin.getSessionId()).get("account"));
    }

    @Test
    public void loginServiceRefreshesTheSession() throws Exception {
        // LoginService swaps the session: the old token leaves the server's map, and the LoginInfo
        // carries the new token and the current uin.
        String old = login().getString(LoginField.serviceToken.name());
        Result<LoginInfo> r = new Result<LoginInfo>();
        plugin.LoginService(app, r);
        assertEquals(0, r.await());
        assertEquals(plugin.getSessionId(), r.data.getToken());
        assertNotEquals(old, r.data.getToken());
        assertFalse(server.sessions.containsKey(old));
        assertEquals(plugin.getLoginUin(), r.data.getUserId());
    }

    @Test
    public void getProfileAnswersTheAccountOrTheServersCode() throws Exception {
        // Before any login getProfile answers -7.
        Result<Bundle> none = new Result<Bundle>();
        plugin.getProfile(app, none);
        assertEquals(-7, none.await());

        login();
        Result<Bundle> r = new Result<Bundle>();
        plugin.getProfile(app, r);
        assertEquals(0, r.await());
        // The profile fields come from the server's account entry keyed by the login uin.
        Map<String, String> account = server.accounts.get(plugin.getLoginUin());
        assertEquals(account.get("uid"), r.data.getString(UserProfileField.uid.name()));
        assertEquals(account.get("nickName"), r.data.getString(UserProfileField.nickName.name()));

        // Clearing the server's sessions leaves the plug-in's token unknown there, and the
        // callback then answers 9901.
        server.sessions.clear();
        Result<Bundle> expired = new Result<Bundle>();
        plugin.getProfile(app, expired);
        assertEquals(9901, expired.await());
    }

    @Test
    public void editProfileUploadsThePortraitSavesAndTellsTheListener() throws Exception {
        login();
        // enterUserSetting answers 0 and starts UserCenterActivity, which screen() takes off the
        // queue.
        assertEquals(0, plugin.enterUserSetting(app));
        assertNotNull(screen(UserCenterActivity.class));
        Result<UserProfile> listener = new Result<UserProfile>();
        plugin.setProfileUpdateListener(listener);

        // Only these four bytes are written; the test later compares the file the user centre
        // downloads against them byte for byte.
        File picture = new File(app.getCacheDir(), "header_cut.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png);
        }
        // The edit screen is built directly with the old nick, then given the crop screen's
        // result: request 2, CUT_PICTURE_RESULT_CODE and the cropped file's path under header_cut.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(app, EditProfileActivity.class).putExtra("nick", "old")).setup().get();
        edit.onActivityResult(2, EditProfileActivity.CUT_PICTURE_RESULT_CODE, new Intent().putExtra("header_cut", picture.getPath()));
        ((EditText) edit.findViewById(R.id.ed_nick_name)).setText("Neo");
        // Saving uploads the picture and stores the new nick on the server. It reports the profile
        // with code 0 to the listener set above.
        edit.findViewById(R.id.btn).performClick();

        assertEquals(0, listener.await());
        assertEquals("Neo", listener.data.nickName);
        Map<String, String> account = server.accounts.get(plugin.getLoginUin());
        assertEquals("Neo", account.get("nickName"));
        assertTrue(account.get("portrait").endsWith("/3bdaf5969285188ac756c339f69f5c79/header_cut.png"));
        // Saving also finishes the edit screen.
        GameHost.await(edit::isFinishing);

        // the user centre opened again shows the saved picture
        assertEquals(0, plugin.enterUserSetting(app));
        ImageView header = screen(UserCenterActivity.class).findViewById(R.id.header_iv);
        // The header first shows a placeholder. Once the saved portrait loads, the drawable
        // changes and the file at HEADER_PIC_PATH holds the uploaded bytes.
        Drawable placeholder = header.getDrawable();
        GameHost.await(() -> header.getDrawable() != placeholder);
        assertArrayEquals(png, Files.readAllBytes(new File(UserCenterActivity.HEADER_PIC_PATH).toPath()));
    }

    @Test
    public void changePasswordScreenChecksTheOldPasswordAndKeepsAutoLoginWorking() throws Exception {
        Bundle result = login();
        // The guest account's server password is the login's serviceToken value, as the check
        // after the failed attempt shows.
        String password = result.getString(LoginField.serviceToken.name());
        assertEquals(0, plugin.enterUserSetting(app));
        screen(UserCenterActivity.class);
        // The change screen is built directly; screen() above only takes the user centre's intent
        // off the queue.
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.current_pwd)).setText("wrong");
        ((EditText) screen.findViewById(R.id.new_pwd)).setText("secret1");
        screen.findViewById(R.id.btn).performClick();
        // A wrong current password brings the failure toast and leaves the server password
        // unchanged.
        GameHost.await(() -> app.getString(R.string.toast_change_pwd_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(password, server.accounts.get(plugin.getLoginUin()).get("password"));

        ((EditText) screen.findViewById(R.id.current_pwd)).setText(password);
        // With the right current password the screen finishes and the server holds secret1.
        screen.findViewById(R.id.btn).performClick();
        GameHost.await(screen::isFinishing);
        assertEquals("secret1", server.accounts.get(plugin.getLoginUin()).get("password"));

        // Auto login after logout still succeeds, so the kept auto-login password follows the
        // change.
        logout(plugin.getSessionId());
        Result<Bundle> again = new Result<Bundle>();
        plugin.Login(app, again);
        runAutoLoginScreen();
        assertEquals(0, again.await());
    }

    @Test
    public void validAppAsksTheServerAboutTheInitialisedApp() throws Exception {
        // validApp answers 0 for the package the host was initialised with, and 9995 for another
        // package with the same name and key hash.
        Result<Integer> r = new Result<Integer>();
        plugin.validApp(app, app.getPackageName(), "game", "key-hash", r);
        assertEquals(0, r.await());
        Result<Integer> other = new Result<Integer>();
        plugin.validApp(app, "other.package", "game", "key-hash", other);
        assertEquals(9995, other.await());
    }
}
