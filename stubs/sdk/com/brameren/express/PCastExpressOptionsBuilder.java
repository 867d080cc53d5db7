// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

public final class PCastExpressOptionsBuilder {
    private String backendUri;
    private String authenticationData;
    private PCastExpressOptions.UnrecoverableErrorCallback unrecoverableErrorCallback;

    public PCastExpressOptionsBuilder withBackendUri(String backendUri) {
        this.backendUri = backendUri;
        return this;
    }

    public PCastExpressOptionsBuilder withAuthenticationData(String authenticationData) {
        this.authenticationData = authenticationData;
        return this;
    }

    public PCastExpressOptionsBuilder withUnrecoverableErrorCallback(
            PCastExpressOptions.UnrecoverableErrorCallback callback) {
        this.unrecoverableErrorCallback = callback;
        return this;
    }

    public PCastExpressOptions buildPCastExpressOptions() {
        return new PCastExpressOptions(backendUri, authenticationData, unrecoverableErrorCallback);
    }
}
