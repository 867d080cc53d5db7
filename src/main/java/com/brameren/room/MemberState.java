package com.brameren.room;

/**
 * Enumeration of possible states for members.
 * The states are not related to any known capabilities.
 * They merely provide hints on how the member behaves based on its role and current context.
 */
public enum MemberState {
    /**
     * State reachable by {@link MemberRole#PARTICIPANT}, {@link MemberRole#MODERATOR} and {@link MemberRole#PRESENTER}.
     * The role is fully functional and can actively interact and change the state of the room.
     */
    ACTIVE,

    /**
     * State reachable by {@link MemberRole#PARTICIPANT}, {@link MemberRole#MODERATOR} and {@link MemberRole#PRESENTER}.
     * Indicates a room session exists but the member is not in foreground mode.
     */
    PASSIVE,

    /**
     * State reachable by {@link MemberRole#AUDIENCE}.
     */
    HAND_RAISED,

    /**
     * State reachable by {@link MemberRole#AUDIENCE}.
     */
    INACTIVE,

    /**
     * State reachable by {@link MemberRole#AUDIENCE}.
     */
    OFFLINE
}
