/*
 * Base for the screen tests. Before each test it makes sure something listens on localhost:8090,
 * launching stubs/ApiServer.java as a child process when nothing does. It also provides helpers
 * that pump the Robolectric main looper until a condition holds, read the latest toast, find views
 * by text and send raw HTTP requests.
 */
package com.zenbefen.android.main.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Runs the stand-in API server (stubs/ApiServer.java) for a test, and waits for async work. */
@RunWith(RobolectricTestRunner.class)
abstract class ServerTest {
    @Before
    public void startServer() throws Exception {
        // Polls every 100 ms up to 300 times, about 30 s in all, for the port to accept a
        // connection.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            try (Socket s = new Socket("localhost", 8090)) {
                return;
            } catch (IOException e) {
                // Launches only on the first failed probe and then keeps polling while the server
                // starts; a server already running from an earlier test is reused.
                if (i == 0) {
                    new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java").start();
                    // Kills the child process when the test JVM exits.
                    Runtime.getRuntime().addShutdownHook(new Thread(ServerTest::stopServer));
                }
            }
        }
    }

    static void stopServer() {
        // Destroys all children first and then waits for each to exit, so the server is gone
        // before the test continues.
        ProcessHandle.current().children().forEach(p -> p.destroy());
        ProcessHandle.current().children().forEach(p -> p.onExit().join());
    }

    /** Runs the main looper, letting time pass, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Times out after 15 s; each round idles the looper for 50 ms of virtual time and sleeps
        // 20 ms of real time so the server and background threads can progress.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static String toast() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match, or null if there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    /** A request to the API server; form null makes it a GET. */
    static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8090" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Reads the whole body; an error status makes getInputStream throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
