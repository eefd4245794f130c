package com.sdk.plugable.game.web;

/**
 * 提供字符串值的接口
 */
public interface ValueProvider {

    /**
     * @return String. 名称
     */
    String getName();

}
