package com.brameren.chat;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;
import com.brameren.room.MemberRole;

import java.util.Date;

/**
 * Class representing organization member in chat context
 */
@SuppressWarnings("UnusedDeclaration")
public final class ChatUser extends JavaObject {

    /**
     * Get session id of this user
     * @return Session id of this user
     */
    public final String getSessionId() {
        // Like the other accessors, this throws IllegalStateException once the user has been
        // closed.
        throwIfClosed();
        return getSessionIdNative();
    }

    /**
     * Observable, screen name of a user
     * @return Screen name of this user
     */
    public final Observable<String> getObservableScreenName() {
        throwIfClosed();
        return getObservableScreenNameNative();
    }

    /**
     * Observable, role of organization member
     * @return Member role
     */
    public final Observable<MemberRole> getObservableMemberRole() {
        throwIfClosed();
        return getObservableMemberRoleNative();
    }

    /**
     * Observable, last update of user information
     * @return Member last update date
     */
    public final Observable<Date> getObservableLastUpdate() {
        throwIfClosed();
        return getObservableLastUpdateNative();
    }

    /**
     * Only native code builds these objects, passing its own pointer.
     */
    private ChatUser(long javaPointer) {
        super(javaPointer);
    }

    private native String getSessionIdNative();
    private native Observable<String> getObservableScreenNameNative();
    private native Observable<MemberRole> getObservableMemberRoleNative();
    private native Observable<Date> getObservableLastUpdateNative();
}
