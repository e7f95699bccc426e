/*
 * Receives the result of a native stroke parse, either as arrays of native handles or as a failure
 * signal.
 */
package com.ixsatix.xplayer.instruction;

public interface XStrokeInstructionParseCallback {
    public void onSuccess(long[] strokesPtr, long[] resources);

    public void onFailed();
}
