package com.brameren.pcast.android;

import android.graphics.Bitmap;

import com.brameren.media.video.android.AndroidVideoFrame;
import com.brameren.pcast.UserMediaStream;

/**
 * Override this class instead implementing UserMediaStream.LastFrameCapturedReceivedCallback.
 * This wrapper will convert platform dependent frame to Android Bitmap
 */
public abstract class AndroidLastFrameCapturedCallback implements UserMediaStream.LastFrameCapturedReceivedCallback {

    @Override
    public final void onEvent(UserMediaStream userMediaStream, Object eventObject) {
        // The cast fails with ClassCastException if the event object is not an AndroidVideoFrame,
        // so only frames of that type may be delivered here.
        final AndroidVideoFrame videoFrame = (AndroidVideoFrame) eventObject;
        // Subclasses receive only the bitmap; the rest of the frame wrapper is not passed on.
        onBitmapEvent(userMediaStream, videoFrame.bitmap);
    }

    /**
     * Implement this instead of onEvent, which is final so the frame-to-bitmap step cannot be
     * bypassed.
     */
    public abstract void onBitmapEvent(UserMediaStream userMediaStream, Bitmap bitmap);
}
