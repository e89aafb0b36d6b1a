// Stand-in for the game-centre SDK (outside code): told when the player chose to leave the game.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {

    void exitGame();
}
