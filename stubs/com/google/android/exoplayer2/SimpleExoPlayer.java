package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2.7's SimpleExoPlayer, with no decoder or renderer: prepare opens the
 * source (file or URL) on a worker thread; if it gives data the player is READY and, while
 * playWhenReady, plays for PLAY_MS and is ENDED. A source that can't be opened or is empty gives
 * onPlayerError(TYPE_SOURCE). Listeners are called on the looper the player was made on.
 */
public class SimpleExoPlayer implements Player {
    public static final long PLAY_MS = 1000;

    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int generation;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long position;
    private long playingSince = -1;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playingSince = -1;
            position = PLAY_MS;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        pauseClock();
        this.playWhenReady = playWhenReady;
        startClock();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void prepare(final MediaSource mediaSource) {
        final int loading = ++generation;
        pauseClock();
        position = 0;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                try (InputStream in = mediaSource.open()) {
                    if (in.read() < 0) {
                        throw new IOException("Empty source");
                    }
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != generation) {
                            return;
                        }
                        if (error == null) {
                            setState(STATE_READY);
                            startClock();
                            return;
                        }
                        setState(STATE_IDLE);
                        ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(exception);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer loader").start();
    }

    public void stop() {
        stop(false);
    }

    public void stop(boolean reset) {
        generation++;
        pauseClock();
        position = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        handler.removeCallbacks(end);
        playingSince = -1;
        listeners.clear();
        state = STATE_IDLE;
    }

    public int getPlaybackState() {
        return state;
    }

    /** Milliseconds; 0 while nothing is loaded. */
    public long getDuration() {
        return state == STATE_READY || state == STATE_ENDED ? PLAY_MS : 0;
    }

    public long getCurrentPosition() {
        return playingSince < 0 ? position : position + SystemClock.uptimeMillis() - playingSince;
    }

    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void startClock() {
        if (state == STATE_READY && playWhenReady && playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(end, PLAY_MS - position);
        }
    }

    private void pauseClock() {
        if (playingSince >= 0) {
            position += SystemClock.uptimeMillis() - playingSince;
            playingSince = -1;
        }
        handler.removeCallbacks(end);
    }
}
