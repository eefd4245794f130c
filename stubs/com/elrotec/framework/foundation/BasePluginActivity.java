/*
 * Stand-in for the host plug-in framework (not rebuilt here): the base of the plug-in's screens.
 * Like the host, it tolerates a screen whose onCreate skips super.onCreate: the activity is
 * created at the latest when the screen sets its content view.
 */
package com.elrotec.framework.foundation;

import android.app.Activity;
import android.os.Bundle;

public class BasePluginActivity extends Activity {
    private boolean created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        created = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!created) {
            created = true;
            super.onCreate(null);
        }
        super.setContentView(layoutResID);
    }

    public Bundle getExtras() {
        return getIntent().getExtras();
    }
}
