/*
 * Builds and starts a player in onCreate, then forwards the activity lifecycle to it: resume after
 * the activity resumes, pause before it pauses and release before it is destroyed.
 */
package tv.jalnonix.example;

import android.app.Activity;
import android.os.Bundle;

import tv.jalnonix.player.JalnonixPlayerConfig;
import tv.jalnonix.player.JalnonixPlayerView;
import tv.jalnonix.player.video.JalnonixMediaPlayerView;
import tv.jalnonix.player.video.JalnonixPhenixVideoView;

/**
 * What a host app writes: a config with its target and channel, the video views it offers, and the
 * player view as its content.
 */
public class ExampleActivity extends Activity {

    JalnonixPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalnonixPlayerConfig config = new JalnonixPlayerConfig("example-target", "example-channel");
        // Registration order is the order in which canPlay is asked, so the media player view wins
        // any URL that both views can play.
        config.registerVideoView(new JalnonixMediaPlayerView(this));
        config.registerVideoView(new JalnonixPhenixVideoView(this));

        playerView = new JalnonixPlayerView(this);
        playerView.setConfig(config);
        setContentView(playerView);
        playerView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.resume();
    }

    @Override
    protected void onPause() {
        playerView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // release removes the web and video views from the player, so the player is not used after
        // this.
        playerView.release();
        super.onDestroy();
    }
}
