/*
 * Adapts FrameNotification.ReadFrameCallback for video: onEvent casts each untyped frame to
 * AndroidVideoFrame and passes it to the subclass's onVideoFrameEvent.
 */
package com.brameren.pcast.android;

import com.brameren.media.video.android.AndroidVideoFrame;
import com.brameren.pcast.FrameNotification;

/**
 * Wrapper for {@link FrameNotification.ReadFrameCallback}
 * Converts video data to {@link AndroidVideoFrame}
 */
public abstract class AndroidReadVideoFrameCallback implements FrameNotification.ReadFrameCallback {

    @Override
    public final void onEvent(Object object) {
        // A null object passes through as null; an object of any other type throws
        // ClassCastException here.
        onVideoFrameEvent((AndroidVideoFrame) object);
    }

    public abstract void onVideoFrameEvent(AndroidVideoFrame androidVideoFrame);
}
