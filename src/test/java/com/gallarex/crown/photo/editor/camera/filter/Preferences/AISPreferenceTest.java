/*
 * Checks two parts of the preference store under Robolectric: a bitmap turned into bytes and back
 * keeps its pixels, and files in its folder are removed by name or all at once. Both tests get the
 * store from getInstance on the application context.
 */
package com.gallarex.crown.photo.editor.camera.filter.Preferences;

import android.content.Context;
import android.graphics.Bitmap;

import com.gallarex.crown.photo.editor.camera.filter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AISPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bitmapSurvivesPngBytesAndBadBytesGiveNull() {
        AISPreference preference = AISPreference.getInstance(context);
        Bitmap bitmap = TestSupport.picture(40, 30);

        // The 40 by 30 test picture has red, blue and green areas, so any pixel change in the
        // round trip fails samePixels.
        Bitmap back = preference.deserializeBitmap(preference.serializeBitmap(bitmap));

        assertTrue(TestSupport.samePixels(bitmap, back));
        assertNull(preference.deserializeBitmap(null));
        // Three bytes that are no image must give null, the same as a null input, rather than
        // throw.
        assertNull(preference.deserializeBitmap(new byte[]{1, 2, 3}));
    }

    @Test
    public void removeDeletesTheNamedEntriesAndClearDeletesAll() throws Exception {
        AISPreference preference = AISPreference.getInstance(context);
        // Files are made directly in the store's folder, so remove and clear are checked against
        // the file system alone.
        File folder = new File(context.getExternalFilesDir(null), "aisPreferece");
        for (String name : new String[]{"a", "b", "c"}) {
            assertTrue(new File(folder, name + ".txt").createNewFile());
        }

        // Names are given without the .txt ending; "missing" has no file and must not stop "c"
        // from being removed.
        preference.remove("a", "missing", "c");
        assertArrayEquals(new String[]{"b.txt"}, folder.list());

        preference.clear();
        assertFalse(new File(folder, "b.txt").exists());
    }
}
