package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

/**
 * Interprets and represents a {@link Member} stream related to a {@link Room}.
 * A basic stream needs to have a valid uri fully identifying it and containing all necessary information
 * required to subscribe to it. Optionally a stream can have associated audio and video states as well.
 * <p>
 * Access to member stream(s) can be obtained by:
 * <p>
 * - Retrieving the member, then reading the {@link Member#getObservableStreams()}
 * - Attempting to start publishing a local audio/video stream (e.g. call {@link RoomService#createStream(String, StreamType, TrackState, TrackState)})
 * <p>
 * As part of the general policy of this API all streams have immutable representation of the
 * backing data which all observables relate to. This means that when an observable returns
 * an updated value it means that the actual value exposed by the backing member has changed
 * and the updated value should be retrieved by calling {@link Observable#getValue()} on the {@link Observable} instance.
 * <p>
 * Once done observing the data can then be reset by calling {@link Member#commitChanges(Member.CommitCallback)}.
 * If that operation is successful then new values become immediately available on the backing data
 * and other room members will also see them updated (based on their access rights).
 * <p>
 * Attempting to change data which is NOT exposed will cause {@link RequestStatus#OUT_OF_RANGE}.
 * In such instance the room state for the local member persists and the request state should
 * be the first checked in the callback passed as argument for that method.
 * All observable methods are referencing the same underlying observable object.
 * This means that as soon one of them is closed all of them become closed and should not be used further.
 * Note however that it is safe to close each observable multiple times
 */
public final class Stream extends JavaObject {

    public final String getStreamUri() {
        // The URI is a plain value that fully identifies the stream for subscribing.
        throwIfClosed();
        return getStreamUriNative();
    }

    public final StreamType getStreamType() {
        throwIfClosed();
        // The stream type is fixed when the stream is created, so it is not observable.
        return getStreamTypeNative();
    }

    public final Observable<TrackState> getObservableAudioState() {
        throwIfClosed();
        // Track states are observable because they can change after creation, through commits.
        return getObservableAudioStateNative();
    }

    public final Observable<TrackState> getObservableVideoState() {
        throwIfClosed();
        return getObservableVideoStateNative();
    }
    @SuppressWarnings("unused")
    private Stream(long pointer) {
        // Only native code creates streams, for example through RoomService.createStream or member
        // stream lists.
        super(pointer);
    }

    private native String getStreamUriNative();

    private native StreamType getStreamTypeNative();

    private native Observable<TrackState> getObservableAudioStateNative();

    private native Observable<TrackState> getObservableVideoStateNative();
}
