/*
 * Pairs an SMS sender with a rule string, with a toString for logging.
 */
package com.sdk.plugable.game.model;

public class SmsCode {
    public String sender;
    public String rule;

    @Override
    public String toString() {
        return "SmsCode [sender=" + sender + ", rule=" + rule + "]";
    }
}
