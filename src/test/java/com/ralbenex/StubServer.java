/*
 * Shared test support: url() starts one external server process on first use and publishes its
 * address through system properties. call() sends setup requests straight to that server,
 * lastSmsCode reads what it logged, and waitFor pumps the main looper while the app's background
 * requests finish. The system properties are the shared state: url() treats a set endpoint
 * property as meaning the server has already started.
 */
package com.ralbenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the Spaceship API stub (stubs/server.py) once per test run on a free loopback port and
 * points the app's endpoint and places settings at it. Its log goes to target/stub-server.log. The server stops with the JVM, whose end
 * closes its standard input.
 */
public final class StubServer {

    /** The server's log, where it writes the SMS codes that it stands in for sending. */
    private static final File LOG = new File("target/stub-server.log");

    /**
     * The server starts only while the endpoint property is unset, so the first call pays the
     * start-up cost and later calls just read the property.
     */
    public static String url() {
        if (System.getProperty("spaceship.endpoint") == null) {
            start();
        }
        return System.getProperty("spaceship.endpoint");
    }

    private static synchronized void start() {
        try {
            int port;
            // Port 0 lets the system choose a free port. The socket is closed again so that the
            // Python process can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The server's standard output shows in the test output, while its error stream goes
            // to LOG, which lastSmsCode reads.
            Process server = new ProcessBuilder("python3", new File("stubs/server.py").getPath(), String.valueOf(port))
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .redirectError(ProcessBuilder.Redirect.to(LOG))
                    .start();
            // The process is destroyed when the JVM shuts down.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // A TCP connect is tried every 50 ms for up to 10 s; a refused connection means the
            // server is not listening yet.
            long deadline = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception notYet) {
                    if (System.currentTimeMillis() > deadline) {
                        throw new IllegalStateException("The stub server did not start");
                    }
                    Thread.sleep(50);
                }
            }
            String url = "http://127.0.0.1:" + port;
            // The places property is set before the endpoint property, because the endpoint's
            // presence is what marks start-up as done.
            System.setProperty("spaceship.places", url + "/maps/api/place/autocomplete/json");
            System.setProperty("spaceship.endpoint", url);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the server directly, to set up what a test needs; returns the body of a 200 answer. */
    public static String call(String method, String path, String sessionToken, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            if (sessionToken != null) {
                connection.setRequestProperty("Session-Token", sessionToken);
            }
            // A body is written only for non-null JSON, and setDoOutput is needed before the
            // output stream can be opened.
            if (json != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, other 2xx codes included, fails the setup call with the
            // method, path and code in the message.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(method + " " + path + " answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last code that the server "sent" by SMS to that phone number. */
    public static String lastSmsCode(String phone) {
        try {
            String code = null;
            // The whole log is scanned and the last match kept, so a newer code for the phone
            // replaces an older one, and null means none was sent. The code is the text after the
            // last space: "SMS to 555: 1234" gives "1234". The colon in the prefix keeps one phone
            // number from matching a longer one.
            for (String line : Files.readAllLines(LOG.toPath())) {
                if (line.startsWith("SMS to " + phone + ":")) {
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
            return code;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds, as background requests answer, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the looper's clock by 20 ms, running posted and now-due delayed
            // tasks, then sleeps 20 ms of real time so the background threads can answer. A
            // timeout throws AssertionError, so it shows as a test failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
