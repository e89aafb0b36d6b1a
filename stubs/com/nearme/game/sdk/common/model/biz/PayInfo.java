// Stand-in for the game-centre SDK (outside code): the order handed to its billing.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {

    private final String mOrder;
    private final String mAttach;
    private final int mAmount;
    private String mProductName;
    private String mProductDesc;
    private String mCallbackUrl;

    public PayInfo(String order, String attach, int amount) {
        mOrder = order;
        mAttach = attach;
        mAmount = amount;
    }

    public String getOrder() {
        return mOrder;
    }

    public String getAttach() {
        return mAttach;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        mCallbackUrl = callbackUrl;
    }
}
