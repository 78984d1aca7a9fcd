/*
 * Shrinks, uprights and re-encodes a picture before upload. compressToFile reads only the bounds
 * to pick a power-of-two sample size, decodes at that size, and lets rotate apply the EXIF
 * orientation. It then writes a JPEG at the builder's quality into a new file under the cache
 * directory's compressor folder. When decoding or writing fails, it returns the input file
 * instead.
 */
package com.torrilor.activitys.child.artistchild;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：按需缩小、按拍摄方向摆正，再以给定质量重新编码成 JPEG，写进应用的缓存目录。
 * 用法：new Compressor.Builder(context).setQuality(85).build().compressToFile(file)
 */
public class Compressor {

    /** 长边超过它时先缩小（按 2 的倍数取样） */
    private static final int MAX_SIDE = 1920;

    private final Context context;
    private final int quality;

    private Compressor(Builder builder) {
        this.context = builder.context;
        this.quality = builder.quality;
    }

    /**
     * 压缩 file，返回压缩后的 JPEG 文件；不是图片或写不出来时返回原文件。
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are read, no pixels; a file that is not a decodable image leaves width and
        // height non-positive.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int sample = 1;
        // Doubles the sample until the longer side fits: a 4000x3000 image gives 4000, then 2000,
        // then 1000, so sample is 4 and the decode is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        // rotate may recycle this bitmap and return a new one, so only the returned reference is
        // used after this.
        bitmap = rotate(bitmap, file);

        File dir = new File(context.getCacheDir(), "compressor");
        dir.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // File.createTempFile rejects prefixes shorter than three characters; padding keeps any
        // name clear of that limit, so a name like a becomes a__.
        while (name.length() < 3) {
            name = name + "_";
        }
        FileOutputStream fos = null;
        try {
            // 同名的图片各自得到一个文件，一次上传几张时不会互相覆盖
            File out = File.createTempFile(name + "_", ".jpg", dir);
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            // Recycled on both the success and the IOException path, once compress is done with
            // it.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 按 EXIF 里的拍摄方向转正 */
    private static Bitmap rotate(Bitmap bitmap, File file) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            return bitmap;
        }
        // Mirrored and unknown orientations, like a missing tag, leave the bitmap as it is.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same instance, so the source is recycled only when a new one
        // was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static class Builder {
        private final Context context;
        private int quality = 80;

        public Builder(Context context) {
            this.context = context;
        }

        /** JPEG 质量 0-100 */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
