// Stand-in of the streaming SDK: its native engine is not in the repo; this plays its part with no media.
package com.brameren.pcast;

/**
 * Renders a subscribed stream on a surface. No frames are rendered here, so the dimensions callback
 * is kept and never called; the data quality is ALL while started and NO_DATA while stopped.
 */
public final class Renderer {

    public interface DataQualityChangedCallback {
        void onEvent(Renderer renderer, DataQualityStatus status, DataQualityReason reason);
    }

    public interface VideoDisplayDimensionsChangedCallback {
        void onEvent(Renderer renderer, Dimensions dimensions);
    }

    private DataQualityChangedCallback qualityCallback;
    private VideoDisplayDimensionsChangedCallback dimensionsCallback;
    private VideoRenderSurface surface;
    private boolean isStarted;

    public void setDataQualityChangedCallback(DataQualityChangedCallback callback) {
        qualityCallback = callback;
        if (isStarted) {
            reportQuality();
        }
    }

    public void setVideoDisplayDimensionsChangedCallback(VideoDisplayDimensionsChangedCallback callback) {
        dimensionsCallback = callback;
    }

    public void start() {
        isStarted = true;
        reportQuality();
    }

    public void start(VideoRenderSurface surface) {
        this.surface = surface;
        start();
    }

    public void stop() {
        isStarted = false;
        reportQuality();
    }

    private void reportQuality() {
        if (qualityCallback != null) {
            qualityCallback.onEvent(this, isStarted ? DataQualityStatus.ALL : DataQualityStatus.NO_DATA,
                    DataQualityReason.NONE);
        }
    }
}
