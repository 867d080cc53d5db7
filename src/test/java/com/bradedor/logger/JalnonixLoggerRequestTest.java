/*
 * Tests JalnonixLoggerRequest against a local HTTP server: the handler captures each request's
 * body and Content-Type, and the test waits on the request's callback to read the exception it
 * reports, which is null on success.
 */
package com.bradedor.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JalnonixLoggerRequestTest {

    private HttpServer server;
    /**
     * Volatile because the server handler reads status and writes body and contentType on the
     * server's own thread, while the test thread reads them.
     */
    private volatile int status = 200;
    private volatile String body;
    private volatile String contentType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which endpoint() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The callback may run on another thread, so its exception is passed back through a
     * one-element array and the latch; await fails the test if no callback arrives within 10
     * seconds.
     */
    private Exception post(String endpoint, String data) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Exception[] result = new Exception[1];
        new JalnonixLoggerRequest(endpoint, data, exception -> {
            result[0] = exception;
            done.countDown();
        }).execute();
        assertTrue("no callback in time", done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/logs";
    }

    @Test
    public void postsTheDataAsJsonAndAnswersNullOn200() throws Exception {
        assertNull(post(endpoint(), "{\"level\":\"info\"}"));
        assertEquals("{\"level\":\"info\"}", body);
        assertEquals("application/json; charset=UTF-8", contentType);
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        status = 503;
        Exception refused = post(endpoint(), "{}");
        assertTrue(refused instanceof RuntimeException);
        assertTrue(refused.getMessage().contains("503"));

        // A string that is not a URL reaches the callback as MalformedURLException instead of
        // throwing out of execute.
        assertTrue(post("not an endpoint", "{}") instanceof MalformedURLException);
    }
}
