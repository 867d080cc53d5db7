package com.brameren.room;

import com.brameren.common.RequestStatus;
import com.brameren.environment.Logger;

/**
 * When joining a room, you are provided with a {@link Room} instance describing all VALID operations on the entire room.
 * <p>
 * All operations against this room are bound to the caller permissions and, before any completes successfully,
 * a modification to the room must be validated by the Room Server.
 */
public final class Room extends ImmutableRoom {

    private static final String TAG = "Room";

    /**
     * Callback interface that is invoked when a resulting {@link #commitChanges(Room.CommitCallback)} operation completes.
     */
    public interface CommitCallback {
        /**
         * Callback that provides the result of {@link #commitChanges(CommitCallback)}  operation.
         *
         * @param status use to determine if the operation was successful.
         * @param error  contains a short error description in case of unexpected errors.
         */
        void onEvent(RequestStatus status, String error);
    }

    /**
     * Commits the local changes to this room.
     * <p>
     * The commit operation accepts a list of updates to this room.
     * The commit operation can change a variety of room properties based on their role and rights.
     * <p>
     * Attempting to change data which is not exposed to the issuer will cause
     * {@link RequestStatus#OUT_OF_RANGE} request status.
     * In such instance the room remains unchanged and the status code should be the first checked
     * in the callback passed as argument for this method. In other cases this request could fail for an
     * unspecified internal issue, typically though this indicates that there is a problem with
     * the connection. The latter type of errors could be recovered by re-attempting the operation.
     *
     * @param callback will be notified with the outcome of the operation
     */
    public final void commitChanges(CommitCallback callback) {
        // Check for a closed room before validating arguments, so a closed room always throws the
        // same way.
        throwIfClosed();
        // A null callback is rejected with an exception, because the asynchronous result would
        // have nowhere to go.
        if (callback == null) {
            final String errorMessage = "Room.commitChanges() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // Server validation happens asynchronously; the status, such as OUT_OF_RANGE, is passed to
        // the callback.
        commitChangesNative(callback);
    }

    /**
     * Reloads the room data
     */
    public final void reload() {
        throwIfClosed();
        // Refreshed values are published through the observables inherited from ImmutableRoom.
        reloadNative();
    }

    @SuppressWarnings("unused")
    private Room(long pointer) {
        // Private, so rooms come only from native code, for example in RoomService callbacks.
        super(pointer);
    }

    private native void commitChangesNative(CommitCallback callback);

    private native void reloadNative();
}
