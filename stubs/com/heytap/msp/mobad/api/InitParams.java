// Stand-in for the ad SDK's init options: kept as given.
package com.heytap.msp.mobad.api;

/**
 * build copies the builder's flag and controller into final fields, which nothing reads.
 */
public class InitParams {

    private final boolean mDebug;
    private final MobCustomController mController;

    private InitParams(Builder builder) {
        mDebug = builder.mDebug;
        mController = builder.mController;
    }

    public static class Builder {
        private boolean mDebug;
        private MobCustomController mController;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setMobCustomController(MobCustomController controller) {
            mController = controller;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
