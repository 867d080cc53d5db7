// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class RoomExpressOptionsBuilder {
    private PCastExpressOptions pcastExpressOptions;

    public RoomExpressOptionsBuilder withPCastExpressOptions(PCastExpressOptions pcastExpressOptions) {
        this.pcastExpressOptions = pcastExpressOptions;
        return this;
    }

    public RoomExpressOptions buildRoomExpressOptions() {
        return new RoomExpressOptions(pcastExpressOptions);
    }
}
