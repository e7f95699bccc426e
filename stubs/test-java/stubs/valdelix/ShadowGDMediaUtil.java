/*
 * Stand-in for the media utilities of the video engine (GDMediaUtil's native side, not rebuilt),
 * registered in src/test/resources/robolectric.properties. GDMediaUtil stays the project's class;
 * only the range extraction, the cover setting from a picture, the frame retrieval and the duration
 * are answered: the extraction writes the output file (a line naming the range: nothing is decoded or
 * encoded) and reports success to the listener it is handed, as the engine does when an extraction
 * completes; setting a picture as a video's cover writes the output video the same way (a line naming
 * the cover and the video) and reports success; a retrieval from a video file gives a blank frame of
 * the video's size (as the platform's retriever reports it, 1x1 when unknown) for each time asked, and
 * nothing for a file that is not there; the duration, in microseconds as the engine gives it, is read
 * from the file's own header by the JDK's sound library (WAV, AIFF or AU, as the local backend's music
 * is), 0 for a file that library does not read or that is not there.
 */
package stubs.valdelix;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

@Implements(GDMediaUtil.class)
public class ShadowGDMediaUtil {

    @Implementation
    protected static void nativeRemoveVideoByRange(long retrivePtr, String inputPath, String outputPath,
                                                   long firstMs, long secondMs, GDMediaProcessListener callback) throws IOException {
        writeOutput(outputPath, "range " + firstMs + "-" + secondMs + " of " + inputPath, callback);
    }

    @Implementation
    protected static void nativeSetVideoCover(long coverPtr, String videoPath, String coverPath, String outPath,
                                              GDMediaProcessListener callback) throws IOException {
        writeOutput(outPath, "cover " + coverPath + " of " + videoPath, callback);
    }

    /** Writes the output file as one line naming what was asked (nothing is encoded) and reports success. */
    private static void writeOutput(String outputPath, String what, GDMediaProcessListener callback) throws IOException {
        File file = new File(outputPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("GDMediaUtil stand-in " + what + "\n").getBytes());
        }
        callback.onSuccess();
    }

    @Implementation
    protected static long nativeGetDuration(String path) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            return (long) (format.getFrameLength() * 1_000_000L / format.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException | IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static Bitmap[] nativeRetrieveFramesAtTimesByRatio(String path, long[] times, int ratio) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        int width = 1;
        int height = 1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = Math.max(1, size(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) / Math.max(1, ratio));
            height = Math.max(1, size(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) / Math.max(1, ratio));
        } catch (RuntimeException e) {
            // not a video the retriever knows: the 1x1 frame
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        Bitmap[] frames = new Bitmap[times.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return frames;
    }

    private static int size(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
