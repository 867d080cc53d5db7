package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * {@link RoomOptions} used for instantiating a new room.
 * <p>
 * It MUST be built by using {@link RoomOptionsBuilder} class.
 * <p>
 * Usage example:
 * <pre>
 * RoomService roomService = RoomServiceFactory.createRoomService(PCastFactory.createPCast());
 * RoomOptions roomOptions = RoomServiceFactory.createRoomOptionsBuilder()
 *          .withAlias("New Room")
 *          .withDescription("Example Room")
 *          .withName("My Room")
 *          .withType(RoomType.DIRECT_CHAT)
 *          .buildRoomOptions();
 * roomService.createRoom(roomOptions, (roomService1, status, room) -&gt; {
 *          if (status == RequestStatus.OK) {
 *              // Room was successfully created
 *          } else {
 *              // A problem occurred: check status for more information
 *          }
 *   });
 * </pre>
 */
public final class RoomOptions extends JavaObject {

    @SuppressWarnings("unused")
    private RoomOptions(long pointer) {
        // The pointer refers to native state; instances come only from
        // RoomOptionsBuilder.buildRoomOptions.
        super(pointer);
    }
}
