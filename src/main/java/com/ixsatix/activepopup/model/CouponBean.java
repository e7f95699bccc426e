package com.ixsatix.activepopup.model;

import java.io.Serializable;

/**
 * 优惠券 (one coupon of the user, as fetched with the popups; no field of it is read yet).
 */
public class CouponBean implements Serializable {
}
