// Stand-in for the ad service's content of several ads handed back with a load.
package com.ixtavio.mobad.core;

import java.util.List;

public class MultiAdData {
    private final List<AdData> mList;

    public MultiAdData(List<AdData> list) {
        mList = list;
    }

    public List<AdData> getList() {
        return mList;
    }
}
