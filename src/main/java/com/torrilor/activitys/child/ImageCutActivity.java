/*
 * Lets the user crop a picked image to a square avatar or a 1.5:1 cover, then uploads the result.
 * onCreate decodes the first path from the extras, scaled down and turned upright by its EXIF
 * orientation. It then adds a ClipImageView whose frame ratio depends on the cover flag. The title
 * bar's right button runs upload, which crops through ClipImageView.clip, writes a JPEG into the
 * cache directory, and posts it as a file parameter. The activity owns the decoded bitmap and
 * recycles it in onDestroy, while each crop is recycled right after it is written.
 */
package com.torrilor.activitys.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;
import com.google.gson.Gson;
import com.torrilor.R;
import com.torrilor.app.BaseActivity;
import com.torrilor.app.MyApplication;
import com.torrilor.bean.ResultsBean;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.callback.StringCallback;
import com.torrilor.http.model.HttpParams;
import com.torrilor.utils.StringUtils;
import com.torrilor.views.titlebar.BGATitlebar;
import com.torrilor.widget.Toasts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 裁剪并上传头像或封面。
 * extra "path"：选好的图片（取第一张）；extra "cover"：1 为封面，否则为头像。
 * 拖动、双指缩放图片，框里的部分就是上传的图。上传成功后发出通知：
 * 封面 ShareBusEvent(1001)（个人主页重新取封面），头像 SSOBusEvent 类型 10（个人资料、我的页面重新取资料）。
 */
public class ImageCutActivity extends BaseActivity {

    /** 读图时长边的上限 */
    private static final int MAX_SIDE = 2048;
    /** 上传的头像边长 */
    private static final int HEAD_SIZE = 400;
    /** 上传的封面宽度，宽高比 COVER_RATIO */
    private static final int COVER_WIDTH = 1080;
    /**
     * Width divided by height, so a cover comes out 1080 by 720.
     */
    private static final float COVER_RATIO = 1.5f;

