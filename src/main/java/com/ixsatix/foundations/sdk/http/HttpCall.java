/*
 * Contract for a single-use call, run either synchronously with execute or asynchronously with
 * enqueue.
 */
package com.ixsatix.foundations.sdk.http;

import java.io.IOException;

/**
 * 一次接口调用。execute 在当前线程同步执行；enqueue 异步执行，结果回到主线程。
 * 每个实例只能执行一次。
 */
public interface HttpCall<T> {

    Response<T> execute() throws IOException;

    void enqueue(HttpCallback<T> callback);

    void cancel();
}
