/*
 * An ImageView that skips the normal drawing and paints its drawable through a bitmap shader into
 * the largest circle that fits inside the padding. The image is centre-cropped so it fills the
 * circle. onDraw converts the drawable to a bitmap on each draw, scales and moves it with a reused
 * matrix, and draws the circle with a reused anti-aliased paint.
 */
package com.torrilor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle (used for avatars).
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws and reset before each use, so transforms from earlier frames do not
     * build up.
     */
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a usable bitmap or when there is no room inside the padding.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        // Centre-crop the picture into the circle's square.
        float diameter = radius * 2;
        // Taking the larger ratio makes the image cover the whole square and crops the longer
        // side. Example: a 200×100 bitmap in a 100 px circle gives max(0.5, 1.0) = 1.0, so 50 px
        // spill off each side.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the circle; the scale is applied first, so the offsets use
        // the scaled sizes.
        mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        // CLAMP repeats the edge pixels beyond the bitmap, and the cover scale keeps those pixels
        // outside the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, radius, mBitmapPaint);
    }

    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable gives its own bitmap directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable has no intrinsic size, so a 2×2 bitmap is drawn for it, and the cover
        // scale stretches that one colour across the circle.
        int width = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int height = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // Any other drawable without an intrinsic size gives no bitmap, so nothing is drawn.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // For non-bitmap drawables a new bitmap is made on every draw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
