package com.ixsatix.xmpeg;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Fills a decoder's MediaFormat with what the stream header gives.
 */
class CodecUtil {

    /**
     * Sets the rotation in degrees and, when the stream has codec-specific data, hands it to the
     * codec as "csd-0".
     */
    static void setupFormatCSD(MediaFormat format, int rotate, byte[] csd) {
        format.setInteger(MediaFormat.KEY_ROTATION, rotate);
        if (csd != null && csd.length > 0) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
        }
    }
}
