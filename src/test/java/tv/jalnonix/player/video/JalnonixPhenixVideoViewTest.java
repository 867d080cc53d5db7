/*
 * Checks, in a Robolectric activity, that a player view with a JalnonixPhenixVideoView registered
 * passes video quality to the page as "jalnonix:media:video:quality" events. The test drives the
 * view with page messages (ready, init with a phenix URL, then update to another room) and with
 * pause, resume and start calls. It reads each result through assertQuality. The logger level is
 * static and shared, so the test raises it only for the last step and the @After method sets it
 * back.
 */
package tv.jalnonix.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.Page;
import tv.jalnonix.player.JalnonixPlayerConfig;
import tv.jalnonix.player.JalnonixPlayerView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class JalnonixPhenixVideoViewTest {

    /**
     * Runs after every test, so a DEBUG level set by one test does not carry into later tests.
     */
    @After
    public void defaultLevel() {
        JalnonixLogger.setLogLevel(JalnonixLogger.LOG_LEVEL_INFO);
    }

    /**
     * Idles the main looper first, so events posted to it reach the page before the last quality
     * event is read. Status and reason are compared as strings.
     */
    private static void assertQuality(Page page, String status, String reason) {
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject quality = page.lastEvent("jalnonix:media:video:quality");
        assertEquals(status, quality.get("status").getAsString());
        assertEquals(reason, quality.get("reason").getAsString());
    }

    @Test
    public void phenixStreamsReportTheirQualityAndANewRoomJoinsAnew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JalnonixPlayerConfig config = new JalnonixPlayerConfig("target-1", "channel-1");
        config.registerVideoView(new JalnonixPhenixVideoView(activity));
        JalnonixPlayerView view = new JalnonixPlayerView(activity);
        view.setConfig(config);
        activity.setContentView(view);
        view.start();
        Page page = Page.of(view);

        Page.send(view, 1, "jalnonix:player:ready", "{}");
        Page.send(view, 2, "jalnonix:media:init", "{\"view\":{\"video\":{\"url\":\"phenix://room1\"}}}");
        assertQuality(page, "ALL", "None");
        // NO_DATA here is what a stopped renderer reports; resuming should bring back ALL.
        view.videoPause();
        assertQuality(page, "NO_DATA", "None");
        view.videoResume();
        assertQuality(page, "ALL", "None");

        // A second start stops the running subscription (NO_DATA) before the new one reports ALL.
        int sent = page.events().size();
        view.videoStart();
        assertQuality(page, "ALL", "None");
        assertEquals(Arrays.asList("jalnonix:media:video:quality", "jalnonix:media:video:quality"),
                page.events().subList(sent, page.events().size()));

        // The level is raised so that debug lines are logged, and the log is cleared so that only
        // lines from the update below are searched.
        JalnonixLogger.setLogLevel(JalnonixLogger.LOG_LEVEL_DEBUG);
        ShadowLog.clear();
        Page.send(view, 3, "jalnonix:media:update", "{\"view\":{\"video\":{\"url\":\"phenix://room2\"}}}");
        // A new phenix URL in an update should join the new room, logged under the "phenix" tag
        // with the room name taken from the URL (room2).
        assertTrue(ShadowLog.getLogsForTag("phenix").stream().anyMatch(log -> log.msg.equals("Phenix room: room2")));
        assertQuality(page, "ALL", "None");
    }
}
