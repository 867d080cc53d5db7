// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

import com.brameren.common.RequestStatus;

/**
 * Options for the engine's session, built with {@link PCastExpressOptionsBuilder}.
 */
public final class PCastExpressOptions {

    public interface UnrecoverableErrorCallback {
        void onEvent(RequestStatus status, String description);
    }

    final String backendUri;
    final String authenticationData;
    final UnrecoverableErrorCallback unrecoverableErrorCallback;

    PCastExpressOptions(String backendUri, String authenticationData,
                        UnrecoverableErrorCallback unrecoverableErrorCallback) {
        this.backendUri = backendUri;
        this.authenticationData = authenticationData;
        this.unrecoverableErrorCallback = unrecoverableErrorCallback;
    }
}
