/*
 * Base for the native video layers that JalnonixPlayerConfig chooses from by canPlay; subclasses
 * implement playback, muting, visibility and cleanup against their own player, while this class
 * holds the aspect ratio, loop flag and listener list they share.
 */
package tv.jalnonix.player.video;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.jalnonix.player.JalnonixPlayerConfig;

/**
 * A native video layer that plays the URLs it can; JalnonixPlayerConfig hands the first registered
 * one that canPlay a URL to JalnonixPlayerView.
 */
public abstract class JalnonixVideoView extends FrameLayout {

    public JalnonixPlayerConfig playerConfig;

    /**
     * This is the default until setAspectRatio is called; the string is stored as given and is not
     * parsed here.
     */
    protected String aspectRatio = "16:9";
    protected boolean loopVideo;
    protected ArrayList<JalnonixVideoListener> videoListeners = new ArrayList<>();

    public JalnonixVideoView(Context context) {
        super(context);
    }

    public void registerVideoListener(JalnonixVideoListener videoListener) {
        // Removing first keeps each listener in the list once; registering an existing listener
        // again moves it to the end of the notification order.
        videoListeners.remove(videoListener);
        videoListeners.add(videoListener);
    }

    public void unregisterVideoListener(JalnonixVideoListener videoListener) {
        videoListeners.remove(videoListener);
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setLoopFlag(boolean loop) {
        this.loopVideo = loop;
    }

    public abstract boolean canPlay(String url);

    public abstract String getName();

    public abstract void setVideoUrl(String videoUrl);

    public abstract void prepare();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void mute();

    public abstract void unmute();

    public abstract void show();

    public abstract void hide();

    public abstract void cleanup();
}
