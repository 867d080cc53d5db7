/*
 * Drives JalnonixPlayerView in an activity, with the Page shadow playing the web player: tests
 * send jockey events as the page would, then read back the scripts the view loaded into the
 * WebView, the state of the shadowed VideoView and the calls on listeners. Setup registers a
 * single JalnonixMediaPlayerView, so every playable video URL lands in it. Most tests send ready
 * first, because the view triggers no page events before it, as the handshake test checks.
 */
package tv.jalnonix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.jalnonix.JalnonixAuthentication;
import tv.jalnonix.JalnonixLogger;
import tv.jalnonix.JalnonixUserDevice;
import tv.jalnonix.Page;
import tv.jalnonix.R;
import tv.jalnonix.player.video.JalnonixMediaPlayerView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class JalnonixPlayerViewTest {

    /**
     * The query string checks that the video URL reaches the VideoView unchanged.
     */
    private static final String MP4 = "https://cdn.example/clip.mp4?token=abc";

    private Activity activity;
    private JalnonixPlayerConfig config;
    private JalnonixMediaPlayerView mediaPlayer;
    private JalnonixPlayerView view;
    private Page page;
    /**
     * Starts at 100 so the ids that send() assigns never match the fixed ids 7 to 10 that one test
     * uses directly.
     */
    private int nextId = 100;

    @Before
    public void startPlayer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = new JalnonixPlayerConfig("target-1", "channel-1");
        mediaPlayer = new JalnonixMediaPlayerView(activity);
        config.registerVideoView(mediaPlayer);
        view = new JalnonixPlayerView(activity);
        view.setConfig(config);
        activity.setContentView(view);
        view.start();
        page = Page.of(view);
    }

    private void send(String type, String payloadJson) {
        Page.send(view, nextId++, type, payloadJson);
    }

    private void ready() {
        send("jalnonix:player:ready", "{}");
    }

    private void media(String type, String viewJson) {
        send(type, "{\"view\":" + viewJson + "}");
    }

    /** A listener that records the names of the methods called on it. */
    private static JalnonixPlayerListener recorder(List<String> calls) {
        // A dynamic proxy stands in for every listener method: equals, hashCode and toString
        // behave by identity, so comparisons such as a list remove work as they would for an
        // ordinary object, and every other call adds its method name to the list and returns null.
        return (JalnonixPlayerListener) Proxy.newProxyInstance(JalnonixPlayerListener.class.getClassLoader(),
                new Class<?>[]{JalnonixPlayerListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "recorder";
                        default:
                            calls.add(method.getName());
                            return null;
                    }
                });
    }

    private ShadowVideoView video() {
        // The media player view keeps its VideoView as its first child.
        return shadowOf((VideoView) mediaPlayer.getChildAt(0));
    }

    private ViewGroup videoContainer() {
        return view.findViewById(R.id.base_videoview);
    }

    @Test
    public void theViewRefusesToBuildWithoutTheInternetPermission() {
        // Emptying the requested permissions leaves the package declaring no INTERNET permission.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[0];
        // The constructor itself throws, before any config is set or start is called.
        RuntimeException refused = assertThrows(RuntimeException.class, () -> new JalnonixPlayerView(activity));
        assertEquals("JalnonixComponent requires permissions android.permission.INTERNET", refused.getMessage());
    }

    @Test
    public void aViewOnAContextWithoutAnActivityLaysOut() {
        // Although it is built on the application context and not the activity, the view still
        // attaches and lays out once the main looper runs.
        JalnonixPlayerView onApplication = new JalnonixPlayerView(activity.getApplicationContext());
        onApplication.setConfig(config);
        activity.setContentView(onApplication);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onApplication.isLaidOut());
    }

    @Test
    public void pageEventsAreAcknowledgedAndReachRegisteredListeners() {
        List<String> calls = new ArrayList<>();
        JalnonixPlayerListener listener = recorder(calls);
        view.registerJalnonixPlayerListener(listener);

        // true means the WebView client kept the jockey URL from loading; the event is
        // acknowledged with its id and reaches the listener as onJalnonixQuizUpdate.
        assertTrue("the WebView must not load the jockey URL", Page.send(view, 7, "jalnonix:quiz:update", "{\"round\":1}"));
        assertTrue(page.received().contains("javascript:Jockey.triggerCallback(\"7\")"));
        assertEquals(Collections.singletonList("onJalnonixQuizUpdate"), calls);

        // An unknown event type is still acknowledged, but it calls no listener method.
        Page.send(view, 8, "jalnonix:no:such:event", "{}");
        assertTrue(page.received().contains("javascript:Jockey.triggerCallback(\"8\")"));
        assertEquals(1, calls.size());

        // This event type gets neither an acknowledgement nor a listener call.
        Page.send(view, 9, "jalnonix:channels:streams:init", "{}");
        assertFalse(page.received().contains("javascript:Jockey.triggerCallback(\"9\")"));
        assertEquals(1, calls.size());

        // After unregistering, quiz updates no longer reach the recorder.
        view.unregisterJalnonixPlayerListener(listener);
        Page.send(view, 10, "jalnonix:quiz:update", "{}");
        assertEquals(1, calls.size());
    }

    @Test
    public void readyHandshakeSendsReadyThenTheAuthentication() {
        JalnonixAuthentication authentication = new JalnonixAuthentication();
        authentication.provider = "email";
        authentication.data.put("email", "viewer@example.com");
        // The percent sign checks that the data survives the URL encoding of the javascript:
        // command and the decoding in Page.
        authentication.data.put("name", "100% fan");
        view.setAuthentication(authentication);
        // This code is not sent at ready: after the handshake the page has only the ready and
        // authenticate events, and a code is sent only after authentication succeeds, as the next
        // test shows.
        view.redeemQuizCode("dropped-before-ready");
        assertTrue(page.events().isEmpty());

        ready();
        // ready sends jalnonix:ready first, then the stored authentication with the config's
        // target id added.
        assertEquals(Arrays.asList("jalnonix:ready", "jalnonix:authentication:authenticate"), page.events());
        JsonObject sent = page.lastEvent("jalnonix:authentication:authenticate");
        assertEquals("target-1", sent.get("targetId").getAsString());
        assertEquals("email", sent.get("provider").getAsString());
        assertEquals("viewer@example.com", sent.getAsJsonObject("data").get("email").getAsString());
        assertEquals("100% fan", sent.getAsJsonObject("data").get("name").getAsString());

        JalnonixAuthentication later = new JalnonixAuthentication();
        later.provider = "anonymous";
        // After ready, a new authentication is sent without another handshake, once the main
        // looper runs the posted work.
        view.setAuthentication(later);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page.events().size());
        // lastEvent returns the latest authenticate event, so this reads the second one.
        assertEquals("anonymous", page.lastEvent("jalnonix:authentication:authenticate").get("provider").getAsString());
    }

    @Test
    public void authenticationSuccessSetsTheLoggerUserAndSendsDeviceTokenAndQuizCode() {
        JalnonixUserDevice device = new JalnonixUserDevice();
        device.token = "push-token";
        // The device is set on the config, not on the view, and its token reaches the page only
        // after authentication succeeds.
        config.setUserDevice(device);
        view.redeemQuizCode("SHARE1");
        ready();

        // The user's id, externalId and username from the success response become the logger's
        // userId, externalId and userName, and the page receives the device token with type
        // android as well as the pending quiz code.
        send("jalnonix:authentication:success",
                "{\"response\":{\"user\":{\"id\":\"u-1\",\"externalId\":\"ext-1\",\"username\":\"viewer\"}}}");
        assertEquals("u-1", JalnonixLogger.logInfo().get("userId"));
        assertEquals("ext-1", JalnonixLogger.logInfo().get("externalId"));
        assertEquals("viewer", JalnonixLogger.logInfo().get("userName"));
        JsonObject token = page.lastEvent("jalnonix:device:settoken");
        assertEquals("push-token", token.get("deviceToken").getAsString());
        assertEquals("android", token.get("deviceType").getAsString());
        assertEquals("SHARE1", page.lastEvent("jalnonix:quiz:setcode").get("shareCode").getAsString());
    }

    @Test
    public void authenticationInitSendsTheLogInfo() {
        ready();
        // The view answers the init event with jalnonix:player:log carrying the logger's info,
        // whose target and channel match the config.
        send("jalnonix:authentication:init", "{}");
        JsonObject log = page.lastEvent("jalnonix:player:log");
        assertEquals("target-1", log.get("targetId").getAsString());
        assertEquals("channel-1", log.get("channelId").getAsString());
    }

    @Test
    public void mediaInitPlaysTheVideoAndUpdatesStopItOrShowTheImage() {
        ready();
        media("jalnonix:media:init", "{\"video\":{\"url\":\"" + MP4 + "\",\"loop\":true}}");
        // The media player view can play the mp4, so it is put into the empty video container,
        // given the URL and started.
        assertSame(mediaPlayer, videoContainer().getChildAt(0));
        assertEquals(MP4, video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        // An update with no video stops playback and hides the container.
        media("jalnonix:media:update", "{}");
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        assertEquals(View.GONE, videoContainer().getVisibility());

        // An image URL makes the image view visible.
        media("jalnonix:media:update", "{\"image\":{\"url\":\"https://cdn.example/poster.png\"}}");
        assertEquals(View.VISIBLE, view.findViewById(R.id.base_imageview).getVisibility());

        // A URL that no registered view can play is reported to the page as media:unsupported and
        // leaves the container empty.
        media("jalnonix:media:update", "{\"video\":{\"url\":\"rtmp://live.example/stream\"}}");
        assertTrue(page.events().contains("jalnonix:media:unsupported"));
        assertEquals(0, videoContainer().getChildCount());
    }

    @Test
    public void videoControlsReachTheCurrentVideo() {
        ready();
        media("jalnonix:media:init", "{\"video\":{\"url\":\"" + MP4 + "\"}}");
        MediaPlayer player = new MediaPlayer();
        // Calling the prepared listener by hand gives the view a MediaPlayer, which mute and
        // unmute then set to volume 0 and 1.
        video().getOnPreparedListener().onPrepared(player);

        view.mute();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        view.unmute();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        view.videoPause();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        view.videoResume();
        assertEquals(ShadowVideoView.RESUME, video().getCurrentVideoState());
        // videoHide uses INVISIBLE on the video view, which keeps its layout space, unlike the
        // GONE set on the container once a video stops.
        view.videoHide();
        assertEquals(View.INVISIBLE, mediaPlayer.getVisibility());
        view.videoShow();
        assertEquals(View.VISIBLE, mediaPlayer.getVisibility());
        view.videoStop();
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        // stopPlayback releases the VideoView's player, so mute leaves it be until the next prepare.
        view.mute();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        view.videoStart();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        player = new MediaPlayer();
        video().getOnPreparedListener().onPrepared(player);
        view.unmute();

        // A new URL releases the prepared player; mute before the next prepare leaves it be.
        media("jalnonix:media:update", "{\"video\":{\"url\":\"https://cdn.example/next.m3u8\"}}");
        view.mute();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
    }

    @Test
    public void quizFeedbackVibratesOnlyWhileInTheRunning() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Before quiz:start, a question does not vibrate.
        send("jalnonix:quiz:question", "{}");
        assertFalse(shadowOf(vibrator).isVibrating());

        send("jalnonix:quiz:start", "{}");
        for (String type : new String[]{"jalnonix:quiz:question", "jalnonix:quiz:answer:correct",
                "jalnonix:quiz:answer:incorrect"}) {
            // Cancelling before each event means each assertion sees only that event's vibration.
            vibrator.cancel();
            send(type, "{}");
            assertTrue(type, shadowOf(vibrator).isVibrating());
        }
        vibrator.cancel();
        // A question that comes after an incorrect answer no longer vibrates.
        send("jalnonix:quiz:question", "{}");
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void openUrlStartsABrowserForWebUrlsOnly() {
        // javascript: and mailto: URLs start no activity.
        send("jalnonix:open:url", "{\"url\":\"javascript:alert(1)\"}");
        send("jalnonix:open:url", "{\"url\":\"mailto:viewer@example.com\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        send("jalnonix:open:url", "{\"url\":\"https://www.example.com/offer\"}");
        // An https URL starts an ACTION_VIEW intent for exactly that URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.example.com/offer"), intent.getData());
    }

    @Test
    public void lifecycleActivatesAfterAPauseAndReleaseDetachesEverything() {
        ready();
        media("jalnonix:media:init", "{\"video\":{\"url\":\"" + MP4 + "\"}}");

        // Resuming without a pause before it sends no activate event.
        view.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.events().contains("jalnonix:app:activate"));
        view.pause();
        // pause stops the video.
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        view.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.events().contains("jalnonix:app:activate"));
        view.videoStart();
        // stop also stops the video.
        view.stop();
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        view.pause();
        // pause followed by stop still counts as a pause, so the next resume sends a second
        // activate event.
        view.stop();
        view.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Collections.frequency(page.events(), "jalnonix:app:activate"));

        List<String> calls = new ArrayList<>();
        view.registerJalnonixPlayerListener(recorder(calls));
        ViewGroup webViewLayout = view.findViewById(R.id.base_webview);
        WebView webView = Page.webViewOf(view);
        // release removes the video view and the WebView from their containers.
        view.release();
        assertEquals(0, videoContainer().getChildCount());
        assertEquals(0, webViewLayout.getChildCount());

        // A quiz update that arrives through the old WebView client after release reaches no
        // listener, even though the recorder was registered before release.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "jockey://event/1?%7B%22id%22%3A1%2C%22type%22%3A%22jalnonix%3Aquiz%3Aupdate%22%7D");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void executeJavascriptCommandsRunsTheScriptInThePage() {
        // The script goes to the WebView's evaluateJavascript, here with a null result callback.
        view.executeJavascriptCommands("window.player.mute()", null);
        assertEquals("window.player.mute()", shadowOf(Page.webViewOf(view)).getLastEvaluatedJavascript());
    }
}
