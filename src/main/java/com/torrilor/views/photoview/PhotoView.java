/*
 * Draws a drawable through an image matrix built from two parts: a base matrix that fits the
 * drawable, centred, inside the padded view, and a supplementary matrix that holds the user's zoom
 * and pan. A pinch scales the supplementary matrix between 1 and 4 times. Drags pan the picture
 * only while it is zoomed. A double tap toggles between 2.5 times and the fitted size, and a
 * confirmed single tap is reported as a click. Every change goes through applyMatrix, which slides
 * the picture back to cover or centre the view. A new drawable or a new frame size rebuilds the
 * base matrix and clears the zoom.
 */
package com.torrilor.views.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted to the view and lets the user zoom it with two
 * fingers or a double tap, and move the zoomed picture around.
 */
public class PhotoView extends ImageView {

    /**
     * Upper bound on the supplementary scale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Fits the drawable into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and move on top of the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix holding the base matrix followed by the supplementary one; getDisplayRect and
     * applyMatrix both reuse it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Buffer that getScale reads the matrix values into.
     */
    private final float[] mValues = new float[9];
    /**
     * Reused result of getDisplayRect; a caller must read it before the next call overwrites it.
     */
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView applies setImageMatrix only under the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the step so the new scale lands exactly on a bound. At scale 3, a factor
                // of 2 becomes 4/3, giving 4. At scale 1.2, a factor of 0.5 becomes 1/1.2, giving
                // 1.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the gesture focus keeps the point between the fingers fixed on
                // screen.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is off during a pinch and at the fitted size.
                if (mScaleDetector.isInProgress() || getScale() <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so negating them
                // moves the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, clearing the supplementary matrix returns to the fitted size; when
                // fitted, the picture zooms 2.5 times about the tapped point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap known not to start a double tap counts as a click.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real size change rebuilds the base matrix, and that also drops the user's zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, touches get plain ImageView handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event. The scale detector goes first so that onScroll can check
        // isInProgress.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the picture takes the drags, not a pager around it, unless it is at an edge.
        ViewParent parent = getParent();
        if (parent != null) {
            // This is worked out again on every event, so the parent gets the drag back as soon as
            // the picture returns to the fitted size or one of its side edges comes inside the
            // view.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f && !atHorizontalEdge());
        }
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reads only the horizontal scale. Every scale applied here is uniform, so this value
        // stands for both axes, and 1 means fitted.
        return mValues[Matrix.MSCALE_X];
    }

    private boolean atHorizontalEdge() {
        RectF rect = getDisplayRect();
        // No drawable counts as being at an edge. The edges are compared with the full width, not
        // the padded width.
        return rect == null || rect.left >= 0 || rect.right <= getWidth();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // The base matrix comes first, then the supplementary one, so the user's zoom works in
        // view coordinates after fitting.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        // Maps the drawable's intrinsic bounds into view coordinates.
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }

    /** Keeps the zoomed picture covering the view (or centred where it is smaller) and shows it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // On each axis, a picture narrower than the view is centred, and a wider one is pulled so
        // that no gap shows at either edge. For a view 100 wide, a picture spanning 20 to 80 gives
        // dx = (100 - 60) / 2 - 20 = 0, and one spanning 10 to 210 gives dx = -10.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction goes into the supplementary matrix, so it lasts through later gestures.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private void resetMatrix() {
        if (mSuppMatrix == null) {
            // ImageView's constructor sets android:src before this view's fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or with a drawable that has no intrinsic size, there is nothing to fit,
        // and an identity matrix draws the drawable unscaled.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(mBaseMatrix);
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales uniformly so the whole drawable fits, then centres it. A 200 by 100 image
        // in a 400 by 400 view is scaled by 2 and placed 100 down.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        setImageMatrix(mBaseMatrix);
    }
}
