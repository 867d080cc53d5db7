/*
 * Runs an H.264 decoder on Android's MediaCodec in asynchronous mode and hands its buffers to
 * native code. tryStart builds the format, creates the codec, attaches a callback handler and, if
 * asked, a surface texture target for output, then configures and starts it. stop tears all of
 * this down. Input flows from onInputBufferAvailable to native code, which fills the buffer and
 * returns it through enqueueInputBuffer. Output comes back either as YUV planes passed to native
 * code, or, with decoded textures, rendered to the surface. The isStarted flag and the decoder's
 * lock, shared by start, stop and each hand-off, keep late callbacks away from a released codec.
 */
package com.brameren.media.video.android;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The lifecycle is tryStart then stop; after a stop, or a failed start, tryStart can run again
 * because both reset isStarted.
 */
public class MediaCodecDecoder extends JavaObject {
    private static final String TAG = "MediaCodecDecoder";

    /**
     * Set at the top of tryStart and cleared by stop or by a failed start; every callback and
     * enqueueInputBuffer check it first, so a cleared flag silences callbacks that arrive late.
     */
    private AtomicBoolean isStarted = new AtomicBoolean(false);
    /**
     * Null before the first start, after a failed start and after stop; callers that take the
     * decoder's lock see it non-null whenever isStarted is true.
     */
    private MediaCodec currentMediaCodec;
    private MediaCodecCallbackHandler mediaCodecCallbackHandler;
    /**
     * The format a recoverable error restarts with: first the one built in tryStart, then whatever
     * the codec last reported in onOutputFormatChanged.
     */
    private MediaFormat currentFormat;

    private static final String MIME_TYPE = "video/avc";
    /**
     * The flexible YUV 4:2:0 request is why output images arrive as three planes with their own
     * strides, checked later as YUV_420_888.
     */
    private static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    /**
     * Set only when tryStart is asked for decoded textures; the codec then renders into its
     * surface and getOutputImage yields no image.
     */
    private SurfaceTextureTarget surfaceTextureTarget;

    /**
     * Handler methods lock the handler, while the native hand-offs also lock the decoder, the lock
     * that tryStart and stop hold; each callback drops events whose codec is not the one it was
     * built for.
     */
    class MediaCodecCallbackHandler extends MediaCodec.Callback {
        MediaCodec associatedMediaCodec;
        MediaCodecCallbackHandler(MediaCodec codec) {
            associatedMediaCodec = codec;
        }

        // TODO: optimize these repeated try catch statements
        // NOTE: Always assume that any method that can throw an exception will do so...

        @Override
        public synchronized void onError(MediaCodec codec, MediaCodec.CodecException exception) {
            if (!isStarted.get()) {
                // We're stopped -- do nothing
                return;
            }

            if (codec != associatedMediaCodec) {
                // This callback is from an instance that is no longer the current one and shouldn't be handled.
                return;
            }

            // A recoverable error restarts the same instance (stop, configure with the latest
            // format and the same surface, start), and only a failed restart reaches native code;
            // a non-recoverable one goes straight to native code and the codec is left as it is.
            if(exception.isRecoverable()) {
                Logger.warn(TAG, "H264 decoder received recoverable exception, attempting to restart." +
                        "Diagnostic info: [" + exception.getDiagnosticInfo() + "]", exception);

                try {
                    // TODO: can we do this any faster?
                    codec.stop();
                    // A decoder started with decoded textures keeps its texture output.
                    codec.configure(currentFormat, surfaceTextureTarget != null ? surfaceTextureTarget.getSurface() : null, null, 0);
                    codec.start();
                } catch (MediaCodec.CodecException codecException) {
                    nativeOnError("CodecException caught while trying to restart decoder: [" +
                            codecException.getDiagnosticInfo() + "]");

                    Logger.warn(TAG, "CodecException caught while trying to restart decoder: [" +
                            codecException.getDiagnosticInfo() + "]. Exception stack trace: ", codecException);
                } catch (Exception e) {
                    nativeOnError("Exception caught while trying to restart decoder: [" + e.getMessage() + "]");
                    Logger.warn(TAG, "Exception caught while trying to restart decoder: ", e);
                }
            }
            else {
                // TODO: expand on info provided by error?
                nativeOnError(exception.getDiagnosticInfo());
            }
        }

