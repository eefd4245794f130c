package com.sdk.plugable.game.model;

/**
 * The outcome of a premium package subscription and of its transaction-state poll (PkgHttpAdapter,
 * SubPremiumPkgConfirmActivity). Its fields come with the gifts issue (7).
 */
public class SubPremiumPkgResult {
}
