/*
 * Serializable holder of three subscription values: an expired flag, an expiry time and a show
 * flag, each with a getter and setter.
 */
package com.torvevel.vault.keepsafe.models;

import java.io.Serializable;

/**
 * Model for user's subscription details
 */
public class SubscriptionDetails implements Serializable {
    private boolean expired;
    /**
     * Stored with no check against the expired flag, so the two can disagree.
     */
    private long expiredTime;
    private boolean shouldShow;

    /**
     * Leaves both flags false and expiredTime 0 until setters run.
     */
    public SubscriptionDetails(){

    }
    public SubscriptionDetails(boolean expired, long expiredTime, boolean shouldShow) {
        this.expired = expired;
        this.expiredTime = expiredTime;
        this.shouldShow = shouldShow;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }
}
