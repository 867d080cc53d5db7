package com.brameren.pcast;

/**
 * Lifecycle of a media stream, separating a platform end from a local stop.
 */
public enum StreamEndedState {

    /**
     * The media stream is alive
     */
    NOT_ENDED,
    /**
     * The media stream has ended on the back-end service
     */
    ENDED_BY_PLATFORM,
    /**
     * The media stream was stopped
     */
    ENDED_BY_STOP

}
