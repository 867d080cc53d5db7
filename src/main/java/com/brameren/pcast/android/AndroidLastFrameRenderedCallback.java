package com.brameren.pcast.android;

import android.graphics.Bitmap;

import com.brameren.media.video.android.AndroidVideoFrame;
import com.brameren.pcast.Renderer;

/**
 * Override this class instead implementing Renderer.LastFrameRenderedReceivedCallback.
 * This wrapper will convert platform dependent frame to Android Bitmap
 */
public abstract class AndroidLastFrameRenderedCallback implements Renderer.LastFrameRenderedReceivedCallback {

    @Override
    public final void onEvent(Renderer renderer, Object eventObject) {
        // The event object must be an AndroidVideoFrame, otherwise this cast throws before the
        // subclass is called.
        final AndroidVideoFrame videoFrame = (AndroidVideoFrame) eventObject;
        onBitmapEvent(renderer, videoFrame.bitmap);
    }

    /**
     * Called with the bitmap taken from the rendered frame; onEvent is final and always routes
     * here.
     */
    public abstract void onBitmapEvent(Renderer renderer, Bitmap bitmap);
}
