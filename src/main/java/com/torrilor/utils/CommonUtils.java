/*
 * Holds small helpers: an emptiness test for common container types, a login check on the stored
 * user id, image address completion, two network-state checks, and an "LV" level badge for an
 * ImageView. The badge is a private Drawable that sizes itself from the screen density and draws
 * white bold text centred on a rounded orange background. The login check and address helper
 * depend on MyApplication and StringUtils; the network checks use ConnectivityManager's active
 * network.
 */
package com.torrilor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.torrilor.app.MyApplication;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 常用工具
 */
public class CommonUtils {

    /** 头像等相对路径的图片地址前缀 */
    private static final String HEAD_URL_PREFIX = "http://images.example/";

    /** null、空集合、空 Map、空字符串、空数组 */
    public static boolean isNullOrEmpty(Object object) {
        // Types are checked in order; any other object, such as the Integer 0, counts as not
        // empty, and a string of spaces is not empty because its length is not 0.
        if (object == null) {
            return true;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        // Array.getLength handles primitive arrays too, such as an empty int[].
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    /** 是否已登录：登录后存下了用户 id */
    public static boolean isLoging() {
        // Logged in means the user id stored in MyApplication is not empty by StringUtils.isEmpty.
        return !StringUtils.isEmpty(MyApplication.getInstance().getUser_Id());
    }

    /** http 开头的地址原样返回，相对路径加上图片服务器前缀 */
    public static String getHeadUrl(String path) {
        // startsWith("http") also matches "https"; for example "a/b.jpg" becomes the prefix
        // followed by "a/b.jpg", and an address already starting with http is returned unchanged.
        if (StringUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return HEAD_URL_PREFIX + path;
    }

    /** 当前网络已连接 */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 当前网络可用 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Same lookup as isNetWorkConnected, but tests isAvailable on the active network instead
        // of isConnected.
        return info != null && info.isAvailable();
    }

    /** 等级标志 "LV" + level */
    public static void user_lv(int level, ImageView imageView) {
        // The density is passed so the badge's size and text scale with the screen.
        float density = imageView.getResources().getDisplayMetrics().density;
        imageView.setImageDrawable(new LevelDrawable("LV" + level, density));
    }

    /** 圆角底色上写等级文字 */
    private static class LevelDrawable extends Drawable {
        private final String text;
        private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        LevelDrawable(String text, float density) {
            this.text = text;
            background.setColor(0xFFF5A623);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(10 * density);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // For example, at density 2 the badge is 28 px high with 20 px text, and its width is
            // the measured text plus 16 px of padding.
            height = Math.round(14 * density);
            width = Math.round(textPaint.measureText(text) + 8 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(getBounds());
            // A radius of half the height turns the short ends into semicircles, giving a pill
            // shape.
            float radius = rect.height() / 2;
            canvas.drawRoundRect(rect, radius, radius, background);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting (ascent + descent) / 2 from the centre puts the
            // baseline where the glyphs sit vertically centred.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha goes to both paints so background and text fade together; the color filter
            // below reaches only the text paint.
            background.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels around
            // the shape.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
