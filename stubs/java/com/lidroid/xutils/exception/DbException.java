/*
 * Stand-in for xUtils 2 (not served): the checked error of the DbUtils calls.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
