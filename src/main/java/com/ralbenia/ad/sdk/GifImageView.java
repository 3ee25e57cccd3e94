package com.ralbenia.ad.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF stream frame by frame; while paused it keeps showing the current frame.
 */
public final class GifImageView extends ImageView {

    private Movie movie;
    private InputStream stream;
    private boolean paused = false;
    private long start = 0;
    private int time = 0;

    public GifImageView(Context context) {
        super(context);
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * COVER is the only mode, and onDraw always applies it.
     */
    public final void setScaleMode(ImageScaleMode scaleMode) {
    }

    public final void setGifStream(InputStream is) {
        stream = is;
        movie = Movie.decodeStream(is);
        start = 0;
        invalidate();
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        if (paused) {
            paused = false;
            // Continues from the frame it stopped at.
            start = SystemClock.uptimeMillis() - time;
            invalidate();
        }
    }

    public final void release() {
        paused = true;
        movie = null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.error("GifImageView", e.getMessage(), e);
            }
            stream = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (m == null || m.width() == 0 || m.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            int duration = m.duration();
            time = duration > 0 ? (int) ((now - start) % duration) : 0;
        }
        m.setTime(time);
        // COVER: the larger of the two ratios fills the view, centred.
        float scale = Math.max((float) getWidth() / m.width(), (float) getHeight() / m.height());
        canvas.save();
        canvas.scale(scale, scale);
        m.draw(canvas, (getWidth() / scale - m.width()) / 2f, (getHeight() / scale - m.height()) / 2f);
        canvas.restore();
        if (!paused) {
            invalidate();
        }
    }
}
