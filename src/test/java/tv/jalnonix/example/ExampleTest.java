/*
 * Runs ExampleActivity through create, start and resume, then checks what the player sends and
 * plays: the page URL, header and user agent loaded into the WebView, the page's replies to a
 * ready event and a media init event, and the URL the native video view was given.
 */
package tv.jalnonix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.jalnonix.Page;
import tv.jalnonix.R;
import tv.jalnonix.player.video.JalnonixMediaPlayerView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class ExampleTest {

    @Test
    public void startsThePlayerAndPlaysTheVideoThePageAsksFor() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        WebView webView = Page.webViewOf(activity.playerView);
        Page page = Page.of(activity.playerView);

        String playerUrl = shadowOf(webView).getLastLoadedUrl();
        String nativeHeader = shadowOf(webView).getLastAdditionalHttpHeaders().get("X-JALNONIX-NATIVE");
        String userAgent = webView.getSettings().getUserAgentString();
        System.out.println("player URL: " + playerUrl);
        System.out.println("X-JALNONIX-NATIVE: " + nativeHeader);
        System.out.println("user agent: " + userAgent);
        // With no stream id, the URL ends in the channel's streams list.
        assertEquals("https://player-native.service.example/example-target/channels/example-channel/streams", playerUrl);
        assertEquals("true", nativeHeader);
        // The user agent ends with the library version and the names of the registered video
        // views, in registration order.
        assertTrue(userAgent.endsWith(" JalnonixPlayer/1.0.0 (android ; mediaplayer,phenix)"));

        Page.send(activity.playerView, 1, "jalnonix:player:ready", "{}");
        Page.send(activity.playerView, 2, "jalnonix:media:init",
                "{\"view\":{\"video\":{\"url\":\"https://cdn.example/clip.mp4\",\"loop\":true}}}");
        System.out.println("the page received: " + page.received());
        // Each page event is acknowledged with a triggerCallback carrying its id; ready also
        // triggers jalnonix:ready, after its acknowledgement.
        assertEquals("javascript:Jockey.triggerCallback(\"1\")", page.received().get(0));
        assertEquals("javascript:Jockey.trigger(\"jalnonix:ready\", 0, {});", page.received().get(1));
        assertEquals("javascript:Jockey.triggerCallback(\"2\")", page.received().get(2));

        FrameLayout videoContainer = activity.playerView.findViewById(R.id.base_videoview);
        // The media player view is the one placed in the video container for the mp4 URL; its
        // first child is the VideoView that was given the URL.
        JalnonixMediaPlayerView mediaPlayerView = (JalnonixMediaPlayerView) videoContainer.getChildAt(0);
        VideoView videoView = (VideoView) mediaPlayerView.getChildAt(0);
        String playing = shadowOf(videoView).getVideoURIString();
        System.out.println("video URL played: " + playing);
        assertEquals("https://cdn.example/clip.mp4", playing);
    }
}
