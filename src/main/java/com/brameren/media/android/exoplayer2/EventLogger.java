/*
 * Implements ExoPlayer's player, metadata, audio and video renderer, media source, DRM and video
 * listener interfaces plus the latency listener of LatencyAdjuster, and writes a few of those
 * callbacks to Logger. Only playback parameter changes, load start, completion, cancel and error,
 * and latency changes produce output. Load errors go to info level and the rest to debug. Every
 * other callback has an empty body, so receiving it has no effect. The class keeps no state apart
 * from its constant tag.
 */
package com.brameren.media.android.exoplayer2;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.brameren.environment.Logger;
import com.brameren.media.android.exoplayer2.dashdrm.LatencyAdjuster;

import java.io.IOException;

/**
 * Logs Exoplayer events for debug purposes
 */
@SuppressWarnings("WeakerAccess")
public class EventLogger implements Player.EventListener, MetadataOutput,
        AudioRendererEventListener, VideoRendererEventListener, MediaSourceEventListener,
        DefaultDrmSessionManager.EventListener, SimpleExoPlayer.VideoListener,
        LatencyAdjuster.LatencyEventListener
{

    /**
     * Resolves to "EventLogger", so every message written by this class carries that tag.
     */
    private static final String TAG = EventLogger.class.getSimpleName();

    /**
     * The player callbacks from here to onPlayerError are ignored except the playback parameter
     * change; errors reach the render device listener through PlayerRenderDevice's own forwarder
     * instead.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
    }

    @Override
    public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Relies on PlaybackParameters.toString for the text between the brackets.
        Logger.debug(TAG, "Playback params changed: [" + playbackParameters + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                              int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                              long mediaEndTimeMs, long elapsedRealtimeMs)
    {
        // Only the last path segment of the URI is logged, so a load of
        // /live/video/seg-12.m4s?token=x appears as "[seg-12.m4s]"; a URI with an empty path has
        // no last segment and logs "[null]".
        Logger.debug(TAG, "Start loading: [" + dataSpec.uri.getLastPathSegment() + "]");
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                                int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                                long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded)
    {
        // The long duration is formatted with %s, so a 153 ms load prints "Finished loading:
        // [seg-12.m4s] (in [153ms])".
        Logger.debug(TAG, String.format("Finished loading: [%s] (in [%sms])", dataSpec.uri.getLastPathSegment(), loadDurationMs));
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                               int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                               long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded)
    {
        // Canceled loads carry the same last-segment name but no duration or byte count.
        Logger.debug(TAG, "Canceled loading: [" + dataSpec.uri.getLastPathSegment() + "]");
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                            int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                            long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded,
                            IOException error, boolean wasCanceled)
    {
        // Logged one level higher than the other load events; the IOException and the wasCanceled
        // flag are not included in the message.
        Logger.info(TAG, "Error loading: [" + dataSpec.uri.getLastPathSegment() + "]");
    }

    /**
     * The remaining media source, metadata, audio and video callbacks through
     * onRenderedFirstFrame(Surface) are received but not logged.
     */
    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat,
                                          int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
    }

    @Override
    public void onAudioSessionId(int sessionId) {
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    /**
     * DRM key events and DRM session errors are accepted without logging; a DRM failure leaves no
     * trace through this class.
     */
    @Override
    public void onDrmKeysLoaded() {
    }

    @Override
    public void onDrmKeysRestored() {
    }

    @Override
    public void onDrmKeysRemoved() {
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
    }

    /**
     * The no-argument variant comes from the video listener interface, separate from the Surface
     * variant of the renderer listener; both are empty.
     */
    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onLatencyChanged(long latency) {
        // The value is printed with a " ms" suffix, for example "Latency changed: [250 ms]".
        Logger.debug(TAG, "Latency changed: [" + latency + " ms]");
    }
}