        @Override
        public synchronized void onInputBufferAvailable(MediaCodec codec, int inBufferId) {
            if (!isStarted.get()) {
                // We're stopped -- do nothing
                return;
            }

            if (codec != associatedMediaCodec) {
                // This callback is from an instance that is no longer the current one and shouldn't be handled.
                return;
            }

            ByteBuffer byteBuffer = null;

            try {
                // If no input buffer can be had, nothing goes to native code and nothing is
                // queued; the index is simply not used.
                byteBuffer = codec.getInputBuffer(inBufferId);
            }
            catch (Exception e) {
                if (e instanceof MediaCodec.CodecException) {
                    MediaCodec.CodecException codecException = (MediaCodec.CodecException)e;
                    Logger.warn(TAG, "CodecException caught from mediaCodec.getInputBuffer() for index [" + inBufferId + "]," +
                            " diagnostic info: [" + codecException.getDiagnosticInfo() + "]: ", codecException);
                }
                else {
                    Logger.warn(TAG, "Exception caught from mediaCodec.getInputBuffer() for index [" + inBufferId + "]: ", e);
                }

                // TODO: should we blow up here?
                return;
            }

            if(byteBuffer == null) {
                Logger.warn(TAG, "Obtained null reference from mediaCodec.getInputBuffer() for index ["
                        + inBufferId + "]");

                // TODO: should we blow up here?
                return;
            }

            // Ownership of inBufferId passes to native code, which is expected to hand it back
            // through enqueueInputBuffer. The decoder's lock keeps stop from releasing the codec
            // while native code holds the buffer.
            synchronized (MediaCodecDecoder.this) {
                // Checked again under the decoder's lock, because stop may have run between the
                // first check and taking this lock.
                if (!isStarted.get()) {
                    return;
                }
                nativeOnInputBufferAvailable(inBufferId, byteBuffer, codec);
            }
        }

        @Override
        public synchronized void onOutputBufferAvailable(MediaCodec codec, int outBufferId, MediaCodec.BufferInfo bufferInfo) {
            if (!isStarted.get()) {
                // We're stopped -- do nothing
                return;
            }

            if (codec != associatedMediaCodec) {
                // This callback is from an instance that is no longer the current one and shouldn't be handled.
                return;
            }

            Image image;

            try {
                image = codec.getOutputImage(outBufferId);
            }
            catch (Exception e) {
                if (e instanceof MediaCodec.CodecException) {
                    MediaCodec.CodecException codecException = (MediaCodec.CodecException)e;
                    Logger.warn(TAG, "CodecException caught from mediaCodec.getOutputImage() for index [" + outBufferId + "]," +
                            " diagnostic info: [" + codecException.getDiagnosticInfo() + "]: ", codecException);
                }
                else {
                    Logger.warn(TAG, "Exception caught from mediaCodec.getOutputImage() for index [" + outBufferId + "]: ", e);
                }

                // TODO: should we blow up here?
                return;
            }

            // With decoded textures the codec outputs to the surface and gives no image; rendering
            // the buffer hands the frame to the surface texture.
            if (image == null) {
                try {
                    // Rendering with true sends the frame to the surface instead of dropping it.
                    codec.releaseOutputBuffer(outBufferId, true);
                }
                catch (Exception e) {
                    Logger.warn(TAG, "Exception caught from mediaCodec.releaseOutputBuffer() for index [" + outBufferId + "]: ", e);
                }
                return;
            }

            int format;

            try {
                format = image.getFormat();
            }
            catch (Exception e) {
                Logger.warn(TAG, "Exception caught from image.getFormat(): ", e);

                // TODO: should we blow up here?
                return;
            }

            Rect cropRect;

            try {
                cropRect = image.getCropRect();
            }
            catch (Exception e) {
                Logger.warn(TAG, "Exception caught from image.getCropRect(): ", e);

                // TODO: should we blow up here?
                return;
            }

            // Only YUV_420_888 frames reach native code.
            if (format != ImageFormat.YUV_420_888) {
                Logger.warn(TAG, "Unexpected image format: [" + format + "], (expected " +
                        ImageFormat.YUV_420_888 + " -- YUV_420_888)");

                // TODO: should we blow up here?
                return;
            }

            // Size comes from the crop rectangle, whose right and bottom are exclusive: a
            // 1920x1088 buffer cropped to (0,0,1920,1080) yields 1920x1080.
            int width = cropRect.right - cropRect.left;
            int height = cropRect.bottom - cropRect.top;

            // In YUV_420_888 the planes are always Y, Cb and Cr in that order.
            ByteBuffer yByteBuffer = image.getPlanes()[0].getBuffer();
            ByteBuffer cbByteBuffer = image.getPlanes()[1].getBuffer();
            ByteBuffer crByteBuffer = image.getPlanes()[2].getBuffer();

            // Rewinding puts each position back to 0 so native code reads every plane from its
            // start.
            yByteBuffer.rewind();
            cbByteBuffer.rewind();
            crByteBuffer.rewind();

            // A pixel stride of 1 means a packed plane, while a chroma stride of 2 means Cb and Cr
            // samples interleave; a row stride can exceed the width, e.g. 2048 for 1920 pixels,
            // leaving padding at each row end.
            int yPixelStride = image.getPlanes()[0].getPixelStride();
            int cbPixelStride = image.getPlanes()[1].getPixelStride();
            int crPixelStride = image.getPlanes()[2].getPixelStride();

            int yRowStride = image.getPlanes()[0].getRowStride();
            int cbRowStride = image.getPlanes()[1].getRowStride();
            int crRowStride = image.getPlanes()[2].getRowStride();

            // The plane buffers belong to the output buffer, so native code must finish with them
            // before this call returns; the buffer is released right after. The decoder's lock
            // keeps stop from releasing the codec while native code reads them.
            synchronized (MediaCodecDecoder.this) {
                // The same second check as for input: stop may have cleared the flag while this
                // callback waited for the lock.
                if (!isStarted.get()) {
                    return;
                }
                nativeOnOutputBufferAvailable(width, height, yByteBuffer, cbByteBuffer, crByteBuffer,
                        yPixelStride, cbPixelStride, crPixelStride, yRowStride, cbRowStride, crRowStride,
                        bufferInfo.flags, bufferInfo.presentationTimeUs, codec);
            }

            // release the output buffer so we can be signaled for more data
            try {
                // Rendering with false discards the buffer once native code has copied it.
                codec.releaseOutputBuffer(outBufferId, false);
            }
            catch (Exception e) {
                if (e instanceof MediaCodec.CodecException) {
                    MediaCodec.CodecException codecException = (MediaCodec.CodecException)e;
                    Logger.warn(TAG, "CodecException caught from mediaCodec.releaseOutputBuffer() for index [" + outBufferId + "]," +
                            " diagnostic info: [" + codecException.getDiagnosticInfo() + "]: ", codecException);
                }
                else {
                    Logger.warn(TAG, "Exception caught from mediaCodec.releaseOutputBuffer() for index [" + outBufferId + "]: ", e);
                }

                // TODO: should we blow up here?
                return;
            }
        }

