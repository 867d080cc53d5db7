package com.brameren.media.video.android;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.environment.android.AndroidContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper class that creates a Java interface for recording video from the Android platform.
 */

final class VideoRecordingJniAdapter extends JavaObject {
  /**
   * Drives the legacy android.hardware.Camera API: it negotiates the preview size and format,
   * feeds preview frames to native code at a limited rate, and tracks the rotation that frames
   * require.
   */
  private static final String TAG = "VideoRecordingJniAdapter";

  /**
   * Extra slack in frame rate that is ignored.
   */
  private static final int FRAME_RATE_LIMIT_MARGIN = 2;

  /**
   * The number of camera preview buffers to allocate for receiving frames.
   */
  private static final int NUM_CAMERA_PREVIEW_BUFFERS = 2;
  private int cameraId_;
  private SurfaceTexture surfaceTexture_;
  private FrameCatcher frameCatcher_;
  private Camera camera_;
  private int[] glTextures_ = null;
  private AtomicBoolean isStarted_ = new AtomicBoolean(false);
  private OrientationEventListener orientationEventListener_;
  private int requiredRotation_;
  private VideoRecordingJniAdapter(long handle){
    super(handle);
  }

  /**
   * Combines the camera sensor orientation with the display rotation, both in degrees. Front
   * cameras are mirrored, so their angle is negated. For example, a front sensor at 270 with the
   * display at 90 gives (270 + 90) % 360 = 0, then 360 - 0 = 360, then 360 % 360 = 0. A back
   * sensor at 90 with the display at 0 gives 360 - 90 + 0 = 270.
   */
  private int getCameraRequiredRotationAngle(int cameraId) throws Exception {
    Integer ret = 0;

    try {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, cameraInfo);
      ret = cameraInfo.orientation;

      // Calculate the rotation of the display from its "natural orientation"
      int rotation_of_display = 0;
      WindowManager wm = (WindowManager) AndroidContext.getContext().getSystemService(Context.WINDOW_SERVICE);
      int desired_rotation = wm.getDefaultDisplay().getRotation();

      switch (desired_rotation) {
        case Surface.ROTATION_0:
          rotation_of_display = 0;
          break;
        case Surface.ROTATION_90:
          rotation_of_display = 90;
          break;
        case Surface.ROTATION_180:
          rotation_of_display = 180;
          break;
        case Surface.ROTATION_270:
          rotation_of_display = 270;
          break;
        // An unknown display rotation is logged and treated as 0 degrees.
        default:
          Logger.error(TAG, "Invalid display rotation value: [" + Integer.toString(desired_rotation) + "]");
          break;
      }

      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        ret += rotation_of_display;
        ret = ret % 360;
        ret = 360 - ret;
        ret = ret % 360;
      } else {
        ret = 360 - ret;
        ret += rotation_of_display;
        ret = ret % 360;
      }
    } catch (Exception e) {
      Logger.error(TAG, "Caught exception in getCameraRequiredRotationAngle().", e);
      throw (e);
    }

    return ret;
  }

  private void setupCallback(Camera camera, FrameCatcher frameCatcher, int previewBufferSize) throws Exception {
    try {
      // Make sure the callback is cleared before we continue.
      camera.setPreviewCallbackWithBuffer(null);

      // Set our frame catcher to receive callbacks.
      camera.setPreviewCallbackWithBuffer(frameCatcher);

      // Flood camera buffers with our callback buffers.
      for (int i = 0; i < NUM_CAMERA_PREVIEW_BUFFERS; i++) {
        // Each buffer must hold exactly one preview frame. With the buffer callback, the camera
        // drops frames whenever no buffer is queued.
        byte[] buffer = new byte[previewBufferSize];
        camera.addCallbackBuffer(buffer);
      }
    } catch (Exception e) {
      Logger.error(TAG, "Caught exception in setupCallback().", e);
      throw (e);
    }
  }

  /**
   * Returns at most one id, the first camera with the requested facing, because the loop stops at
   * the first match.
   */
  private ArrayList<Integer> findCamerasWithFacing(final int lensFacingTarget) throws Exception {
    ArrayList<Integer> ids = new ArrayList<Integer>();

    try {
      int cameraCount = Camera.getNumberOfCameras();

      for (int cameraId = 0; cameraId < cameraCount; cameraId++) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, ci);
        if (ci.facing == lensFacingTarget) {
          ids.add(cameraId);
          break;
        }
      }
    } catch (Exception e) {
      Logger.error(TAG, "Caught exception in findCamerasWithFacing()", e);
      throw (e);
    }

    return ids;
  }

  private void updateRequiredRotation() throws Exception {
    requiredRotation_ = getCameraRequiredRotationAngle(cameraId_);
  }

  public synchronized void start(int ignored,
                                 int targetWidth,
                                 int targetHeight,
                                 int targetFps,
                                 int cameraFacing) throws Exception {
    // Only the first start call has any effect; later calls do nothing until stop is called. If
    // no camera is found or a step fails, the started flag is reset, so a later start can retry.
    if (isStarted_.compareAndSet(false, true)) {
      Logger.info(TAG, "Frame grabber is starting");

      try {
        ArrayList<Integer> targetCameraIds = findCamerasWithFacing(cameraFacing);

        // If there's no camera with the desired facing, there's nothing we can do here!
        if (targetCameraIds.isEmpty()) {
          String error = "No camera found with facing [" + Integer.toString(cameraFacing) + "]";
          Logger.error(TAG, error);
          isStarted_.set(false);
          return;
        }

        glTextures_ = new int[1]; 
        // The texture exists only to give the preview a SurfaceTexture target. Frames are read
        // from the callback buffers, not from this texture.
        GLES20.glGenTextures(1, glTextures_, 0);

        surfaceTexture_ = new SurfaceTexture(glTextures_[0]);

        // For now, we'll just grab more or less whatever's available...
        cameraId_ = targetCameraIds.get(0);
        camera_ = Camera.open(cameraId_);

        // Make sure the callback is cleared before we continue.
        camera_.setPreviewCallbackWithBuffer(null);

        Camera.Parameters cameraParams = camera_.getParameters();

        // Pick the supported preview size closest to the target dimensions.
        Camera.Size negotiatedCameraSize = findBestFittingCameraSize(
          cameraParams,
          targetWidth,
          targetHeight);

        int negotiatedCameraWidth = negotiatedCameraSize.width;
        int negotiatedCameraHeight = negotiatedCameraSize.height;

        // Prefer NV21, falling back to the first supported format otherwise.
        int negotiatedCameraImageFormat = findBestFittingImageFormat(cameraParams, ImageFormat.NV21);

        Logger.info(TAG, "Negotiated camera resolution is [" + negotiatedCameraWidth + "x" + negotiatedCameraHeight 
            + "]. Image format is [" + negotiatedCameraImageFormat + "]");

        // Attempt to set the camera parameters as per our requirements.
        cameraParams.setPreviewSize(negotiatedCameraWidth, negotiatedCameraHeight);
        cameraParams.setPreviewFormat(negotiatedCameraImageFormat);
        cameraParams.setPreviewFrameRate(targetFps);
        
        List<String> supportedFocusModes = cameraParams.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
          cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        
        // Some devices ignore or adjust the requested parameters, so the values are read back
        // afterwards and the read-back values are what the code relies on.
        camera_.setParameters(cameraParams);

        // Now we have to detect what exactly the camera returned to us, as their parameter behavior
        // varies from device to device - some won't even resize properly.
        cameraParams = camera_.getParameters();
        Camera.Size reportedCameraSize = cameraParams.getPreviewSize();

        if (reportedCameraSize.width != negotiatedCameraWidth ||
            reportedCameraSize.height != negotiatedCameraHeight) {
          String warning = "Reported size does not match what we requested. Wanted ["
            + negotiatedCameraWidth + "x" + negotiatedCameraHeight +
            "], got [" + reportedCameraSize.width + "x" + reportedCameraSize.height + "]";
          Logger.warn(TAG, warning);
        }

        int reportedPreviewFps = cameraParams.getPreviewFrameRate();
        if (reportedPreviewFps != targetFps) {
          String warning = "Reported frame rate does not match what we requested. Wanted [" + targetFps + "], got [" + reportedPreviewFps + "]";
          Logger.warn(TAG, warning);
        }

        // Always favor the camera preview's returned image format, as this is what it will give us.
        int reportedPreviewImageFormat = cameraParams.getPreviewFormat();
        if (reportedPreviewImageFormat != negotiatedCameraImageFormat) {
          String warning = "Bad reported image format, wanted ["
            + negotiatedCameraImageFormat + "] got [" + reportedPreviewImageFormat + "]";

          Logger.error(TAG, warning);
          throw new UnsupportedOperationException(warning);
        }

        // Size of one preview frame in bytes, computed from the bits per pixel of the reported format.
        int bitsPerPixel = ImageFormat.getBitsPerPixel(reportedPreviewImageFormat);
        int widestCameraWidth = reportedCameraSize.width;
        int tallestCameraHeight = reportedCameraSize.height;
        // The buffer size is taken from the reported format. For NV21 at 12 bits per pixel,
        // 640x480 gives 640 * 480 * 12 / 8 = 460,800 bytes.
        int previewBufferSize = (widestCameraWidth * tallestCameraHeight * bitsPerPixel) / 8;

        // Just as a sanity check, NV21 will always be like this.
        int expectedImageSize = (widestCameraWidth * tallestCameraHeight * 3) / 2;

        // Any format other than 12 bits per pixel fails here, so frames always reach native code
        // in the NV21-sized layout that the frame catcher expects.
        if (previewBufferSize != expectedImageSize) {
          String warning = "Bad calculated size. Should have been [" + expectedImageSize + "] but got [" + previewBufferSize + "]";
          Logger.warn(TAG, warning);
          throw new UnsupportedOperationException(warning);
        }

        frameCatcher_ = new FrameCatcher(widestCameraWidth,
          tallestCameraHeight,
          reportedPreviewImageFormat,
          targetFps);

        // The rotation is computed before preview starts so that the first frames already carry
        // the correct angle.
        updateRequiredRotation();

        try {
          camera_.setPreviewTexture(surfaceTexture_);
        } catch (IOException e) {
          Logger.error(TAG, "Failed to set preview texture.", e);
          throw e;
        }

        setupCallback(camera_, frameCatcher_, previewBufferSize);
        camera_.startPreview();

        orientationEventListener_ = new OrientationEventListener(AndroidContext.getContext()) {
          @Override
          public void onOrientationChanged(int orientation) {
            try {
              updateRequiredRotation();
            } catch (Exception e) {
              Logger.error(TAG, "Failed to update required rotation", e);
            }
          }
        };
        orientationEventListener_.enable();

        Logger.info(TAG, "Frame grabber has started");
      } catch (Exception e) {
        Logger.error(TAG, "Caught exception in start()", e);
        // Releases what was opened, since stop does nothing once the flag is reset.
        if (camera_ != null) {
          camera_.release();
          camera_ = null;
        }
        if (surfaceTexture_ != null) {
          surfaceTexture_.release();
          surfaceTexture_ = null;
        }
        isStarted_.set(false);
        throw (e);
      }
    }
  }

  public synchronized void stop() throws Exception {
    Logger.info(TAG, "camera grabber: stop()");
    if (isStarted_.compareAndSet(true, false)) {
      try {
        Logger.info(TAG, "Frame grabber is stopping");
        // Callbacks are cleared before the camera is released so that no new frames are delivered
        // to a released camera.
        orientationEventListener_.disable();

        // Make sure the camera preview stops and no further callbacks are received.
        camera_.stopPreview();
        camera_.setPreviewTexture(null);
        camera_.setPreviewCallbackWithBuffer(null);

        if (glTextures_ != null) {
          GLES20.glDeleteTextures(1, glTextures_, 0);
          glTextures_ = null;
        }

        camera_.release();

        // Frames still queued for the frame catcher are ignored from here on.
        frameCatcher_.stop();

        camera_ = null;
        frameCatcher_ = null;
        surfaceTexture_.release();
        surfaceTexture_ = null;

        Logger.info(TAG, "Frame grabber has stopped");
      } catch (Exception e) {
        Logger.error(TAG, "Caught exception in stop()", e);
        throw (e);
      }
    }
  }

  /**
   * Calling this before start, or after stop, throws on the null camera; the exception is caught
   * and only a warning is logged.
   */
  public void setFlashMode(String mode){
    try {
      Camera.Parameters params = camera_.getParameters();
      params.setFlashMode(mode);
      camera_.setParameters(params);
    } catch (Exception e){
      Logger.warn(TAG, String.format("Skipped flash mode change request to '%s'. Raised exception: '%s'", mode, e.toString()));
    }
  }

  @Override
  protected final void disposing() {
    try {
      stop();
    } catch (Exception e) {
      // ignore
    }
  }

  /**
   * The comparison is made in landscape order, width at least height, because supported preview
   * sizes are listed that way. The distance is the sum of the width and height differences.
   * Returns null if the list is empty.
   */
  private Camera.Size findBestFittingCameraSize(Camera.Parameters params, int targetWidth, int targetHeight) {
    if (targetWidth < targetHeight) {
      // We are in portrait mode. Swap the dimensions.
      int t = targetWidth;
      targetWidth = targetHeight;
      targetHeight = t;
    }

    List<Camera.Size> possibleSizes = params.getSupportedPreviewSizes();

    int closestDiff = Integer.MAX_VALUE;
    Camera.Size bestFittingSize = null;

    for (Camera.Size size : possibleSizes) {
      int diff = Math.abs(size.width - targetWidth) + Math.abs(size.height - targetHeight);

      // Keep the closest size found so far.
      if (diff < closestDiff) {
        closestDiff = diff;
        bestFittingSize = size;
      }
    }

    return bestFittingSize;
  }



  /**
   * Throws if the camera lists no supported formats.
   */
  private int findBestFittingImageFormat(Camera.Parameters params, int targetFormat) {
    List<Integer> possibleFormats = params.getSupportedPreviewFormats();

    // Finds all available image formats and selects the target passed to the function.
    // If not found, fall back to the earliest listed which may be less than ideal, but is
    // probably also the most reliable.
    Set<Integer> possibleFormatSet = new HashSet<Integer>(possibleFormats);
    if (possibleFormatSet.contains(targetFormat) ) {
      return targetFormat;
    } else {
      return possibleFormats.get(0);
    }
  }


  @SuppressWarnings("JniMissingFunction")
  private synchronized native void onFrameReceived(
    byte[] pixels,
    long width, long height,
    long byteSize,
    int imageFormat,
    int rotation);


  /**
   * Implements a basic callback interface that will be given copies of the camera frames if
   * so requested during initialization.
   * <p>
   * Implemented as a private class as it requires access to private members of the enclosing class.
   */
  private class FrameCatcher implements Camera.PreviewCallback {
    public int framesCaptured_ = 0;
    private int width_ = 0;
    private int height_ = 0;
    private volatile boolean stopped_ = false;

    private final int expectedSizeInBytes_;

    private final int imageFormat_;
    private final long minimumFrameDurationInMilliseconds_;
    private long lastFrameTimeStamp_;

    public void stop() {
      stopped_ = true;
    }

    public FrameCatcher(int width, int height, int imageFormat, int targetFps) {
      width_ = width;
      height_ = height;
      // This assumes a 12-bits-per-pixel layout, matching the check that start makes before this
      // object is created.
      expectedSizeInBytes_ = (width * height * 3) / 2;
      imageFormat_ = imageFormat;

      minimumFrameDurationInMilliseconds_ = Math.round(1000.0 / (targetFps + FRAME_RATE_LIMIT_MARGIN));
      lastFrameTimeStamp_ = 0;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
      if (stopped_)
        return;

      try {
        long currentTimeStamp = System.currentTimeMillis();

        // The clock is System.currentTimeMillis, so a wall-clock change can briefly drop or let
        // through frames.
        if ((currentTimeStamp - lastFrameTimeStamp_) >= minimumFrameDurationInMilliseconds_) {
          lastFrameTimeStamp_ = currentTimeStamp;

          if (expectedSizeInBytes_ != data.length) {
            String
              warning = "bad size, got [" + data.length + "] bytes, expected [" + expectedSizeInBytes_ + "] bytes";
            Logger.error(TAG, warning);
            // The thrown exception is caught below, so an oversized or undersized frame is only
            // logged. The buffer is then not returned to the camera.
            throw new UnsupportedOperationException(warning);
          }

          ++framesCaptured_;
          onFrameReceived(
            data,
            width_, height_,
            data.length,
            imageFormat_,
            requiredRotation_);
        }
        // Hand the buffer back to the camera so it can be reused for later frames.
        camera.addCallbackBuffer(data);
      } catch (Exception e) {
        Logger.error(TAG, "Caught exception in onPreviewFrame()", e);
      }
    }
  }
}
