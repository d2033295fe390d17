// Stand-in for the audio visualizer library's SquareBarVisualizer, which no registry serves.
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform that an android.media.audiofx.Visualizer captures from an audio session as
 * square bars.
 */
public class SquareBarVisualizer extends View {

    private static final int BARS = 32;
    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private byte[] waveform;

    public SquareBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setPlayer(int audioSessionId) {
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(audioSessionId);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float width = getWidth() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // Samples are unsigned 8-bit values around 128, the silence line.
            int amplitude = Math.abs((waveform[i * waveform.length / BARS] & 0xff) - 128);
            float top = getHeight() * (1 - amplitude / 128f);
            canvas.drawRect(i * width + 1, top, (i + 1) * width - 1, getHeight(), paint);
        }
    }
}
