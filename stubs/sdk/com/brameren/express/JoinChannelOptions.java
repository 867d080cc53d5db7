// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.VideoRenderSurface;

public final class JoinChannelOptions {
    final JoinRoomOptions joinRoomOptions;
    final VideoRenderSurface renderSurface;
    final RendererOptions rendererOptions;
    final StreamSelectionStrategy streamSelectionStrategy;

    JoinChannelOptions(JoinRoomOptions joinRoomOptions, VideoRenderSurface renderSurface,
                       RendererOptions rendererOptions, StreamSelectionStrategy streamSelectionStrategy) {
        this.joinRoomOptions = joinRoomOptions;
        this.renderSurface = renderSurface;
        this.rendererOptions = rendererOptions;
        this.streamSelectionStrategy = streamSelectionStrategy;
    }
}
