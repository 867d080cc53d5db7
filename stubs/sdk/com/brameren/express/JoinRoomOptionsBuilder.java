// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class JoinRoomOptionsBuilder {
    private String roomAlias;

    public JoinRoomOptionsBuilder withRoomAlias(String roomAlias) {
        this.roomAlias = roomAlias;
        return this;
    }

    public JoinRoomOptions buildJoinRoomOptions() {
        return new JoinRoomOptions(roomAlias);
    }
}
