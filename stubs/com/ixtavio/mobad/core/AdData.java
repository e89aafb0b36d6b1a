// Stand-in for the ad service's ad content handed back with a load.
package com.ixtavio.mobad.core;

public class AdData {
    private final String mContent;

    public AdData(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
