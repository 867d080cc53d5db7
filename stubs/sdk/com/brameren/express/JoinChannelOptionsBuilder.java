// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.express;

import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.VideoRenderSurface;

public final class JoinChannelOptionsBuilder {
    private JoinRoomOptions joinRoomOptions;
    private VideoRenderSurface renderSurface;
    private RendererOptions rendererOptions;
    private StreamSelectionStrategy streamSelectionStrategy;

    public JoinChannelOptionsBuilder withJoinRoomOptions(JoinRoomOptions joinRoomOptions) {
        this.joinRoomOptions = joinRoomOptions;
        return this;
    }

    public JoinChannelOptionsBuilder withRenderer(VideoRenderSurface renderSurface) {
        this.renderSurface = renderSurface;
        return this;
    }

    public JoinChannelOptionsBuilder withRendererOptions(RendererOptions rendererOptions) {
        this.rendererOptions = rendererOptions;
        return this;
    }

    public JoinChannelOptionsBuilder withStreamSelectionStrategy(StreamSelectionStrategy strategy) {
        this.streamSelectionStrategy = strategy;
        return this;
    }

    public JoinChannelOptions buildJoinChannelOptions() {
        return new JoinChannelOptions(joinRoomOptions, renderSurface, rendererOptions, streamSelectionStrategy);
    }
}
