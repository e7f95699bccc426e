/*
 * Generic callback where success carries typed data and failure carries no detail.
 */
package com.ixsatix.shadowinterface.listener;

public interface GDDataCallback<T> {

    void onSuccess(T data);

    void onFail();

}
