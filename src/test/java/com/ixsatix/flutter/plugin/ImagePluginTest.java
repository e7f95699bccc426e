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
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "edited.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dest = new File(dir, "gallery/saved.jpg");
        dest.getParentFile().mkdirs();
        Map<String, Object> args = new HashMap<>();
        args.put("filePath", source.getAbsolutePath());
        args.put("destFilePath", dest.getAbsolutePath());
        args.put("format", "jpeg");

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
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dest.getAbsolutePath(), bounds);
        assertEquals(40, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
    }
}
