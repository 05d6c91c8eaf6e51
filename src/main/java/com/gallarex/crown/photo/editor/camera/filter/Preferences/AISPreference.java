/*
 * Keeps one shared instance whose static directory sits under the app's external files storage,
 * and converts bitmaps to and from PNG bytes. The constructor and getInstance both point that
 * directory at the current context's storage and create it. remove and clear then delete files
 * inside it.
 */
package com.gallarex.crown.photo.editor.camera.filter.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {


    static AISPreference aisPreference;
    private static Context context;
    static File prefFile;

    public AISPreference(Context context) {
        AISPreference.context = context;
        prefFile = new File(AISPreference.context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
    }

    /**
     * Each call replaces the stored context and recomputes the directory, even when the instance
     * already exists.
     */
    public static AISPreference getInstance(Context context) {
        AISPreference.context = context;
        if (aisPreference == null) {
            aisPreference = new AISPreference(context);
        }

        prefFile = new File(AISPreference.context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();

        return aisPreference;
    }


    public byte[] serializeBitmap(Bitmap b){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public Bitmap deserializeBitmap(byte[] data){
        Bitmap b = null;
        // Null input yields null, and bytes that BitmapFactory cannot decode also come back as
        // null.
        if (data != null){
            b = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return b;
    }
    public void remove(String ...name){
        for (int i = 0; i < name.length; i++) {
            // Callers pass bare names: each maps to name plus .txt in the directory, and names
            // with no file are skipped.
            File file=new File(prefFile,name[i]+".txt");
            if(file.exists()){
                file.delete();
            }
        }
    }
    public void clear(){
        File[] files=prefFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }
}
