/*
 * Stand-in for the host plug-in framework (not rebuilt here). It hands out the plug-in's exposed
 * services, creating each once from the API interface's @ExposedService, and keeps the plug-in files
 * an upgrade stages. The host's Context is set by whoever plays the host (setContext).
 */
package com.elrotec.framework.foundation;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Framework {
    private static final String API_PACKAGE = "com.elrotec.plugable.api.";
    private static final Framework INSTANCE = new Framework();

    private final Map<String, Object> services = new HashMap<String, Object>();
    private final List<File> pendingPlugins = new ArrayList<File>();
    private Context context;

    public static Framework getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized Object findService(String name, String ifaceSimpleName) {
        Object service = services.get(name);
        if (service != null) {
            return service;
        }
        try {
            ExposedService exposed = Class.forName(API_PACKAGE + ifaceSimpleName).getAnnotation(ExposedService.class);
            if (exposed == null || !exposed.name().equals(name)) {
                return null;
            }
            Class<?> impl = Class.forName(exposed.impl());
            try {
                Constructor<?> withContext = impl.getConstructor(Context.class);
                service = withContext.newInstance(context);
            } catch (NoSuchMethodException e) {
                service = impl.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create service " + name, e);
        }
        services.put(name, service);
        return service;
    }

    public synchronized void commitPendingPlugin(File file) {
        pendingPlugins.add(file);
    }

    public synchronized List<File> getPendingPlugins() {
        return new ArrayList<File>(pendingPlugins);
    }
}
