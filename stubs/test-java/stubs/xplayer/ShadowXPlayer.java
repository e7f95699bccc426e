/*
 * Stand-in for the video clip editor's player engine (XPlayer, native, not rebuilt), registered in
 * src/test/resources/robolectric.properties. XPlayer stays the project's class; only its export and
 * its frame capture are answered: the event callback it is handed is kept, an export writes the
 * output file (a line naming the export: nothing is rendered or encoded) and then reports its progress and its end
 * through that callback on the main thread, as the engine reports an export that completes, and a
 * capture gives a blank frame of the asked size.
 */
package stubs.xplayer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ixsatix.xplayer.XPlayer;
import com.ixsatix.xplayer.callback.XPlayerEventCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(XPlayer.class)
public class ShadowXPlayer {
    private XPlayerEventCallback callback;

    @Implementation
    protected void setEventCallback(XPlayerEventCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void startExport(String dstPath, int width, int height, int frameRate) throws IOException {
        File file = new File(dstPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("XPlayer stand-in export " + width + "x" + height + " " + frameRate + "\n").getBytes());
        }
        XPlayerEventCallback callback = this.callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onExportTimeChanged(1, 1);
                callback.onExportFinished();
            });
        }
    }

    @Implementation
    protected Bitmap readPixels(Rect rect) {
        return Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
    }
}
