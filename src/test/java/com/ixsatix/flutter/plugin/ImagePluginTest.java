/*
 * Tests the image plugin through the shared native channel handler. The first test writes a 40×30
 * PNG into the app's cache folder and asks for it to be saved as a JPEG at a nested destination.
 * It checks that the answer is that destination path and that the saved file still decodes as
 * 40×30. The second test sends three requests the plugin cannot carry out and expects each to
 * answer the error code. Both tests catch the answer synchronously in a one-element holder, which
 * is only filled if the plugin answers before onMethodCall returns.
 */
package com.ixsatix.flutter.plugin;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixsatix.flutter.NativeChannelHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Save an image from a Flutter page: "image/save" on the native channel reaches
 * ImagePlugin through the FL$image table and writes the picture to the asked path in the asked
 * format, answering that path.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePluginTest {

    @Test
    public void saveWritesTheImageToTheAskedPath() throws IOException {
        // Robolectric's application cache folder gives the files a place on the test machine's
        // disk.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "edited.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The bitmap is blank; only its 40×30 size matters, because only the size is checked
            // after the save.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dest = new File(dir, "gallery/saved.jpg");
        // The gallery subfolder is made here, so the test covers the write and not the making of
        // folders.
        dest.getParentFile().mkdirs();
        Map<String, Object> args = new HashMap<>();
        args.put("filePath", source.getAbsolutePath());
        args.put("destFilePath", dest.getAbsolutePath());
        // The source is a PNG and the format asked for is "jpeg", so the save has to re-encode the
        // picture and not just copy the file.
        args.put("format", "jpeg");

        // An error answer stores its code here, so the path assertion below fails with that code
        // in its message.
        Object[] answer = {"no answer"};
        NativeChannelHandler.Companion.getInstance().onMethodCall(new MethodCall("image/save", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
            }
        });

        assertEquals(dest.getAbsolutePath(), answer[0]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image header: it returns no
        // bitmap but fills outWidth and outHeight.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dest.getAbsolutePath(), bounds);
        // The saved picture keeps the source's 40×30 size, since this request has no destWidth or
        // destHeight.
        assertEquals(40, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
    }

    /**
     * A save the plugin can't carry out answers an error rather than nothing, so that the Flutter
     * page's await ends: a raw picture whose source file isn't there, and saves that lack a
     * destination path.
     */
    @Test
    public void saveThatCannotBeDoneAnswersAnError() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Map<String, Object> raw = new HashMap<>();
        // This file is never written, so the raw save has no source to read.
        raw.put("filePath", new File(dir, "not-written.rgba").getAbsolutePath());
        raw.put("destFilePath", new File(dir, "raw.png").getAbsolutePath());
        // Width 4 and height 3 give the raw picture its size; the request still fails on the
        // missing file.
        raw.put("width", 4);
        raw.put("height", 3);
        assertEquals("9999", answerOf("image/saveRawRgba", raw));

        Map<String, Object> noDest = new HashMap<>();
        // The source path is here, but destFilePath is left out on purpose.
        noDest.put("filePath", new File(dir, "edited.png").getAbsolutePath());
        assertEquals("9999", answerOf("image/save", noDest));
        // The same map gets target sizes for the resize, but it still has no destFilePath, so the
        // resize must fail too.
        noDest.put("destWidth", 20);
        noDest.put("destHeight", 10);
        assertEquals("9999", answerOf("image/resize", noDest));
    }

    /**
     * Unlike the other helpers, notImplemented stores a marker here, so a method the handler does
     * not know fails the error-code assertion with a clear value.
     */
    private static Object answerOf(String method, Map<String, Object> args) {
        Object[] answer = {"no answer"};
        NativeChannelHandler.Companion.getInstance().onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        return answer[0];
    }
}
