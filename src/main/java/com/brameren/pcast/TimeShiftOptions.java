/*
 * Public mutable settings for timeshift playback; both flags start enabled and the timeout starts
 * at zero.
 */
package com.brameren.pcast;

public final class TimeShiftOptions {

    public boolean viewportSizeBasedRenditionSelectionEnabled = true;

    public boolean lowerBandwidthWhileSeekingEnabled = true;

    public long chunkRetrievalTimeoutInMilliseconds = 0;

    public TimeShiftOptions() {
    }

}
