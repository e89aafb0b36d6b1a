// Stand-in for the ad SDK: one file (image, icon or logo) of a native ad.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
