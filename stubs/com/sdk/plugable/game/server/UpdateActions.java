/*
 * Part of the game server stand-in (GameServerStandIn): the actions of issue 10.
 */
package com.sdk.plugable.game.server;

final class UpdateActions {
    private UpdateActions() {
    }

    static void register(GameServerStandIn server) {
        // actions of issue 10
    }
}
