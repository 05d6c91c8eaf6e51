package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the CGE image helper: saves pictures as JPEG files.
 */
public class ImageUtil {

    /**
     * Writes the bitmap as a JPEG (quality 90) to libCGE/rec_<millis>.jpg on external storage and
     * returns the file's absolute path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bmp) {
        File dir = new File(Environment.getExternalStorageDirectory(), "libCGE");
        dir.mkdirs();
        File file = new File(dir, "rec_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
