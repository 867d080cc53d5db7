package com.brameren.pcast.android;

import android.view.SurfaceHolder;

import com.brameren.pcast.VideoRenderSurface;

/**
 * {@link VideoRenderSurface} wrapper for {@link SurfaceHolder}
 * Sets a SurfaceHolder as a renderer surface inside the StreamRenderer.
 */
@SuppressWarnings("WeakerAccess")
public final class AndroidVideoRenderSurface implements VideoRenderSurface {
    private final SurfaceHolder surfaceHolder_;

    /** Use it to create a renderer surface from a SurfaceHolder **/
    public AndroidVideoRenderSurface(SurfaceHolder surfaceHolder) {
        // A null holder is rejected here so that getSurface never returns null.
        if (surfaceHolder == null) {
            throw new IllegalArgumentException("SurfaceHolder cannot be null");
        }

        // The holder is kept as given; its lifetime is owned by the view that created it.
        surfaceHolder_ = surfaceHolder;
    }

    @Override
    public Object getSurface() {
        // Returned as Object so that the platform-neutral VideoRenderSurface interface needs no
        // Android types.
        return surfaceHolder_;
    }
}
