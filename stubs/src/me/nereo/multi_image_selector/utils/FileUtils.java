// Stands in for the image picker library (me.nereo.multi_image_selector), not served by any registry here:
// the file a camera capture is written to.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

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
        long time = System.currentTimeMillis();
        File file = new File(dir, time + ".jpg");
        while (file.exists()) {
            file = new File(dir, ++time + ".jpg");
        }
        return file;
    }
}
