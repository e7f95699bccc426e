package com.ixsatix.gui.protocol

import android.util.Log

/**
 * Log line of the GUI protocol parser and views.
 */
fun guiLog(msg: String) {
    Log.d("GUIProtocol", msg)
}
