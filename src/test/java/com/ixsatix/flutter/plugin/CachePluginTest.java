/*
 * Drives the cache plugin the way a Flutter page would, by handing method calls to the shared
 * native channel handler and catching the answer in a Result object. The test first clears the
 * cache and then writes files of known sizes into the two AppConfig folders. It then checks that
 * "cache/size" sums those files and that "cache/clear" empties the folders again. The call helper
 * reads the answer as soon as onMethodCall returns, so it only works while the plugin answers
 * before returning.
 */
package com.ixsatix.flutter.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.ixsatix.flutter.NativeChannelHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Flutter "cache/size" and "cache/clear" calls on the native channel reach CachePlugin through
 * the FL$cache table: the size counts the image cache and the video templates, clear deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CachePluginTest {

    @Test
    public void sizeCountsCachedFilesAndClearDeletesThem() throws IOException {
        call("cache/clear"); // the cache folders are shared with earlier tests
        // The two files hold 300 and 200 bytes, which gives the 500 expected below.
        File image = write(AppConfig.getInstance().imageCacheDir, "a.jpg", 300);
        // The file sits in the subfolder t, so the expected 500 holds only if the size also counts
        // files in nested folders.
        write(AppConfig.getInstance().videoTemplateDir, "t/b.zip", 200);

        // The answer is cast to Number and compared as a long, so an Integer or a Long from the
        // plugin both pass.
        assertEquals(500L, ((Number) call("cache/size")).longValue());
        call("cache/clear");
        assertFalse(image.exists());
        // A size of 0 after the clear shows that the video template file is gone too, not just the
        // image checked above.
        assertEquals(0L, ((Number) call("cache/size")).longValue());
    }

    /**
     * Creates the parent folders first, so a name with a folder in it, such as "t/b.zip", can be
     * written. The zero-filled array makes the file's length exactly the given number of bytes.
     */
    private static File write(String dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static Object call(String method) {
        // The one-element array is a holder the anonymous Result can write to. "no answer" stays
        // there if the plugin never calls back before onMethodCall returns, and also if it answers
        // notImplemented.
        Object[] answer = {"no answer"};
        NativeChannelHandler.Companion.getInstance().onMethodCall(new MethodCall(method, null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Only the error code is kept, so a failed call returns that code and makes the
                // size cast or the assertion fail.
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
            }
        });
        return answer[0];
    }
}
