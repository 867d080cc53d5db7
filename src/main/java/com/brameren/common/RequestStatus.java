package com.brameren.common;

/**
 * Status for request callback
 */
@SuppressWarnings("UnusedDeclaration")
public enum RequestStatus {

    /** 200 OK : call was successful **/
    OK,

    /**
     * Client is currently updating a stream. This type of error occurs when a client attempts to modify the
     * quality of the stream more than once per second.
     */
    NO_STREAM_PLAYING,

    /** 400 Bad Request : arguments to call are not valid */
    BAD_REQUEST,

    /** 401 Unauthorized : authentication token is invalid */
    UNAUTHORIZED,

    /**
     * StartConsumingWithSessionId() or StartPublishing() call with existing (publishing handle, channel type)
     * pair.
     */
    CONFLICT,

    /** Client is trying to call a function on an invalid object. This occurs when an object is closed. */
    GONE,

    /** Call failed because referenced object is not initialized yet */
    NOT_INITIALIZED,

    /** Call failed because referenced object is not started yet */
    NOT_STARTED,

    /** 429 Requests too frequent: call rate limit exceeded. */
    RATE_LIMITED,

    /** 426 Upgrade Required : SDK should be upgraded to avoid deprecation */
    UPGRADE_REQUIRED,

    /** 500 Internal error */
    FAILED,

    /** 503 Service unavailable; reach maximum capacity */
    CAPACITY,

    /** request timed out */
    TIMEOUT,

    /**
     * Implies that we did not authenticate yet to the platform or aren't connected to PCC. Application should call
     * Connect() and wait for success. This error can happen if Connect() was not called or different Disconnect()
     * reasons.
     */
    NOT_READY

}
