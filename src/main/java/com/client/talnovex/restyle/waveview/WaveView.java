package com.client.talnovex.restyle.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice-mode wave of the call screen: bars whose height follows the microphone's amplitude
 * (0..1). updateAmplitude may be called from the recording thread.
 */
public class WaveView extends View {

	private static final int BARS = 32;
	private final float[] amplitudes = new float[BARS];
	private int next = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	public void setUp() {
		paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
		synchronized (amplitudes) {
			java.util.Arrays.fill(amplitudes, 0f);
			next = 0;
		}
		postInvalidate();
	}

	public void updateAmplitude(float amplitude, boolean redraw) {
		synchronized (amplitudes) {
			amplitudes[next] = Math.max(0f, Math.min(1f, amplitude));
			next = (next + 1) % BARS;
		}
		if (redraw)
			postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float barWidth = getWidth() / (float) BARS;
		float middle = getHeight() / 2f;
		synchronized (amplitudes) {
			for (int i = 0; i < BARS; i++) {
				float half = Math.max(1f, amplitudes[(next + i) % BARS] * middle);
				canvas.drawRect(i * barWidth + 1, middle - half, (i + 1) * barWidth - 1, middle + half, paint);
			}
		}
	}
}
