/*
 * Turns a sequence of Android bitmaps into one GIF89a byte stream. start writes the signature. The
 * first addFrame fixes the canvas size and writes the screen descriptor and a loop-for-ever
 * extension. Each addFrame then writes a control block, a 256-entry local palette built from that
 * frame, and the frame's LZW-coded indices. finish writes the trailer and closes the stream. Calls
 * must follow that order: addFrame and finish return false while out is null, and setDelay and
 * setQuality affect only frames added afterwards.
 */
package com.evrinia.daydaytobusiness.util.gifmaker;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF (GIF89a, looping for ever) frame by frame. Each frame gets its own
 * palette of up to 256 colours, the most frequent of its pixels (counted on every
 * quality-th pixel, at 5 bits a channel); pixels take the nearest palette colour and are
 * LZW-compressed.
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    /**
     * Marks that the one-time screen descriptor is still to be written; start sets it again so the
     * encoder can be reused for a new stream.
     */
    private boolean firstFrame = true;
    private int width;
    private int height;
    /**
     * Held in hundredths of a second, the unit the graphic control extension stores.
     */
    private int delay;
    private int quality = 10;

    public boolean start(OutputStream os) {
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** How many pixels to skip when counting colours: 1 counts all, larger is faster. */
    public void setQuality(int quality) {
        this.quality = Math.max(1, quality);
    }

    /** Delay of the frames added after this call, in milliseconds. */
    public void setDelay(int millis) {
        // For example, 125 ms gives 12.5, which rounds to 13 hundredths; 4 ms rounds to 0.
        delay = Math.round(millis / 10.0f);
    }

    public boolean addFrame(Bitmap bitmap) {
        if (out == null || bitmap == null) {
            return false;
        }
        try {
            if (firstFrame) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                writeShort(width);
                writeShort(height);
                out.write(0x70); // no global colour table, 8 bits of colour resolution
                // Background colour index and pixel aspect ratio, both 0.
                out.write(0);
                out.write(0);
                writeLoopForEver();
                firstFrame = false;
            }
            int[] pixels = new int[width * height];
            // Later frames of another size are scaled to the first frame's size, so every image
            // descriptor covers the whole canvas.
            Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                    ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] palette = buildPalette(pixels);
            byte[] indexed = mapPixels(pixels, palette);
            // Graphic control extension: the frame's delay, no transparency.
            out.write(0x21);
            out.write(0xf9);
            out.write(4);
            // Packed byte 0 means no disposal method and no transparent colour; the delay follows
            // little-endian, then a transparent index of 0 and the block terminator.
            out.write(0);
            writeShort(delay);
            out.write(0);
            out.write(0);
            // Image descriptor with a local colour table of 256 entries.
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // The top bit turns on the local colour table, and the low three bits, 7, give 2^(7+1)
            // = 256 entries, matching the palette length.
            out.write(0x87);
            // Each entry is written as red, green and blue bytes; slots that buildPalette left
            // empty are written as black.
            for (int color : palette) {
                out.write((color >> 16) & 0xff);
                out.write((color >> 8) & 0xff);
                out.write(color & 0xff);
            }
            writeLzw(indexed);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** Ends the file and closes the stream. */
    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            out.write(0x3b);
            out.flush();
            out.close();
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
        }
        return true;
    }

    /**
     * Counts 15-bit colour keys and then, 256 times, takes the key with the highest remaining
     * count, the lowest key winning ties; zeroing its count removes it from the next search. When
     * fewer colours exist, the loop stops and the remaining slots stay 0.
     */
    private int[] buildPalette(int[] pixels) {
        int[] counts = new int[1 << 15];
        for (int i = 0; i < pixels.length; i += quality) {
            counts[key(pixels[i])]++;
        }
        int[] palette = new int[256];
        for (int slot = 0; slot < palette.length; slot++) {
            int best = -1;
            for (int k = 0; k < counts.length; k++) {
                if (counts[k] > 0 && (best < 0 || counts[k] > counts[best])) {
                    best = k;
                }
            }
            if (best < 0) {
                break;
            }
            counts[best] = 0;
            // Expands each 5-bit channel back to 8 bits with the low three bits zero, so key 32264
            // gives 0xF88040.
            palette[slot] = ((best >> 10) & 0x1f) << 19 | ((best >> 5) & 0x1f) << 11 | (best & 0x1f) << 3;
        }
        return palette;
    }

    /**
     * The cache is indexed by 15-bit key, so every pixel sharing a key gets the palette index
     * found for the first such pixel.
     */
    private byte[] mapPixels(int[] pixels, int[] palette) {
        int[] cache = new int[1 << 15];
        java.util.Arrays.fill(cache, -1);
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int k = key(pixels[i]);
            if (cache[k] < 0) {
                cache[k] = nearest(pixels[i], palette);
            }
            indexed[i] = (byte) cache[k];
        }
        return indexed;
    }

    /**
     * Uses squared RGB distance; the first palette index wins a tie, and alpha is ignored.
     */
    private static int nearest(int color, int[] palette) {
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = r - ((palette[i] >> 16) & 0xff), dg = g - ((palette[i] >> 8) & 0xff), db = b - (palette[i] & 0xff);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * Keeps the top 5 bits of each channel: 0xFF8040 gives 31, 16 and 8, so its key is 31<<10 |
     * 16<<5 | 8 = 32264.
     */
    private static int key(int color) {
        return ((color >> 19) & 0x1f) << 10 | ((color >> 11) & 0x1f) << 5 | ((color >> 3) & 0x1f);
    }

    /** The pixel indices as GIF LZW data with 8-bit codes, in sub-blocks of up to 255 bytes. */
    private void writeLzw(byte[] indexed) throws IOException {
        // The minimum code size is 8 because indices use all 256 values. That makes the clear code
        // 256, the end code 257 and the first free code 258, and codes start 9 bits wide.
        final int minCodeSize = 8;
        final int clearCode = 1 << minCodeSize;
        final int endCode = clearCode + 1;
        out.write(minCodeSize);
        BlockWriter writer = new BlockWriter();
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;
        writer.write(clearCode, codeSize);
        // An empty index array leaves prefix at -1, so only the clear and end codes are written.
        int prefix = indexed.length > 0 ? indexed[0] & 0xff : -1;
        for (int i = 1; i < indexed.length; i++) {
            int c = indexed[i] & 0xff;
            // The key prefix<<8 | c is unique for each pair because c is below 256.
            Integer code = table.get(prefix << 8 | c);
            if (code != null) {
                prefix = code;
                continue;
            }
            writer.write(prefix, codeSize);
            if (nextCode < 4096) {
                table.put(prefix << 8 | c, nextCode++);
                // The code width grows once nextCode passes 2^codeSize, up to 12 bits, the
                // 4096-code ceiling checked above.
                if (nextCode > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // With the table full, a clear code restarts both sides at 9-bit codes with an
                // empty table.
                writer.write(clearCode, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                nextCode = endCode + 1;
            }
            prefix = c;
        }
        if (prefix >= 0) {
            writer.write(prefix, codeSize);
        }
        writer.write(endCode, codeSize);
        writer.flush();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    private void writeLoopForEver() throws IOException {
        // NETSCAPE2.0 application extension: a 3-byte sub-block holding id 1 and a loop count of
        // 0, which means play endlessly.
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(0);
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        // Little-endian: low byte first, as GIF requires.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Writes the low 8 bits of each char, so only ASCII text comes out intact.
            out.write((byte) s.charAt(i));
        }
    }

    /** Packs codes least significant bit first into 255-byte sub-blocks. */
    private class BlockWriter {
        private final byte[] block = new byte[255];
        private int length;
        private int bits;
        private int bitCount;

        void write(int code, int size) throws IOException {
            // Between calls bits holds fewer than 8 pending bits, so at most 7 + 12 = 19 bits are
            // ever in use.
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                add(bits & 0xff);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        void flush() throws IOException {
            // Pads the last partial byte with zero bits before the partly filled block is written.
            if (bitCount > 0) {
                add(bits & 0xff);
                bits = 0;
                bitCount = 0;
            }
            if (length > 0) {
                out.write(length);
                out.write(block, 0, length);
                length = 0;
            }
        }

        private void add(int b) throws IOException {
            block[length++] = (byte) b;
            // A full block goes out at once as a 255 length byte followed by its data.
            if (length == block.length) {
                out.write(length);
                out.write(block, 0, length);
                length = 0;
            }
        }
    }
}
