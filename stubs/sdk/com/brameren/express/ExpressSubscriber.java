// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

import com.brameren.pcast.MediaStreamTrack;

/**
 * A subscription to a channel's stream.
 */
public final class ExpressSubscriber {
    private final MediaStreamTrack[] videoTracks;
    private boolean isAudioEnabled = true;
    private boolean isStopped;

    ExpressSubscriber(MediaStreamTrack[] videoTracks) {
        this.videoTracks = videoTracks;
    }

    public MediaStreamTrack[] getVideoTracks() {
        return videoTracks;
    }

    public void stop() {
        isStopped = true;
    }

    public void enableAudio() {
        isAudioEnabled = true;
    }

    public void disableAudio() {
        isAudioEnabled = false;
    }
}
