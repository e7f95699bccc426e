/*
 * Custom view callbacks that hand back a result map or ask to call a named method.
 */
package com.ixsatix.shadowinterface.listener;

import java.util.HashMap;

public interface CustomViewListener {
    void success(HashMap result);


    void invokeMethod(String methodName, HashMap params);
}
