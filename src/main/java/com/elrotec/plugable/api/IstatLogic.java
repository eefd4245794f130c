/*
 * Statistics facade that a caller sets up with init and then drives with page, event,
 * instant-event, error, debug and parameter calls. In StatLogic, init decides which providers are
 * open, and every later call only reaches those providers, so init has to run first.
 */
package com.elrotec.plugable.api;

import android.content.Context;

import java.util.Map;

public interface IstatLogic {
    // 设置调试模式
    public void setDebugMode(boolean debugmode);
    // 设置参数
    public void setParams(String praramKey,String extraContent);
    // 初始化,statLogintype：统计类型 如：umeng、edata、ga；为空则初始化所有统计方式。
    public void init(Context context, String statLogintype, Map<String, String> initconfigs);
    // 开始统计一个页面
    public void startPage(Context context, String pageName);
    // 停止统计一个页面
    public void stopPage(Context context);
    // 埋点
    public void onEvent(String eventId);
    // 埋点，带一个自定义标签
    public void onEvent(String eventId, String label);
    // 埋点，带标签和扩展内容
    public void onEvent(String eventId, String label, Map<String, String> extContent);
    // 埋点，带上值
    public void onEvent(String eventId, int value);
    // 埋点，带上标签和值
    public void onEvent(String eventId, String label, int value);
    // 埋点，带上标签、扩展的标签和值
    public void onEvent(String eventId, String label, Map<String, String> extContent, int value);
    // 即时上报埋点，带上标签和扩展的标签
    public void onInstantEvent(String eventId, String label, Map<String, String> extContent);
    // 异常上报
    public void onError(Throwable throwable, Map<String, String> extContent);
    /**
     * Same as the Throwable overload, but the error text itself is stored as the error id.
     */
    public void onError(String error, Map<String, String> extContent);
}
