/*
 * Captures microphone audio through an Android AudioRecord and passes it to native code one frame
 * at a time. start() sizes and builds the recorder, optionally attaches echo-cancel and
 * noise-suppress effects, allocates two direct buffers and requests a notification per frame. On
 * each notification, one frame is read into the next buffer and handed to onSamplesReceived.
 * Because the buffers alternate, the next read goes into the other buffer and does not overwrite
 * the one just passed on. stop() and disposal release the effects and the recorder, and the
 * synchronized methods and isStarted keep them from interleaving with notifications.
 */
package com.brameren.media.audio.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.environment.android.AndroidContext;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

final class AudioRecordingJniAdapter extends JavaObject implements AudioRecord.OnRecordPositionUpdateListener {
  private static final String TAG = "AudioRecordingJniAdapter";
  private static final int BUFFERS_COUNT = 2; // Double buffered
  private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
  private static final int BYTES_PER_SAMPLE = 2;
  private static final int MINIMUM_FRAMES_IN_SAMPLE_BUFFER = 2;
  private AtomicBoolean isStarted = new AtomicBoolean(false);
  private AudioRecord audioRecord;
  private ByteBuffer[] sampleBuffers;
  /**
   * Index of the buffer for the next read; it cycles 0, 1, 0 and so on.
   */
  private int sampleBuffersIndex;
  private int bytesPerFrame;
  private AcousticEchoCanceler echoCanceler;
  private NoiseSuppressor noiseSuppressor;
  /**
   * Set in start() before tryInitializeAudioRecord runs, because that method reads the field.
   */
  private int audioRecordBufferSize;

  @SuppressWarnings("WeakerAccess")
  public AudioRecordingJniAdapter(long cPointer) {
    super(cPointer);
  }

