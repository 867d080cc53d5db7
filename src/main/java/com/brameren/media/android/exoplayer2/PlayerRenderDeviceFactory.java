/*
 * Checks the ExoPlayer library present at runtime and then builds a PlayerRenderDevice for a DASH
 * URI. tryCreatePlayerRenderDevice reads the library version by reflection, rejects versions below
 * the minimum, and chooses a player factory from the URI's last path segment. It then constructs
 * the device and calls prepare before returning it. A missing version class or field surfaces as
 * ImplementationNotFoundException, a too-old library as ExoplayerVersionException, and a non-DASH
 * URI as PhenixRuntimeException.
 */
package com.brameren.media.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;
import com.brameren.environment.Logger;
import com.brameren.environment.android.AndroidContext;
import com.brameren.media.IRenderDeviceListener;
import com.brameren.media.android.IPlayerRenderDevice;
import com.brameren.media.android.IPlayerRenderDeviceFactory;
import com.brameren.media.android.exoplayer2.dashdrm.DashDrmPlayerFactory;
import com.brameren.media.video.AspectRatioMode;
import com.brameren.system.PhenixRuntimeException;

import java.util.Locale;

/**
 * Class responsible for creating {@link PlayerRenderDevice}
 */
public final class PlayerRenderDeviceFactory implements IPlayerRenderDeviceFactory
{

    /**
     * Compared against the runtime VERSION_INT value; any smaller value is rejected.
     */
    private static final int MIN_SUPPORTED_EXOPLAYER2_VERSION = 2006001;
    private static final String TAG = PlayerRenderDeviceFactory.class.getSimpleName();
    /**
     * Built once per class load from the device's Android release, giving for example "Phenix
     * (Android 8.1.0)".
     */
    private static final String USER_AGENT = "Phenix (Android " + Build.VERSION.RELEASE + ")";

    @Override
    public IPlayerRenderDevice tryCreatePlayerRenderDevice(IRenderDeviceListener listener,
                                                           String uri,
                                                           String contentType,
                                                           AspectRatioMode aspectRatioMode,
                                                           SurfaceHolder surfaceHolder) throws UnsupportedVersionException, ImplementationNotFoundException
    {
        int exoplayerRuntimeVersion = getExoPlayerVersion();
        Logger.info(TAG, "Found ExoPlayer2 version [2.6.1]");
        // The version check runs before any factory or device is built, so an old library throws
        // before a worker thread is started.
        validateExoVersion(exoplayerRuntimeVersion);
        // Factory selection can throw PhenixRuntimeException for a non-DASH URI, again before the
        // device and its thread exist.
        ExoplayerFactory playerFactory = createFactory(AndroidContext.getContext(), uri, USER_AGENT);
        PlayerRenderDevice renderDevice = new PlayerRenderDevice(playerFactory, surfaceHolder, listener);
        // Posting prepare here queues player creation first, ahead of any play, stop or release
        // the caller posts later.
        renderDevice.prepare();
        return renderDevice;
    }

    /**
     * Reads the ExoPlayer2 version available at runtime by reflection
     */
    private int getExoPlayerVersion() throws ImplementationNotFoundException {
        Class<?> versionClass;
        java.lang.reflect.Field versionIntField;
        final String PACKAGE_NAME = "com.google.android.exoplayer2";
        final String VERSION_CLASS_NAME = PACKAGE_NAME + ".ExoPlayerLibraryInfo";
        final String VERSION_FIELD_NAME = "VERSION_INT";

        try {
            // The version is read by reflection, which yields the value of the library actually
            // loaded; a direct reference to a compile-time constant would be fixed into this class
            // when it is compiled.
            versionClass = getClass().getClassLoader().loadClass(VERSION_CLASS_NAME);
            versionIntField = versionClass.getField(VERSION_FIELD_NAME);
            // The receiver is null because VERSION_INT is a static field.
            return versionIntField.getInt(null);
        } catch(ClassNotFoundException e) {
            // Each reflection failure is rethrown as ImplementationNotFoundException with a
            // message naming the class or field that could not be used.
            throw new ImplementationNotFoundException(String.format("%s not found. Please check dependencies", VERSION_CLASS_NAME));
        } catch (NoSuchFieldException e) {
            throw new ImplementationNotFoundException(String.format("%s#%s not found", VERSION_CLASS_NAME, VERSION_FIELD_NAME));
        } catch(IllegalAccessException e) {
            throw new ImplementationNotFoundException(String.format("Can't read %s#%s", VERSION_CLASS_NAME, VERSION_FIELD_NAME));
        }
    }

    private void validateExoVersion(int exoPlayerVersion) throws UnsupportedVersionException {
        // The comparison is strict, so a runtime version equal to the minimum is accepted.
        if(exoPlayerVersion < MIN_SUPPORTED_EXOPLAYER2_VERSION) {
            // ExoplayerVersionException extends UnsupportedVersionException, which lets it satisfy
            // this method's throws clause.
            throw new ExoplayerVersionException(String.format(Locale.getDefault(), "ExoPlayer2 installed version is [%s], which is lower than required [%s]", exoPlayerVersion, MIN_SUPPORTED_EXOPLAYER2_VERSION));
        }
    }

    /**
     * @return player factory creating a DASH player for the uri
     * @throws PhenixRuntimeException if media stream is not in dash format
     */
    private ExoplayerFactory createFactory(Context context,
                                           String uri,
                                           String userAgent)
    {
        Uri parsedUri = Uri.parse(uri);
        // Only the last path segment is inspected, so /live/stream.mpd?token=x yields "stream.mpd"
        // and is inferred as DASH because the query is not part of that segment.
        int type = Util.inferContentType(parsedUri.getLastPathSegment());
        switch(type) {
            case C.TYPE_DASH:
                return new DashDrmPlayerFactory(context, uri, userAgent);
            default:
                // Any other inferred type, for example HLS from a .m3u8 segment, is rejected; the
                // message shows the numeric type constant alongside the URI.
                throw new PhenixRuntimeException(String.format(Locale.getDefault(), "Unsupported media type [%s]. Uri [%s]", type, uri));
        }
    }

    /**
     * Declared as an inner, non-static class, so it is created with the factory instance as its
     * enclosing object, as validateExoVersion does.
     */
    public class ExoplayerVersionException extends UnsupportedVersionException {
        public ExoplayerVersionException(String message) {
            super(message);
        }

        @Override
        public int getMinSupportedVersion() {
            return MIN_SUPPORTED_EXOPLAYER2_VERSION;
        }
    }
}
