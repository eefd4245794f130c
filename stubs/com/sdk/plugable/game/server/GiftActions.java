/*
 * Part of the game server stand-in (GameServerStandIn): the actions of issue 7.
 */
package com.sdk.plugable.game.server;

final class GiftActions {
    private GiftActions() {
    }

    static void register(GameServerStandIn server) {
        // actions of issue 7
    }
}
