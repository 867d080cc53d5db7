/*
 * Builds ChannelOptions through chained setters, each running throwIfClosed and then forwarding
 * its argument to a native method. Every with* returns the builder the native side hands back, so
 * callers keep chaining on that return value.
 */
package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * Helper builder used for creating {@link ChannelOptions}.
 * <p>
 * Usage example:
 * <pre>
 * ChannelOptions options = RoomServiceFactory.createChannelOptionsBuilder()
 *          .withAlias("New Room")
 *          .withDescription("Example Room")
 *          .buildChannelOptions();
 * </pre>
 */
public final class ChannelOptionsBuilder extends JavaObject {

    public final ChannelOptionsBuilder withName(String name) {
        throwIfClosed();
        return withNameNative(name);
    }

    public final ChannelOptionsBuilder withAlias(String alias) {
        throwIfClosed();
        return withAliasNative(alias);
    }

    public final ChannelOptionsBuilder withDescription(String description) {
        throwIfClosed();
        return withDescriptionNative(description);
    }

    /**
     * Call this after the wanted with* setters; the ChannelOptions object comes from the native
     * side.
     */
    public final ChannelOptions buildChannelOptions() {
        throwIfClosed();
        return buildChannelOptionsNative();
    }

    /**
     * No Java code here calls this private constructor; the builder is obtained from
     * RoomServiceFactory.createChannelOptionsBuilder.
     */
    @SuppressWarnings("unused")
    private ChannelOptionsBuilder(long pointer) {
        super(pointer);
    }

    private native ChannelOptionsBuilder withNameNative(String name);

    private native ChannelOptionsBuilder withAliasNative(String alias);

    private native ChannelOptionsBuilder withDescriptionNative(String description);

    private native ChannelOptions buildChannelOptionsNative();
}
