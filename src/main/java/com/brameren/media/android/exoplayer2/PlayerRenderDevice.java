/*
 * Wraps a SimpleExoPlayer behind IPlayerRenderDevice and runs each player operation on one
 * dedicated HandlerThread. The constructor starts that thread, and prepare, play, stop and release
 * each post a Runnable to its handler, so they execute in call order on that thread and the player
 * field is touched only there. prepare has to be posted before the other calls, since their
 * runnables dereference player. An inner listener maps ExoPlayer state changes and errors onto
 * RenderDevicePlaybackStatus values and the permanent failure callback of the
 * IRenderDeviceListener.
 */
package com.brameren.media.android.exoplayer2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brameren.media.IRenderDeviceListener;
import com.brameren.media.RenderDevicePlaybackStatus;
import com.brameren.media.android.IPlayerRenderDevice;

final class PlayerRenderDevice implements IPlayerRenderDevice
{
    /**
     * Delay between posting the release work and quitting the worker thread, giving the queued
     * release time to run first.
     */
    private static final int CLOSE_WORKER_THREAD_DELAY_MILLIS = 2000;

    /**
     * Used only to schedule the quit of the worker thread from outside that thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread handlerThread = new HandlerThread("Exoplayer 2 handler thread");
    private final Handler workerThreadHandler;

    private final ExoplayerFactory playerFactory;
    private final IRenderDeviceListener renderDeviceListener;
    /**
     * Assigned inside prepare's runnable and read only by later runnables on the same worker
     * thread, so calls run in the order they were posted.
     */
    private SimpleExoPlayer player;
    /**
     * Cleared on the worker thread during release.
     */
    private SurfaceHolder surfaceHolder;

    public PlayerRenderDevice(ExoplayerFactory playerFactory,
                              SurfaceHolder surfaceHolder,
                              IRenderDeviceListener listener)
    {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        workerThreadHandler = new Handler(handlerThread.getLooper());

        this.playerFactory = playerFactory;
        this.surfaceHolder = surfaceHolder;
        this.renderDeviceListener = listener;
    }

    public final void prepare() {
        workerThreadHandler.post(new Runnable() {
            @Override// Called on worker thread
            public void run() {
                // The worker handler and a fresh EventLogger go to the factory, so the player is
                // built on the thread that later drives it.
                player = playerFactory.createPlayer(workerThreadHandler, new EventLogger());
                // Attaching the forwarder here means status reports begin with the player's first
                // state change.
                player.addListener(new ExoToPhenixStateForwarder());
                player.setVideoSurfaceHolder(surfaceHolder);
            }
        });
    }

    /**
     * Release is queued on the worker thread behind prepare, play and stop, so the player exists
     * and is released on its own thread. The worker thread is quit 2000 ms later from the main
     * thread.
     */
    @Override
    public void release() {
        // Post cleanup logic to the worker thread and resign responsibility for closing worker thread
        workerThreadHandler.post(new Runnable() {
            @Override // Called on worker thread
            public void run() {
                surfaceHolder = null;
                player.release();
            }
        });

        // HandlerThread.quit discards messages still queued at that moment, so the release
        // runnable must have run within the delay.
        mainThreadHandler.postDelayed(new Runnable() {
            @Override // Called on main thread
            public void run() {
                handlerThread.quit();
            }
        }, CLOSE_WORKER_THREAD_DELAY_MILLIS);
    }

    @Override
    public void play() {
        workerThreadHandler.post(new Runnable() {
            @Override // Called on worker thread
            public void run() {
                // Once the player reaches STATE_READY with playWhenReady true, the forwarder
                // reports PLAYING.
                player.setPlayWhenReady(true);
            }
        });
    }

    @Override
    public void stop() {
        workerThreadHandler.post(new Runnable() {
            @Override // Called on worker thread
            public void run() {
                // Stopping returns the player to STATE_IDLE, which the forwarder reports as READY.
                player.stop();
            }
        });
    }

    /**
     * Player.DefaultEventListener supplies empty bodies, so only state changes and errors are
     * overridden.
     */
    private class ExoToPhenixStateForwarder extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // For example, STATE_READY with playWhenReady false becomes PAUSED, and STATE_ENDED
            // becomes ENDED regardless of playWhenReady.
            switch (playbackState) {
                case Player.STATE_READY:
                    if (playWhenReady) {
                        renderDeviceListener.onPlaybackStatusChanged(RenderDevicePlaybackStatus.PLAYING);
                    } else {
                        renderDeviceListener.onPlaybackStatusChanged(RenderDevicePlaybackStatus.PAUSED);
                    }

                    break;
                case Player.STATE_ENDED:
                    renderDeviceListener.onPlaybackStatusChanged(RenderDevicePlaybackStatus.ENDED);
                    break;
                // IDLE is reported as READY, covering both the state before preparation and the
                // state after stop.
                case Player.STATE_IDLE:
                    renderDeviceListener.onPlaybackStatusChanged(RenderDevicePlaybackStatus.READY);
                    break;
                case Player.STATE_BUFFERING:
                    // We don't need to notify listener about this state
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every ExoPlaybackException is treated as permanent; nothing here retries.
            renderDeviceListener.onPermanentFailure(error);
        }
    }
}
