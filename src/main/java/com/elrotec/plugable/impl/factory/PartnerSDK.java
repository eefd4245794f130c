/*
 * Contract for each analytics provider adapter. PartnerSDKFacadeImpl maps numeric API types onto
 * these methods, and PartnerSDKFactory calls isFound right after creating an adapter to decide
 * whether to keep it.
 */
package com.elrotec.plugable.impl.factory;

import android.content.Context;

import java.util.Map;

public interface PartnerSDK
{
  public abstract boolean isFound();

  public abstract void init(Context context, Map<String, String> params);

  public abstract void onEvent(Map<String, String> params);

  public abstract void setDebugMode(boolean isDebug);

  public abstract void onError(Map<String, String> params);

  public abstract void setParams(Map<String, String> params);

  public abstract void startPage(Context context, String pageName);

  public abstract void stopPage(Context context);
}
