/*
 * Holds one reward coupon's id, title, price, point cost, note and image URL, all as strings.
 * Price and points are not numbers here, so any arithmetic needs callers to parse them first. Dao
 * keeps one current instance of this class.
 */
package com.dravonex.evv.Dao;

public class RewardName {

    String id;
    String reward_coupon;
    String coupon_price;
    String coupon_point;
    String coupon_note;
    /**
     * Stored as text only; nothing here loads or checks the image.
     */
    String coupon_image_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReward_coupon() {
        return reward_coupon;
    }

    public void setReward_coupon(String reward_coupon) {
        this.reward_coupon = reward_coupon;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_point() {
        return coupon_point;
    }

    public void setCoupon_point(String coupon_point) {
        this.coupon_point = coupon_point;
    }

    public String getCoupon_note() {
        return coupon_note;
    }

    public void setCoupon_note(String coupon_note) {
        this.coupon_note = coupon_note;
    }

    public String getCoupon_image_url() {
        return coupon_image_url;
    }

    public void setCoupon_image_url(String coupon_image_url) {
        this.coupon_image_url = coupon_image_url;
    }
}
