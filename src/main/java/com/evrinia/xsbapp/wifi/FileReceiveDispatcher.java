/*
 * Holds one process-wide FileReceivedListener and passes received-file paths on to it; setListener
 * replaces any earlier listener, and a notification sent while no listener is set is dropped.
 */
package com.evrinia.xsbapp.wifi;

public class FileReceiveDispatcher {
    private FileReceivedListener listener;

    private FileReceiveDispatcher() {

    }

    /**
     * INSTANCE is created lazily, on the first getInstance call, through JVM class initialisation.
     */
    private static class SingletonHolder {
        private static final FileReceiveDispatcher INSTANCE = new FileReceiveDispatcher();
    }

    public static FileReceiveDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setListener(FileReceivedListener listener) {
        this.listener = listener;
    }

    public void notifyFileReceived(String filePath) {
        if (listener != null) {
            listener.onFileReceived(filePath);
        }
    }

}
