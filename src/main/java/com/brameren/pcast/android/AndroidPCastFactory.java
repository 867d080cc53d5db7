package com.brameren.pcast.android;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.brameren.environment.android.AndroidContext;
import com.brameren.pcast.PCast;
import com.brameren.pcast.PCastAdmin;
import com.brameren.pcast.PCastFactory;

/**
 * Provides Android specific methods for {@link PCast} creation
 */
public final class AndroidPCastFactory {
    private static MediaProjection mediaProjection_ = null;

    /**
     * Create instance of the PCast object using platform information to fill options
     *
     * @param context - Android context required to gather device information
     */
    public static PCast createPCast(Context context) {
        // The context is stored before the factory call so that platform information is available
        // while the PCast is built.
        AndroidContext.setContext(context);
        // Uses default options; the overload below passes an options string through unchanged.
        return PCastFactory.createPCast();
    }

    /**
     * Create instance of the PCast object using platform information to fill options
     *
     * @param context - Android context required to gather device information
     * @param options - options for pcast initialization
     */
    public static PCast createPCast(Context context, String options) {
        // The context must be set first here too, because the options overload builds the PCast
        // from the same platform state.
        AndroidContext.setContext(context);
        return PCastFactory.createPCast(options);
    }

    /**
     * Create instance of the PCastAdmin object using platform information to fill options
     *
     * @param context - Android context required to gather device information
     */
    public static PCastAdmin createPCastAdmin(Context context) {
        // Admin instances need the same platform context as regular PCast instances, so it is set
        // before creation.
        AndroidContext.setContext(context);
        return PCastFactory.createPCastAdmin();
    }

    /**
     * Create instance of the PCastAdmin object using platform information to fill options
     *
     * @param context - Android context required to gather device information
     * @param options   options for pcast initialization
     */
    public static PCastAdmin createPCastAdmin(Context context, String options) {
        // The context is set before the options string is handed on, matching the other factory
        // methods.
        AndroidContext.setContext(context);
        return PCastFactory.createPCastAdmin(options);
    }

    /**
     * Option used only for screen mirroring of an apllication.
     * Set mediaProjection object returned to the apllication as a result of the
     * user dialog after calling MediaProjectionManager.createScreenCaptureIntent
     */
    public static void setMediaProjection(MediaProjection screenProjection) {
        // The projection is stored on the shared platform context rather than in this class, so
        // every later PCast sees it.
        AndroidContext.setMediaProjection(screenProjection);
    }

    /**
     * Get media projection.
     */
    public static MediaProjection getMediaProjection() {
        // Returns whatever was last passed to setMediaProjection through the shared context.
        return AndroidContext.getMediaProjection();
    }


    /**
     * Only static methods are offered, so instances are not allowed.
     */
    private AndroidPCastFactory() {
    }
}
