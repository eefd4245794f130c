/*
 * Opens the exit and pause screens through the game plug-in service and presses their controls.
 * Each callback appends its name, code and data to heard, so the final string shows the order and
 * arguments of every answer. screen checks the started intent and builds the activity from it.
 */
package com.sdk.plugable.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.IServiceGamePlugin;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.ui.ExitActivity;
import com.sdk.plugable.game.ui.PauseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exit and pause screens, opened by the service's calls; their buttons answer the game's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndPauseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder heard = new StringBuilder();

    private GamePluginCallback<Integer> callback(final String name) {
        // Appends the name, the code and ",data" when data is not null, then ";". Code 0 with data
        // 0 gives pause0,0; and code 0 with null data gives resume0;.
        return (code, data) -> heard.append(name).append(code).append(data == null ? "" : "," + data).append(';');
    }

    private <T extends Activity> T screen(Class<T> screen) {
        // Takes the next intent the application started; it must target the expected screen and
        // carry the store package set in service().
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals("com.example.store", started.getStringExtra("gstorePackageName"));
        // setup takes the activity through create, start and resume with that intent, so its views
        // exist for clicks.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The game plug-in service as the host finds it, with the store package set. */
    private IServiceGamePlugin service() {
        Framework.getInstance().setContext(app);
        IServiceGamePlugin service = (IServiceGamePlugin) Framework.getInstance().findService("GamePluginService", "IServiceGamePlugin");
        // the service outlives a test: it gets this test's application as a new process would
        AbilityServiceFactory.getInstance().getPlatformService().setContext(app);
        // The test expects this preference's value in every started screen's intent, as checked in
        // screen.
        SDKSharePreference.setGstorePackageName(app, "com.example.store");
        return service;
    }

    @Test
    public void exitResumesOrEndsTheGameAndPauseContinuesIt() {
        IServiceGamePlugin service = service();
        service.gameResumeOrExit(app, callback("resume"), callback("exit"));
        ExitActivity exit = screen(ExitActivity.class);
        // The close icon answers resume with 0 and finishes the exit screen.
        exit.findViewById(R.id.close_dialog_iv).performClick();
        assertTrue(exit.isFinishing());
        service.gameResumeOrExit(app, callback("resume"), callback("exit"));
        // A second exit screen's exit button answers exit with 0.
        screen(ExitActivity.class).findViewById(R.id.exit_btn).performClick();
        service.pause(callback("pause"));
        PauseActivity pause = screen(PauseActivity.class);
        pause.findViewById(R.id.continue_iv).performClick();
        assertTrue(pause.isFinishing());
        // Each press fired exactly one callback in order, and the pause callback also passed 0 as
        // data.
        assertEquals("resume0;exit0;pause0,0;", heard.toString());
    }

    @Test
    public void theBackKeyOnThePauseScreenContinuesTheGame() {
        service().pause(callback("pause"));
        PauseActivity pause = screen(PauseActivity.class);
        // Only a BACK key-down is sent, and it alone answers pause0,0 and finishes the screen.
        pause.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pause.isFinishing());
        assertEquals("pause0,0;", heard.toString());
    }
}
