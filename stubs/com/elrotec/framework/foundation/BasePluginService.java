/*
 * Stand-in for the host plug-in framework (not rebuilt here): the base of the plug-in's services.
 */
package com.elrotec.framework.foundation;

import android.app.Service;

public abstract class BasePluginService extends Service {
}
