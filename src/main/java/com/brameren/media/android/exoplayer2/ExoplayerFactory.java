/*
 * Builds a SimpleExoPlayer from a handler and an EventLogger; PlayerRenderDevice calls this on its
 * worker thread.
 */
package com.brameren.media.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Creates Exoplayer2 object
 */
public interface ExoplayerFactory
{
    SimpleExoPlayer createPlayer(Handler eventHandler, EventLogger eventLogger);
}
