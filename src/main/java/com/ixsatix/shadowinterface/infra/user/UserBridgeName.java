/*
 * Holds one static string, the same text User.class.getSimpleName() returns.
 */
package com.ixsatix.shadowinterface.infra.user;

// Simple name of the User interface.
public class UserBridgeName {
    public static String value = "User";
}
