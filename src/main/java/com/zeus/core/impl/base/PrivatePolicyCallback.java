package com.zeus.core.impl.base;

/**
 * Implemented by a channel plugin that waits for the player's consent before it initialises.
 */
public interface PrivatePolicyCallback {

    void onPrivacyPolicyAgree();
}
