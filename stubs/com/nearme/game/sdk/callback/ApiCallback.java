// Stand-in for the game-centre SDK (outside code): the answer of one of its calls.
package com.nearme.game.sdk.callback;

public interface ApiCallback {

    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
