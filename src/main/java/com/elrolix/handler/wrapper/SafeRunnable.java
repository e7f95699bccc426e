/*
 * Wraps a Runnable so any RuntimeException it throws is caught and dropped; Errors still
 * propagate.
 */
package com.elrolix.handler.wrapper;

public class SafeRunnable implements Runnable {

    private final Runnable runnable;

    public SafeRunnable(Runnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        }catch (RuntimeException e){
        }
    }
}
