package com.zeus.user.impl.ifc;

public interface OnGameRecommendCallback {

    /**
     * The player earned the reward for a recommended game.
     */
    void onRecommendReward();
}
