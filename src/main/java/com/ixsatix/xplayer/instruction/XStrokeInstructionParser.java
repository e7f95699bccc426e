/*
 * Owns a native stroke-instruction parser built from a JSON string. makeInstructions asks native
 * to produce stroke instructions for an output size and wraps the returned handles as
 * XStrokeInstruction and XAVElement objects. release or finalize frees the parser once and marks
 * the handle -1. Null or empty JSON leaves the handle at -1, so later calls return null or do
 * nothing.
 */
package com.ixsatix.xplayer.instruction;

import android.text.TextUtils;

import com.ixsatix.illusion.XXXLog;
import com.ixsatix.xplayer.element.XAVElement;

import java.util.ArrayList;

public class XStrokeInstructionParser {

    private long mNativePtr = -1;

    public XStrokeInstructionParser(String json) {
        // Passes true for useHardDecode.
        this(json, true);
    }

    public XStrokeInstructionParser(String json, boolean useHardDecode) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        mNativePtr = nativeCreateStrokeInstructionParser(json, useHardDecode);
    }

    public Result makeInstructions(int outWidth, int outHeight) {
        if (check()) {
            // A one-slot array lets the anonymous callback store a result that this method can
            // return. The method returns whatever onSuccess has stored by the time the native call
            // returns, or null otherwise, including after onFailed.
            final Result[] result = {null};
            nativeMakeStrokeInstructionParse(mNativePtr, outWidth, outHeight, new XStrokeInstructionParseCallback() {
                @Override
                public void onSuccess(long[] strokesPtr, long[] resources) {
                    if (strokesPtr == null) {
                        XXXLog.e("[XPlayer] XStrokeInstructionParser error.");
                        // A null stroke array leaves result[0] null, so the caller gets null.
                        return;
                    }

                    result[0] = new Result();
                    result[0].strokes = new ArrayList<>();
                    result[0].resources = new ArrayList<>();
                    for (int i = 0; i < strokesPtr.length; ++i) {
                        result[0].strokes.add(XStrokeInstruction.createFromNative(strokesPtr[i]));
                    }

                    // Resources may be null; the result then carries an empty list rather than
                    // null.
                    if (resources != null) {
                        for (int i = 0; i < resources.length; ++i) {
                            result[0].resources.add(XAVElement.createFromNative(resources[i]));
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });

            return result[0];
        }
        return null;
    }

    /**
     * 释放Native对象，建议使用完主动调用。
     */
    public void release() {
        if (check()) {
            nativeReleaseStrokeInstructionParser(mNativePtr);
            // Setting -1 makes later release, finalize and makeInstructions calls skip the native
            // parser.
            mNativePtr = -1;
        }
    }

    private synchronized boolean check() {
        return mNativePtr > 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (check()) {
                release();
            }
        } finally {
            super.finalize();
        }
    }

    private native long nativeCreateStrokeInstructionParser(String json, boolean useHardDecode);

    private native void nativeMakeStrokeInstructionParse(long nativePtr, int outWidth, int outHeight, XStrokeInstructionParseCallback callback);

    private native void nativeReleaseStrokeInstructionParser(long nativePtr);

    public class Result {
        public ArrayList<XStrokeInstruction> strokes;
        public ArrayList<XAVElement> resources;
    }
}
