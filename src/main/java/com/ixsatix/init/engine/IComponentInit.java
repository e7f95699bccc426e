/*
 * Implemented by startup components that InitManager creates reflectively and runs.
 */
package com.ixsatix.init.engine;

import android.app.Application;

public interface IComponentInit {
    void init(Application context);
}
