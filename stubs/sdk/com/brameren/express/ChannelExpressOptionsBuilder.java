// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class ChannelExpressOptionsBuilder {
    private RoomExpressOptions roomExpressOptions;

    public ChannelExpressOptionsBuilder withRoomExpressOptions(RoomExpressOptions roomExpressOptions) {
        this.roomExpressOptions = roomExpressOptions;
        return this;
    }

    public ChannelExpressOptions buildChannelExpressOptions() {
        return new ChannelExpressOptions(roomExpressOptions);
    }
}
