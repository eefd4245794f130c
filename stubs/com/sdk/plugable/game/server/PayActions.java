/*
 * Part of the game server stand-in (GameServerStandIn): the actions of issue 6.
 */
package com.sdk.plugable.game.server;

final class PayActions {
    private PayActions() {
    }

    static void register(GameServerStandIn server) {
        // actions of issue 6
    }
}
