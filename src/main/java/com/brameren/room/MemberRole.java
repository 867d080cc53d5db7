package com.brameren.room;

/**
 * Enumeration of available room roles applicable to the members.
 */
public enum MemberRole {
    /**
     * The role defines a basic participation in the room.
     * Participants can publish or subscribe to streams based on room settings and their assigned capabilities.
     */
    PARTICIPANT,

    /**
     * The role is high privileged.
     * An moderator manages the room and other members of it, and can publish/subscribe to streams
     */
    MODERATOR,

    /**
     * This role is typically assigned to the owner of presentation stream.
     */
    PRESENTER,

    /**
     * This is a special role for members bound to bridge only an can only receive streams, but cannot send any a/v data.
     */
    AUDIENCE
}
