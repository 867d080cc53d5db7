package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * Options used for instantiating a new channel room.
 * <p>
 * It MUST be built by using {@link ChannelOptionsBuilder} class.
 * <p>
 * Usage example:
 * <pre>
 * ChannelOptions channelOptions = RoomServiceFactory.createChannelOptionsBuilder()
 *          .withAlias("New Room")
 *          .withDescription("Example Room")
 *          .withName("My Room")
 *          .buildChannelOptions();
 * </pre>
 */
public final class ChannelOptions extends JavaObject {

    @SuppressWarnings("unused")
    private ChannelOptions(long pointer) {
        // The pointer refers to native state; instances are produced only by the builder's native
        // build step.
        super(pointer);
    }
}
