/*
 * Groups a payment's SDK and channel order ids with the PayParams the game passed, keeping that
 * reference as given, so later changes to those params show through here.
 */
package com.zeus.pay.impl.ifc.entity;

/**
 * One payment: the game's parameters and the order ids of the SDK and the channel.
 */
public class PayInfo {

    private String mZeusOrderId;
    private String mChannelOrderId;
    private PayParams mPayParams;

    public String getZeusOrderId() {
        return mZeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        mZeusOrderId = zeusOrderId;
    }

    public String getChannelOrderId() {
        return mChannelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        mChannelOrderId = channelOrderId;
    }

    public PayParams getPayParams() {
        return mPayParams;
    }

    public void setPayParams(PayParams payParams) {
        mPayParams = payParams;
    }

    @Override
    public String toString() {
        // A null PayParams prints as null; otherwise its own text is nested, which leaves out the
        // description and the payload.
        return "PayInfo{zeusOrderId=" + mZeusOrderId + ", channelOrderId=" + mChannelOrderId + ", payParams="
                + mPayParams + "}";
    }
}
