package com.brameren.room;

/**
 * Enumeration for available stream types.
 */
public enum StreamType {
    /**
     * A stream based on user A/V media input.
     */
    USER,
    /**
     * A stream based on presentation media input.
     */
    PRESENTATION,
    /**
     * A stream based on audio input only.
     */
    AUDIO
}
