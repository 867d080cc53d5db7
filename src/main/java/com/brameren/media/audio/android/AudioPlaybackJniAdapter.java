/*
 * Plays audio that native code supplies through an Android AudioTrack stream. start() builds the
 * track, fills its buffer with silence and asks for a periodic notification once per frame. On
 * each notification, onPeriodicNotification rewinds the single direct buffer and passes it to the
 * native onDeviceReadyForSamples callback. stop() and disposal unregister the headset receiver and
 * release the track. The isStarted flag and the synchronized methods keep start, stop and
 * notifications from interleaving. With echo cancelation on, the track uses the voice-call stream,
 * and a headset receiver switches the speakerphone when a headset is plugged in or pulled out.
 */
package com.brameren.media.audio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.environment.android.AndroidContext;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

final class AudioPlaybackJniAdapter extends JavaObject implements AudioTrack.OnPlaybackPositionUpdateListener {
  private static final String TAG = "AudioPlaybackJniAdapter";
  private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
  /**
   * Matches the 16-bit encoding and turns byte counts into per-channel sample counts for the
   * notification period.
   */
  private static final int BYTES_PER_SAMPLE = 2;
  /**
   * The playback buffer holds at least two frames, even when the platform minimum is smaller.
   */
  private static final int MINIMUM_FRAMES_IN_SAMPLE_BUFFER = 2;
  /**
   * Set before any setup work, so a second start() skips initialization and a second stop() does
   * nothing.
   */
  private AtomicBoolean isStarted = new AtomicBoolean(false);
  private AudioTrack audioTrack;
  private ByteBuffer sampleBuffer;
  /**
   * Size in bytes of one block handed to native code per notification; this is also the size of
   * sampleBuffer.
   */
  private int bytesPerFrame;
  /**
   * Non-null only while registered with the context, which lets stop() and the failure path
   * unregister it exactly once.
   */
  private HeadsetIntentReceiver headsetIntentReceiver;

  @SuppressWarnings("WeakerAccess")
  public AudioPlaybackJniAdapter(long cPointer) {
    super(cPointer);
  }

