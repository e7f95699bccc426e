/*
 * Uploads a small file with CloudUploader.uploadToDir to the local backend. It then follows the
 * fileUrl of the emitted CloudStorage and checks that the URL serves the same bytes. Success and
 * failure are captured in separate holders, so the wait ends on either, and an error fails the
 * assertion instead of stalling until a timeout.
 */
package com.evrinia.daydaytobusiness.refactor.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.ixsatix.foco.account.ServicesTestApplication;
import com.ixsatix.foco.account.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.LocalBackend;

/**
 * An element of a template work goes to cloud storage in parts (uploadToDir, the multipart
 * upload): the CloudStorage it emits names the token's final URL, which serves the file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class CloudUploaderTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void multipartUploadIsServedAtItsFinalUrl() throws Exception {
        File element = new File(RuntimeEnvironment.getApplication().getFilesDir(), "element.png");
        // Four different bytes make a truncated or reordered upload show up in the final
        // comparison.
        Files.write(element.toPath(), new byte[]{9, 8, 7, 6});
        AtomicReference<CloudStorage> stored = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Subscribing starts the upload, whose result arrives asynchronously through the two
        // holders.
        CloudUploader.getInstance().uploadToDir(element.getPath(), "works/elements", null)
                .subscribe(stored::set, failed::set);
        Waits.until(() -> stored.get() != null || failed.get() != null);
        assertNull(failed.get());

        // Fetching the URL reads back what the backend actually serves, not what the uploader
        // recorded.
        try (InputStream in = new URL(stored.get().fileUrl).openStream()) {
            assertArrayEquals(new byte[]{9, 8, 7, 6}, in.readAllBytes());
        }
    }
}
