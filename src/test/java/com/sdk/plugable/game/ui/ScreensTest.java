/*
 * Opens each UI screen directly with Robolectric, using the built layouts and strings. It checks
 * what the screen shows and what its own buttons do: toasts, view visibility, result codes and
 * finishing. Screens that report to the program get their listeners through static setters before
 * they are built. Those tests record the listener calls in a StringBuilder, so one string check
 * covers both which calls arrived and their order. Touch input goes through a small helper that
 * dispatches single MotionEvents.
 */
package com.sdk.plugable.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.callback.InfoListener;
import com.sdk.plugable.game.model.UpgradeInfo;
import com.sdk.plugable.game.payment.permission.StateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Each screen opened as the program opens it, with the built resources; its own buttons. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Robolectric's application for the running test, used for strings, the cache directory,
     * permissions and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends one touch event with down time and event time both set to now and no modifier keys; a
     * drag needs DOWN, MOVE and UP sent in that order.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cutPicCropsASquareThatACornerDragGrowsAndHandsItBack() throws Exception {
        // A blank 300 by 150 PNG, wider than tall, so the square crop is bounded by the picture's
        // height.
        File pic = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(app, CutPicActivity.class).putExtra("pic", pic.getPath());
        CutPicActivity activity = Robolectric.buildActivity(CutPicActivity.class, start).setup().get();
        assertEquals(app.getString(R.string.title_cut_pic), ((TextView) activity.findViewById(R.id.title)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.close_iv).getVisibility());

        CropImageView crop = activity.findViewById(R.id.crop_image);
        // The first frame is a square two thirds of the height: 100 of 150 rows, within one pixel.
        Bitmap first = crop.getCropImage();
        assertEquals(first.getWidth(), first.getHeight());
        assertEquals(100, first.getHeight(), 1);
        // The frame's bottom right corner, dragged past the picture, stops at its bottom edge:
        // the frame then reaches from its top (at 25 of 150 picture rows) down to row 150.
        float scale = Math.min(crop.getWidth() / 300f, crop.getHeight() / 150f);
        // scale fits the picture into the view, and half is half the frame's side in view pixels.
        // For example, at scale 2: round(300) is 300, 300 * 2 / 3 gives 200 in integer steps, and
        // / 2f gives 100, so the DOWN lands on the frame's bottom right corner.
        float half = Math.round(150 * scale) * 2 / 3 / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, crop.getWidth() / 2f + half, crop.getHeight() / 2f + half);
        // Drags that corner to the view's far corner. The frame stays square, so its width also
        // becomes 125, as the saved file shows.
        touch(crop, MotionEvent.ACTION_MOVE, crop.getWidth(), crop.getHeight());
        touch(crop, MotionEvent.ACTION_UP, crop.getWidth(), crop.getHeight());
        assertEquals(125, crop.getCropImage().getHeight(), 1);

        // Next finishes the screen with result code 3 and hands back the saved crop's path under
        // header_cut, the extra LoginJobsTest feeds to EditProfileActivity.
        activity.findViewById(R.id.next_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(3, shadow.getResultCode());
        String saved = shadow.getResultIntent().getStringExtra("header_cut");
        assertEquals(125, BitmapFactory.decodeFile(saved).getWidth(), 1);
    }

    @Test
    public void emptyActivityAsksForPermissionsAndReportsTheAnswer() {
        final StringBuilder heard = new StringBuilder();
        // The callback is static on EmptyActivity, so setting it once before both instances are
        // built lets it hear both.
        EmptyActivity.setCallback(new StateCallback() {
            public void notifyFinished() {
                heard.append("finished;");
            }

            public void notifyFinishedWithResult(boolean hasPermit) {
                heard.append("permit=").append(hasPermit).append(';');
            }
        });
        // Without granted permissions the screen asks with request code 12 and stays open until
        // answered.
        EmptyActivity asking = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertFalse(asking.isFinishing());
        // Every requested permission is granted except READ_PHONE_STATE, which is denied.
        int[] answers = new int[request.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            boolean phone = Manifest.permission.READ_PHONE_STATE.equals(request.requestedPermissions[i]);
            answers[i] = phone ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The answer finishes the screen and reports permit=false through
        // notifyFinishedWithResult.
        asking.onRequestPermissionsResult(12, request.requestedPermissions, answers);
        assertTrue(asking.isFinishing());

        // With all requested permissions granted to the application, a new instance finishes
        // during setup and calls notifyFinished, which gives the recorded order.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        Activity granted = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals("permit=false;finished;", heard.toString());
    }

    @Test
    public void changePwdRefusesEmptyFieldsAndCloseTellsTheCaller() {
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        assertEquals(app.getString(R.string.title_change_pwd), ((TextView) screen.findViewById(R.id.title)).getText());
        ((TextView) screen.findViewById(R.id.current_pwd)).setText("old-secret");
        // Only the current password is filled, so the empty new password is refused with a toast
        // and the loading overlay stays hidden.
        screen.findViewById(R.id.btn).performClick();
        assertEquals(app.getString(R.string.toast_pwd_can_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_layout).getVisibility());
        // Close returns result code 2 and finishes the screen.
        screen.findViewById(R.id.close_iv).performClick();
        assertEquals(2, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editProfileShowsTheNickClearsItAndPicksAPicture() {
        Intent start = new Intent(app, EditProfileActivity.class).putExtra("nick", "Neo");
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class, start).setup().get();
        // The nick extra fills the field and shows the clear button; the change-password row is
        // hidden on this screen.
        TextView nick = screen.findViewById(R.id.ed_nick_name);
        View clear = screen.findViewById(R.id.ed_clear_iv);
        assertEquals("Neo", nick.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.change_pwd_layout).getVisibility());
        clear.performClick();
        assertEquals("", nick.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // Saving with the nick cleared is refused with a toast.
        screen.findViewById(R.id.btn).performClick();
        assertEquals(app.getString(R.string.toast_modify_user_not_nickname), ShadowToast.getTextOfLatestToast());
        // Tapping the portrait asks, for a result, for any image through ACTION_GET_CONTENT.
        screen.findViewById(R.id.header_iv).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        assertEquals("image/*", chooser.intent.getType());
        screen.findViewById(R.id.close_iv).performClick();
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    @Test
    public void unSubscribeOpensWithItsTitleAndCloseTellsTheCaller() {
        UnSubscribeActivity screen = Robolectric.buildActivity(UnSubscribeActivity.class).setup().get();
        assertEquals(app.getString(R.string.tv_unsubscribe_title), ((TextView) screen.findViewById(R.id.title)).getText());
        assertEquals(app.getString(R.string.confirm_btn), ((TextView) screen.findViewById(R.id.btn)).getText());
        // Close returns code 2, the same code the other screens' close buttons give.
        screen.findViewById(R.id.close_iv).performClick();
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    @Test
    public void unSubVipRefusesAnEmptyPasswordOrSmsCode() {
        // The kept unsubscribe model picks the form: model 1 hides the code field and wants a
        // password.
        SDKSharePreference.setUnSubVipModel(app, 1);
        UnSubVipDialogActivity byPassword = Robolectric.buildActivity(UnSubVipDialogActivity.class).setup().get();
        assertEquals(View.GONE, byPassword.findViewById(R.id.verifycode).getVisibility());
        byPassword.findViewById(R.id.unsubconfirm).performClick();
        assertEquals(app.getString(R.string.inputpassword), ShadowToast.getTextOfLatestToast());

        // Model 2 hides the password field, shows the get-code button and shows the kept phone
        // number.
        SDKSharePreference.setUnSubVipModel(app, 2);
        SDKSharePreference.setPhoneNumber(app, "13800138000");
        UnSubVipDialogActivity bySms = Robolectric.buildActivity(UnSubVipDialogActivity.class).setup().get();
        assertEquals(View.GONE, bySms.findViewById(R.id.inputpassword).getVisibility());
        assertEquals(View.VISIBLE, bySms.findViewById(R.id.getcode).getVisibility());
        assertEquals("13800138000", ((TextView) bySms.findViewById(R.id.phonenumber)).getText().toString());
        // Confirming without a code shows a toast and leaves the confirm button enabled.
        bySms.findViewById(R.id.unsubconfirm).performClick();
        assertEquals(app.getString(R.string.inputverifycode), ShadowToast.getTextOfLatestToast());
        assertTrue(bySms.findViewById(R.id.unsubconfirm).isEnabled());
    }

    /**
     * The screen starts in landscape and is later switched to portrait.
     */
    @Test
    @Config(qualifiers = "land")
    public void autoLoginShowsTheAccountInBothOrientationsAndSwitchLeavesIt() {
        // The kept auto-login account is the text the screen shows.
        SDKSharePreference.setAutoLoginAccount(app, "player1");
        final StringBuilder heard = new StringBuilder();
        // Records onInit, onStep, onInfo and onFinishInfo calls; onTeardown is left silent.
        AutoLoginActivity.setCallback(new InfoListener() {
            public void onInit() {
                heard.append("init;");
            }

            public void onStep(int step) {
                heard.append("step;");
            }

            public void onInfo(UpgradeInfo info) {
                heard.append("info;");
            }

            public void onTeardown() {
            }

            public void onFinishInfo() {
                heard.append("bind;");
            }
        });
        ActivityController<AutoLoginActivity> controller = Robolectric.buildActivity(AutoLoginActivity.class).setup();
        AutoLoginActivity screen = controller.get();
        TextView account = screen.findViewById(R.id.account_text);
        assertEquals("player1", account.getText().toString());
        // After the switch to portrait the same activity object returns a new text view, so it set
        // its layout again, and the new view still shows the account.
        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        TextView rebound = screen.findViewById(R.id.account_text);
        assertNotSame(account, rebound);
        assertEquals("player1", rebound.getText().toString());
        // Switch account finishes the screen, and onInit is the only listener call made.
        screen.findViewById(R.id.switch_account_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("init;", heard.toString());
    }

    @Test
    public void userCenterOpensItsChildScreensClosesWithThemAndQuitEndsTheSession() {
        // Preferences give the screen its phone number and the session id S1; the static listener
        // is set before building.
        SDKSharePreference.setPhoneNumber(app, "13800138000");
        SDKSharePreference.setSessionID(app, "S1");
        final StringBuilder heard = new StringBuilder();
        UserCenterActivity.setOnSessionInvalidListener(() -> heard.append("invalid;"));
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(app.getString(R.string.title_account_settings), ((TextView) screen.findViewById(R.id.title)).getText());
        assertEquals(View.GONE, screen.findViewById(R.id.back_iv).getVisibility());
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.account_tv)).getText().toString());
        // The change-password row opens ChangePwdActivity for a result; when that returns code 2,
        // the user centre finishes too.
        screen.findViewById(R.id.change_pwd_layout).performClick();
        ShadowActivity.IntentForResult child = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChangePwdActivity.class.getName(), child.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(child.intent, 2, null);
        assertTrue(screen.isFinishing());

        // In a fresh instance the bottom button ends the session: it clears the kept session id to
        // an empty string and calls the invalid-session listener once.
        screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        screen.findViewById(R.id.btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("", SDKSharePreference.getSessionID(app));
        assertEquals("invalid;", heard.toString());
    }
}
