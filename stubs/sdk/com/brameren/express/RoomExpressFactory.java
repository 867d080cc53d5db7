// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class RoomExpressFactory {

    public static RoomExpressOptionsBuilder createRoomExpressOptionsBuilder() {
        return new RoomExpressOptionsBuilder();
    }

    public static JoinRoomOptionsBuilder createJoinRoomOptionsBuilder() {
        return new JoinRoomOptionsBuilder();
    }

    private RoomExpressFactory() {
    }
}
