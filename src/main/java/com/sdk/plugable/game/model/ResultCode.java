package com.sdk.plugable.game.model;

/**
 * 返回错误码
 */
public interface ResultCode {
    //	请求成功
    String CODE_SUCCESS = "000000";

    //	启动计费被拒绝, 验证码不合法，交易返回码和描述信息中返回
    String CODE_FAILURE_199 = "000199";

    //重复订单号
    String CODE_302 = "000302";

    //sdk版本号不一致
    String CODE_100 = "000100";


    //客户端重复支付
    String CODE_102 = "000102";

    //用户未登录 1030000
    String CODE_1030000 = "1030000";
}
