/*
 * Empty class with no fields or methods; only the implicit constructor exists.
 */
package com.ixsatix.module.common.db;

public class DbBase {
}
