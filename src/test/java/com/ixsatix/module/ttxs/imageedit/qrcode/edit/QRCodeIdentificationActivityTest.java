/*
 * Robolectric test of the QR identification page. It draws a 200 x 200 QR code with ZXing, saves
 * it as a PNG in the cache directory and starts the page through its own static starter. The
 * started intent is taken from the host's shadow and used to build the activity. waitFor then
 * polls until the view has a decoder result, and tapping confirm must finish with RESULT_OK and
 * the encoded text in the "qrcode_msg" extra.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.module.ttxs.imageedit.qrcode.view.QRCodeIdentificationView;
import com.ixsatix.module.ttxs.photoedit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * QR codes: the QR identification page, opened by its own starter on a picture of a QR
 * code made here, reads the code and hands its text back on confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QRCodeIdentificationActivityTest {

    @Before
    public void attachContext() {
        // The page and its view are built after this, so the shared application context is
        // attached first.
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void confirmReturnsTheDecodedText() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/menu", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // A set bit is a dark module and becomes black; clear bits become white, giving
                // full contrast for the decoder.
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qrcode.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the pixels read back are the ones written; the quality value has
            // no effect for PNG.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeIdentificationActivity.start(host, image.getAbsolutePath(), 9);
        // Robolectric records the start instead of launching it, so the page is built from the
        // captured intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        QRCodeIdentificationActivity page = Robolectric.buildActivity(QRCodeIdentificationActivity.class, started)
                .setup().get();

        QRCodeIdentificationView view = page.findViewById(R.id.qrcode_identification_view);
        // Decoding finishes off the main thread, so the test polls instead of reading the result
        // once.
        waitFor(() -> view.getDecoderResult() != null);
        page.findViewById(R.id.tv_qrcode_identification_confirm).performClick();

        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://example.com/menu", shadow.getResultIntent().getStringExtra("qrcode_msg"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. Each round runs queued main-thread work
        // and then sleeps so background threads can progress.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition is still false when the rounds run out.
        assertTrue(done.getAsBoolean());
    }
}
