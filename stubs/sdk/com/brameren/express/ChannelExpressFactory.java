// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class ChannelExpressFactory {

    public static ChannelExpressOptionsBuilder createChannelExpressOptionsBuilder() {
        return new ChannelExpressOptionsBuilder();
    }

    public static ChannelExpress createChannelExpress(ChannelExpressOptions options) {
        return new ChannelExpress(options);
    }

    public static JoinChannelOptionsBuilder createJoinChannelOptionsBuilder() {
        return new JoinChannelOptionsBuilder();
    }

    private ChannelExpressFactory() {
    }
}
