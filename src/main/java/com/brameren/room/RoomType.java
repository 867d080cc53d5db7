package com.brameren.room;

/**
 * Type of rooms
 */
public enum RoomType {
    /**
     * Non-invitable directly adressable 1:1 connection of two users
     */
    DIRECT_CHAT,
    /**
     * Totally open chat where all users can contribute to its content
     */
    MULTI_PARTY_CHAT,
    /**
     * Open chat where moderators have rights to control the content and visibility of the conversation
     */
    MODERATED_CHAT,
    /**
     * A room where the host and all audience members can stream in and out
     */
    TOWN_HALL,
    /**
     * One-way audience viewing engagement
     */
    CHANNEL
}
