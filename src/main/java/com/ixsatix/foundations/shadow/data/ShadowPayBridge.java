/*
 * Holds in value the fully qualified implementation name that Shadow loads reflectively.
 */
package com.ixsatix.foundations.shadow.data;

public class ShadowPayBridge {
    public static String value = "com.ixsatix.googleplaybilling.shadow.ShoppingPayShadowImpl";
}
