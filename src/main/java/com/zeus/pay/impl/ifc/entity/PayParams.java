/*
 * Holds what the game asks to buy: order id, product id, name and description, price and developer
 * payload, all mutable and unchecked.
 */
package com.zeus.pay.impl.ifc.entity;

/**
 * What the game asked to pay for.
 */
public class PayParams {

    private String mOrderId;
    private String mProductId;
    private String mProductName;
    private String mProductDesc;
    /**
     * Whole fen, per the getter's note: 6 yuan is stored as 600, and as an int it is 0 when never
     * set.
     */
    private int mPrice;
    private String mDeveloperPayload;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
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

    public String getProductDesc() {
        return mProductDesc;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    /**
     * In fen (hundredths of a yuan).
     */
    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    @Override
    public String toString() {
        // Leaves out the description and developer payload, so the pay event log line built from
        // PayInfo shows only the order, product and price.
        return "PayParams{orderId=" + mOrderId + ", productId=" + mProductId + ", productName=" + mProductName
                + ", price=" + mPrice + "}";
    }
}
