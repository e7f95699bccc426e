/*
 * Callback that receives the path of a file that has been received.
 */
package com.evrinia.xsbapp.wifi;

public interface FileReceivedListener {
    void onFileReceived(String filePath);
}
