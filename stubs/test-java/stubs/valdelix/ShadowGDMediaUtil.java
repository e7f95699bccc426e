/*
 * Stand-in for the media utilities of the video engine (GDMediaUtil's native side, not rebuilt),
 * registered in src/test/resources/robolectric.properties. GDMediaUtil stays the project's class;
 * only the range extraction is answered: it writes the output file (a line naming the range: nothing
 * is decoded or encoded) and reports success to the listener it is handed, as the engine does when an
 * extraction completes.
 */
package stubs.valdelix;

import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(GDMediaUtil.class)
public class ShadowGDMediaUtil {

    @Implementation
    protected static void nativeRemoveVideoByRange(long retrivePtr, String inputPath, String outputPath,
                                                   long firstMs, long secondMs, GDMediaProcessListener callback) throws IOException {
        File file = new File(outputPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("GDMediaUtil stand-in range " + firstMs + "-" + secondMs + " of " + inputPath + "\n").getBytes());
        }
        callback.onSuccess();
    }
}
