/*
 * Tests Wi-Fi song transfer through three parts. WifiInit registers a receiver that turns Wi-Fi
 * network broadcasts into NetworkStateHolder events on EventBus. WifiService runs an HTTP server
 * on the fixed WifiService.PORT, saves multipart uploads into a folder and posts a WifiInfo for
 * each stored file. WifiMusicActivity switches its panels as connectivity changes. Each test
 * registers the Events subscriber first; afterwards it unregisters it and stops the service, so
 * neither events nor the port carry over into the next test.
 */
package com.evrinia.xsbapp.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.evrinia.xsbapp.wifi.event.WifiInfo;
import com.ixsatix.module.common.network.NetworkStateHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi song transfer: the launch component's receiver reports network changes on EventBus, and
 * the transfer server stores what a browser uploads and announces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiTransferTest {

    /**
     * Each test gets a new folder that JUnit deletes afterwards, so stored file names never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    public static class Events {
        /**
         * Synchronized because events posted from the server's thread are delivered on that thread
         * while the test thread reads. Entries stay in arrival order, which the assertions index
         * into.
         */
        final List<Object> received = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onState(NetworkStateHolder holder) {
            received.add(holder);
        }

        @Subscribe
        public void onFile(WifiInfo info) {
            received.add(info);
        }
    }

    private final Events events = new Events();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Stopping frees the fixed port for the next test that starts the server.
        WifiService.stop(app);
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void launchComponentReportsWifiStateChanges() {
        new WifiInit().init(app);

        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(intent);
        // The receiver runs on the main looper, so idling it delivers the broadcast before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event is expected, so a second post for the same broadcast would fail here.
        assertEquals(1, events.received.size());
        assertEquals(NetworkInfo.State.CONNECTED, ((NetworkStateHolder) events.received.get(0)).getState());
    }

    @Test
    public void uploadedSongsAreStoredUnderFreeNamesAndAnnounced() throws Exception {
        File dir = temp.newFolder("wifi");
        waitForFreePort();
        WifiService.start(app, dir.getPath());

        // The same name is sent twice; the second upload must not overwrite the first.
        assertEquals(200, upload("song.mp3", "first".getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, upload("song.mp3", "second".getBytes(StandardCharsets.UTF_8)));

        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "song.mp3").toPath()));
        // The second copy gets a number before the extension: song.mp3, then song1.mp3.
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "song1.mp3").toPath()));
        // The WifiInfo events arrive in upload order and carry the stored name, not the name that
        // was sent.
        assertEquals("song.mp3", ((WifiInfo) events.received.get(0)).getFileName());
        assertEquals("song1.mp3", ((WifiInfo) events.received.get(1)).getFileName());
    }

    @Test
    public void aSongSentMoreOftenThanTheNumberedNamesKeepsTheFirstCopy() throws Exception {
        File dir = temp.newFolder("wifi");
        waitForFreePort();
        WifiService.start(app, dir.getPath());

        // This sends 21 uploads, i from 0 to 20: the plain name first, then numbered names up to
        // 20.
        for (int i = 0; i <= 20; i++) {
            assertEquals(200, upload("song.mp3", ("copy" + i).getBytes(StandardCharsets.UTF_8)));
        }

        // The first copy is still there after all the numbered ones.
        assertArrayEquals("copy0".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "song.mp3").toPath()));
        // Index 20 is the 21st upload; counting the plain name as the first, it is stored and
        // announced as song20.mp3.
        assertEquals("song20.mp3", ((WifiInfo) events.received.get(20)).getFileName());
    }

    @Test
    public void transferScreenShowsOnlyTheAddressPanelOnceWifiReconnects() throws Exception {
        File dir = temp.newFolder("wifi");
        waitForFreePort();
        ActivityController<WifiMusicActivity> screen = Robolectric.buildActivity(WifiMusicActivity.class,
                new Intent(app, WifiMusicActivity.class).putExtra("wifi_music_directory", dir.getPath())).setup();
        // Putting the screen in the disconnected state first means the panel switch checked below
        // comes from the reconnect.
        app.sendBroadcast(networkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        // Set before the connected broadcast, so anything the screen looks up while handling it
        // finds an active Wi-Fi network and a local address.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        android.net.wifi.WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        app.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        WifiMusicActivity activity = screen.get();
        // Only the address panel shows; the not-connected panel is GONE, which takes it out of the
        // layout too.
        assertEquals(View.VISIBLE, activity.findViewById(com.pelvivia.pelvivia.R.id.ll_wifi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(com.pelvivia.pelvivia.R.id.ll_wifi_not).getVisibility());
        screen.pause().stop().destroy();
    }

    private static Intent networkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(detailed,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        return intent;
    }

    /**
     * Builds a one-part multipart/form-data body by hand: an opening boundary, part headers naming
     * the file, a blank line, the content and a closing boundary ending in --. It returns the HTTP
     * status.
     */
    private static int upload(String name, byte[] content) throws IOException {
        String boundary = "----transfer";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: audio/mpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Always the loopback address on the service's fixed port, at the /upload path.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + WifiService.PORT + "/upload").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // getResponseCode completes the request and reads the status line.
        int code = connection.getResponseCode();
        // The body is read to its end so the request completes. getInputStream throws for an error
        // status, so a failed upload surfaces as an IOException.
        try (InputStream in = connection.getInputStream()) {
            while (in.read() != -1) {
                // the upload page comes back
            }
        }
        return code;
    }

    /** The port is fixed by the app; another test run on this machine may hold it for a moment. */
    private static void waitForFreePort() throws InterruptedException {
        // Probes by binding the port itself: if the bind works, try-with-resources closes the
        // socket at once and the port is free. There are up to 100 tries, 100 ms apart, about 10
        // seconds.
        for (int i = 0; i < 100; i++) {
            try (ServerSocket probe = new ServerSocket(WifiService.PORT)) {
                return;
            } catch (IOException busy) {
                Thread.sleep(100);
            }
        }
        // Reached only when every probe failed; the test fails, naming the port.
        assertTrue("port " + WifiService.PORT + " stays busy", false);
    }
}
