// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

import com.brameren.media.video.AspectRatioMode;

public final class RendererOptions {
    public AspectRatioMode aspectRatioMode;
}