        @Override
        public synchronized void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            if (!isStarted.get()) {
                // We're stopped -- do nothing
                return;
            }

            // Recorded for onError's restart; it is not filtered by codec like the other
            // callbacks.
            currentFormat = format;
        }
    }

    public MediaCodecDecoder(long nativeHandle) {
        super(nativeHandle);
    }

    public synchronized MediaCodec tryStart(int width, int height, boolean enableDecodedTextures) throws IOException {
        // A call while already started returns the running codec and ignores the new width, height
        // and texture choice.
        if (isStarted.getAndSet(true)) {
            return currentMediaCodec;
        }

        Logger.info(TAG, "Start->Entered");

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 0);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 0);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, -1);

        // Stored before the codec exists so a restart in onError always has a format.
        currentFormat = format;

        try {
            currentMediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        }
        catch (Exception e) {
            Logger.warn(TAG, "Start->Error: Failed to create MediaCodec decoder for MIME type [" + MIME_TYPE + "]. Stack trace: ", e);

            // Cleared before rethrowing so a later tryStart can try again.
            isStarted.set(false);
            throw e;
        }

        Logger.info(TAG, "Start->Created MediaCodec instance: [" + currentMediaCodec.getName() + "]");

        if (enableDecodedTextures) {
            surfaceTextureTarget = new SurfaceTextureTarget(width, height);
        }

        // The handler is bound to this codec, and setCallback must precede configure for
        // MediaCodec to run asynchronously.
        mediaCodecCallbackHandler = new MediaCodecCallbackHandler(currentMediaCodec);

        currentMediaCodec.setCallback(mediaCodecCallbackHandler);

        try {
            if (enableDecodedTextures) {
                currentMediaCodec.configure(format, surfaceTextureTarget.getSurface(), null, 0);
            } else {
                currentMediaCodec.configure(format, null, null, 0);
            }
        }
        catch (Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException codecException = (MediaCodec.CodecException)e;

                Logger.warn(TAG, "Start->Error: Caught CodecException while calling MediaCodec.configure()." +
                        "Diagnostic info: [" + codecException.getDiagnosticInfo() + "]: ", codecException);
            }
            else {
                Logger.warn(TAG, "Start->Error: Caught exception while calling MediaCodec.configure(): ", e);
            }

            // On failure the codec and any surface target are released, the flag is cleared and
            // the exception rethrown; the start failure below does the same.
            currentMediaCodec.release();

            currentMediaCodec = null;

            if (surfaceTextureTarget != null) {
                surfaceTextureTarget.release();
                surfaceTextureTarget = null;
            }

            isStarted.set(false);

            throw e;
        }

        try {
            currentMediaCodec.start();
        }
        catch (Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException codecException = (MediaCodec.CodecException)e;

                 Logger.warn(TAG, "Start->Error: Caught CodecException while calling MediaCodec.start()." +
                         "Diagnostic info: [" + codecException.getDiagnosticInfo() + "]: ", codecException);
            }
            else {
                Logger.warn(TAG, "Start->Error: Caught exception while calling MediaCodec.start(): ", e);
            }

            currentMediaCodec.release();

            currentMediaCodec = null;

            if (surfaceTextureTarget != null) {
                surfaceTextureTarget.release();
                surfaceTextureTarget = null;
            }

            isStarted.set(false);

            throw e;
        }

        Logger.info(TAG, "Start->Exited OK");

        // The running codec, the same object that every callback and hand-off to native code
        // passes along.
        return currentMediaCodec;
    }

    /**
     * Synchronized with tryStart and with the hand-offs to native code, so the codec is neither
     * released half-built nor while native code holds its buffers; getAndSet ensures only one
     * caller runs the teardown, and later callbacks see the cleared flag and return.
     */
    public synchronized void stop() {
        if (!isStarted.getAndSet(false)) {
            return;
        }

        Logger.info(TAG, "Stop->Entered");

        try {
            // A failing stop is only logged so that release and the rest of teardown still run.
            currentMediaCodec.stop();
        }
        catch (Exception e) {
            Logger.warn(TAG, "Stop->Error: Caught exception while calling MediaCodec.stop(): ", e);
            // fall through...
        }

        currentMediaCodec.release();
        currentMediaCodec = null;
        mediaCodecCallbackHandler = null;

        if(surfaceTextureTarget != null) {
            // NOTE: make sure we release after we've released the media codec
            surfaceTextureTarget.release();
            surfaceTextureTarget = null;
        }

        Logger.info(TAG, "Stop->Exited");
    }

    /**
     * Native code hands back an index it got from nativeOnInputBufferAvailable with the filled
     * range, and deviceFlags go to MediaCodec unchanged; calls while stopped and queue failures
     * are logged, never thrown.
     */
    public synchronized void enqueueInputBuffer(int inBufferId, int buffOffset, int buffSize, long presentationTimestampUs, int deviceFlags) {
        if(!isStarted.get()) {
            Logger.warn(TAG, "enqueueInputBuffer: not started, returning");
            return;
        }

        try {
            currentMediaCodec.queueInputBuffer(inBufferId, buffOffset, buffSize, presentationTimestampUs, deviceFlags);
        }
        catch (Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException codecException = (MediaCodec.CodecException)e;

                Logger.warn(TAG, "CodecException caught from currentMediaCodec.queueInputBuffer() with index [" + inBufferId + "]" +
                        ", offset [" + buffOffset + "], size [" + buffSize + "], presentationTimestampUs [" +
                        presentationTimestampUs + "], flags [" + deviceFlags + "]" + ", diagnostic info: [" + codecException.getDiagnosticInfo() +
                        "]: ", codecException);
            }
            else {
                Logger.warn(TAG, "Exception caught from currentMediaCodec.queueInputBuffer() with index [" + inBufferId + "]" +
                        ", offset [" + buffOffset + "], size [" + buffSize + "], presentationTimestampUs [" +
                        presentationTimestampUs + "], flags [" + deviceFlags + "]: ", e);
            }
        }
    }

    /**
     * These native methods lock the decoder too; callers that already hold it reenter without
     * blocking.
     */
    private synchronized native void nativeOnInputBufferAvailable(int inBufferId, ByteBuffer inByteBuffer, MediaCodec codec);

    private synchronized native void nativeOnOutputBufferAvailable(int width, int height,
                                                                   ByteBuffer yBytes, ByteBuffer cbBytes, ByteBuffer crBytes,
                                                                   int yPixelStride, int cbPixelStride, int crPixelStride, int yRowStride, int cbRowStride,
                                                                   int crRowStride, int flags, long presentationTimestampUs, MediaCodec codec);

    private synchronized native void nativeOnError(String errorMessage);
}
