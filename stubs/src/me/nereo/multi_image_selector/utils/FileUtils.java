// Stands in for the image picker library (me.nereo.multi_image_selector), not served by any registry here:
// the file a camera capture is written to.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /** A new, not yet existing .jpg file in the camera folder of the shared storage, or in the app's cache when there is none. */
    public static File createTmpFile(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file = new File(dir, "multi_image_" + time + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "multi_image_" + time + "_" + i + ".jpg");
        }
        return file;
    }
}
