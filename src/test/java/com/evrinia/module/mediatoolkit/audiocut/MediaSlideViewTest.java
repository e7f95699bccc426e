package com.evrinia.module.mediatoolkit.audiocut;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The waveform of the audio range picker: an audio file is decoded in the background and drawn
 * into the strip under the cut window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class, qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSlideViewTest {

    @Test
    public void aDecodedFileIsDrawnToItsOwnPeak() {
        // One second of 16-bit PCM at a steady level of 3000: a full buffer, then a short tail.
        String path = "/sdcard/music/steady.pcm";
        byte[] pcm = new byte[40000 + 100];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = (byte) (3000 & 0xff);
            pcm[i + 1] = (byte) (3000 >> 8);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", 44100, 1), pcm);
        // Decoding waits until the strip is laid out, as it is on a device by the time samples come,
        // and the end of the file waits until the samples before it are drawn, as a long file's do.
        CountDownLatch laidOut = new CountDownLatch(1);
        CountDownLatch endOfFile = new CountDownLatch(1);
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(40000, 40000, (in, out) -> {
            try {
                laidOut.await();
                if (!in.hasRemaining()) {
                    endOfFile.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.put(in);
        }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        MediaSlideView slide = new MediaSlideView(activity, null);
        activity.setContentView(slide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        slide.setAudio(path, 1000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View wave = slide.waveContainer.getChildAt(0);
        assertTrue(wave.getWidth() > 0 && wave.getHeight() > 0);
        laidOut.countDown();

        // Bars are drawn while samples come; once the file is decoded, its own peak is the full
        // height of the strip, so its bars reach the upper quarter.
        Waits.until(() -> drawsWaveAt(wave, wave.getHeight() / 2 - 2));
        endOfFile.countDown();
        Waits.until(() -> drawsWaveAt(wave, wave.getHeight() / 4));
    }

    private static boolean drawsWaveAt(View wave, int y) {
        Bitmap shot = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            int pixel = shot.getPixel(x, y);
            if (Color.red(pixel) < 0x80 && Color.blue(pixel) > 0x80) {
                return true;
            }
        }
        return false;
    }
}
