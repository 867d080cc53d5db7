// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

import com.brameren.common.RequestStatus;
import com.brameren.pcast.MediaStreamTrack;
import com.brameren.pcast.Renderer;
import com.brameren.room.RoomService;

/**
 * Joins a channel and subscribes to its stream. Only the engine makes a RoomService, so a join
 * answers OK with none.
 */
public final class ChannelExpress {

    public interface JoinChannelCallback {
        void onEvent(RequestStatus status, RoomService roomService);
    }

    private final ChannelExpressOptions options;
    private final PCastExpress pcastExpress = new PCastExpress();

    ChannelExpress(ChannelExpressOptions options) {
        this.options = options;
    }

    public PCastExpress getPCastExpress() {
        return pcastExpress;
    }

    /**
     * Without a room alias the join callback gets BAD_REQUEST and nothing is subscribed; otherwise
     * the join callback gets OK and the subscribe callback a subscriber with one video track and a
     * renderer started on the options' surface.
     */
    public void joinChannel(JoinChannelOptions options, JoinChannelCallback joinCallback,
                            PCastExpress.SubscribeCallback subscribeCallback) {
        if (options.joinRoomOptions == null || options.joinRoomOptions.roomAlias == null) {
            joinCallback.onEvent(RequestStatus.BAD_REQUEST, null);
            return;
        }
        joinCallback.onEvent(RequestStatus.OK, null);

        Renderer renderer = new Renderer();
        if (options.renderSurface != null) {
            renderer.start(options.renderSurface);
        } else {
            renderer.start();
        }
        ExpressSubscriber subscriber = new ExpressSubscriber(new MediaStreamTrack[]{new MediaStreamTrack()});
        subscribeCallback.onEvent(RequestStatus.OK, subscriber, renderer);
    }
}
