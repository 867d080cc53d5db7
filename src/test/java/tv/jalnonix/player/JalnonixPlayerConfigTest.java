/*
 * Checks how JalnonixPlayerConfig builds the page URL and how it picks a video view for a media
 * URL.
 */
package tv.jalnonix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.jalnonix.player.video.JalnonixMediaPlayerView;
import tv.jalnonix.player.video.JalnonixPhenixVideoView;

@RunWith(RobolectricTestRunner.class)
public class JalnonixPlayerConfigTest {

    @Test
    public void endpointUrlTakesTheOverrideThenTheStreamThenTheStreamsList() throws Exception {
        JalnonixPlayerConfig config = new JalnonixPlayerConfig("t1", "c1");
        config.overridePlayerEndpointPrefix("https://player.test");
        // The prefix is followed by the target id, /channels/, the channel id and /streams.
        assertEquals("https://player.test/t1/channels/c1/streams", config.getPlayerEndpointUrl().toString());

        config.streamId = "s1";
        config.debugEnabled = true;
        // A stream id adds its own path segment, and debugEnabled adds the debug query.
        assertEquals("https://player.test/t1/channels/c1/streams/s1?debug=true",
                config.getPlayerEndpointUrl().toString());

        config.overridePlayerEndpointUrl("https://override.test/page");
        // The full override replaces the built path, but debug=true is still appended.
        assertEquals("https://override.test/page?debug=true", config.getPlayerEndpointUrl().toString());
    }

    @Test
    public void videoViewForPicksTheFirstRegisteredViewThatCanPlay() {
        Context context = RuntimeEnvironment.getApplication();
        JalnonixPlayerConfig config = new JalnonixPlayerConfig("t1", "c1");
        JalnonixPhenixVideoView phenix = new JalnonixPhenixVideoView(context);
        JalnonixMediaPlayerView first = new JalnonixMediaPlayerView(context);
        config.registerVideoView(phenix);
        config.registerVideoView(first);
        config.registerVideoView(new JalnonixMediaPlayerView(context));

        // The phenix URL goes to the phenix view, and the m3u8 URL goes to the first media player
        // view, not the second, because the first registered view that can play a URL wins; no
        // view can play rtmp, so the result is null.
        assertSame(phenix, config.videoViewFor("phenix://room1"));
        assertSame(first, config.videoViewFor("https://cdn.example/live.m3u8"));
        assertNull(config.videoViewFor("rtmp://live.example/stream"));
    }
}
