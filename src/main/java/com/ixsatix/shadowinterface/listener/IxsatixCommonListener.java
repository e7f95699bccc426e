/*
 * Single-method generic callback that delivers one value of type T.
 */
package com.ixsatix.shadowinterface.listener;

/**
 *  通用回调
 * @param <T>
 */
public interface IxsatixCommonListener<T> {

    void onResult(T arg);
}
