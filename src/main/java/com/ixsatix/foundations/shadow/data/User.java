/*
 * Its static value names the implementation class Shadow uses behind its proxy.
 */
package com.ixsatix.foundations.shadow.data;

public class User {
    public static String value = "com.ixsatix.foco.account.shadow.UserImpl";
}
