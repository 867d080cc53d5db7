/*
 * Holds whether a publisher has ended, plus a reason and description, in final fields set once.
 */
package com.brameren.pcast;

public final class PublisherEndedInfo {

    public final boolean hasEnded;
    public final StreamEndedReason reason;
    public final String description;

    private PublisherEndedInfo(boolean hasEnded, StreamEndedReason reason, String description) {
        this.hasEnded = hasEnded;
        this.reason = reason;
        this.description = description;
    }

}
