package com.brameren.media.video.android;

import android.graphics.Bitmap;

/**
  * Generic frame of video.
  *
  */
public final class AndroidVideoFrame {
  /**
    * The video frame's bitmap.
    */
  public final Bitmap bitmap;

  /**
    * The presentation timestamp of this video frame, in microseconds.
    */
  public final long timestampInMicroseconds;

  /**
    * The duration of this video frame, in microseconds.
    */
  public final long durationInMicroseconds;

  /**
   * Stores the three values as given; nothing is checked, so a null bitmap or a negative timestamp
   * or duration passes straight into the final fields.
   */
  public AndroidVideoFrame(Bitmap bitmap, long timestampInMicroseconds, long durationInMicroseconds) {
    this.bitmap = bitmap;
    this.timestampInMicroseconds = timestampInMicroseconds;
    this.durationInMicroseconds = durationInMicroseconds;
  }
}
