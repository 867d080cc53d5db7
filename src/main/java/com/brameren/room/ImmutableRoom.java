package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

/**
 * Basic gateway for obtaining general information about a {@link Room}.
 * The {@link RoomService} interprets this and returns it as result of a {@link RoomService#joinRoom(String, String, RoomService.JoinRoomCallback)}.
 * <p>
 * All observable methods are referencing the same underlying observable object.
 * This means that as soon one of them is closed all of them become closed and should not be used further.
 * Note however that it is safe to close each observable multiple times
 */
public class ImmutableRoom extends JavaObject {

    public final String getRoomId() {
        // The room id is a plain value, unlike the other properties, which are observables.
        throwIfClosed();
        return getRoomIdNative();
    }

    public final Observable<String> getObservableAlias() {
        throwIfClosed();
        // Each observable getter throws if the room is closed, before it touches native state.
        return getObservableAliasNative();
    }

    public final Observable<String> getObservableName() {
        throwIfClosed();
        return getObservableNameNative();
    }

    public final Observable<String> getObservableDescription() {
        throwIfClosed();
        return getObservableDescriptionNative();
    }

    public final Observable<RoomType> getObservableType() {
        throwIfClosed();
        return getObservableTypeNative();
    }

    public final Observable<Member[]> getObservableMembers() {
        throwIfClosed();
        // The member list is delivered as an array; a change in membership publishes a new array
        // through this observable.
        return getObservableMembersNative();
    }

    public final Observable<String> getObservableScreenBridgeId() {
        throwIfClosed();
        // The screen bridge id is read through the native bridge-id accessor.
        return getObservableBridgeIdNative();
    }

    public final Observable<String> getObservableScreenPin() {
        throwIfClosed();
        // The screen pin is read through the native pin accessor.
        return getObservablePinNative();
    }

    public final Observable<Long> getObservableEstimatedSize() {
        throwIfClosed();
        // The estimated size is a Long and may differ from the length of the members array.
        return getObservableEstimatedSizeNative();
    }

    @SuppressWarnings("unused")
    protected ImmutableRoom(long pointer) {
        // This constructor is protected so that Room can extend this class with the same native
        // pointer.
        super(pointer);
    }

    private native String getRoomIdNative();

    private native Observable<String> getObservableAliasNative();

    private native Observable<String> getObservableNameNative();

    private native Observable<String> getObservableDescriptionNative();

    private native Observable<RoomType> getObservableTypeNative();

    private native Observable<Member[]> getObservableMembersNative();

    private native Observable<String> getObservableBridgeIdNative();

    private native Observable<String> getObservablePinNative();

    private native Observable<Long> getObservableEstimatedSizeNative();
}
