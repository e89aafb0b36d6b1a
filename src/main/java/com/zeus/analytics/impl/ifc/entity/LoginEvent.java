/*
 * Holds one login event's user id, event name and detail, each set on its own by a setter;
 * toString prints all three and shows null for any left unset.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * One login event for analytics.
 */
public class LoginEvent {

    private String mUserId;
    private String mEvent;
    private String mDetail;

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setEvent(String event) {
        mEvent = event;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    @Override
    public String toString() {
        return "LoginEvent{userId=" + mUserId + ", event=" + mEvent + ", detail=" + mDetail + "}";
    }
}
