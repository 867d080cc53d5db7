package com.brameren.chat;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

/**
 * Chat service related to room subscription
 */
@SuppressWarnings("UnusedDeclaration")
public final class RoomChatService extends JavaObject {
    /**
     * Used both as the log tag and as the prefix of error messages.
     */
    private static final String TAG = "RoomChatService";

    /**
     * Check if chat service is enabled
     * @return true if chat service is enabled, false if not
     */
    public final Observable<Boolean> getObservableChatEnabled() {
        throwIfClosed();
        return getObservableChatEnabledNative();
    }

    /**
     * Observable, all chat messages sent in room
     * @return Chat messages emited in the room
     */
    public final Observable<ChatMessage[]> getObservableChatMessages() {
        throwIfClosed();
        return getObservableChatMessagesNative();
    }

    /**
     * Send chat message to room in which user joined
     * @param message Chat message to be sent
     * @param callback callback, that notifies user if message was send successfully
     */
    public final void sendMessageToRoom(String message, SendMessageCallback callback) {
        throwIfClosed();
        sendMessageToRoomNative(message, callback);
    }

    /**
     * Send chat message to room in which user joined
     * @param message Chat message to be sent
     */
    public final void sendMessageToRoom(String message) {
        // Passing a null callback is allowed here, unlike getMessages. The closed check happens in
        // the overload.
        sendMessageToRoom(message, null);
    }

    /**
     * Get Chat messages history
     * @param stashedMessages limit the number of messages to fetch
     * @param startMessageId Retrieve chat messages starting from this message
     * @param endMessageId Retrieve chat message up to this message
     * @param callback callback
     */
    public final void getMessages(int stashedMessages, String startMessageId, String endMessageId,
                                  GetMessagesCallback callback) {
        // The closed check runs before the null-callback check, so a closed service throws
        // IllegalStateException even when callback is null.
        throwIfClosed();
        if (callback != null) {
            getMessagesNative(stashedMessages, startMessageId, endMessageId, callback);
        } else {
            // A null callback is logged at error level and then rejected with
            // IllegalArgumentException. Native code is never called in that case.
            final String errorMsg = TAG + ".getMessages() called with null callback";
            Logger.error(TAG, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
     * Callback for sending a chat message request
     */
    public interface SendMessageCallback  {
        void onEvent(RequestStatus status, String requestId);
    }


    /**
     * listener for receiving the chat message history
     */
    public interface GetMessagesCallback {
        void onEvent(RoomChatService service, ChatMessage[] messages, RequestStatus status);
    }

    /**
     * Created only from native code, for example through RoomChatServiceFactory.
     */
    private RoomChatService(long javaPointer) {
        super(javaPointer);
    }

    private native Observable<Boolean> getObservableChatEnabledNative();
    private native Observable<ChatMessage[]> getObservableChatMessagesNative();
    private native void sendMessageToRoomNative(String message, SendMessageCallback callback);
    private native void getMessagesNative(int stashedMessages, String startMessageId,
                                          String endMessageId, GetMessagesCallback callback);
}
