// Stand-in for the ad SDK's privacy controls, which the app answers: whether the SDK may read the
// list of installed apps.
package com.heytap.msp.mobad.api;

public abstract class MobCustomController {

    public abstract boolean alist();
}
