package com.brameren.chat;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

import java.util.Date;

/**
 * Class representing chat message
 */
@SuppressWarnings("UnusedDeclaration")
public final class ChatMessage extends JavaObject {

    /**
     * Get chat message id
     * @return Chat message id
     */
    public final String getMessageId() {
        // Every accessor checks for closure first, so using a closed message throws
        // IllegalStateException instead of reaching the native pointer.
        throwIfClosed();
        return getMessageIdNative();
    }

    /**
     * Observable, time stamp of the chat message
     * @return Chat message time stamp
     */
    public final Observable<Date> getObservableTimeStamp() {
        throwIfClosed();
        return getObservableTimeStampNative();
    }

    /**
     * Observable, chat message organization member
     * @return Chat user who sent chat message
     */
    public final Observable<ChatUser> getObservableFrom() {
        throwIfClosed();
        return getObservableFromNative();
    }

    /**
     * Observable, chat message value
     * @return chat message value
     */
    public final Observable<String> getObservableMessage() {
        throwIfClosed();
        return getObservableMessageNative();
    }

    /**
     * Private constructor, so instances come only from native code, which passes the pointer.
     */
    private ChatMessage(long javaPointer) {
        super(javaPointer);
    }

    private native String getMessageIdNative();
    private native Observable<Date> getObservableTimeStampNative();
    private native Observable<ChatUser> getObservableFromNative();
    private native Observable<String> getObservableMessageNative();
}
