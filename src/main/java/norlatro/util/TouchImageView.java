/*
 * Keeps one zoom-and-pan matrix, fed by pinch gestures and one-finger drags, and on each change or
 * resize composes it with a fit-to-centre matrix into the image matrix. The total scale is kept
 * between 1 and 4, and returning to 1 discards any pan. A touch that travels more than 10px from
 * its down point is not a click.
 */
package norlatro.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (1x to 4x) and pans with one finger; a tap still clicks.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f, lastX, lastY, downX, downY;
    private boolean moved;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor lands the total scale inside 1..4: at scale 3.5 a pinch factor of 2
                // gives min(4, 7) / 3.5, about 1.14, so the scale becomes 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    private void apply() {
        // Clearing at scale 1 drops any pan left from zooming, so the image returns to its fitted
        // place.
        if (scale <= 1f) zoomMatrix.reset();
        Matrix matrix = new Matrix(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        if (getDrawable() != null && getWidth() > 0) {
            // Fit the image to the view first, then apply the zoom.
            Matrix fit = new Matrix();
            fit.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            // preConcat runs the fit before the zoom, so zoom and pan work in view pixels.
            matrix.preConcat(fit);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                lastY = downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only while zoomed, not during a pinch, and with one finger.
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                moved |= Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) > 10;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && event.getPointerCount() == 1) performClick();
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }
}
