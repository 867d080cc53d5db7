/*
 * Captures the device screen through a MediaProjection and hands each frame's pixels to native
 * code as RGBA buffers. start builds a chain where a mirroring virtual display at full screen
 * resolution draws into a SurfaceScaler, which draws downscaled frames into an ImageReader's
 * surface. onImageAvailable then throttles by image timestamp and passes the first plane, with its
 * strides, to the native video source. An orientation listener rebuilds the whole chain when the
 * display rotation changes, since the scaled width and height swap. stop tears the chain down and
 * disables the listener, all under the object's lock.
 */
package com.brameren.media.video.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.brameren.environment.Logger;
import com.brameren.environment.android.AndroidContext;
import com.brameren.media.opengl.android.SurfaceScaler;
import com.brameren.system.PhenixAssert;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class ScreenGrabber implements ImageReader.OnImageAvailableListener {
  private static final String TAG = "ScreenGrabber";

  /**
   * Desired image format (RGBA 8888).
   */
  private final static int IMAGE_FORMAT = PixelFormat.RGBA_8888;

  /**
   * Number of images/frames available from Screen Capture.
   */
  private final static int IMAGE_COUNT = 3;

  /**
   * Extra slack in frame rate that is ignored.
   */
  private final static int FRAME_RATE_LIMIT_MARGIN = 2;

  /**
   * Alignment enforcement of scaled frame dimensions.
   */
  private final static int DIMENSION_ALIGNMENT = 2;

  /**
   * Dimension of one side of image in default orientation.
   */
  private final static int DEFAULT_LESSER_DIMENSION = 640;

  private final int bitsPerPixel_;
  /**
   * Opaque native handle, passed back unchanged with every frame.
   */
  private final long nativeVideoSource_;
  /**
   * Timestamp in nanoseconds of the last forwarded image; starting at 0 lets the first image
   * through.
   */
  private long lastFrameTimeStamp_ = 0;
  private long minimumFrameDurationInMilliseconds_;

  /**
   * The scaler, reader and virtual display are always created together in initializeVirtualDisplay
   * and released together in tearDownVirtualDisplay.
   */
  private SurfaceScaler scaler_;
  private ImageReader imageReader_;
  private MediaProjection mediaProjection_;
  private VirtualDisplay virtualDisplay_;
  private OrientationEventListener orientationEventListener_;
  private int width_;
  private int height_;
  /**
   * Size of the images delivered to native code, not the display size; set by
   * updateDimensionsForAspectRatio.
   */
  private int actualWidth_;
  private int actualHeight_;
  /**
   * Last seen Surface rotation constant, compared by the orientation listener to spot real
   * rotations.
   */
  private int currentRotation_;

  @SuppressWarnings({"unused", "deprecation"})
  public ScreenGrabber(long nativeVideoSource) {
    nativeVideoSource_ = nativeVideoSource;

    // Get the color depth (bits per pixel) for the chosen image format. This will be used to know how big the
    // allocated buffer for each image/frame is.
    final PixelFormat pixelFormat = new PixelFormat();
    PixelFormat.getPixelFormatInfo(IMAGE_FORMAT, pixelFormat);
    bitsPerPixel_ = pixelFormat.bitsPerPixel;
  }

  public void start(final int width, final int height, final int fps) {
    synchronized (this) {
      width_ = width;
      height_ = height;
      // Adding the margin makes the throttle a little looser than the requested rate; for 30 fps,
      // 1000 / 32 = 31.25 rounds to 31 ms.
      minimumFrameDurationInMilliseconds_ = Math.round(1000.0 / (fps + FRAME_RATE_LIMIT_MARGIN));

      mediaProjection_ = AndroidContext.getMediaProjection();
      // Without a projection nothing is created and no listener is set, so a later stop only finds
      // null fields.
      if (mediaProjection_ == null) {
        Logger.error(TAG, "MediaProjection not set, cannot start screen capture");
        return;
      }
      // Taken before the display is built so that the first listener callback does not trigger a
      // needless rebuild.
      currentRotation_ = getDisplayRotation();

      initializeVirtualDisplay();

      orientationEventListener_ = new OrientationEventListener(AndroidContext.getContext()) {
        @Override
        public void onOrientationChanged(int orientation) {
          // The listener fires on small tilt changes too. The display is rebuilt only when the
          // coarse display rotation actually changes, because the mirrored width and height swap
          // on rotation. The rebuild holds the grabber's lock and is skipped once stop has run.
          synchronized (ScreenGrabber.this) {
            final int newRotation = getDisplayRotation();
            if (orientationEventListener_ != null && newRotation != currentRotation_) {
              currentRotation_ = newRotation;
              tearDownVirtualDisplay();
              initializeVirtualDisplay();
            }
          }
        }
      };
      orientationEventListener_.enable();
    }
  }


  private int getDisplayRotation() {
    final WindowManager windowManager = (WindowManager) AndroidContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    PhenixAssert.phenixAssert(windowManager != null, "WindowManager is null");
    return windowManager.getDefaultDisplay().getRotation();
  }

  private void initializeVirtualDisplay() {
    final WindowManager windowManager = (WindowManager) AndroidContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    PhenixAssert.phenixAssert(windowManager != null, "WindowManager is null");
    final DisplayMetrics metrics = new DisplayMetrics();
    PhenixAssert.phenixAssert(metrics != null, "DisplayMetrics is null");
    // Real metrics cover the whole screen, including system bars, so the mirror matches the full
    // display.
    windowManager.getDefaultDisplay().getRealMetrics(metrics);

    updateDimensionsForAspectRatio(metrics);

    PhenixAssert.phenixAssert(Looper.getMainLooper() != null, "MainLooper is null");
    // Image callbacks are posted to the main thread.
    final Handler handler = new Handler(Looper.getMainLooper());
    PhenixAssert.phenixAssert(handler != null, "Handler is null");

    // The reader holds up to IMAGE_COUNT images at the scaled size; onImageAvailable checks each
    // image against this size.
    imageReader_ = ImageReader.newInstance(actualWidth_, actualHeight_, IMAGE_FORMAT, IMAGE_COUNT);
    PhenixAssert.phenixAssert(imageReader_ != null, "ImageReader is null");
    imageReader_.setOnImageAvailableListener(this, handler);


    // The scaler takes display-sized frames from its own surface and writes frames of actualWidth_
    // by actualHeight_ into the reader's surface.
    scaler_ = new SurfaceScaler(imageReader_.getSurface(), metrics.widthPixels, metrics.heightPixels, actualWidth_, actualHeight_, 1);

    // Try to create a new virtual display to receive our screen image.
    virtualDisplay_ = mediaProjection_.createVirtualDisplay("Phenix Screen Capture", metrics.widthPixels, metrics.heightPixels,
      metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, scaler_.getSurface(),
      null, handler);
    PhenixAssert.phenixAssert(virtualDisplay_ != null, "Virtual display is null");
    Logger.info(TAG, "Created virtual display with dimensions [" + metrics.widthPixels + "x" + metrics.heightPixels + "]");
  }

  /**
   * The shorter side is fixed at 640 and the longer side is scaled by the screen ratio, then
   * rounded to a multiple of 2. For a 1080x2340 screen: 2340 / 1080 * 640 = 1386.67, / 2 = 693.33,
   * rounded to 693, times 2 gives 1386, so 640x1386.
   */
  private void updateDimensionsForAspectRatio(final DisplayMetrics metrics) {
    // Maintain aspect ratio.
    final double longerSide = Math.max(metrics.widthPixels, metrics.heightPixels);
    final double shorterSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    final int sizeOfOtherDimension = ((int) Math.round((longerSide / shorterSide) * ((double) DEFAULT_LESSER_DIMENSION)
        / DIMENSION_ALIGNMENT)) * DIMENSION_ALIGNMENT;

    // A square screen takes the portrait branch and yields 640x640.
    if (metrics.widthPixels > metrics.heightPixels) {
      // Landscape mode.
      actualWidth_ = sizeOfOtherDimension;
      actualHeight_ = DEFAULT_LESSER_DIMENSION;
    } else {
      // Portrait mode.
      actualWidth_ = DEFAULT_LESSER_DIMENSION;
      actualHeight_ = sizeOfOtherDimension;
    }
  }

  /**
   * Holding the lock keeps the listener from rebuilding the display while it is being torn down.
   */
  public synchronized void stop() {
    tearDownVirtualDisplay();
    if (orientationEventListener_ != null) {
      orientationEventListener_.disable();
      orientationEventListener_ = null;
    }
  }

  /**
   * Released in the order frames flow, from the display to the scaler to the reader, so no stage
   * is freed while an earlier stage still writes into it.
   */
  private void tearDownVirtualDisplay() {
    if (virtualDisplay_ != null) {
      virtualDisplay_.release();
      virtualDisplay_ = null;
    }
    if (scaler_ != null) {
      scaler_.release();
      scaler_ = null;
    }
    if (imageReader_ != null) {
      imageReader_.close();
      imageReader_ = null;
    }
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onImageAvailable(ImageReader imageReader) {
    // Takes the newest queued image and discards older ones, so a slow consumer skips frames
    // instead of falling behind.
    final Image img = imageReader.acquireLatestImage();

    if (img == null) {
      Logger.info(TAG, "onImageAvailable: received null Image");
      return;
    }
    // Images whose size does not match the current scaled dimensions are dropped rather than
    // passed on with the wrong size.
    if (img.getWidth() != actualWidth_ || img.getHeight() != actualHeight_) {
      Logger.error(TAG, "Screen capture: expected image dimensions [" + actualWidth_ + "x" + actualHeight_ + "], received [" + img.getWidth() + "x" + img.getHeight() + "]");
      img.close();
    } else {
      long currentTimeStamp = img.getTimestamp();

      // Image timestamps are in nanoseconds, so the millisecond minimum is multiplied by
      // 1,000,000; at 31 ms, images closer than 31,000,000 ns to the last forwarded one are
      // dropped.
      if ((currentTimeStamp - lastFrameTimeStamp_) < minimumFrameDurationInMilliseconds_ * 1000000) {
        img.close();
        return;
      } else {
        lastFrameTimeStamp_ = currentTimeStamp;
      }
      // RGBA_8888 data comes in one plane, so only plane 0 is read.
      final int planes = img.getPlanes().length;
      if (planes > 1) {
        Logger.warn(TAG, "Screen capture: received image with [" + planes + "] planes, ignoring all but the first one");
      }

      final Image.Plane imagePlane = img.getPlanes()[0];
      PhenixAssert.phenixAssert(imagePlane != null, "First image plane is null");

      final ByteBuffer buffer = imagePlane.getBuffer();

      // The expected aspect ratio of each image is {actualWidth_}:{actualHeight_}.
      // However, the actual buffer may be padded on the right side, giving us the following aspect ratio:
      // {rowStride/pixelStride} : {actualHeight_}
      onFrameReceived(nativeVideoSource_, buffer, actualWidth_, actualHeight_,
        imagePlane.getRowStride(), imagePlane.getPixelStride(),
        IMAGE_FORMAT, currentTimeStamp);

      // The buffer belongs to the image, so the native call has to be finished with it before
      // close returns it to the reader.
      img.close();
    }
  }

  @SuppressWarnings("JniMissingFunction")
  private native void onFrameReceived(long nativeVideoSource, Buffer imageBuffer,
                                      long width, long height,
                                      long rowStride, long pixelStride,
                                      int format, long timestamp);

}
