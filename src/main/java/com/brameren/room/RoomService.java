package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

/**
 * A {@link RoomService} provides the means of creating new {@link Room}s, join an existing one,
 * destroy an existing room or leave an active room.
 * <p>
 * In order to join a room, first obtain one of the following information:
 * <p>
 * - A roomId and a matching token
 * - An access mechanism and roomName and a matching publish token
 */
public final class RoomService extends JavaObject {

    private static final String TAG = "RoomService";

    /**
     * Callback interface that is invoked when a resulting {@link #getRoomInfo(String, String, GetRoomInfoCallback)} operation completes.
     */
    public interface GetRoomInfoCallback {
        /**
         * Callback that provides the result of {@link #getRoomInfo(String, String, GetRoomInfoCallback)} operation.
         *
         * @param service - an associated room service
         * @param status  - use to determine if the operation was successful.
         * @param room    - a room as result of the operation.
         */
        void onEvent(RoomService service, RequestStatus status, Room room);
    }

    /**
     * Callback interface that is invoked when a resulting {@link #createRoom(RoomOptions, CreateRoomCallback)} operation completes.
     */
    public interface CreateRoomCallback {
        /**
         * Callback that provides the result of {@link #createRoom(RoomOptions, CreateRoomCallback)} operation.
         *
         * @param service - an associated room service
         * @param status  - use to determine if the operation was successful.
         * @param room    - a room as result of the operation.
         */
        void onEvent(RoomService service, RequestStatus status, Room room);
    }

    /**
     * Callback interface that is invoked when a resulting {@link #joinRoom(String, String, JoinRoomCallback)} operation completes.
     */
    public interface JoinRoomCallback {
        /**
         * Callback that provides the result of {@link #joinRoom(String, String, JoinRoomCallback)} operation.
         *
         * @param service - an associated room service
         * @param status  - use to determine if the operation was successful.
         * @param room    - a room as result of the operation.
         */
        void onEvent(RoomService service, RequestStatus status, Room room);
    }

    /**
     * Callback interface that is invoked when a resulting {@link #leaveRoom(LeaveRoomCallback)} operation completes.
     */
    public interface LeaveRoomCallback {
        /**
         * Callback that provides the result of {@link #leaveRoom(LeaveRoomCallback)} operation.
         *
         * @param service - an associated room service
         * @param status  - use to determine if the operation was successful.
         */
        void onEvent(RoomService service, RequestStatus status);
    }

    /**
     * Callback interface that is invoked when a resulting {@link #destroyRoom(DestroyRoomCallback)} operation completes.
     */
    public interface DestroyRoomCallback {
        /**
         * Callback that provides the result of {@link #destroyRoom(DestroyRoomCallback)} operation.
         *
         * @param service - an associated room service
         * @param status  - use to determine if the operation was successful.
         */
        void onEvent(RoomService service, RequestStatus status);
    }

