// Stand-in for the ad SDK: a splash request's options. The splash shows the title and desc.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {

    private final long mFetchTimeout;
    private final String mTitle;
    private final String mDesc;

    private SplashAdParams(Builder builder) {
        mFetchTimeout = builder.mFetchTimeout;
        mTitle = builder.mTitle;
        mDesc = builder.mDesc;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public static class Builder {
        private long mFetchTimeout;
        private String mTitle;
        private String mDesc;

        public Builder setFetchTimeout(long fetchTimeout) {
            mFetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDesc(String desc) {
            mDesc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
