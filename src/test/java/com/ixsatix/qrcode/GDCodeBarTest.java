/*
 * Tests the asynchronous encode and decode of GDCodeBar. A message encoded into a 300 x 300 image
 * must decode back to the same text with bounds inside the image, a blank image must decode to an
 * empty list, and a null image or an empty message must end in the error callback. Callbacks store
 * their result in an AtomicReference, and waitFor drives the main looper until a value arrives. A
 * callback that must not run throws AssertionError.
 */
package com.ixsatix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import com.ixsatix.qrcode.config.QRCodeConfig;
import com.ixsatix.qrcode.decode.DecodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GDCodeBarTest {

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, about five
     * seconds in all, so results posted to the main thread get delivered. On timeout it returns
     * quietly and leaves null for the caller's asserts to catch.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Black on white at 300 x 300; the success callback also checks that the text reported back is
     * the message that was sent.
     */
    private static Bitmap encode(String message) throws InterruptedException {
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        QRCodeConfig config = new QRCodeConfig.QRCodeConfigBuilder()
                .setMessage(message).setWidth(300).setHeight(300)
                .setFrontColor(Color.BLACK).setBackColor(Color.WHITE).build();
        GDCodeBar.encode(config, new CodeBarListener() {
            @Override
            public void onSuccess(Bitmap result, String text) {
                assertEquals(message, text);
                bitmap.set(result);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        waitFor(bitmap);
        return bitmap.get();
    }

    /**
     * The multiple flag is passed through, and the result list is stored as soon as the callback
     * receives it.
     */
    private static List<DecodeResult> decode(Bitmap bitmap, boolean multiple) throws InterruptedException {
        AtomicReference<List<DecodeResult>> results = new AtomicReference<>();
        GDCodeBar.decode(bitmap, null, multiple, results::set, GDCodeBar.DecodeType.Both);
        waitFor(results);
        return results.get();
    }

    @Test
    public void encodedCodeDecodesToItsMessageWithinTheImage() throws Exception {
        Bitmap bitmap = encode("https://example.com/qr?id=42");
        assertNotNull(bitmap);
        assertEquals(300, bitmap.getWidth());

        List<DecodeResult> results = decode(bitmap, false);
        assertEquals(1, results.size());
        DecodeResult result = results.get(0);
        assertEquals("https://example.com/qr?id=42", result.getText());
        assertEquals(300, result.getImageWidth());
        RectF bounds = result.getBounds();
        // The bounds must lie within the image and be wider than 100 px, a third of the image
        // width, so a tiny box or one outside the image fails.
        assertTrue(bounds.left >= 0 && bounds.right <= 300 && bounds.width() > 100);
        // the bounds handed out are a copy
        bounds.offset(1000, 0);
        // After the returned rect is shifted by 1000, a fresh getBounds is still inside the image.
        assertTrue(result.getBounds().right <= 300);
    }

    @Test
    public void imageWithoutCodeGivesEmptyResultAndMissingImageFails() throws Exception {
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // With multiple set to true, a white image yields an empty list, not null and not an
        // error.
        assertTrue(decode(blank, true).isEmpty());

        AtomicReference<Throwable> error = new AtomicReference<>();
        GDCodeBar.decode((Bitmap) null, null, false, new DecodeCallback() {
            @Override
            public void onSuccess(List<DecodeResult> results) {
                throw new AssertionError("no image must not succeed");
            }

            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
            }
        }, GDCodeBar.DecodeType.QRCode);
        waitFor(error);
        assertNotNull(error.get());
    }

    @Test
    public void emptyMessageIsNotEncoded() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Only an empty message is set, and every other setting is left at the builder's defaults.
        QRCodeConfig config = new QRCodeConfig.QRCodeConfigBuilder().setMessage("").build();
        GDCodeBar.encode(config, new CodeBarListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String text) {
                throw new AssertionError("empty message must fail");
            }

            @Override
            public void onFailure(Throwable throwable) {
                error.set(throwable);
            }
        });
        waitFor(error);
        assertNotNull(error.get());
    }
}
