// Stand-in for the ad SDK: a reward video request's options, kept as given.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {

    private final long mFetchTimeout;

    private RewardVideoAdParams(Builder builder) {
        mFetchTimeout = builder.mFetchTimeout;
    }

    public static class Builder {
        private long mFetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            mFetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
