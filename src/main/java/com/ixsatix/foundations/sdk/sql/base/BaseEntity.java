/*
 * Empty Serializable base type, so subclass entities can be serialized with Java serialization.
 */
package com.ixsatix.foundations.sdk.sql.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
