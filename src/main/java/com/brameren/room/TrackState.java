package com.brameren.room;

/**
 * Enumeration with states of audio/video track
 */
public enum TrackState {
    /**
     * Indicates that track is enabled
     */
    ENABLED,

    /**
     * Indicates that track is disabled
     */
    DISABLED,

    /**
     * Indicates that track is ended
     */
    ENDED
}
