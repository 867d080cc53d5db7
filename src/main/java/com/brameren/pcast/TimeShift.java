package com.brameren.pcast;

import com.brameren.common.Disposable;
import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;

import java.util.Date;

/**
 * Wraps a native timeshift handle; every public call checks disposal first, then forwards to the
 * matching native method.
 */
public final class TimeShift extends JavaObject {

    /**
     * Play the TimeShift from the beginning
     *
     * @param durationInMillis duration of the loop
     */
    public final void loop(long durationInMillis) {
        // Checking first keeps a disposed handle from ever reaching native code.
        throwIfClosed();
        loopNative(durationInMillis);
    }

    /**
     * Stop playing and seek to the beginning
     */
    public final void stop() {
        throwIfClosed();
        stopNative();
    }

    /**
     * Pause the TimeShift
     */
    public final void pause() {
        throwIfClosed();
        pauseNative();
    }

    /**
     * Continue playing the TimeShift
     */
    public final void play() {
        throwIfClosed();
        playNative();
    }

    /**
     * Seek within the TimeShift
     *
     * @param offset offset in milliseconds
     * @param seekOrigin relative point for the offset
     * @return observable result
     */
    public final Observable<RequestStatus> seek(long offset, SeekOrigin seekOrigin) {
        // The offset is in milliseconds and counts from seekOrigin; a negative value presumably
        // seeks backwards.
        throwIfClosed();
        return seekRelativeNative(offset, seekOrigin);
    }

    /**
     * Seek directly to a timestamp within the TimeShift
     *
     * @param targetTimestamp target timestamp to seek to
     * @return observable result containing RequestStatus.OK on success or other RequestStatus enum value on failure
     */
    public final Observable<RequestStatus> seek(Date targetTimestamp) {
        // Unlike the relative seek, this targets a wall-clock Date within the timeshift.
        throwIfClosed();
        return seekAbsoluteNative(targetTimestamp);
    }

    /**
     * Check if the backend service is ready for playback
     *
     * @return Observable status, true if native video is ready for playback
     */
    public final Observable<Boolean> getObservableReadyForPlaybackStatus() {
        throwIfClosed();
        return getObservableReadyForPlaybackStatusNative();
    }

    /**
     * Get observable TimeShift failure
     *
     * @return Observable, which will be triggered on TimeShift failure
     */
    public final Observable<RequestStatus> getObservableFailure() {
        throwIfClosed();
        return getObservableFailureNative();
    }

    /**
     * Get the current playback time point
     *
     * @return Observable; disposing it stops delivery of new values
     */
    public final Observable<Date> getObservablePlaybackHead() {
        throwIfClosed();
        return getObservablePlaybackHeadNative();
    }

    /**
     * Check if the backend service has ended the stream for this timeshift
     *
     * @return Observable status, true if native video has ended
     */
    public final Observable<Boolean> getObservableEnded() {
        throwIfClosed();
        return getObservableEndedNative();
    }

    /**
     * Limit network usage for more stable delivery. Hard cap on bandwidth to use when delivering data. Other smooth
     * limitation features may be applied in addition to limiting the numeric value specified. In general, higher
     * bandwidth may produce lower-latency/higher quality rendition for the stream.
     *
     * @param bandwidthKbps value to limit bandwidth to in kb/s.
     * @return Disposable; disposing it stops limiting the bandwidth and restores the previous settings
     */
    public final Disposable limitBandwidth(long bandwidthKbps) {
        // The bandwidth cap is in kb/s and lasts only until the returned Disposable is disposed,
        // which restores the earlier setting.
        throwIfClosed();
        return limitBandwidthNative(bandwidthKbps);
    }

    /**
     * Get this media stream's start time.
     *
     * @return media stream start time
     */
    public final Date getStartTime() {
        throwIfClosed();
        return getStartTimeNative();
    }

    /**
     * Private, so instances only come from native code that supplies the handle.
     */
    private TimeShift(long handle) {
        super(handle);
    }

    private native void loopNative(long durationInMillis);

    private native void stopNative();

    private native void pauseNative();

    private native void playNative();

    private native Observable<RequestStatus> seekRelativeNative(long offset, SeekOrigin seekOrigin);

    private native Observable<RequestStatus> seekAbsoluteNative(Date targetTimestamp);

    private native Observable<Boolean> getObservableReadyForPlaybackStatusNative();

    private native Observable<RequestStatus> getObservableFailureNative();

    private native Observable<Date> getObservablePlaybackHeadNative();

    private native Observable<Boolean> getObservableEndedNative();

    private native Disposable limitBandwidthNative(long bandwidthKbps);

    private native Date getStartTimeNative();
}
