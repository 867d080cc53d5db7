/*
 * Builds RoomOptions through chained setters for name, alias, description, type and option
 * strings. Each call runs throwIfClosed and then forwards to a native method, and buildRoomOptions
 * returns the RoomOptions made by the native side.
 */
package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * Helper builder used for creating {@link RoomOptions}.
 * <p>
 * Usage example:
 * <pre>
 * RoomOptions roomOptions = RoomServiceFactory.createRoomOptionsBuilder()
 *          .withAlias("New Room")
 *          .withDescription("Example Room")
 *          .withType(RoomType.DIRECT_CHAT)
 *          .withOptions(new String[] { "myOption1", "myOption2" })
 *          .buildRoomOptions();
 * </pre>
 */
public final class RoomOptionsBuilder extends JavaObject {

    public final RoomOptionsBuilder withName(String name) {
        throwIfClosed();
        return withNameNative(name);
    }

    public final RoomOptionsBuilder withAlias(String alias) {
        throwIfClosed();
        return withAliasNative(alias);
    }

    public final RoomOptionsBuilder withDescription(String description) {
        throwIfClosed();
        return withDescriptionNative(description);
    }

    /**
     * The RoomType enum object itself is handed to native code, not its ordinal or name.
     */
    public final RoomOptionsBuilder withType(RoomType type) {
        throwIfClosed();
        return withTypeNative(type);
    }

    /**
     * There is no Java-side check on the array, so a null or empty array goes straight to
     * withOptionsNative.
     */
    public final RoomOptionsBuilder withOptions(String[] options) {
        throwIfClosed();
        return withOptionsNative(options);
    }

    public final RoomOptions buildRoomOptions() {
        throwIfClosed();
        return buildRoomOptionsNative();
    }

    /**
     * No Java code here calls this private constructor; the builder is obtained from
     * RoomServiceFactory.createRoomOptionsBuilder.
     */
    @SuppressWarnings("unused")
    private RoomOptionsBuilder(long pointer) {
        super(pointer);
    }

    private native RoomOptionsBuilder withNameNative(String name);

    private native RoomOptionsBuilder withAliasNative(String alias);

    private native RoomOptionsBuilder withDescriptionNative(String description);

    private native RoomOptionsBuilder withTypeNative(RoomType type);

    private native RoomOptionsBuilder withOptionsNative(String[] options);

    private native RoomOptions buildRoomOptionsNative();
}
