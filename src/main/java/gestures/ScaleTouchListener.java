/*
 * Passes touch events to a ScaleGestureDetector that is built on the first touch. Each scale step
 * multiplies the view's current X scale by the gesture factor, clamps the result to between 1 and
 * MAX_SCALE, and applies it to both axes.
 */
package gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch-to-zoom for the screen share: scales the touched view between 1x and 4x.
 */
public class ScaleTouchListener implements View.OnTouchListener {
    static final float MAX_SCALE = 4f;
    private final Context context;
    private ScaleGestureDetector detector;
    private View view;

    public ScaleTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's callback reads this field, so it always scales the view touched last.
        view = v;
        if (detector == null) {
            detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector gesture) {
                    // For example, a current scale of 2 and a factor of 3 give 6, clamped to 4. A
                    // scale of 1.2 and a factor of 0.5 give 0.6, clamped to 1.
                    float scale = Math.max(1f, Math.min(MAX_SCALE, view.getScaleX() * gesture.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
        }
        return detector.onTouchEvent(event);
    }
}