    private FrameLayout fl_clip;
    private ClipImageView mClipView;
    private Bitmap mBitmap;
    /**
     * Read once from the extra: 1 means cover, any other value means avatar.
     */
    private int cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut);
        cover = getIntent().getIntExtra("cover", 0);
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.setTitleText(getString(isCover() ? R.string.image_cut_title_cover : R.string.image_cut_title_head));
        mTitleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                upload();
            }
        });

        ArrayList<String> paths = getIntent().getStringArrayListExtra("path");
        if (paths != null && !paths.isEmpty()) {
            // Only the first path is used, even if more are passed.
            mBitmap = decode(paths.get(0));
        }
        // Covers both a missing or empty path list and a file that cannot be decoded. The early
        // return leaves fl_clip and mClipView unset.
        if (mBitmap == null) {
            Toasts.show(R.string.image_cut_read_failed);
            finish();
            return;
        }
        fl_clip = getViewById(R.id.fl_clip);
        // Built in code because it needs the bitmap and the ratio. Its frame is placed once the
        // view knows its size in onSizeChanged.
        mClipView = new ClipImageView(this, mBitmap, isCover() ? COVER_RATIO : 1f);
        fl_clip.addView(mClipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean isCover() {
        return cover == 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The decoded bitmap belongs to the activity and is freed here; crops are recycled
        // separately inside upload.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * 裁出框里的图，存成 JPEG 后上传
     */
    private void upload() {
        // Null when onCreate closed early because the image could not be read.
        if (mClipView == null) {
            return;
        }
        int outWidth = isCover() ? COVER_WIDTH : HEAD_SIZE;
        // For a cover, 1080 / 1.5 rounds to 720; for an avatar both sides are 400.
        int outHeight = isCover() ? Math.round(COVER_WIDTH / COVER_RATIO) : HEAD_SIZE;
        Bitmap clip = mClipView.clip(outWidth, outHeight);
        // Null when the frame is not laid out yet or the mapped crop area is empty, and then
        // nothing happens.
        if (clip == null) {
            return;
        }
        // Fixed names in the cache directory, so each crop of the same kind overwrites the last
        // one.
        File file = new File(getCacheDir(), isCover() ? "cover_cut.jpg" : "head_cut.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            clip.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            Toasts.show(R.string.image_cut_save_failed);
            return;
        } finally {
            // createBitmap can hand back the source bitmap itself when nothing changes, so the
            // crop is recycled only when it is a separate object. The source is still in use by
            // the view.
            if (clip != mBitmap) {
                clip.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Reached only after the file was written; an IOException returns before any request is
        // made.
        mProgressDialog.setMessage(getString(R.string.image_cut_uploading));
        mProgressDialog.show();
        HttpParams params = new HttpParams();
        params.put("user_id", MyApplication.getInstance().getUser_Id());
        String url;
        if (isCover()) {
            url = "UserInfoModify/modify_cover";
            // The endpoint and the parameter name both depend on the kind: cover for covers,
            // head_photo for avatars.
            params.put("cover", file);
        } else {
            url = "UserInfoModify/modify_head";
            params.put("head_photo", file);
        }
        OkHttpUtils.post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (!StringUtils.isEmpty(s)) {
                    ResultsBean resultsBean = new Gson().fromJson(s, ResultsBean.class);
                    Toasts.show(resultsBean.message);
                    // On "1" the matching bus event is posted and the screen closes. On any other
                    // result the server message is shown and the crop view stays open for another
                    // try.
                    if ("1".equals(resultsBean.result)) {
                        if (isCover()) {
                            //通知个人主页更新封面
                            BusProvider.getInstance().post(new ShareBusEvent(1001));
                        } else {
                            //通知个人资料更新头像
                            BusProvider.getInstance().post(new SSOBusEvent(10, (SocialUser) null));
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toasts.show(R.string.image_cut_upload_failed);
            }
        });
    }

    /** 读图：太大时按 2 的倍数缩小，再按拍摄方向摆正 */
    private static Bitmap decode(String path) {
        // First pass reads only the image size, without decoding any pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A size of zero or less means the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longer side fits. E.g. 4000 by 3000: 4000/2 = 2000, which
        // is not over 2048, so the sample is 2 and the bitmap decodes at 2000 by 1500. For a
        // 5000-pixel side, 5000/2 = 2500 is still over, so the sample becomes 4, giving 1250.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options object leaves inJustDecodeBounds false, so this pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // If the EXIF data cannot be read, the angle stays 0. Any orientation other than the
            // three rotations handled below, mirrored ones included, also leaves the image as
            // decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException ignored) {
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The filter flag smooths the rotated pixels. The rotated copy replaces the original,
            // which is freed only when it is a different object.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * 裁剪区：中间一个固定宽高比的框，图片可拖动、缩放，但始终盖满框
     */
    private static class ClipImageView extends View {

        private final Bitmap bitmap;
        private final float ratio;
        /**
         * Maps bitmap pixels to view coordinates. Gestures, fixMatrix and onSizeChanged all change
         * it in place, and it only ever holds a uniform scale plus a translation.
         */
        private final Matrix matrix = new Matrix();
        /**
         * The crop window in view coordinates, set in onSizeChanged; it is empty until the view
         * has a size.
         */
        private final RectF frame = new RectF();
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        /**
         * A reusable buffer for Matrix.getValues, so reading the zoom does not allocate on every
         * gesture event.
         */
        private final float[] values = new float[9];

        ClipImageView(Context context, Bitmap bitmap, float ratio) {
            super(context);
            this.bitmap = bitmap;
            this.ratio = ratio;
            // Black at alpha 0x99, about 60% opaque, used to dim everything outside the frame.
            maskPaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            // A 2dp line, converted to pixels with the screen density.
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    float scale = currentScale();
                    // Zoom is capped at four times the cover-the-frame scale. E.g. with minScale
                    // 0.5 and a current zoom of 1.8, a factor of 1.2 would reach 2.16, so it is
                    // cut to 2.0 / 1.8 ≈ 1.11. Zooming out too far is undone afterwards by
                    // fixMatrix.
                    float max = minScale() * 4;
                    if (scale * factor > max) {
                        factor = max / scale;
                    }
                    // Scales around the pinch focus, so the point between the fingers stays in
                    // place.
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    fixMatrix();
                    invalidate();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down is what lets the detector go on to report scrolls for
                    // this gesture.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Scroll distances are measured as old minus new position, so they are negated
                    // to make the image follow the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixMatrix();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A 16dp margin on each side of the frame.
            float margin = 16 * getResources().getDisplayMetrics().density;
            float frameWidth = w - 2 * margin;
            float frameHeight = frameWidth / ratio;
            // The frame first takes the full width minus margins; if that is too tall for the
            // view, the height limits it instead. E.g. a 1080 by 1500 view with a 48px margin and
            // ratio 1.5 gives a frame of 984 by 656, which fits.
            if (frameHeight > h - 2 * margin) {
                frameHeight = h - 2 * margin;
                frameWidth = frameHeight * ratio;
            }
            frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2);
            // 开始时图片盖满框、居中
            float scale = minScale();
            // Each size change, such as a rotation, throws away the user's pan and zoom and starts
            // again from the fitted, centred position.
            matrix.reset();
            matrix.postScale(scale, scale);
            // Shifts the scaled image so that its centre lands on the frame's centre.
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
            invalidate();
        }

        /** 刚好盖满框的缩放 */
        private float minScale() {
            // Takes the larger of the two ratios so that both sides cover the frame. E.g. a 2000
            // by 1500 bitmap and a 984 by 656 frame give max(0.492, 0.437) = 0.492.
            return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        }

        private float currentScale() {
            matrix.getValues(values);
            // Valid because the matrix only ever gets uniform scales and translations, so MSCALE_X
            // is the current zoom.
            return values[Matrix.MSCALE_X];
        }

        /** 不小于盖满框的大小，也不让框露出图片之外 */
        private void fixMatrix() {
            float scale = currentScale();
            float min = minScale();
            // The scale is restored first, around the frame centre, and the edges are clamped
            // afterwards, because the scaling step can move the edges.
            if (scale < min) {
                matrix.postScale(min / scale, min / scale, frame.centerX(), frame.centerY());
            }
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // Once the image is at least as large as the frame, only one edge on each axis can sit
            // inside the frame, so at most one shift per axis is needed.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event, while the scroll detector is skipped during a
            // pinch so that two fingers do not also drag the image.
            scaleDetector.onTouchEvent(event);
            if (!scaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
            }
            // Every event is consumed, so this view keeps receiving the rest of each gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            int w = getWidth();
            int h = getHeight();
            // Four rectangles above, below, left and right of the frame dim the outside without
            // covering the frame itself.
            canvas.drawRect(0, 0, w, frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, w, h, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
            canvas.drawRect(frame, framePaint);
        }

        /** 框里的部分，缩放到 outWidth x outHeight（原图更小时按原图大小） */
        Bitmap clip(int outWidth, int outHeight) {
            if (frame.isEmpty()) {
                return null;
            }
            // The frame is mapped back into bitmap pixels through the inverse of the display
            // matrix.
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return null;
            }
            RectF src = new RectF(frame);
            inverse.mapRect(src);
            // The rounded edges are clamped to the bitmap, since rounding can push them a pixel
            // outside.
            int left = Math.max(0, Math.round(src.left));
            int top = Math.max(0, Math.round(src.top));
            int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
            int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
            if (width <= 0 || height <= 0) {
                return null;
            }
            // The scale never goes above 1, so a crop smaller than the target is not enlarged.
            // E.g. a 984-pixel-wide crop for a 400 avatar scales by 400 / 984 ≈ 0.41, while a
            // 300-pixel crop stays at 300.
            float scale = Math.min(1f, Math.min((float) outWidth / width, (float) outHeight / height));
            Matrix out = new Matrix();
            out.postScale(scale, scale);
            // The filter flag smooths the downscaled pixels.
            return Bitmap.createBitmap(bitmap, left, top, width, height, out, true);
        }
    }
}
