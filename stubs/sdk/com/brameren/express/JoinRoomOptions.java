// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class JoinRoomOptions {
    final String roomAlias;

    JoinRoomOptions(String roomAlias) {
        this.roomAlias = roomAlias;
    }
}
