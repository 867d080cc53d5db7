package com.brameren.environment.android;

import android.content.Context;
import android.media.projection.MediaProjection;

/**
 * Singleton class holding {@link Context} object.
 * NOTE: Storing a context is considered as bad practice. Use with caution.
 */
public final class AndroidContext {
    private static Context context_;
    private static MediaProjection mediaProjection_;

    /**
     * Get the singleton instance of the context
     *
     * @return {@link Context} singleton instance
     */
    public static synchronized Context getContext() {
        // Returns null until setContext has been called.
        return context_;
    }

    /**
     * Set the singleton instance of the context
     *
     * @param context {@link Context} object acquired from the application
     */
    public static synchronized void setContext(Context context) {
        // Stores the application context rather than the context passed in, so an activity given
        // here is not kept alive. A null context throws NullPointerException.
        AndroidContext.context_ = context.getApplicationContext();
    }

    /**
     * Set the singleton instance of the {@link MediaProjection}
     *
     * @param mediaProjection {@link MediaProjection} object acquired from request to user through
     * {@link MediaProjectionManager#createScreenCaptureIntent()}
     */
    public static synchronized void setMediaProjection(MediaProjection mediaProjection) {
        // Stored as given, including null, which clears the projection.
        AndroidContext.mediaProjection_ = mediaProjection;
    }

    /**
     * Get the singleton instance of the MediaProjection
     *
     * @return {@link MediaProjection} singleton instance
     */
    public static synchronized MediaProjection getMediaProjection() {
        return AndroidContext.mediaProjection_;
    }

    private AndroidContext(){}
}
