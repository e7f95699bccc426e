/*
 * Declares a single operation, gotoHome, that an implementer supplies given a Context.
 */
package com.ixsatix.shadowinterface.ark;

import android.content.Context;

public interface CommBridge {

    void gotoHome(Context context);
}