  /**
   * Returns true when recording starts or was already started, and false only when the recorder
   * fails to initialize. A missing permission is only logged.
   */
  @SuppressWarnings("UnusedReturnValue")
  public synchronized boolean start(int sampleRateInHz,
                                    int numberOfChannels,
                                    int bytesPerFrame,
                                    boolean isEchoCancelationEnabled) {
    throwIfClosed();
    Logger.debug(TAG, "AudioRecordingJniAdapter: start()");
    if (isStarted.compareAndSet(false, true)) {
      Logger.info(TAG, "AudioRecordingJniAdapter is starting; isEchoCancelationEnabled=[" + isEchoCancelationEnabled + "]");
      warnIfMissingRecordAudioPermisssion();
      this.bytesPerFrame = bytesPerFrame;
      // With echo cancelation on, the voice-communication source is used; otherwise the plain
      // microphone is used.
      int audioSource = (isEchoCancelationEnabled == false) ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
      int channelConfig = getChannelMaskForNumberOfChannels(numberOfChannels);

      // Example: a 640-byte frame gives a floor of 1280 bytes, and the larger of that and the
      // platform minimum is used.
      audioRecordBufferSize = Math.max(MINIMUM_FRAMES_IN_SAMPLE_BUFFER * this.bytesPerFrame,
                                       AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, AUDIO_ENCODING));

      Logger.info(TAG, "Using recording buffer size [" + audioRecordBufferSize + "], frame size: [" + this.bytesPerFrame + "]");

      // On failure nothing else has been acquired yet, so resetting the flag is enough to allow a
      // later retry.
      if (tryInitializeAudioRecord(sampleRateInHz, audioSource, channelConfig) == false) {
        isStarted.set(false);
        return false;
      }
      if (isEchoCancelationEnabled == true) {
        initializeAudioEffects();
      }
      // The buffers must exist before the listener is set and recording starts, because the first
      // notification reads into them.
      initializeSampleBuffers();
      audioRecord.setRecordPositionUpdateListener(this);
      // The period is in frames of one 16-bit sample per channel, so each read takes one frame.
      audioRecord.setPositionNotificationPeriod(this.bytesPerFrame / (BYTES_PER_SAMPLE * numberOfChannels));
      audioRecord.startRecording();
    }
    Logger.info(TAG, "AudioRecordingJniAdapter has started");
    return true;
  }

  /**
   * Releases the effects before the recorder they are attached to. The sample buffers stay
   * allocated until the next start() replaces them.
   */
  public synchronized void stop() {
    throwIfClosed();
    Logger.debug(TAG, "AudioRecordingJniAdapter: stop()");
    if (isStarted.compareAndSet(true, false)) {
      Logger.info(TAG, "AudioRecordingJniAdapter is stopping");
      if (echoCanceler != null) {
        echoCanceler.release();
        echoCanceler = null;
      }
      if (noiseSuppressor != null) {
        noiseSuppressor.release();
        noiseSuppressor = null;
      }
      if (audioRecord != null) {
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
      }
      Logger.info(TAG, "AudioRecordingJniAdapter has stopped");
    }
  }


  /**
   * Reads exactly one frame per notification. A short read is only logged, and that buffer is
   * still passed to native code.
   */
  @Override
  public synchronized void onPeriodicNotification(AudioRecord audioRecord) {
    // Late notifications after stop() are ignored since the recorder is already released; holding
    // the lock keeps stop() from running in between.
    if (!isStarted.get()) {
      return;
    }
    ByteBuffer sampleBuffer = sampleBuffers[sampleBuffersIndex];
    sampleBuffer.rewind();
    // The buffer is rewound first so the frame lands at position zero. The return value is the
    // number of bytes read, or a negative error code.
    int bytesRead = audioRecord.read(sampleBuffer, bytesPerFrame);
    if (bytesRead != bytesPerFrame) {
      Logger.warn(TAG, "Buffer underrun: Tried to read [" + bytesPerFrame + "] bytes, actually read [" + bytesRead + "]");
    }
    onSamplesReceived(sampleBuffer);
    // Advances to the other buffer: index 0 becomes 1, and 1 wraps to 0 through the modulo.
    sampleBuffersIndex++;
    sampleBuffersIndex %= BUFFERS_COUNT;
  }

  @Override
  public void onMarkerReached(AudioRecord audioRecord) {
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
   * Implemented in native code; it receives one of the two direct buffers, alternating on each
   * call.
   */
  private native void onSamplesReceived(ByteBuffer sampleBuffer);

  /**
   * Both failure paths are covered: bad parameters can make the constructor throw, and otherwise a
   * recorder that is not initialized is released and the field cleared.
   */
  private boolean tryInitializeAudioRecord(int sampleRateInHz, int audioSource, int channelConfig) {
    try {
      audioRecord = new AudioRecord(
        audioSource,
        sampleRateInHz,
        channelConfig,
        AUDIO_ENCODING,
        audioRecordBufferSize);
    } catch (IllegalArgumentException e) {
      Logger.warn(TAG, "AudioRecord constructor threw an IllegalArgumentException");
      return false;
    }
    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
      Logger.debug(TAG, "AudioRecord INITIALIZED");
    } else {
      Logger.warn(TAG, "AudioRecord NOT INITIALIZED");
      audioRecord.release();
      audioRecord = null;
      return false;
    }
    return true;
  }

  /**
   * Each buffer is exactly one frame long. Resetting the index makes every start begin with buffer
   * 0.
   */
  private void initializeSampleBuffers() {
    sampleBuffers = new ByteBuffer[BUFFERS_COUNT];
    for (int i = 0; i < BUFFERS_COUNT; ++i) {
      sampleBuffers[i] = ByteBuffer.allocateDirect(bytesPerFrame);
    }
    sampleBuffersIndex = 0;
  }

  /**
   * Only mono and stereo input masks are mapped; any other count falls back to mono and logs an
   * error.
   */
  private int getChannelMaskForNumberOfChannels(int numberOfChannels) {
    switch (numberOfChannels) {
      case 1:
        return AudioFormat.CHANNEL_IN_MONO;
      case 2:
        return AudioFormat.CHANNEL_IN_STEREO;
      default:
        Logger.error(TAG, "Unsupported number of channels: [" + numberOfChannels + "]");
        return AudioFormat.CHANNEL_IN_MONO;
    }
  }

  /**
   * Each effect is optional, and its field stays null when it is unavailable or can't be created,
   * so stop() only releases what exists.
   */
  private void initializeAudioEffects() {
    if (AcousticEchoCanceler.isAvailable()) {
      Logger.debug(TAG, "AcousticEchoCanceler effect is available");
      // Effects attach to the recorder's audio session, so they must be created after the recorder
      // exists.
      // create returns null when the effect can't be made, despite isAvailable.
      echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
      if (echoCanceler != null) {
        echoCanceler.setEnabled(true);
      }
    } else {
      Logger.info(TAG, "AcousticEchoCanceler effect is NOT available (this does not always indicate that AEC will not work)");
    }
    if (NoiseSuppressor.isAvailable()) {
      Logger.debug(TAG, "NoiseSuppressor effect is available");
      noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
      if (noiseSuppressor != null) {
        noiseSuppressor.setEnabled(true);
      }
    } else {
      Logger.info(TAG, "NoiseSuppressor effect is NOT available (this does not always indicate that NS will not work)");
    }
  }

  /**
   * The permission check runs only on N and later, and its only effect is a log warning.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private void warnIfMissingRecordAudioPermisssion() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Context context = AndroidContext.getContext();
      if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        Logger.warn(TAG, "Record Audio permission is not granted. Audio will most likely not work.");
      }
    }
  }
}
