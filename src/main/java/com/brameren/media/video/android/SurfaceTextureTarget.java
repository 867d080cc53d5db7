/*
 * Makes a SurfaceTexture over a given texture id and a Surface on top of it that a decoder can
 * render into. Each new frame is reported to native code through onFrameAvailable, and
 * updateTextureImage latches the newest frame into the texture. release frees both, and a second
 * call only logs.
 */
package com.brameren.media.video.android;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

final class SurfaceTextureTarget extends JavaObject implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "SurfaceTextureTarget";

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        nativeOnFrameAvailable(surfaceTexture);
    }

    public SurfaceTextureTarget(long nativeHandle, int textureId) {
        super(nativeHandle);

        // The id must name an existing GL texture, which then receives the frames.
        surfaceTexture = new SurfaceTexture(textureId);

        surfaceTexture.setOnFrameAvailableListener(this);

        surface = new Surface(surfaceTexture);

        Logger.info(TAG, "SurfaceTextureTarget successfully created from backing texture [" + textureId + "]");
    }

    /**
     * After release getSurface returns null and updateTextureImage does nothing.
     */
    public void release() {
        // Note: clean up the class members, just in case!
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        Logger.info(TAG, "SurfaceTextureTarget successfully released");
    }

    public Surface getSurface() {
        return surface;
    }

    public void updateTextureImage() {
        if(surfaceTexture != null) {
            // updateTexImage must run on the thread whose GL context owns the texture.
            surfaceTexture.updateTexImage();
        }
    }

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private native void nativeOnFrameAvailable(SurfaceTexture surfaceTexture);
}
