/*
 * Pinches scale and one-finger moves translate a single matrix that both gestures share, and the
 * matrix is applied to the image after each change.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch and drags the image with one finger while it is enabled.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the gesture's focus point, so the spot between the fingers stays in
                // place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches. Returning false leaves the matrix untouched and lets
        // the event go elsewhere.
        if (!isEnabled()) {
            return false;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the image as laid out, so the first touch does not move it.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // Drags only with one finger and no pinch in progress, so a pinch does not also drag.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Recorded on every event, ACTION_DOWN included, so a drag is measured from where the
        // finger landed. For example, a down at (100, 100) and a move to (150, 130) shifts the
        // image by (50, 30).
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
