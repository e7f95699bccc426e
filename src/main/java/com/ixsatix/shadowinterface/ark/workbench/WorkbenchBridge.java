package com.ixsatix.shadowinterface.ark.workbench;

/**
 * Bridge handed out by ShadowManager.getWorkbenchBridge(); nothing in the app calls it yet and
 * no module implements it.
 */
public interface WorkbenchBridge {
}