  /**
   * Returns true both when playback starts and when it was already started; it returns false only
   * when the AudioTrack fails to initialize.
   */
  @SuppressWarnings("UnusedReturnValue")
  public synchronized boolean start(int sampleRateInHz,
                                    int numberOfChannels,
                                    int bytesPerFrame,
                                    boolean isEchoCancelationEnabled) {
    throwIfClosed();
    Logger.debug(TAG, "AudioPlaybackJniAdapter: start()");
    if (isStarted.compareAndSet(false, true)) {
      Logger.info(TAG, "AudioPlaybackJniAdapter is starting; isEchoCancelationEnabled=[" + isEchoCancelationEnabled + "]");
      registerHeadsetIntentReceiver(isEchoCancelationEnabled);
      this.bytesPerFrame = bytesPerFrame;
      int channelConfig = getChannelConfigurationForNumberOfChannels(numberOfChannels);
      // Example: if the platform minimum is 3840 bytes and bytesPerFrame is 1920, the floor is 2 *
      // 1920 = 3840, so the buffer is 3840 bytes.
      int playbackBufferSize =
        Math.max(AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, AUDIO_ENCODING),
                 MINIMUM_FRAMES_IN_SAMPLE_BUFFER * this.bytesPerFrame);
      Logger.info(TAG, "bytesPerFrame = [" + this.bytesPerFrame + "], playbackBufferSize = [" + playbackBufferSize + "]");
      // On failure the receiver registered above is unregistered and the started flag reset, so a
      // later start() can retry.
      if (!tryInitializeAudioTrack(sampleRateInHz, isEchoCancelationEnabled, channelConfig, playbackBufferSize)) {
        registerHeadsetIntentReceiver(false);
        isStarted.set(false);
        return false;
      }

      // A single direct buffer of one frame, reused for every notification, so native code can
      // reach its memory directly.
      sampleBuffer = ByteBuffer.allocateDirect(this.bytesPerFrame);
      // The period is given in frames of one sample per channel: 1920 bytes of 16-bit stereo give
      // a period of 480.
      audioTrack.setPositionNotificationPeriod(this.bytesPerFrame / (BYTES_PER_SAMPLE * numberOfChannels));
      audioTrack.setPlaybackPositionUpdateListener(this);
      // Fill the whole playback buffer with silence before starting playback
      writeZeroBytesToBuffer(playbackBufferSize);
      audioTrack.play();
    }
    Logger.info(TAG, "AudioPlaybackJniAdapter has started");
    return true;
  }

  /**
   * Undoes start() in reverse order of acquisition; when the adapter is not started, the call only
   * logs.
   */
  public synchronized void stop() {
    throwIfClosed();
    Logger.debug(TAG, "AudioPlaybackJniAdapter: stop()");
    if (isStarted.compareAndSet(true, false)) {
      Logger.info(TAG, "AudioPlaybackJniAdapter is stopping");
      Context context = AndroidContext.getContext();
      if (headsetIntentReceiver != null) {
        context.unregisterReceiver(headsetIntentReceiver);
        headsetIntentReceiver = null;
      }
      if (audioTrack != null) {
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
      }
      sampleBuffer = null;
      Logger.info(TAG, "AudioPlaybackJniAdapter has stopped");
    }
  }

  /**
   * AudioTrack calls this once per notification period, and the buffer is handed over rewound so
   * native code sees position zero.
   */
  @Override
  public synchronized void onPeriodicNotification(AudioTrack audioTrack) {
    // Notifications can still arrive after stop() has released the track and nulled the buffer, so
    // they are dropped here; holding the lock keeps stop() from running in between.
    if (!isStarted.get()) {
      Logger.info(TAG, "Received onPeriodicNotification() on stopped instance");
      return;
    }
    sampleBuffer.rewind();
    onDeviceReadyForSamples(sampleBuffer);
  }

  @Override
  public void onMarkerReached(AudioTrack audioTrack) {
  }

  @Override
  protected final void disposing() {
    try {
      stop();
    } catch (Exception e) {
      // Exceptions during disposal are ignored
    }
  }

  /**
   * Implemented in native code; it receives the same direct buffer on every call.
   */
  private native void onDeviceReadyForSamples(ByteBuffer sampleBuffer);

  /**
   * Maps a channel count to an output channel mask; for example, 3 becomes stereo plus front
   * center, and any count outside 1 to 8 falls back to mono with a warning.
   */
  private int getChannelConfigurationForNumberOfChannels(int numberOfChannels) {
    // AudioFormat only supports a certain subset of number of channels (not even all up to 8 channels)
    switch (numberOfChannels) {
      case 1:
        return AudioFormat.CHANNEL_OUT_MONO;
      case 2:
        return AudioFormat.CHANNEL_OUT_STEREO;
      case 3:
        return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
      case 4:
        return AudioFormat.CHANNEL_OUT_QUAD;
      case 5:
        return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
      case 6:
        return AudioFormat.CHANNEL_OUT_5POINT1;
      case 7:
        return AudioFormat.CHANNEL_OUT_5POINT1;
      case 8:
        return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
      default:
        Logger.warn(TAG, "Unsupported number of channels: [" + numberOfChannels + "]");
        return AudioFormat.CHANNEL_OUT_MONO;
    }
  }

  /**
   * The voice-call stream is chosen when echo cancelation is on, and the music stream otherwise.
   */
  private boolean tryInitializeAudioTrack(int sampleRateInHz, boolean isEchoCancelationEnabled, int channelConfig, int bufferSize) {
    final int stream;
    if (isEchoCancelationEnabled == true) {
      stream = AudioManager.STREAM_VOICE_CALL;
    } else {
      stream = AudioManager.STREAM_MUSIC;
    }
    audioTrack = new AudioTrack(
      stream,
      sampleRateInHz,
      channelConfig,
      AUDIO_ENCODING,
      bufferSize,
      AudioTrack.MODE_STREAM);
    // A track left in any other state can't play, so it is released and the field is cleared so
    // that stop() won't touch it.
    if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
      Logger.debug(TAG, "AudioTrack INITIALIZED");
    } else {
      Logger.warn(TAG, "AudioTrack NOT INITIALIZED");
      audioTrack.release();
      audioTrack = null;
      return false;
    }
    return true;
  }

  /**
   * Passing true registers a new receiver. Passing false unregisters any existing one, which is
   * how the start() failure path undoes an earlier registration.
   */
  private void registerHeadsetIntentReceiver(boolean isEchoCancelationEnabled) {
    Context context = AndroidContext.getContext();
    if (isEchoCancelationEnabled) {
      IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
      headsetIntentReceiver = new HeadsetIntentReceiver();
      context.registerReceiver(headsetIntentReceiver, intentFilter);
    } else if (headsetIntentReceiver != null) {
      context.unregisterReceiver(headsetIntentReceiver);
      headsetIntentReceiver = null;
    }
  }

  /**
   * Writes all the zeros in one call; it runs before play(), so it fills the stream buffer of the
   * still-stopped track.
   */
  private void writeZeroBytesToBuffer(int sizeInBytes) {
    byte [] zeroBytes = new byte[sizeInBytes];
    audioTrack.write(zeroBytes, 0, zeroBytes.length);
  }

  /**
   * Under the headset-plug broadcast, state 0 means unplugged, which turns the speakerphone on,
   * and state 1 means plugged in, which turns it off.
   */
  private final class HeadsetIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
        // Read with a default of -1, but the hasExtra check below returns first, so -1 never
        // reaches the switch.
        int state = intent.getIntExtra("state", -1);
        AudioManager audioManager = (AudioManager) AndroidContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
          Logger.warn(TAG, "Unexpected: getSystemService(AUDIO_SERVICE) returned null");
          return;
        }
        if (intent.hasExtra("state") == false) {
          Logger.warn(TAG, "Unexpected: ACTION_HEAD_SET intent does not have state parameter");
          return;
        }
        switch (state) {
          case 0:
            audioManager.setSpeakerphoneOn(true);
            break;
          case 1:
            audioManager.setSpeakerphoneOn(false);
            break;
          default:
            Logger.warn(TAG, "Unknown headphone state received: [" + state + "]");
            break;
        }
      }
    }
  }

  /**
   * Writes the whole capacity of the given buffer in one blocking call; a count other than
   * bytesPerFrame is only logged, and nothing is retried.
   */
  private void write(ByteBuffer sample) {
    if (sample == null) {
      Logger.error(TAG, "Null pointer passed to write()");
      return;
    }
    // For ByteBuffer writes the return value is a byte count, or a negative error code;
    // WRITE_BLOCKING waits until all the bytes are queued.
    int samplesWritten = audioTrack.write(sample, sample.capacity(), AudioTrack.WRITE_BLOCKING);
    if (samplesWritten != bytesPerFrame) {
      Logger.warn(TAG, "Tried to write [" + bytesPerFrame + "] bytes to AudioTrack, actually wrote [" + samplesWritten + "]");
    }
  }

}
