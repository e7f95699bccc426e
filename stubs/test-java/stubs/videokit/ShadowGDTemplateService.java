/*
 * Stand-in for the video template engine (native, not rebuilt), registered in
 * src/test/resources/robolectric.properties. GDTemplateService stays the project's class; only its
 * native service is replaced: creating it gives a handle, the event callback it is handed is kept,
 * and an export writes the output file (a line naming the export: nothing is rendered or encoded) and then reports
 * its progress and its end through that callback, as the engine does when an export completes.
 */
package stubs.videokit;

import com.ixsatix.videokit.template.core.GDTemplateEventCallback;
import com.ixsatix.videokit.template.core.GDTemplateService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(GDTemplateService.class)
public class ShadowGDTemplateService {
    private GDTemplateEventCallback callback;

    @Implementation
    protected long nativeCreateTemplateService(String lottieJson, String fontsPath, float width, float height,
                                               float scale, String workingDir, String icuDataPath) {
        return 1L;
    }

    @Implementation
    protected void nativeSetEventCallback(long ptr, GDTemplateEventCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected void nativeExportFile(long ptr, String filePath, int frameRate, int bitRate, int codec) throws IOException {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("GDTemplateService stand-in export " + frameRate + " " + bitRate + "\n").getBytes());
        }
        if (callback != null) {
            callback.onProgress(1f);
            callback.onEnd();
        }
    }
}
