package com.gallarex.crown.photo.editor.camera.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.crown.photo.editor.camera.filter.activity.BaseActivity;
import com.gallarex.crown.photo.editor.camera.filter.activity.EditActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: runs AsyncTasks in place, drains the main looper and makes touches and
 * pictures.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * AsyncTask work then runs on the calling thread; its onPostExecute still waits for idle().
     */
    public static void runAsyncTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Opens the editor on the picture the way the crop screen hands it over.
     */
    public static EditActivity openEditor(Bitmap picture) {
        runAsyncTasksInPlace();
        BaseActivity.setFinalCropedImage(picture);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the editor's one-second tap lock run out.
     */
    public static void passASecond() {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /**
     * A picture whose left half is red and right half blue, with a green disc in the middle.
     */
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
        return bitmap;
    }

    public static File writePng(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sends a down, optional moves, and an up at view coordinates through dispatchTouchEvent.
     */
    public static void touch(View view, float[]... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10L, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The top bar's words that are drawn. */
    public static List<String> barWords(View bar) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            View child = ((ViewGroup) bar).getChildAt(i);
            if (child instanceof TextView && child.isShown() && child.getWidth() > 0 && child.getHeight() > 0)
                words.add(((TextView) child).getText().toString());
        }
        return words;
    }

    public static boolean samePixels(Bitmap a, Bitmap b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.copy(Bitmap.Config.ARGB_8888, false).sameAs(b.copy(Bitmap.Config.ARGB_8888, false));
    }
}
