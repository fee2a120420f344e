/*
 * Draws an audio meter as discs centred on the view's top-right corner, so only their lower-left
 * quarter shows. A fixed 250-pixel background disc is drawn first, then an optional icon, then a
 * gradient disc whose radius follows the current level. setMeterValue turns an amplitude into that
 * level and requests a redraw. onSizeChanged installs the radial gradient on gradientPaint; until
 * it runs, that paint uses the plain colour set in initPaints.
 */
package com.galmetor.videosession;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.galmetor.R;

public class AudioLevelView extends View {
    private float level = 0f;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect bounds = new Rect();
    private boolean hidden = false;
    private Bitmap icons;

    public AudioLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(R.color.black_grey));
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setColor(getResources().getColor(R.color.init_gradient));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth(), 0, 250, backgroundPaint);
        if (!hidden) {
            if (icons != null) {
                // Places the icon 30 pixels in from the right edge and 30% of its own height down
                // from the top.
                canvas.drawBitmap(icons, getWidth() - icons.getWidth() - 30, icons.getHeight() * 0.3f, backgroundPaint);
            }
            // The radius scales linearly with level; for example, a level of 0.5 gives a radius of
            // 125.
            canvas.drawCircle(getWidth(), 0, 250f * level, gradientPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.left = (int) (w * 0.1);
        bounds.top = (int) (h * 0.1);
        bounds.right = (int) (w * 0.9);
        bounds.bottom = (int) (h * 0.9);


        // The gradient is centred on the view's middle with a radius of half its height. CLAMP
        // repeats the edge colour beyond that radius.
        Shader textShader = new RadialGradient(w/2,
                h/2,
                h/2,
                getResources().getColor(R.color.color0_gradient),
                getResources().getColor(R.color.color1_gradient),
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(textShader);
    }

    public void setIcons(Bitmap icons) {
        this.icons = icons;
    }

    // Converts the amplitude to decibels and maps -40..0 dB onto 0..1.
    public void setMeterValue(float value) {
        // Example: an amplitude of 0.1 gives -20 dB and a level of 0.5, and 1.0 gives a level of
        // 1. An amplitude of 0 yields negative infinity, and a negative amplitude yields NaN; the
        // comparison below is false for both, so the level becomes 0.
        double db = 20.0 * Math.log10(value);
        if (db > -40.0f) {
            level = ((float)db - (-40.0f)) / 40.0f;
        } else {
            level = 0.0f;
        }
        invalidate();
    }
}
