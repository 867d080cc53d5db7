package com.brameren.room;

import com.brameren.pcast.PCast;

/**
 * A factory class capable of creating {@link RoomService}s and {@link RoomOptions}
 * <p>
 * A {@link RoomService} must be created using a {@link PCast} object.
 * <p>
 * Usage example:
 * <pre>
 *  RoomService roomService = RoomServiceFactory.createRoomService(pCast);
 *
 *  // Displaying observable members list
 *  final Observable&lt;Room&gt; observable = roomService.getObservableActiveRoom();
 *  observable.subscribe(room -&gt; {
 *  // Handle member list update
 *      final Observable&lt;Member[]&gt; membersObservable = room.getObservableMembers();
 *      membersObservable.subscribe(allMembers -&gt; {
 *              // Render all members list
 *              Logger.error(TAG, "Room members changed: " + allMembers.length);
 *          });
 *      });
 * </pre>
 */
public final class RoomServiceFactory {

    static {
        // The native library must be loaded before any native factory method runs; loading it in
        // the static initializer guarantees this on first use.
        System.loadLibrary("PhenixSdk");
    }

    /**
     * Builds a new instance of {@link RoomService}.
     * The {@link PCast} instance MUST be created by using the PCastFactory class.
     * The following example shows how to create one:
     * <pre>
     * PCast pCast = PCastFactory.createPCast(options);
     * RoomService roomService = RoomServiceFactory.createRoomService(pCast);
     * </pre>
     * Use the pCast instance and a {@link RoomService} to initialize rooms.
     * This will enable a user to interact with the room (publish and subscribe to others streams/publish presentations)
     *
     * @param pCast contains configuration and rights that the room needs in order to operate.
     * @return an instance of {@link RoomService}
     */
    public static native RoomService createRoomService(PCast pCast);

    /**
     * Creates {@link RoomOptionsBuilder} builder object.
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
     * @return {@link RoomOptionsBuilder} instance
     */
    public static native RoomOptionsBuilder createRoomOptionsBuilder();

    /**
     * Creates {@link ChannelOptionsBuilder} builder object.
     * <p>
     * Usage example:
     * <pre>
     * ChannelOptions channelOptions = RoomServiceFactory.createChannelOptionsBuilder()
     *          .withAlias("New Room")
     *          .withDescription("Example Room")
     *          .buildChannelOptions();
     * </pre>
     * @return {@link ChannelOptionsBuilder} instance
     */
    public static native ChannelOptionsBuilder createChannelOptionsBuilder();

    /**
     * The factory offers only static natives, so instances are not allowed.
     */
    private RoomServiceFactory() {
    }
}
