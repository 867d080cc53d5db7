/*
 * Adapts FrameNotification.ReadFrameCallback for audio: onEvent casts each untyped frame to
 * AndroidAudioFrame and passes it to the subclass's onAudioFrameEvent.
 */
package com.brameren.pcast.android;

import com.brameren.media.audio.android.AndroidAudioFrame;
import com.brameren.pcast.FrameNotification;

/**
 * Wrapper for {@link FrameNotification.ReadFrameCallback}
 * Converts audio data to {@link AndroidAudioFrame}
 */
public abstract class AndroidReadAudioFrameCallback implements FrameNotification.ReadFrameCallback {

    @Override
    public final void onEvent(Object object) {
        // A null object passes through as null; an object of any other type throws
        // ClassCastException here.
        onAudioFrameEvent((AndroidAudioFrame) object);
    }

    public abstract void onAudioFrameEvent(AndroidAudioFrame androidAudioFrame);
}
