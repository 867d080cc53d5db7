package com.brameren.chat;

import com.brameren.room.RoomService;

/**
 * Class for creating {@link RoomChatService}
 */
@SuppressWarnings("UnusedDeclaration")
public final class RoomChatServiceFactory {

    static {
        // Loads the native library when the class is first used. Until that happens, none of the
        // native methods here can be linked.
        System.loadLibrary("PhenixSdk");
    }

    /**
     * Private constructor, because this class only holds static factory methods.
     */
    private RoomChatServiceFactory() {
    }

    /**
     * Create room chat service, current session will be joined to the chat service chat group
     * @param roomService Joined room service object
     * @return Joined room chat service group object
     */
    public static native RoomChatService createRoomChatService(RoomService roomService);

    /**
     * Create room chat service, current session will be joined to the chat service chat group. Limit
     * the number of messages to fetch from history.
     * @param roomService Joined room service object
     * @param stashedMessages fetch a number of the last stashed messages
     * @return Joined room chat service group object
     */
    public static native RoomChatService createRoomChatService(RoomService roomService,
                                                               int stashedMessages);
}
