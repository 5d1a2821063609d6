// Stand-in for the player behind the ExoPlayer r1 library's ExoPlayer.Factory (not the real one).
// It decodes nothing: it runs a clock. While playWhenReady is true it advances the position by the
// real elapsed time (System.nanoTime) on a daemon thread, about five times a second, and hands it to
// each renderer's doSomeWork. It ends at the duration of the DASH manifest. Listeners are called on
// the looper of the thread that created the player.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ClockPlayer implements ExoPlayer {

    private static final long TICK_MS = 200;

    private final int rendererCount;
    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private TrackRenderer[] renderers;
    private boolean playWhenReady;
    private boolean released;
    private int state = STATE_IDLE;
    /** True until BUFFERING then READY has been told after prepare or after a seek. */
    private boolean mustAnnounce;
    /** True while the clock runs. */
    private boolean running;
    private long positionUs;
    private long clockBaseNanos;
    private Thread thread;

    ClockPlayer(int rendererCount) {
        this.rendererCount = rendererCount;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void prepare(TrackRenderer... renderers) {
        if (released) {
            return;
        }
        if (renderers.length != rendererCount) {
            throw new IllegalArgumentException("Expected " + rendererCount + " renderers, got " + renderers.length);
        }
        this.renderers = renderers.clone();
        state = STATE_PREPARING;
        mustAnnounce = true;
        startIfPossible();
    }

    @Override
    public synchronized void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        if (released) {
            return;
        }
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            fail(e);
        }
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (!playWhenReady) {
            stopClock();
        }
        tellState();
        final List<Listener> targets = listeners;
        post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : targets) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
        if (playWhenReady) {
            startIfPossible();
        }
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        if (released) {
            return;
        }
        positionUs = Math.max(0, positionMs) * 1000;
        clockBaseNanos = System.nanoTime();
        if (renderers == null) {
            return; // kept for prepare
        }
        mustAnnounce = true;
        running = false;
        startIfPossible();
    }

    @Override
    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        running = false;
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        notifyAll();
    }

    /** Starts (or restarts after a seek) the clock when prepared and playWhenReady. */
    private void startIfPossible() {
        if (released || renderers == null || !playWhenReady || running) {
            return;
        }
        if (mustAnnounce) {
            mustAnnounce = false;
            state = STATE_BUFFERING;
            tellState();
            state = STATE_READY;
            tellState();
        } else if (state != STATE_READY) {
            return; // ended or failed: only a seek plays again
        }
        running = true;
        clockBaseNanos = System.nanoTime();
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playbackLoop();
                }
            }, "ExoPlayerStandIn:Playback");
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    /** Folds the elapsed time into the position and stops the clock. */
    private void stopClock() {
        if (running) {
            advance();
            running = false;
        }
    }

    private void advance() {
        long now = System.nanoTime();
        positionUs += (now - clockBaseNanos) / 1000;
        clockBaseNanos = now;
    }

    private synchronized void playbackLoop() {
        try {
            while (!released) {
                if (!running) {
                    wait();
                    continue;
                }
                tick();
                if (running) {
                    wait(TICK_MS);
                }
            }
        } catch (InterruptedException e) {
            // the thread ends
        }
    }

    private void tick() {
        advance();
        long durationUs = durationUs();
        boolean ended = durationUs >= 0 && positionUs >= durationUs;
        if (ended) {
            positionUs = durationUs;
        }
        long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000;
        try {
            for (TrackRenderer renderer : renderers) {
                renderer.doSomeWork(positionUs, elapsedRealtimeUs, true);
            }
        } catch (ExoPlaybackException e) {
            fail(e);
            return;
        } catch (RuntimeException e) {
            fail(new ExoPlaybackException(e));
            return;
        }
        if (ended) {
            running = false;
            state = STATE_ENDED;
            tellState();
        }
    }

    /** Longest known duration among the renderers' sources, or -1 when none is known. */
    private long durationUs() {
        long durationUs = -1;
        for (TrackRenderer renderer : renderers) {
            if (renderer.source != null) {
                durationUs = Math.max(durationUs, renderer.source.getDurationUs());
            }
        }
        return durationUs;
    }

    private void fail(final ExoPlaybackException error) {
        stopClock();
        state = STATE_IDLE;
        final List<Listener> targets = listeners;
        post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : targets) {
                    listener.onPlayerError(error);
                }
            }
        });
        tellState();
    }

    private void tellState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        final List<Listener> targets = listeners;
        post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : targets) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    /** Runs the callback on the listener looper unless the player has been released by then. */
    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ClockPlayer.this) {
                    if (released) {
                        return;
                    }
                }
                callback.run();
            }
        });
    }
}
