/*
 * Holds a media stream's end state, reason and description in final fields, which a private
 * constructor sets once.
 */
package com.brameren.pcast;

public final class MediaStreamEndedInfo {

    public final StreamEndedState state; // NOT_ENDED, ENDED_BY_PLATFORM, ENDED_BY_STOP
    public final StreamEndedReason reason;
    public final String description;

    private MediaStreamEndedInfo(StreamEndedState state, StreamEndedReason reason, String description) {
        this.state = state;
        this.reason = reason;
        this.description = description;
    }

}
