package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

import java.util.Date;

/**
 * Interprets and represents a member of a {@link Room}.
 * A basic member contains a {@link MemberRole} and a session identifier.
 * Optionally a person can have a screen name and a number of media streams associated as well.
 * <p>
 * Granted access to the members can be obtained by retrieving the current {@link Room} and reading
 * its members (call {@link Room#getObservableMembers()} to obtain a list of member objects)
 * <p>
 * As part of the general policy of this API all members have immutable representation of the
 * backing data which all observables relate to.
 * This means that when an observable returns an updated value it means that the actual value
 * exposed by the backing room has changed and the updated value should be retrieved by
 * calling {@link Observable#getValue()} on the {@link Observable} instance.
 * <p>
 * Once done observing the data can then be reset by calling {@link #commitChanges(CommitCallback)}.
 * If that operation is successful then new values become immediately available on the backing data
 * and other room members will also see them updated (based on their access rights).
 * <p>
 * Attempting to change data which is NOT exposed will cause \a OutOfRange request status.
 * Errors with code {@link RequestStatus#OUT_OF_RANGE} need to be the first check in @ref RequestStatus when
 * handling failures for this operation. That check prevents invalid mutation attempts before
 * they are committed.
 * <p>
 * All observable methods are referencing the same underlying observable object.
 * This means that as soon one of them is closed all of them become closed and should not be used further.
 * Note however that it is safe to close each observable multiple times
 */
public final class Member extends JavaObject {

    private static final String TAG = "Member";

    /**
     * Callback interface that is invoked when a resulting {@link #commitChanges(CommitCallback)} operation completes.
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

    public final String getSessionId() {
        // The session id is a plain value, fixed for the lifetime of this member object.
        throwIfClosed();
        return getSessionIdNative();
    }

    public final Observable<MemberState> getObservableState() {
        throwIfClosed();
        return getObservableStateNative();
    }

    public final Observable<String> getObservableScreenName() {
        throwIfClosed();
        return getObservableScreenNameNative();
    }

    public final Observable<MemberRole> getObservableRole() {
        throwIfClosed();
        return getObservableRoleNative();
    }

    public final Observable<Stream[]> getObservableStreams() {
        throwIfClosed();
        return getObservableStreamsNative();
    }

    public final Observable<Date> getObservableLastUpdate() {
        // The last update time is published as a Date through an observable.
        throwIfClosed();
        return getObservableLastUpdateNative();
    }

    /**
     * Commits the local changes to this member.
     * The commit operation can change a variety of member properties based on member role and rights.
     * <p>
     * Attempting to change data which is not exposed to the issuer will cause {@link RequestStatus#OUT_OF_RANGE}.
     * In such instance the member remains unchanged and the status code should be the first checked
     * in the callback passed as argument for this method.
     * In other cases this request could fail for an unspecified internal error (this type of errors
     * could be recovered by re-attempting the operation) or based on status of the member
     * (i.e. this could occur due to the member being offline).
     *
     * @param callback will be notified with the outcome of the operation.
     */
    public final void commitChanges(CommitCallback callback) {
        // Closed members are rejected first, so a released native pointer is never used.
        throwIfClosed();
        // A null callback is logged and then thrown as IllegalArgumentException, because the
        // result could never be reported without it.
        if (callback == null) {
            final String errorMessage = "Member.commitChanges() called with null callback";
            Logger.error(TAG, errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }
        // The outcome, including OUT_OF_RANGE, arrives asynchronously through the callback and not
        // as a return value.
        commitChangesNative(callback);
    }

    /**
     * Reloads the member data
     */
    public final void reload() {
        // Reloading also requires an open member; any refreshed data appears through the
        // observables.
        throwIfClosed();
        reloadNative();
    }

    @SuppressWarnings("unused")
    private Member(long pointer) {
        // Only native code creates members, for example when it fills the members array.
        super(pointer);
    }

    private native String getSessionIdNative();

    private native Observable<MemberState> getObservableStateNative();

    private native Observable<String> getObservableScreenNameNative();

    private native Observable<MemberRole> getObservableRoleNative();

    private native Observable<Stream[]> getObservableStreamsNative();

    private native Observable<Date> getObservableLastUpdateNative();

    private native void commitChangesNative(CommitCallback callback);

    private native void reloadNative();
}
