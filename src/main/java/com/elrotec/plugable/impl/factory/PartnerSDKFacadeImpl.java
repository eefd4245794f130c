/*
 * Routes a numeric API type and a provider id to one PartnerSDK method. invokeAPI looks up the
 * adapter through PartnerSDKFactory and returns early when none is available. Otherwise it passes
 * the caller's params map on unchanged.
 */
package com.elrotec.plugable.impl.factory;

import android.content.Context;
import android.util.Log;

import com.elrotec.plugable.constant.PartnerSDKFacade;

import java.util.Map;

/**
 * 类描述：PartnerSDKFacadeImpl
 */

public final class PartnerSDKFacadeImpl implements PartnerSDKFacade
{
  private static Context context;
  private static PartnerSDKFacade instance;
  private static final String TAG = "PartnerSDKFacadeImpl";
  
  private PartnerSDKFacadeImpl()
  {
  }
  
  /**
   * Lazily creates the single instance under the class lock. The context is stored only on the
   * first call; contexts given on later calls are ignored.
   */
  public static synchronized PartnerSDKFacade getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new PartnerSDKFacadeImpl();
      PartnerSDKFacadeImpl.context = context;
    }
    return instance;
  }

  public void invokeAPI(int apiType, String providerId, Context context, Map<String, String> params) {
    Log.i(TAG, "invokeAPI begin apiType=" + apiType + ",providerId=" + providerId);
    // Null covers both an unknown provider id and a provider whose adapter failed to load, so both
    // cases stop here.
    PartnerSDK partnerSdk = PartnerSDKFactory.getSDKByProviderId(providerId);
    if (partnerSdk == null)
    {
      Log.w(TAG, "invokeAPI partner sdk not found");
      return;
    }
    // Handled types are 1, 3, 4, 5, 9, 10 and 11; any other value does nothing. The method's
    // context parameter shadows the static field, so the caller's context is what reaches the
    // adapter. Type 9 gives true only for a "debug_mode" value equal to "true", ignoring case.
    switch (apiType)
    {
      default:
        break;
      case 9:
        partnerSdk.setDebugMode(Boolean.parseBoolean((String)params.get("debug_mode")));
        break;
      case 1:
        partnerSdk.init(context, params);
        break;
      case 3:
        partnerSdk.onEvent(params);
        break;
      case 5:
        partnerSdk.setParams(params);
        break;
      case 10:
        // Only page start accepts a null map here, and it passes a null page name.
        if (params == null)
        {
          partnerSdk.startPage(context, null);
          break;
        }
        partnerSdk.startPage(context, (String)params.get("page_name"));
        break;
      case 11:
          partnerSdk.stopPage(context);
          break;

      case 4:
          partnerSdk.onError(params);
          break;
    }
    Log.i(TAG, "invokeAPI end");
  }
}
