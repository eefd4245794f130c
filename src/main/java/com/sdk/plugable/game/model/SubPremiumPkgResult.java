package com.sdk.plugable.game.model;

/**
 * The outcome of a premium package subscription and of its transaction-state poll (PkgHttpAdapter,
 * SubPremiumPkgConfirmActivity): the session the server opens for it, and the SMS to send when the
 * subscription waits for one.
 */
public class SubPremiumPkgResult {
    public String resultCode;
    public String operDesc;
    public String sessionId;
    public String phone;
    public String account;
    /** Hours. */
    public String expires;
    public String effectiveDate;
    public final TransactionInfo transactionInfo = new TransactionInfo();
    /** The adapter's name for transactionInfo: one object under both names. */
    public final TransactionInfo chargeInfo = transactionInfo;

    public static class TransactionInfo {
        /** The number the confirming SMS goes to. */
        public String accessCode;
        public String content;
        public String transactionId;
    }
}
