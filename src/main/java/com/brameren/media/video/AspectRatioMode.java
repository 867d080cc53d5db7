package com.brameren.media.video;

/**
 * Controls how the video stream is stretched when the size of the surface it is rendered
 * into does not match the aspect ratio of the stream.
 *
 */
public enum AspectRatioMode {
  /**
   * The video aspect ratio is preserved and filtered by the content mode setting. If the surface aspect ratio
   * matches the current track's aspect ratio, this setting will have no effect.
   */
  AUTOMATIC,

  /**
   * The video is stretched to fill the surface exactly, which may result in a non-distorted center region.
   * Depending on content mode setting, the filtering process may result in some loss of the video edges to
   * prevent distortion. Filtering only takes place if the aspect ratio of the surface does not match
   * the aspect ratio of the video track.
   */
  FILL,

  /**
   * The video is scaled until the longest dimension matches the smallest dimension, and the surface is clear
   * on the other dimension.
   */
  LETTERBOX
}
