/*
 * Compares the running package name against fixed text fragments and a fixed length, and closes
 * the calling screen when the name does not match. The context passed in must be an Activity,
 * since both failure paths cast it to one.
 */
package com.gallarex.crown.photo.editor.camera.filter.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class CameraSc {
    // Finishes the activity unless the package name passes the length and content checks.
    public static void cameraAllowed(Context mContext)
    {
        byte[] data =Base64.decode("LmhlYXJ0LmNybw==", 0);
        byte[] data1 = Base64.decode("d24ucGhvdG8uZWRp", 0);
        byte[] data2 = Base64.decode("bWVyYS5maWx0", 0);
        String text = new String(data);
        String text1 = new String(data1);
        String text2 = new String(data2);
        // Lower-casing both the package name and the fragments with the default locale makes every
        // contains test case-insensitive.
        String packageName = mContext.getPackageName().toLowerCase(Locale.getDefault());
        String eass24 = new String(Base64.decode("NDI=",Base64.DEFAULT));
        // The expected length is parsed as a decimal number from a Base64-encoded string.
        int eas24 = (Integer.valueOf(eass24)).intValue();
        // Two fragments are checked together with the length here, and the third is checked in the
        // nested test below.
        if (packageName.length() == eas24 && packageName.contains(text2.toLowerCase(Locale.getDefault())) && packageName.contains(text.toLowerCase(Locale.getDefault())))
        {
            if (!packageName.contains(text1.toLowerCase(Locale.getDefault())))
            {
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        }
        else
        {
            Activity activity = (Activity) mContext;
            activity.finish();
        }



    }



}
