/*
 * Holds one block of 16-bit PCM audio with its sample rate, channel count and timestamp in
 * microseconds; the constructor stores the given sample array itself, without copying it.
 */
package com.brameren.media.audio.android;

public final class AndroidAudioFrame {
  public final int sampleRateInHz;
  public final int numberOfChannels;
  public final long timestampInMicroseconds;
  public final short[] audioSamples;

  public AndroidAudioFrame(int sampleRateInHz, int numberOfChannels, long timestampInMicroseconds, short[] audioSamples) {
    this.sampleRateInHz = sampleRateInHz;
    this.numberOfChannels = numberOfChannels;
    this.timestampInMicroseconds = timestampInMicroseconds;
    this.audioSamples = audioSamples;
  }
}
