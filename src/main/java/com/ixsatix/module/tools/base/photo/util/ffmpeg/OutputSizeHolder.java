/*
 * Process-wide static holder for an optional output width and height that mergeImagesToVideo
 * reads, plus a task reference that the cancel methods act on.
 */
package com.ixsatix.module.tools.base.photo.util.ffmpeg;

@Deprecated
public class OutputSizeHolder {

    private static int[] outputSize;

    private static MediaTask currentTask;

    public static void cancelAndClear() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    public static void setOutputSize(int[] outputSize) {
        // Keeps the caller's array itself; null makes mergeImagesToVideo fall back to
        // SizeCalculator.
        OutputSizeHolder.outputSize = outputSize;
    }

    public static void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public static int[] getOutputSize() {
        return outputSize;
    }

    public static void clearOutputSize() {
        outputSize = null;
    }
}
