/*
 * Part of the game server stand-in (GameServerStandIn): the actions of issue 5.
 */
package com.sdk.plugable.game.server;

final class LoginActions {
    private LoginActions() {
    }

    static void register(GameServerStandIn server) {
        // actions of issue 5
    }
}
