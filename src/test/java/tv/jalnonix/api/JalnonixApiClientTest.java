/*
 * Runs JalnonixApiClient against a JalnonixApiServer on a local endpoint: a login with an
 * authentication yields a session whose token the server keeps devices under, and device
 * registration and removal use that session. Each request helper waits for the client's callback
 * on a Reply latch and returns what it carried, so the tests read results in call order.
 */
package tv.jalnonix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.jalnonix.JalnonixAuthentication;
import tv.jalnonix.JalnonixError;
import tv.jalnonix.JalnonixSession;
import tv.jalnonix.JalnonixUserDevice;

@RunWith(RobolectricTestRunner.class)
public class JalnonixApiClientTest {

    private JalnonixApiServer server;
    private JalnonixApiClient client;

    /** What one callback handed back. */
    private static class Reply {
        /**
         * The callback counts this down once; await fails the test if that does not happen within
         * 10 seconds.
         */
        final CountDownLatch done = new CountDownLatch(1);
        JalnonixError error;
        JalnonixSession session;

        Reply await() throws InterruptedException {
            assertTrue("no callback in time", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new JalnonixApiServer();
        client = new JalnonixApiClient(RuntimeEnvironment.getApplication(), "target-1", "channel-1");
        // Every request in these tests goes to the local server.
        client.overrideApiEndpoint(server.endpoint());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Reply login(String provider) throws InterruptedException {
        JalnonixAuthentication authentication = new JalnonixAuthentication();
        authentication.provider = provider;
        authentication.data.put("email", "viewer@example.com");
        authentication.data.put("remember", true);
        // login reads the authentication from this field instead of taking it as an argument.
        client.authentication = authentication;
        Reply reply = new Reply();
        client.login((error, session) -> {
            reply.error = error;
            reply.session = session;
            reply.done.countDown();
        });
        return reply.await();
    }

    private Reply register(JalnonixUserDevice device) throws InterruptedException {
        Reply reply = new Reply();
        client.registerDevice(device, error -> {
            reply.error = error;
            reply.done.countDown();
        });
        return reply.await();
    }

    private Reply unregister(JalnonixUserDevice device) throws InterruptedException {
        Reply reply = new Reply();
        client.unregisterDevice(device, error -> {
            reply.error = error;
            reply.done.countDown();
        });
        return reply.await();
    }

    @Test
    public void logsInThenRegistersAndUnregistersTheDevice() throws Exception {
        Reply login = login("email");
        assertNull(login.error);
        String token = login.session.token;
        // The token the client received is one the server knows.
        assertNotNull(server.devicesOf(token));

        JalnonixUserDevice device = new JalnonixUserDevice();
        device.token = "push-token-1";
        assertNull(register(device).error);
        assertTrue(server.devicesOf(token).contains("push-token-1"));

        assertNull(unregister(device).error);
        assertTrue(server.devicesOf(token).isEmpty());
    }

    @Test
    public void errorsComeBackAsJalnonixErrors() throws Exception {
        JalnonixUserDevice device = new JalnonixUserDevice();
        device.token = "push-token-2";

        // Before any login, the client refuses locally: the error names the missing session and
        // the server sees no request.
        Reply early = register(device);
        assertEquals("Registering a device requires a valid JalnonixSession", early.error.getMessage());
        assertEquals(0, server.requestCount());

        // A null provider makes the login fail with an error and no session.
        Reply refused = login(null);
        assertNotNull(refused.error);
        assertNull(refused.session);

        // After a fresh login, unregistering a token that was never registered under that session
        // comes back as an error.
        assertNull(login("email").error);
        assertNotNull(unregister(device).error);
    }
}
