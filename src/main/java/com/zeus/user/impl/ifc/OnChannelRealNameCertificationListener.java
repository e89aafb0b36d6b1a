package com.zeus.user.impl.ifc;

public interface OnChannelRealNameCertificationListener {

    /**
     * @param age the player's age as the channel gives it
     */
    void onCertificationSuccess(int age);

    void onCertificationFailed();
}
