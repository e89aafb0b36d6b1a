/*
 * Holds one paid order as six plain string fields with getters and setters; nothing is checked or
 * copied, and each field stays null until set. Its order, product and payload fields share names
 * with PayParams, and its two order ids with PayInfo, but no code here copies them across, so
 * whoever builds a result sets each one.
 */
package com.zeus.pay.impl.ifc.entity;

/**
 * A payment the channel reported as paid.
 */
public class ChannelPayResult {

    private String mOrderId;
    private String mZeusOrderId;
    private String mChannelOrderId;
    private String mProductId;
    private String mProductName;
    private String mDeveloperPayload;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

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

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }
}
