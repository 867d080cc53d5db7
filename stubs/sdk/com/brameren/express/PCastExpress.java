// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

import com.brameren.common.RequestStatus;
import com.brameren.pcast.PCast;
import com.brameren.pcast.Renderer;

/**
 * Holds the engine's session.
 */
public final class PCastExpress {

    public interface SubscribeCallback {
        void onEvent(RequestStatus status, ExpressSubscriber subscriber, Renderer renderer);
    }

    private final PCast pcast = new PCast();

    public PCast getPCast() {
        return pcast;
    }
}
