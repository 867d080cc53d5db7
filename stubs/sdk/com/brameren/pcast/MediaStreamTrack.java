// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

/**
 * One track of a subscribed stream.
 */
public final class MediaStreamTrack {
    private long bandwidthLimit;

    public void limitBandwidth(long bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
    }
}