    /**
     * Obtains information about a room.
     * <p>
     * This has no side-effect and it simply verifies if a roomId and a token are valid.
     * It will not place the current user session inside the referenced room.
     * <p>
     * A combination of valid roomId and token will load a limited view of the room.
     * Details on the members and streams are then available through the {@link Room} object only when successfully
     * joining.
     * <p>
     * Once a room is successfully joined use {@link #leaveRoom(LeaveRoomCallback)} to depart it.
     *
     * @param roomId   current roomId
     * @param token    matching token for the room
     * @param callback the reference returned by this method will be passed as the first argument of the callback.
     */
    public final void getRoomInfo(String roomId, String token, GetRoomInfoCallback callback) {
        // A closed service throws here before any argument checks are made.
        throwIfClosed();
        // A missing callback is a programming error, so it throws instead of failing silently.
        if (callback == null) {
            final String errorMessage = "RoomService.getRoomInfo() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // The roomId and token are not checked here; invalid values are reported through the
        // callback status.
        getRoomInfoNative(roomId, token, callback);
    }

    /**
     * Creates a new room using the provided options.
     * <p>
     * This method can be called ONLY when {@link #getSelf()} has nothing bound.
     *
     * @param options  required to request a valid room creation
     * @param callback the reference returned by this method will be passed as the first argument of the callback.
     */
    public final void createRoom(RoomOptions options, CreateRoomCallback callback) {
        // A closed service is rejected before the callback is validated.
        throwIfClosed();
        if (callback == null) {
            final String errorMessage = "RoomService.createRoom() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // Unlike a null callback, null options are reported through the callback as BAD_REQUEST
        // with a null room, synchronously on the caller's thread.
        if (options == null) {
            final String errorMessage = "RoomService.createRoom() called with null options";
            Logger.error(TAG, errorMessage);
            callback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            // Return here so that native code is never called with null options.
            return;
        }
        // The room is delivered to the callback when creation completes.
        createRoomNative(options, callback);
    }

    /**
     * Joins a specific room.
     * <p>
     * Joining a room is possible only when {@link #getSelf()} has nothing bound.
     * Once a room is successfully joined use {@link #leaveRoom(LeaveRoomCallback)} to depart it.
     * @param roomId      current roomId
     * @param token       matching token for the room
     * @param callback the reference returned by this method will be passed as the first argument of the callback.
     */
    public final void joinRoom(String roomId, String token, JoinRoomCallback callback) {
        throwIfClosed();
        // A null callback throws; every other failure is reported through the callback status.
        if (callback == null) {
            final String errorMessage = "RoomService.joinRoom() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // The joined room is also expected to appear through getObservableActiveRoom.
        joinRoomNative(roomId, token, callback);
    }

    /**
     * Asynchronously leaves a {@link Room}.
     * <p>
     * If the operation is successful, it is triggered by an internal observable of {@link #getSelf()} changing to null
     * when completed.
     * <p>
     * Leaving a room will unbind the room and associated streams from self.
     * However, the room is not destroyed and can be re-joined at any time by using an associated token.
     *
     * @param callback the reference returned by this method will be passed as the first argument of the callback.
     */
    public final void leaveRoom(LeaveRoomCallback callback) {
        throwIfClosed();
        // A null callback throws at once; success is reported through the callback and through
        // self becoming unbound.
        if (callback == null) {
            final String errorMessage = "RoomService.leaveRoom() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // Leaving does not destroy the room, so it can be joined again with a token.
        leaveRoomNative(callback);
    }

    /**
     * Asynchronously destroys a room.
     * <p>
     * If the operation is successful, it is triggered by an internal observable of {@link #getSelf()} changing to null
     * when completed.
     * <p>
     * Destroying a room will apply to all members. Even if their sessions will be changed to null.
     * This operation can be executed only by a specific role or rights
     *
     * @param callback the reference returned by this method will be passed as the first argument of the callback.
     */
    public final void destroyRoom(DestroyRoomCallback callback) {
        throwIfClosed();
        // A null callback throws; failures such as insufficient rights come back as a status.
        if (callback == null) {
            final String errorMessage = "RoomService.destroyRoom() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // Destroying affects every member, not only the caller.
        destroyRoomNative(callback);
    }

    /**
     * Create, join and leave depend on whether this member has a room bound.
     */
    public final Member getSelf() {
        throwIfClosed();
        // The member is returned by native code and may be shared with the active room.
        return getSelfNative();
    }

    public final Observable<Room> getObservableActiveRoom() {
        throwIfClosed();
        // Publishes the currently joined room; leaving or destroying is expected to clear it.
        return getObservableActiveRoomNative();
    }

    /**
     * Create stream for calling {@link Member#commitChanges(Member.CommitCallback)}
     * to start publishing it in the room
     */
    public final Stream createStream(String name, StreamType type, TrackState audioState, TrackState videoState) {
        throwIfClosed();
        // The stream is only created locally; it is published when it is committed through
        // Member.commitChanges.
        return createStreamNative(name, type, audioState, videoState);
    }

    @SuppressWarnings("unused")
    private RoomService(long pointer) {
        // Only native code creates services, through RoomServiceFactory.createRoomService.
        super(pointer);
    }

    private native Member getSelfNative();

    private native Observable<Room> getObservableActiveRoomNative();

    private native void getRoomInfoNative(String roomId, String token, GetRoomInfoCallback callback);

    private native void createRoomNative(RoomOptions options, CreateRoomCallback callback);

    private native void joinRoomNative(String roomId, String token, JoinRoomCallback callback);

    private native void leaveRoomNative(LeaveRoomCallback callback);

    private native void destroyRoomNative(DestroyRoomCallback callback);

    private native Stream createStreamNative(String name, StreamType type, TrackState audioState, TrackState videoState);
}
